/*
 * Shows the articles of one section, chosen by the integer id passed in the intent extras under
 * "section", with pull-to-refresh, open, share and bookmark actions on each card. onCreate looks
 * up the section and stores a finishing callback on the application before calling super.onCreate.
 * setupComponents wires the adapter's listeners and registers a sections listener with the
 * sections handler; when a download completes, that listener swaps in the fresh section with the
 * same id on the UI thread, and onDestroy unregisters it. Bookmarking toggles the article's state
 * and redraws its icon in place.
 */
package com.sollario.infinitypro.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.adapter.section.Adapter_SectionContent_CardRecycled;
import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.component.PressedEffectStateListDrawable;
import com.sollario.infinitypro.object.Article;
import com.sollario.infinitypro.object.Section;

import java.util.ArrayList;

public class Activity_Sections extends Activity_BasicTitleToolbar {
    public static final String ARGS_SECTION = "section";
    /**
     * Null when the extra is missing or no available section has that id; the adapter then keeps
     * its initial list and the toolbar title is left as it was.
     */
    protected Section mSection;

    protected SwipeRefreshLayout mSwipeRefresh;
    protected SwipeRefreshLayout.OnRefreshListener mRefreshListener;
    protected Listeners.Listener_Sections mSectionsListener;

    protected RecyclerView.LayoutManager mLayoutManager;
    protected RecyclerView mContentRecyclerView;
    protected Adapter_SectionContent_CardRecycled mAdapter;

    protected ImageView mBackgroundImage;


    @Override
    protected int getLayout() {
        return R.layout.activity_sections;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // -1 is the default for a missing extra and stops the lookup.
                int sectionID = extras.getInt(Activity_Sections.ARGS_SECTION, -1);

                if (sectionID != -1) {
                    // Fetched here because this lookup runs before super.onCreate.
                    proApplication = InfinityProApplication.getInstance();

                    ArrayList<Section> sections = proApplication.mSectionsHandler.mAvailableSections;

                    if (sections != null && sections.size() > 0) {
                        for (Section s : sections) {
                            // The first section with a matching id wins.
                            if (s.sectionId == sectionID) {
                                mSection = s;
                                break;
                            }
                        }
                    }
                    // The application holds a single such callback, so each section activity
                    // created later replaces the one stored before it.
                    proApplication.mCloseSectionActivityListener = new Listeners.Listener_CloseSectionActivity() {
                        @Override
                        public void killSectionActivity() {
                            try {
                                finish();
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    };
                }
            }

            if (mSection != null) {
                if (proApplication.mTrackingHandler != null) {
                    proApplication.mTrackingHandler.trackSection(this, mSection.name);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // Called last, once mSection has been resolved.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();

        try {
            mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        // The spinner stays on until one of mSectionsListener's callbacks turns it
                        // off.
                        mSwipeRefresh.setRefreshing(true);
                        proApplication.downloadSections(false);

                        if (proApplication.mTrackingHandler != null) {
                            proApplication.mTrackingHandler.trackContentRefreshPulled(Activity_Sections.this);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            mSwipeRefresh.setOnRefreshListener(mRefreshListener);

            mLayoutManager = new LinearLayoutManager(this);
            mContentRecyclerView.setLayoutManager(mLayoutManager);

            this.mAdapter = new Adapter_SectionContent_CardRecycled(proApplication, this);
            if(this.mSection != null) {
                // The adapter shares the section's own list object rather than a copy.
                mAdapter.mArticles = this.mSection.Articles;
            }
            this.mAdapter.mArticleClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Object tag = v.getTag();
                        if (tag instanceof Article) {
                            loadArticle((Article) tag);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };

            // A long press toggles the bookmark just as the bookmark button does; returning true
            // consumes the long press so a normal click does not also fire.
            this.mAdapter.mArticleLongClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        saveArticle(v);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    return true;
                }
            };

            this.mAdapter.mShareClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Object tag = v.getTag();
                        if (tag instanceof Article) {
                            doShare((Article) tag);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };

            this.mAdapter.mBookmarkClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        saveArticle(v);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };


            mContentRecyclerView.setAdapter(mAdapter);

            mSectionsListener = new Listeners.Listener_Sections() {

                @Override
                public void downloadComplete(ArrayList<Section> sections, boolean completeSectionsDownload) {
                    try {
                        // runOnUiThread makes sure the views and adapter are touched on the main
                        // thread, whichever thread reports the download.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mSwipeRefresh.setRefreshing(false);
                                    if (sections != null && mSection != null) {
                                        for (Section s : sections) {
                                            // Example: if mSection has id 7, the downloaded
                                            // section with sectionId 7 replaces it and its
                                            // Articles become the adapter's list; if none has id
                                            // 7, the old list stays but is still redrawn.
                                            if (s.sectionId == mSection.sectionId) {
                                                mSection = s;
                                                mAdapter.mArticles = s.Articles;
                                                break;
                                            }
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void noUpdate() {
                    // The outcomes other than downloadComplete only stop the refresh spinner and
                    // leave the list as it was.
                    try {
                        mSwipeRefresh.setRefreshing(false);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void downloadFailed() {
                    try {
                        mSwipeRefresh.setRefreshing(false);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void updateAvailable() {
                    try {
                        mSwipeRefresh.setRefreshing(false);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };

            // Added to the handler's shared listener list; onDestroy removes it, so the handler
            // stops calling into this activity after it is gone.
            proApplication.mSectionsHandler.mSectionsListeners.add(mSectionsListener);

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void saveArticle(View v) {
        try {
            Object tag = v.getTag();
            if (tag instanceof Article) {
                Article article = (Article) tag;
                // Toggle: an article that is not yet bookmarked gets bookmarked and the filled
                // icon, and one that is bookmarked is removed and gets the outline icon.
                int resId = 0;

                if (!proApplication.mBookmarkHandler.isBookmarked(article)) {
                    proApplication.mBookmarkHandler.doBookmark(this, article);
                    resId = R.drawable.ic_full_bookmarks;

                } else {
                    proApplication.mBookmarkHandler.removeBookmark(this, article);
                    resId = R.drawable.ic_open_bookmarks;
                }

                ImageView imageView;
                // From the bookmark button, v is the icon itself; from a long press, v is the
                // card, and the button is looked up inside it by id.
                if (v instanceof ImageView) {
                    imageView = (ImageView) v;
                } else {
                    imageView = (ImageView) v.findViewById(R.id.article_bookmarkButton);
                }

                if (imageView != null) {
                    // mutate gives this icon its own drawable state, so the colour filter applied
                    // next does not tint other users of the same resource.
                    imageView.setImageDrawable(ContextCompat.getDrawable(application, resId).mutate());
                    int tint = proApplication.mStyleHandler.getInvertedTintColour();

                    imageView.getDrawable().setColorFilter(this.mNavTint, android.graphics.PorterDuff.Mode.SRC_ATOP);
                    // The tinted drawable is wrapped with both the inverted tint and mNavTint.
                    imageView.setImageDrawable(new PressedEffectStateListDrawable(imageView.getDrawable(), tint, this.mNavTint));
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Rebinds every row each time the activity resumes, but only when the adapter has
            // items.
            if (this.mAdapter != null && this.mAdapter.getItemCount() > 0) {
                this.mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    protected void loadArticle(Article article) {
        try {
            proApplication.loadArticle(this, article);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void doShare(Article article) {
        try {
            proApplication.doShare(article, this);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        try {
            mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.sectionsActivity_swipeRefreshLayout);
            mContentRecyclerView = (RecyclerView) findViewById(R.id.sectionsActivity_recyclerView);

            mBackgroundImage = (ImageView) findViewById(R.id.backgroundImg);
            // Applies the background for the current configuration; onConfigurationChanged calls
            // the same method with the new configuration.
            loadBackgroundImage(getResources().getConfiguration());
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    protected void loadBackgroundImage(Configuration newConfig) {
        try {
            // Hides the background image and paints the parent white whatever configuration is
            // passed in.
            mBackgroundImage.setVisibility(View.GONE);
            RelativeLayout parent = (RelativeLayout) findViewById(R.id.sectionsActivity_parent);
            if (parent != null) {
                parent.setBackgroundColor(Color.WHITE);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        try {
            if (this.mSection != null) {
                // Replaces the title with the section's name only when a section was found in
                // onCreate.
                this.mTitle.setText(this.mSection.name);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            loadBackgroundImage(newConfig);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (mSectionsListener != null) {
                // Pairs with the add in setupComponents; the listener is null if setupComponents
                // failed before creating it.
                proApplication.mSectionsHandler.mSectionsListeners.remove(mSectionsListener);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
