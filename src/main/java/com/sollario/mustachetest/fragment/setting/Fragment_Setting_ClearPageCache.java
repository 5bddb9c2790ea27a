/*
 * Works like the clear-cache pane, except its button opens a confirmation dialog whose OK button
 * asks ReaderManager to delete the page cache. onCreateView looks up the description and button,
 * and onActivityCreated colours, wires and styles them according to connectivity at that moment.
 * confirmDeletePageCache checks connectivity again on each click and shows a short toast instead
 * of the dialog when offline. getLayout picks the plain or template layout by the same rule as the
 * other setting panes.
 */
package com.sollario.mustachetest.fragment.setting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.sollario.mustachetest.R;
import com.sollario.mustachetest.fragment.Fragment_MustacheBasic;
import com.sollario.readersdk.components.statics.ReaderManager;

public class Fragment_Setting_ClearPageCache extends Fragment_MustacheBasic {

    protected TextView mDescription;
    protected Button mClearButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = super.onCreateView(inflater, container, savedInstanceState);
        try {
            mDescription = baseView.findViewById(R.id.settings_description);
            // Uses the same button id as the clear-cache pane. A layout without it leaves the
            // field null, and the button is then neither wired nor styled.
            mClearButton = baseView.findViewById(R.id.settings_clearCache_clearButton);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            int appFontColor = mMustacheApplication.getMixedStyleHandler().getAppFontColour();
            if(mDescription != null) {
                mDescription.setTextColor(appFontColor);
            }
            if(mClearButton != null) {
                // Sampled once at setup. When offline, the button keeps the offline text and does
                // nothing on click.
                if(mMustacheApplication.isNetworkAvailable()) {
                    mClearButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                confirmDeletePageCache();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // The same string is reused by the toast in confirmDeletePageCache.
                    mClearButton.setText(getString(R.string.errors_notAvailableOffline_clearPageCache));
                }
                mMustacheApplication.getMixedStyleHandler().modifyButtonStyleToGeneric(mClearButton);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation before the page cache is deleted. Title, message and button labels all
     * go through the application's translation lookup.
     */
    protected void confirmDeletePageCache(){
        try {
            // Checked again because the network can drop between setup and the click.
            if(mMustacheApplication.isNetworkAvailable()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(mMustacheApplication.getTranslatedString(R.string.dialog_clearPageCache_title));
                builder.setMessage(mMustacheApplication.getTranslatedString(R.string.dialog_clearPageCache_desc));
                builder.setPositiveButton(mMustacheApplication.getTranslatedString(R.string.str_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Deletion runs only from OK. Cancel has a null listener, so it just
                            // closes the dialog.
                            ReaderManager.deletePageCache();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                builder.setNegativeButton(mMustacheApplication.getTranslatedString(R.string.Cancel), null);
                Dialog dialog = builder.create();
                // Only touches outside the dialog are blocked. The back key can still cancel it,
                // and cancelling deletes nothing.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                Toast.makeText(getActivity(), mMustacheApplication.getTranslatedString(R.string.errors_notAvailableOffline_clearPageCache), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayout() {
        try {
            // Content editions, or a missing config or template block, keep the plain layout;
            // otherwise the phone or tablet template name is switched on.
            if(mMustacheApplication.mIsContentEdition || mMustacheApplication.mAppConfigRoot == null
                    || mMustacheApplication.mAppConfigRoot.mTemplates == null){
                return R.layout.fragment_setting_clearpagecache;
            }

            String templateName = mMustacheApplication.isPhone ? mMustacheApplication.mAppConfigRoot.mTemplates.mPhone : mMustacheApplication.mAppConfigRoot.mTemplates.mTablet;
            // every named template uses the Neptune layout; a missing name falls back to the default below
            switch (templateName) {
                case "Neptune":
                default:
                    return R.layout.fragment_setting_clearpagecache_neptune;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return R.layout.fragment_setting_clearpagecache;
    }
}
