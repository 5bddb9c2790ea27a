package com.sollario.infinitypro.adapter.reader;

import android.app.Activity;

import com.sollario.infinitypro.InfinityProApplication;

/**
 * The saved reader pages as the Pro reader lists them: Adapter_ReaderBookmarks under this name.
 */
public class Adapter_SavedContentPro extends Adapter_ReaderBookmarks {

    public Adapter_SavedContentPro(InfinityProApplication application, Activity activity) {
        super(application, activity);
    }
}
