/*
 * Downloads the section list, keeps its active subset in memory, saves each section's position and
 * active flag to SharedPreferences, and passes results on to registered listeners.
 * downloadSections either checks the last-updated feed first or downloads the sections directly.
 * The last-updated listener starts a full download only when an update is required. A non-empty
 * download starts a SectionsUpdateTask on the old and new lists, replaces mSections, and then
 * calls notifySectionsChanged, which rebuilds mAvailableSections, saves both preference files and
 * notifies mSectionsListeners. Each callback of the sections listener ends by restarting the
 * background refresh.
 */
package com.sollario.infinitypro.component.helper;

import android.content.SharedPreferences;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.sollario.dynamicmenu.interfaces.helpers.ISectionHelper;
import com.sollario.dynamicmenu.interfaces.objects.ISection;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.component.concurrent.SectionsUpdateTask;
import com.sollario.infinitypro.component.feed.Downloader_LastUpdated;
import com.sollario.infinitypro.component.feed.Downloader_Sections;
import com.sollario.infinitypro.object.Section;
import com.sollario.infinitypro.object.SectionPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SectionsHandler implements ISectionHelper {
    public static final String TAG = "SectionsHandler";
    /**
     * SharedPreferences file names; in both files the keys are section ids written as decimal
     * strings.
     */
    public static final String FILE_SECTION_INDEX = "sectionIndex";
    public static final String FILE_SECTION_ACTIVE = "sectionActive";

    protected InfinityProApplication mApplication;
    public Listeners.Listener_SectionContentChanged mSectionContentListener;
    public Listeners.Listener_Sections mSectionsListener;
    /**
     * Cache of colours by the exact name string passed in. Nothing here removes entries, so a
     * colour found once is reused even after the sections are replaced.
     */
    protected HashMap<String, Integer> mSectionColours = new HashMap<String, Integer>();
    /**
     * Full downloaded list, inactive sections included; mAvailableSections holds only the active
     * ones.
     */
    public ArrayList<Section> mSections;
    public ArrayList<Section> mAvailableSections;
    public ArrayList<SectionPage> mSectionPages;
    public ArrayList<Section> mUpdatedContent;
    protected Downloader_LastUpdated mLastUpdatedDownloader;
    protected Downloader_Sections mSectionsDownloader;
    /**
     * A concurrent queue lets the callbacks iterate while other code adds or removes listeners,
     * without a ConcurrentModificationException.
     */
    public ConcurrentLinkedQueue<Listeners.Listener_Sections> mSectionsListeners = new ConcurrentLinkedQueue<>();
    protected Listeners.Listener_LastUpdated mLastUpdatedListener;

    public SectionsHandler(InfinityProApplication application){
        mApplication = application;
        // Decides from the last-updated check whether a full sections download is needed.
        mLastUpdatedListener = new Listeners.Listener_LastUpdated() {
            @Override
            public void updateRequired() {
                try{
                    if (mApplication.mAppConfig != null) {
                        if (mSectionsDownloader == null)
                            mSectionsDownloader = new Downloader_Sections();
                        // Only the platform id is set here, so the user id and placeholder keep
                        // whatever an earlier downloadSections call set on the reused downloader,
                        // or stay unset if this call creates it.
                        mSectionsDownloader.mAppPlatId = Integer.toString(mApplication.mAppConfig.mAppPlatId);
                        // Passing mSectionsListener routes the result into downloadComplete below.
                        mSectionsDownloader.download(mApplication, mSectionsListener);
                    }
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void noUpdate() {
                try{
                    if (mSectionsListener != null){
                        mSectionsListener.noUpdate();
                    }
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void downloadFailed() {
                try{
                    if (mSectionsListener != null){
                        mSectionsListener.noUpdate();
                    }
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        };

        // Receives the downloader results itself and forwards them to every subscriber in
        // mSectionsListeners.
        mSectionsListener = new Listeners.Listener_Sections() {
            @Override
            public void downloadComplete(ArrayList<Section> sections, boolean isUpdate) {
                try{
                    // A null or empty result leaves the current sections untouched, but the
                    // refresh below still restarts.
                    if (sections != null && sections.size() > 0) {
                        SectionsUpdateTask task = new SectionsUpdateTask();
                        task.mListener = mSectionContentListener;
                        // The previous list must go first and be captured before the assignment
                        // below. If mSections were replaced first, both elements would be the new
                        // list. On the first download, element 0 is null.
                        ArrayList[] arrays = new ArrayList[]{mSections, sections};
                        task.execute(arrays);

                        // Replaced before notifySectionsChanged, because that method reads
                        // mSections.
                        mSections = sections;
                        notifySectionsChanged(isUpdate);
                    }
                    mApplication.mBackgroundRefreshHandler.restartBackgroundRefresh();
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void noUpdate() {
                try{
                    if (mSectionsListeners != null && mSectionsListeners.size() > 0)
                        for (Listeners.Listener_Sections listener : mSectionsListeners)
                            listener.noUpdate();
                    mApplication.mBackgroundRefreshHandler.restartBackgroundRefresh();
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void downloadFailed() {
                try{
                    if (mSectionsListeners != null && mSectionsListeners.size() > 0)
                        for (Listeners.Listener_Sections listener : mSectionsListeners)
                            listener.downloadFailed();
                    mApplication.mBackgroundRefreshHandler.restartBackgroundRefresh();
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void updateAvailable() {
                try{
                    if (mSectionsListeners != null && mSectionsListeners.size() > 0)
                        for (Listeners.Listener_Sections listener : mSectionsListeners)
                            listener.updateAvailable();
                    mApplication.mBackgroundRefreshHandler.restartBackgroundRefresh();
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        };
    }

    /**
     * With useLastUpdated true, only the last-updated check runs now and its listener decides on a
     * full download; with false, the sections are fetched at once with the user id. A null app
     * config does nothing.
     */
    public void downloadSections(boolean useLastUpdated, String userId){
        try {
            if (mApplication.mAppConfig != null) {
                if (useLastUpdated) {
                    if (mLastUpdatedDownloader == null)
                        mLastUpdatedDownloader = new Downloader_LastUpdated();
                    mLastUpdatedDownloader.mAppPlatId = Integer.toString(mApplication.mAppConfig.mAppPlatId);
                    mLastUpdatedDownloader.download(mApplication, mLastUpdatedListener);
                } else {
                    if (mSectionsDownloader == null)
                        mSectionsDownloader = new Downloader_Sections();
                    mSectionsDownloader.mAppPlatId = Integer.toString(mApplication.mAppConfig.mAppPlatId);
                    mSectionsDownloader.mUserId = userId;
                    mSectionsDownloader.mPlaceholder = "file://" + InfinityProApplication.mImageHandler.mPlaceHolderPath;
                    mSectionsDownloader.download(mApplication, mSectionsListener);
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Requires mSections to be set. If it is null, the loop throws, the exception is caught, and
     * nothing is saved or notified.
     */
    public void notifySectionsChanged(boolean trackUpdated){
        try{
            // The same list instance is reused, so a caller holding the reference from getSections
            // sees the new contents.
            if (mAvailableSections == null)
                mAvailableSections = new ArrayList<>();
            else
                mAvailableSections.clear();

            for (Section section : mSections){
                if (section.isActive){
                    mAvailableSections.add(section);
                }
            }
            mAvailableSections.trimToSize(); //Optimise memory

            // Both files are written from the full list, so inactive sections keep their position
            // and flag too.
            saveSectionsIndex();
            saveSectionsActive();
            if (mSectionsListeners != null && mSectionsListeners.size() > 0){
                for (Listeners.Listener_Sections listener : mSectionsListeners)
                    listener.downloadComplete(mAvailableSections, trackUpdated);
            }

        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Maps each section id to its list position; for example, sections with ids 7 then 3 give
     * "7"→0 and "3"→1. Ids no longer in the list keep their old entries, so loadSectionsIndex
     * returns them as well.
     */
    protected void saveSectionsIndex(){
        try{
            SharedPreferences prefs = mApplication.getSharedPreferences(FILE_SECTION_INDEX, 0);
            SharedPreferences.Editor editor = prefs.edit();
            int sectionCount = mSections.size();
            Section section;
            for (int i = 0; i < sectionCount; i++){
                section = mSections.get(i);
                editor.putInt(Integer.toString(section.sectionId), i); //Save array position
            }
            // commit writes synchronously on the calling thread.
            editor.commit();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the id→position map from the file; an empty file gives an empty array. A key that
     * is not an integer makes parseInt throw, and the method then returns null.
     */
    public SparseIntArray loadSectionsIndex(){
        try {
            SparseIntArray positions = new SparseIntArray();
            SharedPreferences prefs = mApplication.getSharedPreferences(FILE_SECTION_INDEX, 0);
            int position;
            String key;
            int key_value;
            for (Map.Entry<String,?> entry : prefs.getAll().entrySet()) {
                key = entry.getKey();
                // The default of 0 applies only if the key has vanished since getAll.
                position = prefs.getInt(key, 0);
                key_value = Integer.parseInt(key);
                positions.put(key_value, position);
            }

            return positions;
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Saves each section's active flag under its id, with the same key scheme as
     * saveSectionsIndex.
     */
    protected void saveSectionsActive(){
        try{
            SharedPreferences prefs = mApplication.getSharedPreferences(FILE_SECTION_ACTIVE, 0);
            SharedPreferences.Editor editor = prefs.edit();
            for (Section section : mSections){
                editor.putBoolean(Integer.toString(section.sectionId), section.isActive); //Save active
            }
            editor.commit();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public SparseBooleanArray loadSectionsActive(){
        try {
            SparseBooleanArray active = new SparseBooleanArray();
            SharedPreferences prefs = mApplication.getSharedPreferences(FILE_SECTION_ACTIVE, 0);
            boolean value;
            String key;
            int key_value;
            for (Map.Entry<String,?> entry : prefs.getAll().entrySet()) {
                key = entry.getKey();
                // A missing key would read as active (default true).
                value = prefs.getBoolean(key, true);
                key_value = Integer.parseInt(key);
                active.put(key_value, value);
            }

            return active;
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Looks first in the cache, then searches the active sections by name, ignoring case. The
     * cache is keyed by the exact string, so "News" and "news" are cached separately. A null
     * mAvailableSections throws, is caught, and falls through to the default.
     */
    public int getSectionColour(String sectionName) {
        try{
            if (mSectionColours.containsKey(sectionName))
                return mSectionColours.get(sectionName);

            for (Section section : mAvailableSections) {
                if (section.name.equalsIgnoreCase(sectionName)) {
                    mSectionColours.put(sectionName, section.sectionColour);
                    return section.sectionColour;
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        //Return default colour
        if(mApplication.mStyleHandler != null && mApplication.mStyleHandler.mStyles != null)
            return mApplication.mStyleHandler.getHeaderForegroundColour();

        return 0;
    }

    @Override
    public ArrayList<? extends ISection> getSections() {
        return mAvailableSections;
    }

    /**
     * Only the subscribers are removed; downloads still in flight call back here, restart the
     * refresh and reach no one.
     */
    public void destroy() {
        try{
            if (mSectionsListeners != null)
                mSectionsListeners.clear();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
