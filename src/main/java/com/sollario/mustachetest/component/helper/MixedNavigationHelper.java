/*
 * Turns menu taps into app actions. Three entry points feed handleTheClick: the click listener for
 * navigation and bottom-toolbar views, performMenuItemAction for dynamic menu items, and
 * performMenuTabAction for menu tabs. Each pulls text, action, meta values and url from its
 * source. handleTheClick dispatches on the action string to MustacheApplication methods.
 * mActivity, mSectionClickListener, mWeatherClickListener and mZonesListener are public fields
 * assigned from outside and read only at click time. After any non-empty action, and after opening
 * an article, the drawer-close listener is notified.
 */
package com.sollario.mustachetest.component.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.sollario.dynamicmenu.interfaces.config.IMenuTab;
import com.sollario.dynamicmenu.interfaces.helpers.IActionHelper;
import com.sollario.dynamicmenu.interfaces.objects.IMenuItem;
import com.sollario.dynamicmenu.interfaces.objects.ISection;
import com.sollario.infinitypro.object.Article;
import com.sollario.infinitypro.object.Section;
import com.sollario.infinitypro.object.config.AppConfig_Publication;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.component.Listeners;
import com.sollario.mustachetest.object.config.menu.AppConfig_MenuTabContent;
import com.sollario.mustachetest.object.config.menu.AppConfig_MenuTabItem;

public class MixedNavigationHelper implements IActionHelper {

    /**
     * Never assigned in this class, yet passed to every MustacheApplication call. It must be set
     * before clicks arrive.
     */
    public Activity mActivity;

    private Listeners.OnReadyToCloseDrawersListener mReadyToCloseDrawersListener;

    public MustacheApplication mApplication;

    public View.OnClickListener mSectionClickListener;

    public View.OnClickListener mWeatherClickListener;

    public View.OnClickListener mNavigationClickListener;

    public Listeners.Listener_Zones mZonesListener;

    public MixedNavigationHelper(MustacheApplication application) {
        try {
            mApplication = application;
            mNavigationClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The view tag holds the tab's config object. Any other tag type leaves
                        // every value empty, so handleTheClick falls to its empty-action branch.
                        Object mMenuItem = v.getTag(R.id.tag_navigationMenu_tab);
                        String text = "";
                        String action = "";
                        String url = "";
                        String meta = "";
                        String meta2 = "";
                        String meta3 = "";
                        String presentationStyle = "";

                        if (mMenuItem instanceof AppConfig_MenuTabItem) {
                            AppConfig_MenuTabItem tab = (AppConfig_MenuTabItem) mMenuItem;
                            text = tab.mText;
                            action = tab.mAction;
                            meta = tab.mMeta;
                            meta2 = tab.mMeta2;
                            meta3 = tab.mMeta3;
                            presentationStyle = tab.mPresentationStyle;
                            url = tab.mUrl;
                        } else if (mMenuItem instanceof AppConfig_MenuTabContent) {
                            AppConfig_MenuTabContent tab = (AppConfig_MenuTabContent) mMenuItem;
                            // Content tabs contribute only these four actions; any other action
                            // stays empty. meta is also used as the url, so for example an
                            // "openurl" tab opens its meta value.
                            if (tab.mAction.equalsIgnoreCase("favourites") ||
                                    tab.mAction.equalsIgnoreCase("settings") ||
                                    tab.mAction.equalsIgnoreCase("openurl") ||
                                    tab.mAction.equalsIgnoreCase("subscriptions")) {
                                text = tab.mName;
                                action = tab.mAction;
                                meta = tab.mMeta;
                                url = tab.mMeta;
                            }
                        }

                        // Only views tagged as part of the bottom toolbar are tracked, and only
                        // when a tracking helper exists.
                        if (v.getTag(R.id.id_mixedbottomtoolbar) != null) {
                            if (mApplication.mTrackingHelper != null) {
                                mApplication.mTrackingHelper.trackBottomTabSelected(mActivity, action);
                            }
                        }

                        handleTheClick(text, action, meta, meta2, meta3, presentationStyle, url, v, mMenuItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnReadyToCloseDrawersListener(Listeners.OnReadyToCloseDrawersListener listener) {
        mReadyToCloseDrawersListener = listener;
    }


    @Override
    public void performMenuItemAction(IMenuItem menuItem, View view) {
        try {
            String text = menuItem.getText();
            String action = menuItem.getAction();
            String meta = "";
            String meta2 = "";
            String meta3 = "";
            try {
                // Meta values are read by position 0 to 2. A shorter array throws after the
                // earlier assignments, so a two-element array keeps meta and meta2 and leaves
                // meta3 empty.
                if (menuItem.getMeta() != null && menuItem.getMeta().length > 0) {
                    meta = menuItem.getMeta()[0];
                    meta2 = menuItem.getMeta()[1];
                    meta3 = menuItem.getMeta()[2];
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            handleTheClick(text, action, meta, meta2, meta3, menuItem.getPresentationStyle(), menuItem.getUrl(), view, menuItem);

            // Tracking runs after the action: tab items are tracked by item, sections by name, and
            // other item types are not tracked.
            if (mApplication.mUsesTracking) {
                if (menuItem instanceof AppConfig_MenuTabItem) {
                    AppConfig_MenuTabItem mMixedMenuItem = (AppConfig_MenuTabItem) menuItem;
                    mApplication.mTrackingHelper.trackMenuItemClicked(mActivity, mMixedMenuItem);
                } else if (menuItem instanceof Section) {
                    Section mSection = (Section) menuItem;
                    mApplication.mTrackingHelper.trackMenuItemSelected(mActivity, mSection.name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void performMenuTabAction(IMenuTab tab, View view) {
        try {
            String text = "";
            String action = "";
            String url = "";
            String meta = "";
            String meta2 = "";
            String meta3 = "";
            String presentationStyle = "";

            // The same four-action filter as for content tabs. Any other action, or a null one,
            // reaches handleTheClick as empty. meta2, meta3 and presentationStyle are always empty
            // from this path.
            if (tab.getAction() != null) {
                if (tab.getAction().equalsIgnoreCase("favourites") ||
                        tab.getAction().equalsIgnoreCase("settings") ||
                        tab.getAction().equalsIgnoreCase("openurl") ||
                        tab.getAction().equalsIgnoreCase("subscriptions")) {
                    text = tab.getName();
                    action = tab.getAction();
                    meta = tab.getMeta();
                    url = tab.getMeta();
                }
            }

            handleTheClick(text, action, meta, meta2, meta3, presentationStyle, url, view, tab);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Most action names are matched ignoring case. "supplements", "supplementsvulcan" and
     * "rssfeed" must match exactly in lower case. An unmatched non-empty action does nothing
     * except close the drawers. An empty action is routed by the item's type instead.
     */
    private void handleTheClick(String text, String action, String meta, String meta2, String meta3, String presentationStyle, String url, View view, Object item) {
        if (!TextUtils.isEmpty(action)) {
            if (action.equalsIgnoreCase("openurl")) {
                if (!TextUtils.isEmpty(url)) {
                    mApplication.openUrl(mActivity, url);
                }
            } else if (action.equalsIgnoreCase("share")) {
                mApplication.share(mActivity);
            } else if (action.equalsIgnoreCase("feedback")) {
                mApplication.sendFeedback(mActivity, url, meta2, meta3);
            } else if (action.equalsIgnoreCase("readerbookmarks") || action.equalsIgnoreCase("bookmarks")) {
                // Bookmarks, reader search and archive fall back to the default publication's guid
                // when meta is empty. If there is no default publication, the empty meta is passed
                // on.
                if (TextUtils.isEmpty(meta)) {
                    AppConfig_Publication defaultInfinityPublication = mApplication.getDefaultInfinityPublication();
                    if (defaultInfinityPublication != null) {
                        meta = defaultInfinityPublication.mPublicationGuid;
                    }
                }
                mApplication.showBookmarks(mActivity, meta, true);
            } else if (action.equalsIgnoreCase("readersearch")) {
                AppConfig_Publication defaultInfinityPublication = mApplication.getDefaultInfinityPublication();
                String pubGuid = meta;
                if (TextUtils.isEmpty(meta) && defaultInfinityPublication != null) {
                    pubGuid = defaultInfinityPublication.mPublicationGuid;
                }
                mApplication.showReaderSearch(mActivity, pubGuid, true);
            } else if (action.equalsIgnoreCase("myaccount")) {
                // no action, only closes the drawers
            } else if (action.equalsIgnoreCase("epaper")) {
                mApplication.loadPublication(mActivity, meta);
            } else if (action.equalsIgnoreCase("weather")) {
                // mWeatherClickListener is read without a null check, so it must be set before a
                // weather action arrives. It receives the tapped view.
                mWeatherClickListener.onClick(view);
            } else if (action.equalsIgnoreCase("settings") || action.equalsIgnoreCase("opensettings")) {
                mApplication.showSettings(mActivity);
            } else if (action.equalsIgnoreCase("favourites")) {
                mApplication.showFavourites(mActivity);
            } else if (action.equalsIgnoreCase("search")) {
                mApplication.showArticleSearch(mActivity);
            } else if (action.equalsIgnoreCase("webView")) {
                if (!TextUtils.isEmpty(meta)) {
                    // A meta starting with "http" (which includes https) opens as a web page;
                    // anything else is opened as HTML content. meta is passed as both of the first
                    // two arguments.
                    if (meta.startsWith("http")) {
                        mApplication.openWebBrowser(mActivity, meta, meta, presentationStyle);
                    } else {
                        mApplication.openHtmlContent(mActivity, meta, meta, presentationStyle);
                    }
                }
            } else if (action.equalsIgnoreCase("zones")) {
                // Without mZonesListener no selector is shown, and the drawers still close below.
                if (mZonesListener != null) {
                    mApplication.mZoneHelper.showZonesSelector(mActivity, mZonesListener);
                }
            } else if (action.equalsIgnoreCase("archive")) {
                if (TextUtils.isEmpty(meta)) {
                    AppConfig_Publication defaultInfinityPublication = mApplication.getDefaultInfinityPublication();
                    if (defaultInfinityPublication != null) {
                        meta = defaultInfinityPublication.mPublicationGuid;
                    }
                }
                mApplication.showArchive(mActivity, true, meta);
            } else if (action.equalsIgnoreCase("mydownloads") || action.equalsIgnoreCase("downloads")) {
                mApplication.showDownloads(mActivity);
            } else if (action.equalsIgnoreCase("subscriptions")) {
                mApplication.showLogin(mActivity, null, 1011);
            } else if (action.equals("supplements")) {
                mApplication.showSupplements(mActivity);
            } else if (action.equals("supplementsvulcan")) {
                mApplication.showSupplementsVulcan(mActivity, true);
            } else if (action.equals("rssfeed")) {
                mApplication.showRssFeed(mActivity, text, url);
            } else if (action.equalsIgnoreCase("logout")) {
                mApplication.promptForLogout(mActivity);
            } else if (action.equalsIgnoreCase("openapp")) {
                // openapp takes its link from the third meta value, not from url.
                String linkUrl = meta3;
                mApplication.showApplication(mActivity, linkUrl);
            }

            // Runs for every non-empty action, matched or not, including "myaccount", whose only
            // effect is this close.
            if (mReadyToCloseDrawersListener != null) {
                mReadyToCloseDrawersListener.onReadyToCloseDrawers();
            }
        } else {
            // With no action, sections are handed to mSectionClickListener, which does not close
            // the drawers here. Articles are opened directly and then close the drawers.
            if (item instanceof ISection) {
                if (mSectionClickListener != null) {
                    mSectionClickListener.onClick(view);
                }
            } else if (item instanceof Article) {
                mApplication.loadArticle(mActivity, (Article) item);

                if (mReadyToCloseDrawersListener != null) {
                    mReadyToCloseDrawersListener.onReadyToCloseDrawers();
                }
            }
        }
    }
}
