/*
 * Hosts three setting panes as child fragments, each placed in its own container in this
 * fragment's layout: cache, page cache and stored editions.
 */
package com.sollario.mustachetest.fragment.setting;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.sollario.mustachetest.R;
import com.sollario.mustachetest.fragment.Fragment_MustacheBasic;

public class Fragment_Setting_ClearContent extends Fragment_MustacheBasic {

    protected Fragment_Setting_ClearCache mClearCacheFragment;
    protected Fragment_Setting_ClearPageCache mClearPageCacheFragment;
    protected Fragment_Setting_ForceDeleteEditions mClearEditionsFragment;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            mClearCacheFragment = new Fragment_Setting_ClearCache();
            mClearPageCacheFragment = new Fragment_Setting_ClearPageCache();
            mClearEditionsFragment = new Fragment_Setting_ForceDeleteEditions();

            // The child fragment manager ties the three panes to this fragment's lifecycle.
            // replace swaps out any pane already in a container, and commit runs asynchronously,
            // so the panes appear after this method returns.
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.settings_clearCacheTarget, mClearCacheFragment);
            fragmentTransaction.replace(R.id.settings_clearPageCacheTarget, mClearPageCacheFragment);
            fragmentTransaction.replace(R.id.settings_clearEditionsTarget, mClearEditionsFragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_setting_clearcontent;
    }
}
