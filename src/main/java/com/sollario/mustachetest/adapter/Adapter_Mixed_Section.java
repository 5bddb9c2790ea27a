/*
 * Builds the pages of a mixed section pager from mItems, where each entry is an Object array
 * holding a flat plan at index 0 and a Section, Article or MustacheInterstitial at index 1.
 * getItem picks a fragment by that second element, or a home fragment at position 0 when
 * mHasHomePage is set, hands it the listeners and the stored header height, and records it in
 * registeredFragments. updateContent and updateForHeader later walk registeredFragments by
 * position to push new items or header sizes into pages already built. The public listener fields
 * and mHasHomePage need to be set before the pager first asks for pages.
 */
package com.sollario.mustachetest.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sollario.infinitypro.fragment.content.section.Fragment_Section;
import com.sollario.infinitypro.object.Article;
import com.sollario.infinitypro.object.Section;
import com.sollario.mustachetest.component.Listeners;
import com.sollario.mustachetest.fragment.Fragment_Article_NoAccess;
import com.sollario.mustachetest.fragment.Fragment_Mixed_Interstitial;
import com.sollario.mustachetest.fragment.content.sections.neptune.Fragment_MixedSections_NeptunePhone;
import com.sollario.mustachetest.fragment.content.sections.neptune.Fragment_MixedSections_NeptuneTablet;
import com.sollario.mustachetest.fragment.mustache.Fragment_Article;
import com.sollario.mustachetest.fragment.mustache.Fragment_MustacheInterstitial;
import com.sollario.mustachetest.fragment.mustache.Fragment_SectionHome;
import com.sollario.mustachetest.fragment.mustache.Fragment_SectionMustache;
import com.sollario.mustachetest.object.MustacheInterstitial;
import com.sollario.mustachetest.object.config.AppConfig_FlatPlan;
import com.sollario.mustachetest.object.config.AppConfig_FlatPlan_Interstitial;

public class Adapter_Mixed_Section extends Adapter_Mixed_Content {
    //Whether we have a page for the section home page headline news.
    public boolean mHasHomePage;

    public Adapter_Mixed_Section(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Restored fragments bypass getItem, so they are registered by position here too.
        Object oReturn = super.instantiateItem(container, position);
        try {
            if (oReturn instanceof Fragment) {
                Fragment mFragmentReturn = (Fragment) oReturn;
                registeredFragments.put(position, mFragmentReturn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oReturn;
    }

    @Override
    public Fragment getItem(int position) {

        try {
            // A position past the list, or an entry that is not an Object array with a flat plan
            // first, throws and is caught below, giving a null page.
            Object[] mObjects = (Object[]) mItems.get(position);
            Fragment mReturn = null;
            AppConfig_FlatPlan mFlatPlan = (AppConfig_FlatPlan) mObjects[0];
            // A null plan fails this test and yields a null page. For the home page, the fragment
            // returned by getHomeSectionFragment is cast to Fragment_SectionHome to set its
            // article handler.
            if (mFlatPlan instanceof AppConfig_FlatPlan) {
                //Standard Section. (Section object will need to be retrieved).
                if (position == 0 && mHasHomePage) {
                    //We have a "Home" item at position 0. Display the Section Home Default fragment.
                    mReturn = getHomeSectionFragment(mFlatPlan);
                    ((Fragment_SectionHome) mReturn).mArticleHandler = mArticleHandler;
                } else {
                    //Other Section or Article
                    //Determine what type of item we have.
                    if (mObjects[1] instanceof Section) {

                        // Sections go through getSectionFragment, which subclasses can override
                        // for per-design styling.
                        mReturn = getSectionFragment(mFlatPlan, (Section) mObjects[1]);

                    } else if (mObjects[1] instanceof Article) {
                        Article mArticle = (Article) mObjects[1];
                        // The full article is shown when any of three holds: it is not marked
                        // protected, the app does not require login for articles, or the
                        // subscriptions helper reports access. Otherwise a no-access page holding
                        // the article is shown.
                        if (!mArticle.Protected || !mApplication.mArticlesRequiresLogin || mApplication.mSubscriptionsHelper.canAccessArticles()) {
                            //Article does not require a subscription, or we are subscribed.
                            mReturn = new Fragment_Article();
                            ((Fragment_Article) mReturn).mArticle = mArticle;
                            ((Fragment_Article) mReturn).mFlatPlan = mFlatPlan;
                        } else {
                            //Known protected article with no access.
                            mReturn = new Fragment_Article_NoAccess();
                            ((Fragment_Article_NoAccess) mReturn).mArticle = mArticle;
                        }
                    } else if (mObjects[1] instanceof MustacheInterstitial) {
                        //Handle as interstitial config
                        if(mFlatPlan instanceof AppConfig_FlatPlan_Interstitial) {
                            // A flat plan of the interstitial subtype supplies its own advert. Any
                            // other plan falls through to the mustache interstitial, which takes
                            // the interstitial object itself and the advert listener.
                            AppConfig_FlatPlan_Interstitial mInterstitialPlan = (AppConfig_FlatPlan_Interstitial) mFlatPlan;
                            mReturn = new Fragment_Mixed_Interstitial();
                            ((Fragment_Mixed_Interstitial) mReturn).mInterstitialAd = mInterstitialPlan.mAdvert;
                        } else {
                            mReturn = new Fragment_MustacheInterstitial();
                            ((Fragment_MustacheInterstitial) mReturn).mMustacheAdvertListener = mMustacheAdvertListener;
                            ((Fragment_MustacheInterstitial) mReturn).mMustacheInterstitial = (MustacheInterstitial) mObjects[1];
                        }
                    }
                }
            }


            // Any other type at index 1 leaves mReturn null, so nothing is registered and the
            // pager receives null.
            if (mReturn != null) {
                //Set Header Height.
                if (mHeaderHeight > 0 && mReturn instanceof Listeners.Listener_HeaderChanged) {
                    Listeners.Listener_HeaderChanged mListener = (Listeners.Listener_HeaderChanged) mReturn;
                    // Fragment_Section pages get header plus toolbar height and others just the
                    // header; with header 120 and toolbar 56 they get 176 and 120. Nothing is sent
                    // while the stored header height is still 0.
                    if (mListener instanceof Fragment_Section)
                        mListener.headerLoaded(mHeaderHeight + mToolbarHeight);
                    else
                        mListener.headerLoaded(mHeaderHeight);
                }
                registeredFragments.put(position, mReturn);
            }
            return mReturn;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * These listeners are copied into fragments when they are built, so assigning a new listener
     * later does not reach pages that already exist.
     */
    public View.OnClickListener mArticleClickListener;
    public Listeners.Listener_ArticleHandler mArticleHandler;
    public Listeners.Listener_MustacheAdvert mMustacheAdvertListener;

    //Sub Classes implement the fragment for the home page
    protected Fragment getHomeSectionFragment(AppConfig_FlatPlan mFlatPlan) {
        // The default home page. An override must still return a Fragment_SectionHome, because
        // getItem casts the result to that type.
        return new Fragment_SectionHome();
    }

    //Sub classes may have sections with unique styling (titles and article order etc) rather than the standard listing.
    protected Fragment getSectionFragment(AppConfig_FlatPlan mFlatPlan, Section mSection) {

        try {
            if (mFlatPlan != null) {
                Fragment mFragment = null;
                // Neptune and Saturn designs share a listing fragment chosen by device type. A
                // null design id makes the string switch throw, which is caught and returns null.
                switch (mFlatPlan.mDesignId) {
                    case "Neptune":
                    case "Saturn":
                        //Listing based section styled phone like Neptune
                        if (mApplication.isPhone) {
                            //Phone
                            mFragment = new Fragment_MixedSections_NeptunePhone();
                        } else {
                            //Tablet
                            mFragment = new Fragment_MixedSections_NeptuneTablet();
                        }
                        ((Fragment_Section) mFragment).mArticles = mSection.Articles;
                        ((Fragment_Section) mFragment).application = mApplication;
                        ((Fragment_Section) mFragment).mArticleClickListener = mArticleClickListener;
                        break;
                }
                // Any other design id, or a null plan, falls through to the standard mustache
                // listing below.
                if (mFragment != null) {
                    return mFragment;
                }
            }
            //Listing based section. Standard behaviour for base designs
            Fragment_SectionMustache sectionFragment = new Fragment_SectionMustache();
            sectionFragment.mArticleHandler = mArticleHandler;
            sectionFragment.mSection = mSection;
            sectionFragment.mFlatPlan = mFlatPlan;
            return sectionFragment;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public void updateContent() {
        super.updateContent();
        // An exception, such as an item whose type no longer matches its fragment, is caught
        // outside the loop, so fragments after it are not refreshed.
        try {
            final int size = registeredFragments.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    // Keys are adapter positions, so each registered fragment is refreshed from
                    // the item now at its own position in mItems.
                    int mKey = registeredFragments.keyAt(i);
                    final Fragment registered = registeredFragments.get(mKey);
                    if (registered != null) {
                        Object[] mObjects = (Object[]) mItems.get(mKey);
                        Object mObject = mObjects[1];
                        // Only the first matching branch runs. The home page keeps its own section
                        // and just reloads, and fragments of other types, such as interstitials,
                        // are left as they are.
                        if (registered instanceof Fragment_SectionMustache) {
                            if (!(registered instanceof Fragment_SectionHome))
                                ((Fragment_SectionMustache) registered).mSection = (Section) mObject;
                            ((Fragment_SectionMustache) registered).loadContent();
                        } else if (registered instanceof Fragment_Article) {
                            ((Fragment_Article) registered).mArticle = (Article) mObject;
                            ((Fragment_Article) registered).loadContent();
                        } else if (registered instanceof Fragment_Article_NoAccess) {
                            ((Fragment_Article_NoAccess) registered).mArticle = (Article) mObject;
                            ((Fragment_Article_NoAccess) registered).loadContent();
                        } else if (registered instanceof Fragment_Section) {
                            ((Fragment_Section) registered).mArticles = (((Section) mObject).Articles);
                            ((Fragment_Section) registered).forceUpdate();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        //Return title of fragment if there is one
        try {
            Object[] mObjects = (Object[]) mItems.get(position);
            if (mObjects[1] instanceof Section) {
                Section mSection = (Section) mObjects[1];
                // Only Section entries get a title; articles and interstitials fall back to the
                // base title. The name is upper-cased unless the app config asks for its own tab
                // text formatting.
                if(mApplication.mUseConfigTabTextFormatting) {
                    return mSection.name;
                } else {
                    return mSection.name.toUpperCase();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return super.getPageTitle(position);
    }

    public Fragment getRegisteredFragment(int position) {
        try {
            // Returns null for positions not built yet or already destroyed.
            if (registeredFragments != null && registeredFragments.size() > 0)
                return registeredFragments.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void updateForHeader(int headerHeight, int toolbarHeight) {
        try {
            // The sizes are stored first so that pages built later in getItem receive them too.
            // Unlike getItem, existing pages are updated even when the header height is 0, with
            // the same header-plus-toolbar rule for Fragment_Section.
            mHeaderHeight = headerHeight;
            mToolbarHeight = toolbarHeight;

            final int size = registeredFragments.size();
            for (int i = 0; i < size; i++) {
                Fragment mFragment = registeredFragments.valueAt(i);
                if (mFragment instanceof Listeners.Listener_HeaderChanged) {
                    Listeners.Listener_HeaderChanged mChanged = (Listeners.Listener_HeaderChanged) mFragment;
                    if (mFragment instanceof Fragment_Section)
                        mChanged.headerLoaded(headerHeight + toolbarHeight);
                    else
                        mChanged.headerLoaded(headerHeight);
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
