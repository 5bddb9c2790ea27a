/*
 * Lists RSS feed items in a vertical list with pull-to-refresh, and opens a tapped item in a pager
 * of articles. onCreateView wires up the refresh layout, its colour and the list layout.
 * onActivityCreated then reads the title and feed URL from the arguments, attaches the adapter and
 * starts the first download. Every download, from the first load or from a pull, goes through
 * onRefreshPulled to Downloader_RssFeed. Its result reaches onFeedDownloaded, which stores the
 * items in the fragment and the adapter and stops the refresh indicator. A click hands the whole
 * item list and the tapped position to the application's pager, with Fragment_RssArticle as the
 * page type.
 */
package com.sollario.mustachetest.fragment.rssfeed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sollario.infinitypro.fragment.Fragment_Basic;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.adapter.rssfeed.Adapter_RssFeedList;
import com.sollario.mustachetest.component.Listeners;
import com.sollario.mustachetest.component.download.feed.Downloader_RssFeed;
import com.sollario.mustachetest.object.RssFeedItem;
import com.sollario.mustachetest.object.config.AppConfig_ColourScheme;

import java.util.ArrayList;
import java.util.HashMap;

public class Fragment_RssList extends Fragment_Basic {
    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected Adapter_RssFeedList mAdapter;
    /**
     * The fragment, the adapter and the pager share this one list instance; it stays null until a
     * download returns a list.
     */
    protected ArrayList<RssFeedItem> mRssFeedItems;
    /**
     * Null when the "url" argument is missing; it is passed to the downloader unchanged.
     */
    protected String mFeedUrl;
    protected String sectionTitle;

    protected MustacheApplication mApplication = MustacheApplication.getInstance();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = super.onCreateView(inflater, container, savedInstanceState);
        try {
            mSwipeRefreshLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.layout_swipetorefresh);
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        try {
                            // false, because the layout already shows its own indicator while it
                            // is being pulled.
                            onRefreshPulled(false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                if (mApplication.mAppConfigRoot != null) {
                    // -1 means no header colour is configured, or white, which would not show on the
                    // indicator's light disc, so the refresh indicator keeps its default colours.
                    int colour = -1;
                    if (mApplication.mAppConfigRoot.mColourScheme != null && mApplication.mAppConfigRoot.mColourScheme.size() > 0) {
                        HashMap<String, AppConfig_ColourScheme> colScheme = mApplication.mAppConfigRoot.mColourScheme;
                        // Keys match whatever their case; if several match, the last one in
                        // HashMap iteration wins, and that order is undefined.
                        for (String key : colScheme.keySet()) {
                            AppConfig_ColourScheme scheme = null;
                            if (key.equalsIgnoreCase("Header")) {
                                scheme = colScheme.get(key);
                                if (scheme.mBackgroundColour != null) {
                                    colour = scheme.mBackgroundColour;
                                }
                            }
                        }
                    }
                    if (colour != -1) {
                        // Only one colour is given, so the indicator shows that single colour
                        // instead of cycling through several.
                        mSwipeRefreshLayout.setColorSchemeColors(colour);
                    }
                }
            }
            mRecyclerView = (RecyclerView)mainView.findViewById(R.id.layout_recyclerview);
            if (mRecyclerView != null) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager(linearLayoutManager);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.containsKey("fragmentTitle")) {
                    sectionTitle = bundle.getString("fragmentTitle");
                }
                if (bundle.containsKey("url")) {
                    mFeedUrl = bundle.getString("url");
                }
            }
            // The adapter is built here, after the arguments are read, and it must exist before
            // onRefreshPulled so that onFeedDownloaded can pass the items into it.
            mAdapter = new Adapter_RssFeedList(application, getActivity());
            mAdapter.mClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(v);
                }
            };
            // mRecyclerView is set in onCreateView, so this step relies on the view being created
            // first; if it is null, the exception skips both attaching the adapter and the first
            // download.
            mRecyclerView.setAdapter(mAdapter);
            onRefreshPulled(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void onItemClicked(View v) {
        try {
            if (isAdded() && getActivity() != null && v != null) {
                // Stays -1 when the row has no position tag, and -1 is passed to showViewPager
                // unchanged.
                int position = -1;
                Object recyclerPos = v.getTag(R.id.tag_recyclerPosition);
                if (recyclerPos instanceof Integer) {
                    position = (int)recyclerPos;
                }
                Object tempTag = v.getTag(R.id.tag_recyclerView);
                RssFeedItem tag = null;
                if (tempTag instanceof RssFeedItem) {
                    tag = (RssFeedItem)tempTag;
                    tag = (RssFeedItem)tempTag;
                }
                // The pager gets the whole list and the tapped position; with no items downloaded
                // yet, a toast shows the error instead.
                if (mRssFeedItems != null && mRssFeedItems.size() > 0) {
                    mApplication.showViewPager(getActivity(), sectionTitle, Fragment_RssArticle.class.getName(), mRssFeedItems, position);
                } else {
                    Toast.makeText(getActivity(), mApplication.getTranslatedString(R.string.error_opening_article), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void onRefreshPulled(boolean forceLoadingSpinner) {
        try {
            if (forceLoadingSpinner) {
                // Only the first load forces the indicator on, since a pull already shows it.
                showHideSpinner(true);
            }
            Downloader_RssFeed downloder = new Downloader_RssFeed();
            downloder.mFeedUrl = mFeedUrl;
            downloder.download(getActivity(), new Listeners.Listener_Generic<Object>() {
                @Override
                public void downloadFailed() {
                    // On failure the indicator is cleared, and any items from an earlier load stay
                    // on screen.
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    showHideSpinner(false);
                }

                @Override
                public void downloadComplete(Object returnObject) {
                    onFeedDownloaded(returnObject);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void onFeedDownloaded(Object returnObject) {
        try {
            // Any ArrayList is accepted and cast without a check; any other result leaves the
            // items unchanged but still stops the indicator.
            if (returnObject instanceof ArrayList) {
                mRssFeedItems = (ArrayList<RssFeedItem>) returnObject;
                if (mAdapter != null) {
                    mAdapter.mRssFeedItems = mRssFeedItems;
                    // The adapter gets the same list reference, then every row is redrawn.
                    mAdapter.notifyDataSetChanged();
                }
            }
            showHideSpinner(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void showHideSpinner(final boolean show) {
        try {
            if (isAdded() && getActivity() != null) {
                // The change is run on the UI thread so callers on any thread can use this method;
                // attachment is checked again inside, because the fragment can detach before the
                // Runnable runs.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (isAdded() && getActivity() != null && mSwipeRefreshLayout != null) {
                                mSwipeRefreshLayout.setRefreshing(show);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_rssfeed_list;
    }
}
