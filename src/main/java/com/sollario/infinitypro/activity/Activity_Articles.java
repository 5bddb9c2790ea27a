/*
 * Builds the pager's list by copying the saved articles and inserting interstitial pages between
 * them, then maps the requested article's index onto that list. getCurrentArticle turns the
 * pager's current index back into an article, or null on an interstitial, and the share and
 * bookmark actions skip that null. The text size is kept in the "fontSize" preference, which the
 * adapter reads at setup and each size change writes.
 */
package com.sollario.infinitypro.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.adapter.Adapter_Articles;
import com.sollario.infinitypro.component.helper.DataHandler;
import com.sollario.infinitypro.object.Article;
import com.sollario.infinitypro.object.ArticleInterstitial;
import com.sollario.infinitypro.object.config.AppConfig_Advert;

import java.util.ArrayList;

/**
 * The article pager: the articles that InfinityProApplication saved in DataHandler under the
 * extra EXTRA_ARTICLES, opened at EXTRA_POSITION, with an interstitial after every mFreq
 * articles when the config has one. The toolbar bookmarks and shares the article shown and
 * changes the text size.
 */
public class Activity_Articles extends Activity_Basic {

    public static final String EXTRA_ARTICLES = "articles";
    public static final String EXTRA_POSITION = "position";
    protected static final int FONT_STEP = 2, FONT_MIN = 10, FONT_MAX = 26;

    protected ViewPager mPager;
    protected Adapter_Articles mAdapter;
    protected ArrayList<Article> mArticles = new ArrayList<>();
    protected int mPosition;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        ArrayList<Article> articles = (ArrayList<Article>) DataHandler.getInstance().retrieve(getIntent().getStringExtra(EXTRA_ARTICLES));
        // A missing or expired key leaves mArticles empty and mPosition 0; getCurrentArticle
        // checks for that empty list.
        if (articles != null) {
            AppConfig_Advert interstitial = getInterstitial();
            for (int i = 0; i < articles.size(); i++) {
                // Maps the requested index to its slot in the padded list. For example, with mFreq
                // 3 and position 4, interstitials follow articles 2 and 5, so article 4 lands at
                // index 5. A position outside the list leaves mPosition at 0.
                if (i == getIntent().getIntExtra(EXTRA_POSITION, 0)) {
                    mPosition = mArticles.size();
                }
                mArticles.add(articles.get(i));
                // The i < size - 1 test keeps an interstitial from trailing the last article: with
                // six articles and mFreq 3, none follows article 5.
                if (interstitial != null && (i + 1) % interstitial.mFreq == 0 && i < articles.size() - 1) {
                    ArticleInterstitial page = new ArticleInterstitial();
                    page.mInterstitial = interstitial;
                    mArticles.add(page);
                }
            }
        }
        super.onCreate(savedInstanceState);
    }

    /** The config's article interstitial, when ads are on and it has a frequency. */
    private AppConfig_Advert getInterstitial() {
        InfinityProApplication app = InfinityProApplication.getInstance();
        // isAdsEnabled is set only when the config's mAdverts is non-null, so mAdverts can be read
        // here. The mFreq > 0 test keeps the modulo in onCreate from dividing by zero.
        if (app.isAdsEnabled && app.mAppConfig.mAdverts.mInterstitial != null && app.mAppConfig.mAdverts.mInterstitial.mFreq > 0) {
            return app.mAppConfig.mAdverts.mInterstitial;
        }
        return null;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_articles;
    }

    @Override
    protected void setupViews() {
        mPager = findViewById(R.id.articles_viewPager);
    }

    @Override
    protected void setupComponents() {
        mAdapter = new Adapter_Articles(getSupportFragmentManager());
        mAdapter.mArticles = mArticles;
        mAdapter.isPhone = proApplication.isPhone;
        // Defaults to 14 when no size has been saved; this is the key the text-size actions write.
        mAdapter.fontSize = getSharedPreferences("prefsFile", MODE_PRIVATE).getInt("fontSize", 14);
        mAdapter.mArticleCss = proApplication.getArticleCss();
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(mPosition);
    }

    @Override
    protected void applyTheme() {
    }

    @Override
    protected void trackPage() {
    }

    /** The article shown, or null on an interstitial. */
    protected Article getCurrentArticle() {
        if (mArticles.isEmpty()) {
            return null;
        }
        // The pager's index counts interstitials, so it indexes the padded mArticles list and not
        // the saved one.
        Article article = mArticles.get(mPager.getCurrentItem());
        return article instanceof ArticleInterstitial ? null : article;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_article, menu);
        for (int i = 0; i < menu.size(); i++) {
            proApplication.mStyleHandler.applyTint(menu.getItem(i).getIcon(), mNavTint);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Article article = getCurrentArticle();
        int id = item.getItemId();
        if (id == R.id.action_textSmaller || id == R.id.action_textLarger) {
            // The result is clamped to 10–26: from 26, larger gives 28 and stays 26; from 10,
            // smaller stays 10.
            int size = mAdapter.fontSize + (id == R.id.action_textLarger ? FONT_STEP : -FONT_STEP);
            mAdapter.fontSize = Math.max(FONT_MIN, Math.min(FONT_MAX, size));
            getSharedPreferences("prefsFile", MODE_PRIVATE).edit().putInt("fontSize", mAdapter.fontSize).apply();
            mAdapter.notifyFontChanged();
            return true;
        } else if (id == R.id.action_share && article != null) {
            proApplication.doShare(article, this);
            return true;
        } else if (id == R.id.action_bookmark && article != null) {
            // Only adds a bookmark; on an article already bookmarked the tap is consumed and
            // nothing changes.
            if (!proApplication.mBookmarkHandler.isBookmarked(article)) {
                proApplication.mBookmarkHandler.doBookmark(this, article);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        mAdapter.onPause();
        super.onPause();
    }
}
