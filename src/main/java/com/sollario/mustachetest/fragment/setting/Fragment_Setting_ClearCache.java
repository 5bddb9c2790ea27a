/*
 * Shows the clear-cache setting: a description coloured with the app font colour and a button that
 * clears the app cache through the application's cache helper, but only if the network was
 * reachable at setup. onCreateView looks up both views, then onActivityCreated colours, wires and
 * styles them. getLayout picks a plain or a template layout from the application's config.
 */
package com.sollario.mustachetest.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sollario.mustachetest.R;
import com.sollario.mustachetest.fragment.Fragment_MustacheBasic;

public class Fragment_Setting_ClearCache extends Fragment_MustacheBasic {

    protected TextView mDescription;
    protected Button mClearButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class supplies the root view. findViewById returns null when the chosen layout
        // lacks an id, so onActivityCreated checks both fields before use.
        View baseView = super.onCreateView(inflater, container, savedInstanceState);
        try {
            mDescription = baseView.findViewById(R.id.settings_description);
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
                // Connectivity is sampled once here. A button set up offline keeps its offline
                // text and gets no click listener until the view is built again.
                if(mMustacheApplication.isNetworkAvailable()) {
                    mClearButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                mMustacheApplication.mCacheHelper.clearCache(getActivity());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    mClearButton.setText(getString(R.string.errors_notAvailableOffline_clearCache));
                }
                // Styling runs whether the button was wired or given the offline text.
                mMustacheApplication.getMixedStyleHandler().modifyButtonStyleToGeneric(mClearButton);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayout() {
        try {
            // Content editions, or a missing config or template block, use the plain layout; only
            // otherwise is a template name read.
            if(mMustacheApplication.mIsContentEdition || mMustacheApplication.mAppConfigRoot == null
                            || mMustacheApplication.mAppConfigRoot.mTemplates == null){
                return R.layout.fragment_setting_clearcache;
            }

            // isPhone picks which name applies, e.g. on a tablet mTablet is switched on.
            String templateName = mMustacheApplication.isPhone ? mMustacheApplication.mAppConfigRoot.mTemplates.mPhone : mMustacheApplication.mAppConfigRoot.mTemplates.mTablet;
            // every named template uses the Neptune layout; a missing name falls back to the default below
            switch (templateName) {
                case "Neptune":
                default:
                    return R.layout.fragment_setting_clearcache_neptune;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return R.layout.fragment_setting_clearcache;
    }
}
