package com.sollario.mustachetest.component.helper;

import com.sollario.readersdk.components.helpers.ReaderHelper;
import com.sollario.readersdk.components.io.SavedReaderContentIO;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.objects.SavedReaderPage;

/**
 * The reader's helper as the menu's bookmark row asks it whether the edition has a saved page.
 */
public class Mixed_ReaderHelper extends ReaderHelper {

    /** The edition's saved page, or null when none of its pages is saved. */
    public SavedReaderPage isBookmarked(EditionStub edition) {
        if (edition != null) {
            for (SavedReaderPage page : SavedReaderContentIO.loadSavedPages(getContext()).values()) {
                if (edition.mEditionGuid.equals(page.editionGuid)) {
                    return page;
                }
            }
        }
        return null;
    }
}
