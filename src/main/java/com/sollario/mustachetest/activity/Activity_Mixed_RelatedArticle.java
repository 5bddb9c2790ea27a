/*
 * Shows one related article at a time and keeps a stack of the articles the user came from. Each
 * new intent pushes the currently shown article, reads the new one from the intent extras and
 * reloads content, while back presses and the close button pop the stack and redisplay the
 * previous article until it is empty, then fall back to normal back handling. When the selected
 * article has no populated section, count and position come from a one-item local list.
 */
package com.sollario.mustachetest.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollario.infinitypro.object.Article;

import java.util.ArrayDeque;
import java.util.ArrayList;

public class Activity_Mixed_RelatedArticle extends Activity_Mixed_Articles {

    /**
     * Back-navigation stack of previously shown articles; created lazily on the first new intent,
     * so it is null until then.
     */
    protected ArrayDeque<Article> relatedArticles;
    protected boolean mAlreadyRunning = false;

    @Override
    protected void populateArticles() {
        try {
            // The list holds only the selected article, so with no section articles the count is 1
            // and the index is 1.
            mArticles = new ArrayList<>();
            mArticles.add(mSelectedArticle);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected String getHeaderTitle() {
        String title = "";
        try {
            if (mSelectedArticle != null) {
                // MainSection wins over Section; when both are empty or no article is selected the
                // title is the empty string.
                if (!TextUtils.isEmpty(mSelectedArticle.MainSection)) {
                    title = mSelectedArticle.MainSection;
                } else if (!TextUtils.isEmpty(mSelectedArticle.Section)) {
                    title = mSelectedArticle.Section;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mArticleProgressContainer != null) {
            mArticleProgressContainer.setVisibility(View.GONE);
        }

        loadSelectedArticle();
    }

    protected void updateSelectedArticle() {
        try {
            //Get Extras
            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                Object foundArticle = extras.get("article");
                // An Article extra is used directly; a String extra instead takes the
                // application's deep link article; any other value, or no extras, keeps the
                // current selection.
                if (foundArticle instanceof Article) {
                    mSelectedArticle = (Article) foundArticle;
                } else if (foundArticle instanceof String) {
                    mSelectedArticle = mApplication.mDeepLinkArticle;
                }
            }
            getArticleSection();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected int getArticleCount() {
        if (mSelectedSection != null && mSelectedSection.Articles != null && mSelectedSection.Articles.size() > 0) {
            return super.getArticleCount();
        } else {
            return mArticles.size();
        }
    }

    @Override
    protected int getSelectedArticleIndex() {
        if (mSelectedSection != null && mSelectedSection.Articles != null && mSelectedSection.Articles.size() > 0) {
            return super.getSelectedArticleIndex();
        } else {
            // One-based position: the single local article gives 1, and an article not in the list
            // gives 0.
            return mArticles.indexOf(mSelectedArticle) + 1;
        }

    }

    @Override
    protected void reloadFromLogin() {
        try {
            super.reloadFromLogin();
            mAlreadyRunning = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Searches only the view itself or its direct children and returns the first TextView child;
     * nested TextViews are not found, and null means none.
     */
    protected TextView findText(View v) {
        TextView newText = null;

        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                int childCount = vg.getChildCount();
                if (childCount > 0) {
                    for (int x = 0; x < vg.getChildCount(); x++) {
                        View returnedView = vg.getChildAt(x);
                        if (returnedView instanceof TextView) {
                            newText = (TextView) returnedView;
                            break;
                        }
                    }
                }
            } else if (v instanceof TextView) {
                newText = (TextView) v;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return newText;
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent is required because updateSelectedArticle reads extras from
        // getIntent(), which would otherwise still return the first intent.
        setIntent(intent);
        try {
            if (relatedArticles == null)
                relatedArticles = new ArrayDeque<>();

            //Add currently displayed article to stack (Check its not already the head)
            if (relatedArticles.size() == 0 || !relatedArticles.peek().Headline.equalsIgnoreCase(mSelectedArticle.Headline)) {
                relatedArticles.push(mSelectedArticle);
            }

            loadSelectedArticle();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void loadSelectedArticle() {
        try {
            updateSelectedArticle();

            loadContent();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected View.OnClickListener getCloseClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBackPress();
            }
        };
    }

    protected void handleBackPress() {
        try {
            if (relatedArticles != null && relatedArticles.size() >= 1) {
                // Pops the most recent previous article and reloads it without rereading the
                // intent; with an empty stack the activity's normal back behaviour runs.
                mSelectedArticle = relatedArticles.pop();
                loadContent();
            } else {
                super.onBackPressed();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
