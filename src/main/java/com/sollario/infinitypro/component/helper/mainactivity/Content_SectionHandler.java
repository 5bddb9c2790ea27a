/*
 * Handles section-based news templates, and every template loaded here turns the navigation drawer
 * on. The section list is kept in step with the application's sections handler. initialise
 * registers callbacks there for changed content, finished, empty or failed downloads, and
 * available updates, and each one updates the content fragment, the update banners and
 * mNewContentAvailable. Section picks from the drawer and calls to jumpToSection go to the
 * fragment's own jump methods. onDestroy removes the download listener from the shared handler so
 * it no longer calls this instance.
 */
package com.sollario.infinitypro.component.helper.mainactivity;

import android.content.res.Configuration;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.sollario.infinitypro.R;
import com.sollario.infinitypro.activity.MainActivity;
import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.fragment.content.section.Fragment_SectionsStub;
import com.sollario.infinitypro.fragment.content.section.Fragment_Sections_Paginated;
import com.sollario.infinitypro.fragment.content.section.Fragment_Sections_Tiled;
import com.sollario.infinitypro.object.Section;

import java.util.ArrayList;

public class Content_SectionHandler extends ContentHandler {
    /**
     * Copied from the sections handler's available sections at start-up and after each finished
     * download. It stays null until some sections exist.
     */
    public ArrayList<Section> mSections;
    public int mDefaultTabColour;
    public View.OnClickListener mPaperClickListener;
    public Listeners.Listener_SectionContentChanged mSectionContentListener;
    public Listeners.Listener_Sections mSectionsListener;
    /**
     * True while an update has been announced but not yet loaded. newContentShowHide lets the
     * fragment toggle the banner only while this is set.
     */
    public boolean mNewContentAvailable = false;

    public Content_SectionHandler(MainActivity activity) {
        super(activity);
    }

    @Override
    public void loadTemplate(String mTemplate){
        try {
            usesNavigationDrawer = true;
            // Only phones using this template get the tiled fragment. Every other case, including
            // tablets with the same template, gets the paginated setup.
            if(mApplication.isPhone && mTemplate.equalsIgnoreCase("News_LongContent_A")){
                mContentFragment = new Fragment_Sections_Tiled();
            }else {
                setupPaginatedFragment(mTemplate);
            }
        }catch(Exception e){e.printStackTrace();}
    }

    @Override
    public void completeSetup(){
        super.completeSetup();
        try {
            // mNavigationHandler exists here because loadTemplate always turns the drawer on and
            // super.completeSetup creates the handler. The selection callback is installed once,
            // and it forwards a drawer pick only when the fragment is a Fragment_SectionsStub.
            if (mNavigationHandler.mSectionListener == null) {
                mNavigationHandler.mSectionListener = new Listeners.Listener_SectionSelected() {
                    @Override
                    public void selectedSection(Section section) {
                        try {
                            if (mContentFragment instanceof Fragment_SectionsStub) {
                                ((Fragment_SectionsStub) mContentFragment).jumpToSection(section);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            }

            // The fragment gets the application and then whatever sections are held now. That list
            // is null if none had been downloaded when initialise ran and no download has finished
            // since.
            mContentFragment.application = mApplication;
            if (mContentFragment instanceof Fragment_SectionsStub) {
                ((Fragment_SectionsStub) mContentFragment).loadSections(mActivity.mToolbar, mSections);
            }
        }catch(Exception e){e.printStackTrace();}
    }

    @Override
    public void refreshClicked(){
        super.refreshClicked();
        try {
            // The banner and flag are cleared before the download is requested, so no stale
            // new-content banner is left showing while it runs.
            hideNewContent();
            mNewContentAvailable = false;
            mApplication.downloadSections(true);
        }catch(Exception e){e.printStackTrace();}
    }

    @Override
    protected void initialise(){
        super.initialise();
        try {
            // Opens the reader with a null argument and closes the drawer. It does nothing until
            // completeSetup has created the navigation handler.
            mPaperClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (mNavigationHandler != null) {
                            mNavigationHandler.loadReader(null);
                            mNavigationHandler.mDrawerLayout.closeDrawers();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            mSectionContentListener = new Listeners.Listener_SectionContentChanged() {
                @Override
                public void sectionsChanged(ArrayList<Section> content) {
                    try {
                        // Null or empty lists are ignored. Otherwise the list is stored on the
                        // sections handler, and the banner is filled in and shown only if the
                        // activity has its text view.
                        if (content != null && content.size() > 0) {
                            //tell user that content has changed
                            mApplication.mSectionsHandler.mUpdatedContent = content;
                            if (mActivity.mUpdatedContent.mUpdatedContentText != null) {
                                // Example: sections News and Sport build " News, Sport". The
                                // leading space separates the names from the translated prefix,
                                // and only the last name gets no trailing comma.
                                StringBuilder sb = new StringBuilder(" ");
                                int mCount = content.size();
                                for (int a = 0; a < mCount; a++) {
                                    Section section = content.get(a);
                                    sb.append(section.name + ((a == mCount - 1) ? "" : ", "));
                                }
                                String mMessage = mApplication.getTranslatedString(R.string.content_update) + sb.toString();
                                mActivity.mUpdatedContent.mUpdatedContentText.setText(mMessage);
                                mActivity.mUpdatedContent.show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            mSectionsListener = new Listeners.Listener_Sections() {
                @Override
                public void downloadComplete(ArrayList<Section> sections, boolean pOverride) {
                    try {
                        // mSections is updated on the calling thread, while all fragment and view
                        // changes are posted to the UI thread.
                        mSections = mApplication.mSectionsHandler.mAvailableSections;
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    //refresh sections
                                    mContentFragment.cancelLoading(true);
                                    if (mContentFragment instanceof Fragment_SectionsStub) {
                                        //(re)load sections
                                        ((Fragment_SectionsStub) mContentFragment).loadSections(mActivity.mToolbar, mApplication.mSectionsHandler.mAvailableSections);
                                        ((Fragment_SectionsStub) mContentFragment).reloadSections();
                                    }
                                    mActivity.hideUpdateAvailable();
                                    hideNewContent();
                                    mNavigationHandler.setupNavigationDrawer();
                                    mNewContentAvailable = false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void noUpdate() {
                    try {
                        // Nothing new: the same clean-up as a finished download, but with no
                        // section reload or drawer rebuild.
                        mContentFragment.cancelLoading(true);
                        mActivity.hideUpdateAvailable();
                        hideNewContent();
                        mNewContentAvailable = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void downloadFailed() {
                    try {
                        // A failure only cancels loading. The banners and flag stay as they were,
                        // so an update already announced is still announced.
                        mContentFragment.cancelLoading(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void updateAvailable() {
                    try {
                        // The flag is set before the banners are shown, so from now on
                        // newContentShowHide can hide and re-show the banner as the fragment asks.
                        mNewContentAvailable = true;
                        mActivity.showUpdateAvailable();
                        showNewContent();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // The sections handler keeps a single content listener, so this replaces any earlier
            // one. The sections listener is added to a list alongside any others and must be
            // removed in onDestroy.
            mApplication.mSectionsHandler.mSectionContentListener = mSectionContentListener;
            //Register listeners
            mApplication.mSectionsHandler.mSectionsListeners.add(mSectionsListener);

            //use already available sections
            if (mApplication.mSectionsHandler.mAvailableSections != null) {
                // Lets completeSetup show sections that are already downloaded without waiting for
                // the next download.
                mSections = mApplication.mSectionsHandler.mAvailableSections;
            }
        }catch(Exception e){e.printStackTrace();}
    }

    public void setupPaginatedFragment(String mTemplateName){
        try {
            mContentFragment = new Fragment_Sections_Paginated();
            // A thin toolbar is used only for tablet templates whose name starts with Editorial_.
            if(mTemplateName.startsWith("Editorial_") && !mApplication.isPhone){
                ((Fragment_Sections_Paginated) mContentFragment).usesThinToolBar = true;
            }

            // The navigation listener locks the drawer closed while a JSON article is shown and
            // unlocks it for any other page. It relies on mNavigationHandler, which completeSetup
            // creates after this runs.
            if(mContentFragment instanceof Fragment_SectionsStub){
                ((Fragment_SectionsStub) mContentFragment).mSectionNavigationListener = new Listeners.Listener_SectionNavigationListener() {
                    @Override
                    public void sectionNavigated(String pSectionName, boolean pJsonArticle) {

                        try {
                            if (!pJsonArticle) {
                                mNavigationHandler.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                            } else {
                                //lock layout to prevent sections from going underneath
                                mNavigationHandler.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                // The fragment can show or hide the new-content banner only while
                // mNewContentAvailable is true, so it never shows a banner when no update is
                // pending.
                if(mContentFragment instanceof Fragment_Sections_Paginated){
                    ((Fragment_Sections_Paginated) mContentFragment).mNewContent = new Listeners.Listener_NewContent() {
                        @Override
                        public void newContentShowHide(boolean show) {
                            try{
                                //show or hide new content
                                if(mNewContentAvailable) {
                                    if (show) {
                                        showNewContent();
                                    } else {
                                        hideNewContent();
                                    }
                                }
                            }catch(Exception e){ e.printStackTrace();}
                        }
                    };

                }
            }
        }catch(Exception e){e.printStackTrace();}
    }

    @Override
    protected void ContentConfigurationChanged(Configuration newConfig){
        try {
            // Tablet Editorial_ templates shown in the paginated fragment adjust themselves. Any
            // other stub fragment reloads the handler's current sections. This check reads the
            // template group's standard name from the app config, not the name given to
            // loadTemplate.
            if (mContentFragment instanceof Fragment_SectionsStub) {
                //paginated editorial templates on tablets handle the change themselves
                if (mContentFragment instanceof Fragment_Sections_Paginated && !mApplication.isPhone && mApplication.mAppConfig != null && mApplication.mAppConfig.mTemplate.mGroup.mStandard.startsWith("Editorial_")) {
                    ((Fragment_Sections_Paginated)mContentFragment).onSpecificConfigurationChangesRequired(newConfig);
                }else {
                    //reload sections
                    ((Fragment_SectionsStub) mContentFragment).loadSections(mActivity.mToolbar, mApplication.mSectionsHandler.mAvailableSections);
                }
            }
        }catch(Exception e){e.printStackTrace();}
    }

    public void showNewContent(){
        try{
            // showNewContent and hideNewContent both do nothing when the activity has no
            // new-content view.
            if(mActivity.mNewContent != null){
                mActivity.mNewContent.show();
            }
        }catch(Exception e){e.printStackTrace();}
    }

    public void hideNewContent(){
        try{
            if(mActivity.mNewContent != null){
                mActivity.mNewContent.hide();
            }
        }catch(Exception e){e.printStackTrace();}
    }

    public void jumpToSection(String pSectionName){
        try{
            Section mSection = null;
            // Linear search by exact, case-sensitive name. With duplicate names the last match
            // wins, and a null mSections throws a NullPointerException that is printed.
            for(Section section : mSections){if(section.name.equals(pSectionName)){mSection = section;}}
            // An unknown name does nothing. A found section is jumped to only when the paginated
            // fragment reports that reaching it needs a section change.
            if(mSection != null){
                //jump if this section works for multi paginated fragment
                if(mContentFragment instanceof Fragment_Sections_Paginated && ((Fragment_Sections_Paginated)mContentFragment).requiresSectionChange(mSection)){
                    ((Fragment_Sections_Paginated)(mContentFragment)).jumpToSection(mSection);
                }
            }
        }catch(Exception e){e.printStackTrace();}
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        try {
            //remove the sections listener
            if (mApplication.mSectionsHandler != null && mApplication.mSectionsHandler.mSectionsListeners != null) {
                // Removing the listener stops downloads that finish later from calling back into
                // this handler and its fragment.
                mApplication.mSectionsHandler.mSectionsListeners.remove(mSectionsListener);
            }
        }catch(Exception e){e.printStackTrace();}
    }

}
