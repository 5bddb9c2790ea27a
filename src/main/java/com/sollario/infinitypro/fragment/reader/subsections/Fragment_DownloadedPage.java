/*
 * Shows one saved page in the vertical reader. The SavedReaderPage comes from the "editionPage"
 * argument and supplies the PDF URL, the edition and publication guids, the print title and the
 * menu. The fragment also adds a tinted print action to the reader_downloaded menu.
 */
package com.sollario.infinitypro.fragment.reader.subsections;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.sollario.dynamicmenu.interfaces.objects.IMenuItem;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.fragment.reader.infinity.Fragment_VerticalPagePro;
import com.sollario.readersdk.components.objects.SavedReaderPage;
import com.pdftron.pdf.Print;

import java.io.Serializable;

public class Fragment_DownloadedPage extends Fragment_VerticalPagePro {

    /**
     * Set in onActivityCreated; getEditionGuid, getPublicationGuid and printing read it, so they
     * need it to be non-null.
     */
    SavedReaderPage mSavedReaderPage;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // This runs before super.onActivityCreated, so pdfUrl and mSavedReaderPage are assigned
        // before the superclass step begins; a missing key or a value of another type leaves both
        // unchanged.
        try {
            Bundle bundle = getArguments();
            if (null != bundle) {
                if (bundle.containsKey("editionPage")) {
                    Serializable ser = bundle.getSerializable("editionPage");
                    if (ser instanceof SavedReaderPage) {
                        mSavedReaderPage = (SavedReaderPage) ser;
                        pdfUrl = mSavedReaderPage.pdfUrl;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public boolean processMenuClick(IMenuItem item) {
        try {
            // The print action is handled here using the saved page's name; any other item, or a
            // failure while printing, falls through to the superclass.
            if (item.getItemId() == R.id.action_print) {
                Print.startPrintJob(getActivity(), mSavedReaderPage.name, mDoc, 1, false);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.processMenuClick(item);
    }

    @Override
    public void setupMenu(Menu menu) {
        super.setupMenu(menu);
        try {
            InfinityProApplication proApplication = InfinityProApplication.getInstance();
            int iconColour = proApplication.mStyleHandler.getTintColour();

            MenuItem printItem = menu.findItem(R.id.action_print);

            // The icon is mutated before tinting, so the colour filter applies to this copy rather
            // than to a drawable shared by other users of the same resource.
            Drawable printDrawable = printItem.getIcon().mutate();
            printDrawable.setColorFilter(iconColour, PorterDuff.Mode.SRC_ATOP);

            printItem.setIcon(printDrawable);
        } catch (Exception e) {e.printStackTrace();}
    }

    @Override
    public int getMenuLayout() {
        return R.menu.reader_downloaded;
    }

    @Override
    protected String getEditionGuid() {
        return mSavedReaderPage.editionGuid;
    }

    @Override
    protected String getPublicationGuid() {
        return mSavedReaderPage.publicationGuid;
    }
}
