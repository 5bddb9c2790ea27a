/*
 * Bookmark list that relabels saved reader pages when the app counts its first two pages as
 * covers, and chooses a card layout by view type.
 */
package com.sollario.mustachetest.adapter.reader;

import android.app.Activity;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.adapter.reader.Adapter_ReaderBookmarks;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;
import com.sollario.readersdk.components.objects.SavedReaderPage;

public class Adapter_Mixed_ReaderBookmarks extends Adapter_ReaderBookmarks {

    protected MustacheApplication mApplication;

    public Adapter_Mixed_ReaderBookmarks(InfinityProApplication application, Activity context) {
        super(application, context);

        this.mApplication = MustacheApplication.getInstance();
    }

    @Override
    protected String getContentTitle(Object savedContent) {
        try {
            // When the flag is off, the item is not a SavedReaderPage, or anything throws, the
            // base class's title is used.
            if (mApplication.mReaderUsesFrontCoverLabel && savedContent instanceof SavedReaderPage) {
                SavedReaderPage content = (SavedReaderPage) savedContent;

                if(content.pageNumber == 1){
                    // String.replace swaps every occurrence of the digit text in the name, not
                    // only the page number.
                    return content.name.replace("1",mApplication.getTranslatedString(R.string.reader_label_frontCover_thumbnail));
                }else if(content.pageNumber == 2){
                    return content.name.replace("2",mApplication.getTranslatedString(R.string.reader_label_insideFrontCover_thumbnail));
                }else{
                    // Pages after the two covers are numbered down by two, so "Page 5" becomes
                    // "Page 3".
                    return content.name.replace(Integer.toString(content.pageNumber),Integer.toString(content.pageNumber - 2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.getContentTitle(savedContent);
    }

    @Override
    protected int getLayout(int viewType) {
        // View type 2 gets the selected card; every other type gets the plain reader card.
        return viewType == 2 ? R.layout.card_article_saved_selected : R.layout.card_reader_saved;
    }
}
