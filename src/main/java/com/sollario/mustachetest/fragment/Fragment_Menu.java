/*
 * Menu fragment that, once the activity is created, takes the menu section of the application
 * configuration and calls loadMenu, which does nothing here and is protected for overriding.
 */
package com.sollario.mustachetest.fragment;

import android.os.Bundle;

import com.sollario.mustachetest.R;
import com.sollario.mustachetest.object.config.AppConfig_Menu;

public class Fragment_Menu extends Fragment_MustacheBasic {
	protected AppConfig_Menu mMenuConfig;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Without a config root or menu section loadMenu is not called and mMenuConfig stays
            // null.
            if (mMustacheApplication.mAppConfigRoot != null && mMustacheApplication.mAppConfigRoot.mMenu != null) {
                mMenuConfig = mMustacheApplication.mAppConfigRoot.mMenu;
                loadMenu();
            }
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }


    protected void loadMenu() {
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_menu;
    }
}
