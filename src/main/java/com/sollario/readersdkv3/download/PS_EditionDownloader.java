package com.sollario.readersdkv3.download;

import android.content.Context;

import com.sollario.readersdkv3.components.V3_Listeners;
import com.sollario.readersdkv3.core.V3_Application;
import com.sollario.readersdkv3.sql.PS_EditionDataSource;
import com.sollario.readersdkv3.sql.models.PS_EditionModel;

/**
 * A downloader of one whole edition, as PS_DownloadManager drives it: every setter is called
 * before execute(), and each instance runs once.
 */
public interface PS_EditionDownloader {

    PS_EditionModel getEdition();

    void setEdition(PS_EditionModel edition);

    void setEditionDataSource(PS_EditionDataSource editionDataSource);

    void setContext(Context context);

    void setApplication(V3_Application application);

    void setProgressListener(V3_Listeners.ProgressListener progressListener);

    /**
     * "" when no edition is set.
     */
    String getEditionGuid();

    void execute();

    void doCancel(boolean mayInterruptIfRunning);
}
