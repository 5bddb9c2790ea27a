/*
 * Shows a section's articles as full-page cards in a vertical pager inside a pull-to-refresh
 * layout. onCreateView finds both views and pushes the refresh layout down by the tab height.
 * onActivityCreated wires the refresh action and builds the pager adapter over mArticles. The
 * overrides cancelLoading and forceUpdate carry loading state and new data to the views.
 * Pull-to-refresh is enabled only while the first card is selected.
 */
package com.sollario.infinitypro.fragment.content.section.phone.card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.sollario.infinitypro.R;
import com.sollario.infinitypro.adapter.section.Adapter_SectionContent_Card;
import com.sollario.infinitypro.component.transformer.ZoomOutPageTransformer;
import com.sollario.infinitypro.fragment.content.section.Fragment_Section;
import com.sollario.infinitypro.widget.MultiSwipeRefreshLayout;
import com.sollario.readersdk.widgets.VerticalViewPager;

public class Fragment_Section_Card
        extends Fragment_Section {

    public Fragment_Section_Card() {
        //Empty Constructor
    }

    protected Adapter_SectionContent_Card mArticlesAdapter;

    protected ZoomOutPageTransformer pageTransformer;

    protected MultiSwipeRefreshLayout mSwipeRefresh;
    protected VerticalViewPager mArticlePager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = super.onCreateView(inflater, container, savedInstanceState);
        try {
            mSwipeRefresh = (MultiSwipeRefreshLayout) mView.findViewById(R.id.sectionFragment_swipeRefresh);
            mSwipeRefresh.setSwipeableChildren(R.id.sectionFragment_verticalPager);
            mArticlePager = (VerticalViewPager) mView.findViewById(R.id.sectionFragment_verticalPager);
            // The cast expects the refresh layout's parent to be a LinearLayout. Otherwise the
            // exception is caught and no margin is set. Editing topMargin in place takes effect on
            // the next layout pass.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSwipeRefresh.getLayoutParams();
            params.topMargin = mTabHeight;

          } catch (Exception e) {
            e.printStackTrace();
          }

        return mView;
      }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        // Starts a fresh download of sections and records the pull when a tracking
                        // handler exists. The spinner stays visible until cancelLoading(true)
                        // turns it off.
                        application.downloadSections(true);

                        if (application.mTrackingHandler != null) {
                            application.mTrackingHandler.trackContentRefreshPulled(getActivity());
                          }
                      } catch (Exception e) {
                        e.printStackTrace();
                      }
                }
            });

            // With no articles, no adapter is built. forceUpdate then does nothing, because
            // mArticlesAdapter stays null.
            if (mArticles != null) {
                mArticlesAdapter = new Adapter_SectionContent_Card(getChildFragmentManager());
                // The adapter gets a reference to the same list, not a copy.
                mArticlesAdapter.mArticles = mArticles;

                pageTransformer = new ZoomOutPageTransformer();
                mArticlePager.setPageTransformer(true, pageTransformer);
                mArticlePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        try {
                            // Refresh is allowed only on the first page. For example, selecting
                            // position 2 disables it until the user pages back to position 0.
                            if (position == 0) {
                                mSwipeRefresh.setEnabled(true);
                              } else {
                                mSwipeRefresh.setEnabled(false);
                              }
                          } catch (Exception e) {
                            e.printStackTrace();
                          }
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                      }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                      }
                });
                mArticlePager.setAdapter(mArticlesAdapter);
              }
          } catch (Exception e) {
            e.printStackTrace();
          }
      }

    @Override
    public void cancelLoading(boolean isFinished) {
        try {
            // isFinished false shows the refresh spinner and true hides it.
            mSwipeRefresh.setRefreshing(!isFinished);
          } catch (Exception e) {
            e.printStackTrace();
          }
      }

    @Override
    protected int getLayout() {
        return R.layout.fragment_section_card;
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
