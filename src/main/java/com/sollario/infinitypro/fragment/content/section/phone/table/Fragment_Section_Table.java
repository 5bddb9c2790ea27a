/*
 * Shows a section's articles in a vertical RecyclerView under a pull-to-refresh layout, with an
 * optional cover advert at the top that scrolls at half speed. onCreateView finds the views and
 * offsets the refresh layout by the tab height. onActivityCreated restores the saved advert
 * settings and calls setupAdapter. setupAdapter builds the adapter once. When the device is online
 * and an advert is configured, it also inserts a placeholder advert article at index 0 and
 * installs the parallax scroll listener. The protected hooks modifyRecyclerView, onRefreshPulled,
 * setupAdapter and getArticlesAdapter let subclasses change each step. addMargin and removeMargin
 * animate the tab offset, in landscape only.
 */
package com.sollario.infinitypro.fragment.content.section.phone.table;

import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.adapter.section.Adapter_SectionContent_Table;
import com.sollario.infinitypro.component.HidingScrollListener;
import com.sollario.infinitypro.fragment.content.section.Fragment_Section;
import com.sollario.infinitypro.object.Article;
import com.sollario.infinitypro.object.config.AppConfig_Advert;
import com.sollario.utilities.NetworkUtils;

public class Fragment_Section_Table
        extends Fragment_Section {

    protected SwipeRefreshLayout mSwipeRefreshLayout;

    protected RecyclerView mRecyclerView;
    public HidingScrollListener mScrollListener;
    protected RecyclerView.OnScrollListener mInternalScrollListener;

    public boolean useParallax;
    public AppConfig_Advert mCoverWrap;

    protected Adapter_SectionContent_Table mArticlesAdapter;

    public Fragment_Section_Table() {
        // The advert row appears only if useParallax is true and mCoverWrap is set before the
        // first setupAdapter call.
        useParallax = false;
      }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = super.onCreateView(inflater, container, savedInstanceState);
        try {
            // Sets the shared application reference before setupAdapter checks it.
            application = InfinityProApplication.getInstance();

            mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.sectionTable_swipeRefreshLayout);

            ViewGroup.LayoutParams params = mSwipeRefreshLayout.getLayoutParams();
            // The offset is applied only when the params support margins; otherwise no top margin
            // is set.
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) mSwipeRefreshLayout.getLayoutParams();
                marginParams.topMargin = mTabHeight;
              }


            mRecyclerView = (RecyclerView) mView.findViewById(R.id.sectionTable_recyclerView);
            if (mRecyclerView != null) {
                modifyRecyclerView();
              }


          } catch (Exception e) {
            e.printStackTrace();
          }

        return mView;
      }

    protected void modifyRecyclerView() {
        //Extend Class and implement any additional changes
      }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int scrolly = 0;
        try {
            // Saved values are read only when coverWrap was saved. Bundle.getInt returns 0 when
            // "scrolled" is absent.
            if (savedInstanceState != null) {
                if (savedInstanceState.containsKey("coverWrap")) {
                    mCoverWrap = (AppConfig_Advert) savedInstanceState.getParcelable("coverWrap");
                    scrolly = savedInstanceState.getInt("scrolled");
                    useParallax = savedInstanceState.getBoolean("useParallax");
                  }
              }

            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        try {
                            onRefreshPulled();
                          } catch (Exception e) {
                            e.printStackTrace();
                          }
                    }
                });
              }

            // Copied into a final local so the anonymous Runnable can capture it.
            final int scrolled = scrolly;
            Thread runThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isAdded() &&
                                getActivity() != null) {
                            setupAdapter(scrolled);
                          }
                      } catch (Exception e) {
                        e.printStackTrace();
                      }
                }
            });
            // run() is called directly rather than start(), so setupAdapter runs at once on the
            // calling thread. The Thread object only wraps the Runnable.
            runThread.run();
          } catch (Exception e) {
            e.printStackTrace();
          }
      }

    /**
     * Subclasses override this to change what a pull does. Here it reloads sections and records
     * the pull when tracking is configured.
     */
    protected void onRefreshPulled() {
        try {
            application.downloadSections(true);

            if (application.mTrackingHandler != null) {
                application.mTrackingHandler.trackContentRefreshPulled(getActivity());
              }
          } catch (Exception e) {
            e.printStackTrace();
          }
      }

    /**
     * Builds the adapter only when none exists yet. Later calls skip straight to replaying the
     * scroll. If the application or its style handler is missing, nothing is built and the
     * RecyclerView is left without an adapter.
     */
    protected void setupAdapter(int scrolly) {
        try {
            if (mArticlesAdapter == null) {
                if (application != null &&
                        application.mStyleHandler != null) {
                    mArticlesAdapter = getArticlesAdapter();
                    mArticlesAdapter.mArticles = mArticles;
                    mArticlesAdapter.mBlankImage = getActivity().getResources().getDrawable(R.drawable.placeholder);
                    // Both listeners are inherited and handed to the adapter as they are.
                    mArticlesAdapter.mArticleLongClickListener = mArticleLongClickListener;
                    mArticlesAdapter.mArticleClickListener = mArticleClickListener;

                    LinearLayoutManager layoutManagerVertical = new LinearLayoutManager(getActivity());
                    layoutManagerVertical.setOrientation(RecyclerView.VERTICAL);
                    mRecyclerView.setLayoutManager(layoutManagerVertical);

                    // The advert row needs all of the following: a connection, useParallax on, a
                    // cover config naming both an ad unit and a network, and at least one article.
                    if (NetworkUtils.isConnected(getActivity())) {
                        if (useParallax &&
                                mCoverWrap != null &&
                                !TextUtils.isEmpty(mCoverWrap.mAdUnit) &&
                                !TextUtils.isEmpty(mCoverWrap.mNetwork) &&
                                mArticles != null &&
                                mArticles.size() > 0) {
                            Article firstArticle = mArticles.get(0);
                            // Inserts a placeholder article headed "Advert" at index 0 unless the
                            // first item already has that headline, so a repeated setup does not
                            // add a second one. This changes mArticles itself, so every holder of
                            // that list sees the extra first item.
                            if (firstArticle != null &&
                                    !firstArticle.Headline.equalsIgnoreCase("Advert")) {
                                Article mAdvert = new Article();
                                mAdvert.Section = "Advert";
                                mAdvert.Headline = "Advert";
                                mArticles.add(0, mAdvert);
                              }

                            mArticlesAdapter.mCoverWrap = mCoverWrap;

                            if (mInternalScrollListener == null) {
                                // When the first adapter item is the top visible child, moves it
                                // down by half of how far its top has gone above the list. For
                                // example, a top of -200 px gives a translationY of 100, so the
                                // advert scrolls at half the list's speed.
                                mInternalScrollListener = new RecyclerView.OnScrollListener() {
                                    @Override
                                    public void onScrolled(RecyclerView view, int dx, int dy) {
                                        try {
                                            View firstChild = view.getChildAt(0);
                                            if (firstChild != null) {
                                                int position = view.getChildAdapterPosition(firstChild);
                                                if (position == 0) {
                                                    int topOfTopElement = firstChild.getTop();
                                                    firstChild.setTranslationY(-topOfTopElement / 2);
                                                  }
                                              }
                                          } catch (Exception e) {
                                            e.printStackTrace();
                                          }
                                    }
                                };
                                mRecyclerView.setOnScrollListener(mInternalScrollListener);
                              }
                          }
                      }

                    mRecyclerView.setAdapter(mArticlesAdapter);
                  }
              }

            // The listener ignores dx and dy and works from the first child's current top, so this
            // call reapplies the translation for the present layout.
            if (mInternalScrollListener != null) {
                mInternalScrollListener.onScrolled(mRecyclerView, 0, scrolly);
              }
          } catch (Exception e) {
            e.printStackTrace();
          }
      }

    /**
     * Animates the refresh layout's top margin from its current value to 0 over 300 ms, in
     * landscape only; in portrait nothing changes. Each frame writes the margin and requests a
     * layout. The cast expects a LinearLayout parent; otherwise the exception is caught and
     * nothing animates.
     */
    protected void removeMargin() {
        try {
            if (getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE) {
                final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSwipeRefreshLayout.getLayoutParams();
                ValueAnimator mAnimator = ValueAnimator.ofInt(params.topMargin, 0);
                mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        try {
                            params.topMargin = (Integer) animation.getAnimatedValue();
                            mSwipeRefreshLayout.requestLayout();
                          } catch (Exception e) {
                            e.printStackTrace();
                          }
                    }
                });
                mAnimator.setDuration(300);
                mAnimator.start();
              }
          } catch (Exception e) {
            e.printStackTrace();
          }
      }

    /**
     * The animation starts from 0, not from the current margin, so calling this while the margin
     * is already set makes it jump to 0 and then grow back to mTabHeight.
     */
    protected void addMargin() {
        try {
            if (getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE) {
                final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSwipeRefreshLayout.getLayoutParams();
                ValueAnimator mAnimator = ValueAnimator.ofInt(0, mTabHeight);
                mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        try {
                            params.topMargin = (Integer) animation.getAnimatedValue();
                            mSwipeRefreshLayout.requestLayout();
                          } catch (Exception e) {
                            e.printStackTrace();
                          }
                    }
                });
                mAnimator.setDuration(300);
                mAnimator.start();
              }
          } catch (Exception e) {
            e.printStackTrace();
          }
      }

    /**
     * Factory hook, so a subclass can return its own subclass of Adapter_SectionContent_Table.
     */
    protected Adapter_SectionContent_Table getArticlesAdapter() {
        return new Adapter_SectionContent_Table(application, getActivity());
      }

    @Override
    public void cancelLoading(boolean isFinished) {
        try {
            // isFinished false shows the refresh spinner and true hides it.
            mSwipeRefreshLayout.setRefreshing(!isFinished);
          } catch (Exception e) {
            e.printStackTrace();
          }
      }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // coverWrap and useParallax are saved together and only when an advert config exists,
        // which matches the containsKey("coverWrap") check on restore.
        if (mCoverWrap != null) {
            savedInstanceState.putParcelable("coverWrap", mCoverWrap);
            savedInstanceState.putBoolean("useParallax", useParallax);
          }

        super.onSaveInstanceState(savedInstanceState);
      }

    @Override
    protected int getLayout() {
        return R.layout.fragment_section_table;
    }

    @Override
    public void forceUpdate() {
        try {
            if (mArticlesAdapter != null) {
                // mArticles may have been replaced since the adapter was built, so the adapter is
                // pointed at the current list before it redraws.
                mArticlesAdapter.mArticles = mArticles;
                mArticlesAdapter.notifyDataSetChanged();
              }
          } catch (Exception e) {
            e.printStackTrace();
          }
      }
  }
