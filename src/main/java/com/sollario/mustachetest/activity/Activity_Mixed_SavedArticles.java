/*
 * Lists the user's bookmarked articles, copied from the application's bookmark handler into the
 * article list that the inherited article screens use. The header shows a translated bookmarks
 * title on a standard-height toolbar, with the bookmark icon and custom toolbar content hidden.
 */
package com.sollario.mustachetest.activity;

import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.google.android.material.appbar.AppBarLayout;
import com.sollario.infinitypro.object.Article;
import com.sollario.mustachetest.R;

import java.util.ArrayList;

public class Activity_Mixed_SavedArticles extends Activity_Mixed_Articles {

    @Override
    protected String getHeaderTitle() {
        return mApplication.getString(R.string.drawer_bookmarked);
    }

    @Override
    protected void setKeyLine() {
    }

    @Override
    protected void populateArticles() {
        try {
            ArrayList<Article> Articles = mApplication.mBookmarkHandler.mBookmarked;
            // A fresh list is filled with the bookmarked articles, so later changes to mArticles
            // do not alter the handler's list; a null bookmark list throws in the loop and leaves
            // mArticles empty.
            mArticles = new ArrayList<>();


            //Build Bookmark List
            for (Article a : Articles) {
                mArticles.add(a);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected int getArticleCount() {
        try {
            if (mArticles != null) {
                return mArticles.size();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    @Override
    protected int getSelectedArticleIndex() {
        try {
            if (mArticles != null && mSelectedArticle != null) {
                int index = mArticles.indexOf(mSelectedArticle);
                // One-based position: the first bookmark gives 1 and an article missing from the
                // list gives 0, while -1 means there is no list or no selection.
                return index + 1;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    @Override
    protected void loadHeader() {
        super.loadHeader();
        try {
            if (mBookmarkedImage != null) {
                mBookmarkedImage.setVisibility(View.GONE);
            }

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setTitle(mApplication.getTranslatedString(R.string.drawer_bookmarked));

                if (mToolbar != null) {
                    AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mToolbar.getLayoutParams();

                    TypedValue tv = new TypedValue();
                    if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                        // Resets the toolbar to the theme's standard action bar height, converting
                        // the dimension attribute to pixels for this display; if the attribute is
                        // unresolved the height is left as it was.
                        params.height = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                    }
                    mToolbar.setLayoutParams(params);

                    mToolbarCustomContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected String getHeaderType() {
        return "favourites";
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_mixed_savedarticles;
    }
}
