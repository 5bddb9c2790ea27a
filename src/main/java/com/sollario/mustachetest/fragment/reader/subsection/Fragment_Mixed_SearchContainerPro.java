/*
 * Search container whose header colours and progress spinner tint come from the mixed style
 * handler, using the "reader" header. Its child is the mixed reader search fragment, which
 * receives the container's typeface. Translations come from the application, with the superclass
 * used if that call throws.
 */
package com.sollario.mustachetest.fragment.reader.subsection;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.fragment.reader.subsections.Fragment_SearchContainerPro;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.readersdk.fragments.subsections.search.Fragment_ReaderV3Search;

public class Fragment_Mixed_SearchContainerPro extends Fragment_SearchContainerPro {

    protected MustacheApplication application = MustacheApplication.getInstance();

    @Override
    protected void applyColours(InfinityProApplication application) {
        try {
            // mTextColour receives the header background colour and mNavTint the foreground
            // colour.
            mTextColour = this.application.getMixedStyleHandler().getHeaderBackgroundColour("reader");
            mNavTint = this.application.getMixedStyleHandler().getHeaderForegroundColour("reader");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void applyProgressColour() {
        try {
            int appFontColour = application.getMixedStyleHandler().getAppFontColour();
            // The indeterminate and progress drawables are both tinted, and a null drawable is
            // skipped. SRC_ATOP keeps each drawable's shape while replacing its colour.
            Drawable indeterminateDrawable = searchFragment.mProgressSpinner.getIndeterminateDrawable();
            if (indeterminateDrawable != null) {
                indeterminateDrawable.setColorFilter(appFontColour, PorterDuff.Mode.SRC_ATOP);
            }
            Drawable progressDrawable = searchFragment.mProgressSpinner.getProgressDrawable();
            if (progressDrawable != null) {
                progressDrawable.setColorFilter(appFontColour, PorterDuff.Mode.SRC_ATOP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Fragment_ReaderV3Search getReaderSearchFragment() {
        final Fragment_Mixed_ReaderSearchPro fragment = new Fragment_Mixed_ReaderSearchPro();
        // The typeface is set on the new fragment before it is returned.
        fragment.mTypeface = mTypeface;
        return fragment;
    }

    @Override
    protected String getTranslatedString(int keyId) {
        try {
            return application.getTranslatedString(keyId);
        } catch (Exception e) {
            e.printStackTrace();
            return super.getTranslatedString(keyId);
        }
    }
}
