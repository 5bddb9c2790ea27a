/*
 * Sets a bookmark row's title to a translated add or remove label, choosing remove only when the
 * reader helper reports its current edition stub as bookmarked.
 */
package com.sollario.mustachetest.adapter.viewholders;

import android.content.Context;
import android.view.View;

import com.sollario.dynamicmenu.adapters.viewholders.VH_Normal;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.component.helper.Mixed_ReaderHelper;

public class VH_Bookmark extends VH_Normal {
    public VH_Bookmark(View itemView) {
        super(itemView);
    }

    public void updateBookmarkButtonText(Context context, Mixed_ReaderHelper mixedReaderHelper) {
        String bookmarkBtnText = mMetaHelper.getTranslationHelper().getTranslatedString(context.getString(R.string.reader_bookmark_add));
        // A null helper, or a null result from isBookmarked, keeps the add label.
        if (mixedReaderHelper != null && mixedReaderHelper.isBookmarked(mixedReaderHelper.mEditionStub) != null)
            bookmarkBtnText = mMetaHelper.getTranslationHelper().getTranslatedString(context.getString(R.string.reader_bookmark_remove));

        // Without a title view the label is worked out but shown nowhere.
        if (mTitle != null) mTitle.setText(bookmarkBtnText);
    }
}
