/*
 * Keeps a queue of edition downloads backed by PS_EditionDataSource and runs at most one
 * PS_EditionDownloader at a time. Each change is written to the data source first. savedEditions
 * is then reloaded from it, and notifiyDataChanged tells every registered db listener.
 * getEditionToDownload picks the next pending edition from that snapshot. The progress listener
 * wired in doDownload has finished and interupted callbacks that clear the downloader through
 * prepareNextDownload and then call tryStartDownload, so the queue advances by itself. removeAll
 * during a download sets clearMode and cancels, and the interrupted callback then performs the
 * removal.
 */
package com.sollario.readersdkv3.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.sollario.readersdkv3.R;
import com.sollario.readersdkv3.components.V3_Listeners;
import com.sollario.readersdkv3.core.PS_NotificationHelper;
import com.sollario.readersdkv3.core.V3_Application;
import com.sollario.readersdkv3.sql.PS_EditionDataSource;
import com.sollario.readersdkv3.sql.models.PS_EditionModel;
import com.sollario.readersdkv3.sql.models.PS_PageModel;
import com.sollario.readersdkv3.xml.editions.PS_Edition;
import com.sollario.utilities.component.IndexedHashMap;
import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.Page;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class PS_DownloadManager {
    /**
     * Keyed data-change listeners. notifiyDataChanged calls finished() on each one in insertion
     * order, and re-adding an existing key replaces the listener but keeps its place.
     */
    private LinkedHashMap<String, V3_Listeners.GenericListener> dbListeners = new LinkedHashMap<String, V3_Listeners.GenericListener>();
    protected PS_EditionDataSource editionDataSource;
    /**
     * Snapshot of the data source's editions, reloaded after each change. getEditionToDownload
     * searches this copy, not the database.
     */
    protected IndexedHashMap<String, PS_EditionModel> savedEditions;
    /**
     * Set by doDownload and cleared by prepareNextDownload or destroy. doDownload starts nothing
     * while it is set.
     */
    protected PS_EditionDownloader downloader;
    protected V3_Application application;
    protected Context context;
    /**
     * Set by removeAll while a download runs. The next tryStartDownload, reached from the
     * interrupted callback, resets it and removes everything instead of starting a download.
     */
    private boolean clearMode = false;
    private ArrayList<EditionsListener> editionsListeners = new ArrayList<EditionsListener>();
    /**
     * Optional single receiver of started, progress, finished and cancelled events for the active
     * download.
     */
    protected V3_Listeners.DownloaderListener currentDownloadListener;

    public interface EditionsListener {
        void editionFinished(String editionGuid);
        void editionDeleted(String editionGuid);
        void downloadStarted(String editionGuid);
    }

    public PS_DownloadManager(V3_Application application, PS_NotificationHelper notificationHelper)
    {
        this.application = application;
        // context must be set before createEditionDataSource, which passes it to the data source
        // constructor.
        this.context = application;
        editionDataSource = createEditionDataSource();
        editionDataSource.open();

        savedEditions = editionDataSource.getEditions();
    }

    public PS_EditionDataSource getEditionDataSource() {
        return editionDataSource;
    }

    public void setCurrentDownloadListener(V3_Listeners.DownloaderListener currentDownloadListener) {
        this.currentDownloadListener = currentDownloadListener;
    }

    /**
     * editionDataSource is nulled before the downloader is cancelled, so the interrupted callback
     * that follows the cancel sees null and returns at once.
     */
    public void destroy(){
        application = null;
        context = null;
        savedEditions.clear();
        savedEditions = null;
        editionDataSource.close();
        editionDataSource = null;
        dbListeners.clear();
        dbListeners = null;
        if (downloader != null) {
            downloader.doCancel(true);
        }
        downloader = null;
    }

    /**
     * Factory hook for a subclass to supply another data source. It is called from the
     * constructor, so an override runs before subclass fields are initialized.
     */
    protected PS_EditionDataSource createEditionDataSource() {
        return new PS_EditionDataSource(context);
    }

    public void resumeDownload(String editionGuid){
        // Looked up in the snapshot before the data source changes the state. It is null when the
        // guid is unknown or the edition has state 4 or higher, and then tryStartDownload starts
        // nothing.
        PS_EditionModel resumedEdition = getEditionToDownload(editionGuid);
        editionDataSource.resumeDownload(editionGuid);
        savedEditions = editionDataSource.getEditions();
        notifiyDataChanged();
        tryStartDownload(resumedEdition);
    }

    /**
     * Asks the user about resuming only when no download runs and the snapshot has a pending
     * record.
     */
    public void tryResumeDownloads(Context c){
        if (downloader == null){
            PS_EditionModel editionToDownload = getEditionToDownload();
            if (editionToDownload != null){
                tryResumeDownloads(c, editionToDownload, null);
            }
        }
    }

    public void tryResumeDownloads(Context c, V3_Listeners.ConfirmationListener answerListener){
        if (downloader == null){
            PS_EditionModel editionToDownload = getEditionToDownload();
            if (editionToDownload != null){
                tryResumeDownloads(c, editionToDownload, answerListener);
            }
        }
    }

    public boolean downloadInProgress(){
        return (downloader != null);
    }

    public PS_EditionModel getCurrentdownload(){
        if (downloader != null){
            return downloader.getEdition();
        }
        return null;
    }

    /**
     * Shows a non-cancelable Yes/No dialog. Yes starts the first pending edition from the
     * snapshot, which is not necessarily downloadEdition. No sets download_state to 1 only on the
     * given model, so a model taken from savedEditions is skipped by getEditionToDownload until
     * the snapshot is reloaded.
     */
    public void tryResumeDownloads(Context c, final PS_EditionModel downloadEdition, final V3_Listeners.ConfirmationListener answerListener){
        if (downloader == null){
            if (downloadEdition != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(c);
                builder.setMessage(c.getResources().getString(R.string.str_resume_downloads))
                        .setCancelable(false)
                        .setPositiveButton(c.getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    dialog.cancel();
                                    tryStartDownload();
                                    if (answerListener != null){
                                        answerListener.positive();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButton(c.getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    dialog.cancel();
                                    downloadEdition.download_state = 1;
                                    if (answerListener != null){
                                        answerListener.negative();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    protected void tryStartDownload(){
        tryStartDownload(getEditionToDownload());
    }

    protected void tryStartDownload(final PS_EditionModel downloadEdition){
        tryStartDownload(downloadEdition, false);
    }

    protected void tryStartDownload(final PS_EditionModel downloadEdition, boolean skipAccessCheck){
        // A pending removeAll wins: the flag is cleared so the removal happens once, and no
        // download starts on this call.
        if (clearMode){
            clearMode = false;
            doRemoveAll();
        }else {
            if (downloadEdition != null) {
                if (skipAccessCheck){
                    doDownload(downloadEdition);
                }else{
                    // The download begins only in onAccessGranted; on denial the application is
                    // told, together with the edition's date.
                    application.requestDownloadPermission(context, downloadEdition.guid, downloadEdition.name, false, new V3_Listeners.GetAccessListener() {
                        @Override
                        public void onAccessGranted() {
                            doDownload(downloadEdition);
                        }

                        @Override
                        public void onAccessDenied() {
                            application.accessDenied(context, downloadEdition.guid, downloadEdition.name, downloadEdition.date);
                        }
                    });
                }
            }
        }
    }

    protected void doDownload(final PS_EditionModel downloadEdition)
    {
        // A call made while another download runs is ignored. The next edition can start only
        // after finished or interupted has cleared downloader.
        if (downloader == null){
            downloadEdition.downloadProgress = 0;
            editionDataSource.startDownload(downloadEdition.guid);

            // All setters run before execute because doInBackground reads the edition, data
            // source, context and application.
            downloader = getEditionDownloader();
            downloader.setEdition(downloadEdition);
            downloader.setEditionDataSource(editionDataSource);
            downloader.setContext(context);
            downloader.setApplication(application);

            downloader.setProgressListener(new V3_Listeners.ProgressListener() {
                @Override
                public void updateProgress(Integer progress) {
                    // Progress is stored in the data source on each update, before the in-memory
                    // hook and the listeners are told.
                    editionDataSource.setDownloadProgress(downloadEdition.guid, progress);
                    updateEditionProgress(downloadEdition.guid, progress);
                    notifiyDataChanged();
                    if (currentDownloadListener != null){
                        currentDownloadListener.progressUpdate(progress);
                    }
                }

                @Override
                public void finished() {
                    editionDataSource.notifyDownloadFinished(downloadEdition.guid);
                    // downloadFinished clears downloader through prepareNextDownload. This must
                    // happen before tryStartDownload, or doDownload would see a running downloader
                    // and start nothing.
                    downloadFinished(downloadEdition.guid);
                    notifiyDataChanged();
                    tryStartDownload();
                    if (currentDownloadListener != null){
                        currentDownloadListener.finished();
                    }
                }

                @Override
                public void interupted() {
                    // After destroy() the fields are null and there is nothing left to update.
                    if (editionDataSource == null) {
                        return;
                    }
                    // The data source records the pause before the downloader is cleared and the
                    // next pending edition is tried.
                    editionDataSource.pauseDownload(downloadEdition.guid);
                    downloadInterupted();
                    notifiyDataChanged();
                    tryStartDownload();
                    if (currentDownloadListener != null){
                        currentDownloadListener.cancelled();
                    }
                }
            });

            downloader.execute();
            downloadStarted(downloadEdition.guid);
            // Reloaded after execute so the snapshot holds the state written by startDownload.
            savedEditions = editionDataSource.getEditions();
            notifiyDataChanged();
        }
    }

    /**
     * Hook for subclasses; this class downloads the whole edition PDF with PS_PDFRetrieverFull.
     */
    protected PS_EditionDownloader getEditionDownloader(){
        return new PS_PDFRetrieverFull();
    }

    public void downloadEdition(final PS_Edition edition, final Context context){
        downloadEdition(edition, context, false);
    }

    public void downloadEdition(final PS_Edition edition, final Context context, boolean skipAccessCheck){
        // Without a network only a toast is shown and nothing is queued.
        if (application.isNetworkAvailable()) {
            if (skipAccessCheck){
                doDownloadEdition(edition);
            }else {
                application.requestDownloadPermission(context, edition.editionguid, edition.name, false, new V3_Listeners.GetAccessListener() {
                    @Override
                    public void onAccessGranted() {
                        doDownloadEdition(edition);
                    }

                    @Override
                    public void onAccessDenied() {
                        application.accessDenied(context, edition.editionguid, edition.name, edition.date);
                    }
                });
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.str_no_network_available), Toast.LENGTH_SHORT).show();
        }
    }

    private void doDownloadEdition(PS_Edition edition){
        // The data source, not the snapshot, decides whether the edition is new. A record in a
        // state other than 0, 1, 2 or 4 gets neither a toast nor a download.
        PS_EditionModel existingEdition = editionDataSource.getEdition(edition.editionguid);

                // A state 1 record restarts without a second access check, since downloadEdition
                // already handled access. A queued (0), running (2) or finished (4) record is
                // already in the downloads.
                if (existingEdition != null) {
                    if (existingEdition.download_state == 4 || existingEdition.download_state == 2
                                || existingEdition.download_state == 0) {
                        Toast.makeText(context, context.getResources().getString(R.string.str_edition_already_in_downloads), Toast.LENGTH_SHORT).show();
                    }else if (existingEdition.download_state == 1){
                        Toast.makeText(context, context.getResources().getString(R.string.str_download_will_be_resumed), Toast.LENGTH_SHORT).show();
                        tryStartDownload(existingEdition, true);
                    }
                } else {
                    application.trackDownload(edition.editionguid, edition.name);
                    Toast.makeText(context, context.getResources().getString(R.string.str_edition_added_to_download_queue), Toast.LENGTH_SHORT).show();
                    // An empty pages string counts as one page; otherwise it is parsed, and a
                    // non-numeric value throws NumberFormatException before the record is created.
                    editionDataSource.createEdition(edition.editionguid, edition.pubguid, (edition.pages.equals("") ? 1 : Integer.parseInt(edition.pages)), edition.name, edition.date, edition.pubName);
                    savedEditions = editionDataSource.getEditions();
                    notifiyDataChanged();
                    // Starts the first pending edition in the snapshot, so a new edition waits
                    // behind an earlier queued one. Nothing starts while another download runs.
                    tryStartDownload();
                }
    }

    /**
     * Uses an exact, case-sensitive guid match. For guid "a", a record with state 2 is returned
     * and one with state 4 gives null.
     */
    protected PS_EditionModel getEditionToDownload(String editionguid){
        Iterator<PS_EditionModel> editions = savedEditions.values().iterator();

        while (editions.hasNext()){
            PS_EditionModel e = editions.next();

            if (e.guid.equals(editionguid)){
                if (e.download_state < 4){
                    return e;
                }
            }
        }

        return null;
    }

    /**
     * Returns the first record in the snapshot's iteration order whose state is below 4 and not 1.
     */
    protected PS_EditionModel getEditionToDownload(){
        Iterator<PS_EditionModel> editions = savedEditions.values().iterator();

        while (editions.hasNext()){
            PS_EditionModel e = editions.next();
            if (e.download_state < 4 && e.download_state != 1){
                return e;
            }
        }

        return null;
    }

    /**
     * The running download is matched case-insensitively and cancelled without interrupting its
     * thread, and the record is deleted in every case. downloader stays set until the
     * cancellation's interrupted callback clears it.
     */
    public void cancelDownload(String editionguid){
        if (downloader != null){
            if (downloader.getEditionGuid().equalsIgnoreCase(editionguid)){
                downloader.doCancel(false);
                deleteEdition(editionguid);
            }else {
                deleteEdition(editionguid);
            }
        }else{
            deleteEdition(editionguid);
        }
    }

    public void deleteEdition(String editionguid){
        editionDataSource.deleteEdition(editionguid);
        savedEditions = editionDataSource.getEditions();
        notifiyDataChanged();
        editionDeleted(editionguid);
    }

    /**
     * A running download for this guid is cancelled with interrupt, and the record is paused in
     * all cases. The cancellation's interrupted callback later pauses it again, clears downloader
     * and tries the next edition.
     */
    public void pauseEdition(String editionGuid){
        if (downloader != null){
            if (downloader.getEditionGuid().equalsIgnoreCase(editionGuid)){
                downloader.doCancel(true);
                pauseQueuedItem(editionGuid);
            }else {
                pauseQueuedItem(editionGuid);
            }
        }else{
            pauseQueuedItem(editionGuid);
        }

        savedEditions = editionDataSource.getEditions();
        notifiyDataChanged();
    }

    /**
     * Unlike pauseEdition, neither this method nor pauseDownload notifies db listeners; both only
     * write the data source and reload the snapshot.
     */
    protected void pauseQueuedItem(String editionguid){
        editionDataSource.pauseDownload(editionguid);
        savedEditions = editionDataSource.getEditions();
    }

    public void pauseDownload(String editionguid){
        editionDataSource.pauseDownload(editionguid);
        savedEditions = editionDataSource.getEditions();
    }

    protected void notifiyDataChanged(){
        Iterator<V3_Listeners.GenericListener> listeners = dbListeners.values().iterator();
        while (listeners.hasNext()){
            listeners.next().finished();
        }
    }

    public void addDbListener(String key, V3_Listeners.GenericListener listener){
        dbListeners.put(key, listener);
    }

    public void removeDbListener(String key){
        dbListeners.remove(key);
    }

    /**
     * Clearing downloader is what lets doDownload accept the next edition.
     */
    protected void prepareNextDownload(){
        downloader = null;
        savedEditions = editionDataSource.getEditions();
    }

    /**
     * Edition listeners run before downloader is cleared, so downloadInProgress() still returns
     * true inside editionFinished.
     */
    protected void downloadFinished(String editionguid){
        Iterator<EditionsListener> editionsListenerIterator = editionsListeners.iterator();
        while (editionsListenerIterator.hasNext()){
            EditionsListener el = editionsListenerIterator.next();
            el.editionFinished(editionguid);
        }
        prepareNextDownload();
    }

    protected  void downloadInterupted(){
        prepareNextDownload();
    }

    protected void editionDeleted(String editionguid){
        Iterator<EditionsListener> editionsListenerIterator = editionsListeners.iterator();
        while (editionsListenerIterator.hasNext()){
            EditionsListener el = editionsListenerIterator.next();
            el.editionDeleted(editionguid);
        }
    }

    /**
     * currentDownloadListener hears first, then each edition listener in the order it was added.
     */
    protected void downloadStarted(String editionguid){
        if (currentDownloadListener != null){
            currentDownloadListener.started();
        }

        Iterator<EditionsListener> editionsListenerIterator = editionsListeners.iterator();
        while (editionsListenerIterator.hasNext()){
            EditionsListener el = editionsListenerIterator.next();
            el.downloadStarted(editionguid);
        }
    }

    /**
     * Does nothing here. doDownload calls it on every progress update before notifying listeners,
     * so a subclass can track per-edition progress.
     */
    protected void updateEditionProgress(String editionguid, int Progress){

    }

    /**
     * Saves a single-page copy of page to the edition's page path, then records it once per
     * pageGuid. A PDF save failure is only logged, and nothing is recorded.
     */
    public void savePage(Page page, String pageGuid, String editionGuid, String pubGuid, int pnum, String title, String date, String credits){

        try {
            PDFDoc copyDoc = new PDFDoc();
            // The inner finally closes copyDoc whether or not save throws. The outer catch turns a
            // PDF failure into an early return.
            try {
                copyDoc.pagePushBack(page);
                copyDoc.save(application.getPagePath(context, editionGuid, pnum), 0, null);
            } finally {
                copyDoc.close();
            }
        } catch (PDFNetException e){
            e.printStackTrace();
            return;
        }

        // The file is written before this check, so saving a page that is already recorded still
        // overwrites its file. Only the record and the toast depend on pageGuid.
        if (editionDataSource.getPage(pageGuid) == null){
            editionDataSource.createPage(pageGuid, editionGuid, pubGuid, pnum, title, date, credits);
            Toast.makeText(context, context.getResources().getString(R.string.str_page_added_to_downloads), Toast.LENGTH_SHORT).show();
        } else{
            Toast.makeText(context, context.getResources().getString(R.string.str_page_already_in_downloads), Toast.LENGTH_SHORT).show();
        }

    }

    public void deletePage(String pageGuid){
        PS_PageModel savedPage = editionDataSource.getPage(pageGuid);
        if (savedPage != null){
            // The path is rebuilt from the stored edition guid and page number. The record is
            // deleted even when the file is already gone, and an unknown pageGuid does nothing.
            File pageFile = new File(application.getPagePath(application, savedPage.eguid, savedPage.page));
            if (pageFile.exists()) {
                pageFile.delete();
            }
            editionDataSource.deletePage(pageGuid);
            notifiyDataChanged();
        }
    }

    /**
     * Replaces the context used for later toasts, permission requests and new downloaders. A
     * downloader that is already running keeps the context it was given.
     */
    public void setContext(Context c){
        this.context = c;
    }

    public void addEditionListener(EditionsListener l){
        editionsListeners.add(l);
    }

    public void removeEditionListener(EditionsListener l){
        editionsListeners.remove(l);
    }

    /**
     * Returns the live list, so changes made through it affect who is notified.
     */
    public ArrayList<EditionsListener> getEditionsListeners(){
        return editionsListeners;
    }

    /**
     * With a download running, removal is deferred: clearMode is set and the task is cancelled.
     * The cancellation's interupted callback pauses the edition, clears downloader and calls
     * tryStartDownload, which sees clearMode and calls doRemoveAll.
     */
    public void removeAll(){
        if (downloader != null){
            clearMode = true;
            downloader.doCancel(true);
        }else {
            doRemoveAll();
        }
    }

    private void doRemoveAll(){
        editionDataSource.removeAll();
        savedEditions = editionDataSource.getEditions();
        notifiyDataChanged();
    }
}
