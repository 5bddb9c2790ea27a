package com.sollario.mustachetest.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sollario.infinitypro.object.Article;
import com.sollario.infinitypro.object.Section;
import com.sollario.infinitypro.object.config.AppConfig_Advert;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.adapter.Adapter_Mixed_Articles;
import com.sollario.mustachetest.object.MustacheInterstitial;
import com.sollario.mustachetest.object.config.AppConfig_HeaderItem;
import com.sollario.mustachetest.widget.ArticleProgressBar;

import java.util.ArrayList;

/**
 * The articles pager: the articles of the tapped article's section (extra "article"), opened at
 * it, each through its template, with an interstitial page after every mFreq articles of the
 * config's "Interstitial" advert, and the article's place in its section below.
 */
public class Activity_Mixed_Articles extends Activity_ViewPagerWithHeaders {
    protected ArrayList<Article> mArticles;
    protected Section mSelectedSection;
    protected ArticleProgressBar mArticleProgressContainer;
    protected Adapter_Mixed_Articles mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mArticleProgressContainer = findViewById(R.id.articles_progressContainer);
        Object article = getIntent().getExtras() != null ? getIntent().getExtras().get("article") : null;
        if (article instanceof Article) {
            mSelectedArticle = (Article) article;
        }
        getArticleSection();
        loadContent();
    }

    /** The loaded section that holds the selected article. */
    protected void getArticleSection() {
        mSelectedSection = null;
        if (mSelectedArticle != null && mApplication.mSectionsHandler.mAvailableSections != null) {
            for (Section section : mApplication.mSectionsHandler.mAvailableSections) {
                if (section.Articles != null && section.Articles.contains(mSelectedArticle)) {
                    mSelectedSection = section;
                }
            }
        }
    }

    protected void populateArticles() {
        mArticles = new ArrayList<>();
        if (mSelectedSection != null) {
            mArticles.addAll(mSelectedSection.Articles);
        } else if (mSelectedArticle != null) {
            mArticles.add(mSelectedArticle);
        }
    }

    @Override
    protected void loadContent() {
        populateArticles();
        String sectionName = mSelectedSection != null ? mSelectedSection.name : null;
        AppConfig_Advert interstitial = mApplication.getAdvertObject("Interstitial", sectionName);
        ArrayList<Object> items = new ArrayList<>();
        for (int i = 0; i < mArticles.size(); i++) {
            items.add(mArticles.get(i));
            if (interstitial != null && interstitial.mFreq > 0 && (i + 1) % interstitial.mFreq == 0 && i < mArticles.size() - 1) {
                MustacheInterstitial page = new MustacheInterstitial();
                page.MongoID = mArticles.get(i).MongoID;
                items.add(new Object[]{mApplication.getFlatPlan("MustacheInterstitial", sectionName), page});
            }
        }
        mAdapter = new Adapter_Mixed_Articles(getSupportFragmentManager());
        mAdapter.mItems = items;
        mAdapter.mMustacheAdvertListener = () -> mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        mViewPager.setAdapter(mAdapter);
        int position = Math.max(0, items.indexOf(mSelectedArticle));
        mViewPager.setCurrentItem(position, false);
        pageChanged(position);
        loadHeader();
    }

    @Override
    protected void pageChanged(int position) {
        // An empty list (nothing saved) has no page 0.
        Object item = position < mAdapter.mItems.size() ? mAdapter.mItems.get(position) : null;
        if (item instanceof Article) {
            boolean swiped = mSelectedArticle != null && mSelectedArticle != item;
            mSelectedArticle = (Article) item;
            if (swiped && mApplication.mUsesTracking) {
                mApplication.mTrackingHelper.trackArticleSwipe(this, mSelectedArticle);
            }
        }
        if (mArticleProgressContainer != null && mSelectedArticle != null) {
            int count = getArticleCount();
            mArticleProgressContainer.mSectionName.setText(getHeaderTitle());
            mArticleProgressContainer.mPageXofY.setText(getSelectedArticleIndex() + " " + mApplication.getTranslatedString(R.string.str_of) + " " + count);
            if (mArticleProgressContainer.mProgressBar != null) {
                mArticleProgressContainer.mProgressBar.setMax(count);
                mArticleProgressContainer.mProgressBar.setProgress(getSelectedArticleIndex());
            }
        }
        updateBookmarked();
    }

    protected int getArticleCount() {
        return mSelectedSection != null ? mSelectedSection.Articles.size() : mArticles.size();
    }

    /** The selected article's place in its section, from 1. */
    protected int getSelectedArticleIndex() {
        return (mSelectedSection != null ? mSelectedSection.Articles : mArticles).indexOf(mSelectedArticle) + 1;
    }

    /** After a login the pages are built again, so protected articles open. */
    protected void reloadFromLogin() {
        loadContent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1010 && resultCode == RESULT_OK) {
            reloadFromLogin();
        }
    }

    @Override
    protected String getHeaderTitle() {
        return mSelectedSection != null ? mSelectedSection.name : mSelectedArticle != null ? mSelectedArticle.Section : "";
    }

    @Override
    protected String getHeaderType() {
        return "articles";
    }

    /** The save button shows whether the selected article is saved. */
    @Override
    protected void setupHeaderItems(ViewGroup parent, ArrayList<AppConfig_HeaderItem> items) {
        for (int i = 0; i < items.size(); i++) {
            if ("save".equalsIgnoreCase(items.get(i).mType)) {
                mBookmarkedImage = (ImageView) parent.getChildAt(i);
                mBookmarkedConfig = items.get(i);
            }
        }
        updateBookmarked();
    }

    @Override
    protected void adjustFontSize() {
        super.adjustFontSize();
        if (mAdapter != null) {
            mAdapter.updateFontSize();
        }
    }

    /** Night mode renders the pages again in their night designs. */
    @Override
    protected void applyTheme() {
        super.applyTheme();
        if (mAdapter != null) {
            mAdapter.updateContent();
        }
    }

    @Override
    protected void onHomeClickListener() {
        startActivity(new Intent(this, MixedMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Override
    protected void trackPage() {
        if (mApplication.mUsesTracking && mSelectedArticle != null) {
            mApplication.mTrackingHelper.trackArticleSwipe(this, mSelectedArticle);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_mixed_articles;
    }
}
