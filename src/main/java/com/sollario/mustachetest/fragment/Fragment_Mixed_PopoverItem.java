/*
 * Popover fragment that takes translated strings from the application and, before each download,
 * appends two query flags to the popover URL.
 */
package com.sollario.mustachetest.fragment;

import android.text.TextUtils;

import com.sollario.mustachetest.MustacheApplication;
import com.sollario.readersdk.fragments.subsections.popovers.Fragment_PopoverItem;

public class Fragment_Mixed_PopoverItem extends Fragment_PopoverItem {
    protected MustacheApplication mustacheApplication = com.sollario.mustachetest.MustacheApplication.getInstance();

    @Override
    protected String getTranslatedString(int resource) {
        try{
            // On any exception the base class translation is used instead.
            return mustacheApplication.getTranslatedString(resource);
        } catch(Exception e){
            e.printStackTrace();
        }
        return super.getTranslatedString(resource);
    }

    @Override
    protected void downloadPopover() {
        try {
            if (!TextUtils.isEmpty(mDownloadUrl)) {
                // Each flag is added only if absent, so repeated downloads do not duplicate them;
                // e.g. "...?id=1" becomes "...?id=1&html5=phone&sdk_based=true".
                if (!mDownloadUrl.contains("&html5=phone")) {
                    mDownloadUrl += "&html5=phone";
                }

                if (!mDownloadUrl.contains("&sdk_based=true")) {
                    mDownloadUrl += "&sdk_based=true";
                }
            }
        } catch(Exception ex){
            ex.printStackTrace();
        }

        super.downloadPopover();
    }
}
