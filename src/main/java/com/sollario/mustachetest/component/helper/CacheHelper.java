package com.sollario.mustachetest.component.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.component.Consts;
import com.sollario.readersdk.components.io.SavedReaderContentIO;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.statics.ReaderManager;

import java.util.HashMap;

/**
 * The app's caches: the content cache of the request queue (its pages and images), and the
 * force clear of downloaded editions, which deletes those not read (or, unread, downloaded) for
 * the days of the chosen option (R.array.forceClear_intValues; 0 keeps them).
 */
public class CacheHelper {
    protected static final String PREFS_FORCE_CLEAR_OPTION = "forceClearOption";
    protected static final long DAY = 24L * 60 * 60 * 1000;

    protected MustacheApplication mApplication;

    public CacheHelper(MustacheApplication application) {
        mApplication = application;
    }

    /** The index of the chosen option of forceClear_delayOptions; -1 while none is chosen. */
    public int getSelectedForceClearOption() {
        return preferences().getInt(PREFS_FORCE_CLEAR_OPTION, -1);
    }

    public void setSelectedForceClearOption(int option) {
        preferences().edit().putInt(PREFS_FORCE_CLEAR_OPTION, option).apply();
    }

    /** Deletes the downloaded editions whose last read is older than the chosen option's days. */
    public void checkForForceClear(Activity activity) {
        int option = getSelectedForceClearOption();
        int days = option < 0 ? 0 : activity.getResources().getIntArray(R.array.forceClear_intValues)[option];
        if (days <= 0) {
            return;
        }
        if (ReaderManager.mEditionPageTimeStamp == null) {
            ReaderManager.mEditionPageTimeStamp = SavedReaderContentIO.loadTimeStamps(activity);
        }
        HashMap<String, Object[]> stamps = ReaderManager.mEditionPageTimeStamp;
        for (EditionStub edition : SavedReaderContentIO.loadSavedEditions(activity).values()) {
            Object[] stamp = stamps.get(edition.mEditionGuid);
            if (stamp != null && ((Number) stamp[1]).longValue() < System.currentTimeMillis() - days * DAY) {
                ReaderManager.deleteEdition(activity, edition);
            }
        }
    }

    /** Empties the request queue's caches (the pages and images kept for offline reading). */
    public void clearCache(Activity activity) {
        RequestQueueSingleton.getInstance().trashCaches();
    }

    protected SharedPreferences preferences() {
        return mApplication.getSharedPreferences(Consts.USER_PREFS, Context.MODE_PRIVATE);
    }
}
