package com.sollario.readersdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sollario.httputils.AsyncWait;
import com.sollario.httputils.DownloaderException;
import com.sollario.readersdk.activity.FragmentHolderActivity;
import com.sollario.readersdk.components.Listeners;
import com.sollario.readersdk.components.helpers.ReaderHelper;
import com.sollario.readersdk.components.io.SavedReaderContentIO;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.objects.ReaderPage;
import com.sollario.readersdk.components.objects.SavedReaderPage;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.utilities.EncryptionUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;

import contentserver.ContentServer;

/**
 * The start that the page reader's tests share: the stand-in content server, an edition from the
 * publication's editions feed, its page groups, its download, a saved page, and a screen hosted in
 * FragmentHolderActivity as the program hosts its sub-screens.
 */
public class ReaderTestBed {

    /** The Harbour Gazette, whose newest edition has four pages (the fourth starts Sport). */
    public static final String PUBLICATION = "6a1f3c2e-8b4d-4e71-9c05-2d7e4b1a9f30";

    /**
     * Drops the page and edition downloads that an earlier test left running in ReaderManager's
     * statics, whose ends nobody will hear (a later one of the same page would join them, and a
     * later edition would queue behind them): the app starts with none, as a new process does.
     */
    public static void dropDownloads() {
        ReaderManager.mDownloadManager = new ReaderManager.DownloadManager();
        for (Object edition : ReaderManager.getDownloadedAndDownloadingEditions()) {
            ReaderManager.cancelEditionDownload(((EditionStub) edition).mEditionGuid, ((EditionStub) edition).mPubGuid);
        }
    }

    /** The publication's newest edition, loaded through ReaderManager and EditionsParser. */
    public static EditionStub edition() {
        ContentServer.start();
        dropDownloads();
        ReaderManager.downloadEditions(PUBLICATION);
        AsyncWait.until(() -> ReaderManager.mEditionStubs.get(PUBLICATION) != null);
        return ReaderManager.mEditionStubs.get(PUBLICATION).get(0);
    }

    /** The edition's page groups and sections, as ReaderHelper loads them for the reader. */
    public static ReaderHelper pageGroups(EditionStub edition) {
        ReaderHelper helper = new ReaderHelper();
        boolean[] loaded = {false};
        helper.loadContent(edition, new Listeners.CompleteFailedListener() {
            public void complete() { loaded[0] = true; }
            public void failed() { }
        });
        AsyncWait.until(() -> loaded[0]);
        helper.downloadSections(null);
        return helper;
    }

    /** Downloads the whole edition through ReaderManager. */
    public static void download(EditionStub edition) {
        boolean[] ended = {false};
        ReaderManager.downloadEdition(edition, new Listeners.EditionDownloadListener() {
            public void editionInQueue() { }
            public void updateEditionProgress(Integer totalPercent) { }
            public void editionDownloadFailed(DownloaderException e) { ended[0] = true; }
            public void editionDownloadFinished() { ended[0] = true; }
        });
        AsyncWait.until(() -> ended[0]);
    }

    /**
     * Saves a page of the edition: its entry among the saved pages, and its image beside its PDF
     * under the name that the saved pages' list looks for.
     */
    public static SavedReaderPage savePage(EditionStub edition, ReaderPage page) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SavedReaderPage saved = new SavedReaderPage();
        saved.editionGuid = edition.mEditionGuid;
        saved.publicationGuid = edition.mPubGuid;
        saved.editionName = edition.mName;
        saved.publicationName = edition.mPubName;
        saved.pdfUrl = page.pdfUrl;
        saved.preview = page.preview;
        saved.pageNumber = Integer.parseInt(page.pageNum);
        saved.name = "Page " + page.pageNum;
        HashMap<String, String> image = new HashMap<>();
        image.put("h", ReaderManager.mEditionCoverSize);
        image.put("eid", saved.editionGuid);
        image.put("pnum", page.pageNum);
        image.put("pbid", saved.publicationGuid);
        String imageUrl = EncryptionUtils.getImageURL(saved.isEncrypted, image);
        File folder = new File(app.getFilesDir(), "pdfs/" + saved.publicationGuid + "/" + saved.editionGuid);
        folder.mkdirs();
        try (InputStream in = new URL(imageUrl).openStream()) {
            Files.copy(in, new File(folder, ReaderManager.hash(imageUrl)).toPath());
        }
        HashMap<String, SavedReaderPage> pages = SavedReaderContentIO.loadSavedPages(app);
        pages.put(saved.editionGuid + "/" + saved.pageNumber, saved);
        SavedReaderContentIO.saveToFile(app, pages, SavedReaderContentIO.SAVED_EDITION_PAGES);
        return saved;
    }

    public static ActivityController<FragmentHolderActivity> hold(Class<? extends Fragment> fragment, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentHolderActivity.class)
                .putExtra(FragmentHolderActivity.FRAGMENT_CLASS, fragment.getName())
                .putExtra(FragmentHolderActivity.FRAGMENT_TITLE, fragment.getSimpleName())
                .putExtras(extras);
        return Robolectric.buildActivity(FragmentHolderActivity.class, intent).setup();
    }
}
