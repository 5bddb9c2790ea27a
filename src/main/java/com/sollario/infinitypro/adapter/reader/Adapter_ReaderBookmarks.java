/*
 * Saved-content list adapter for reader bookmarks, where each item is a SavedReaderPage whose name
 * is its title. getContentImage builds a URL from a string-resource template and the thumbnail
 * page identifier when one is present, and otherwise builds an EncryptionUtils page URL. loadImage
 * prefers a local file under <filesDir>/pdfs/<publication>/<edition>/ named by ReaderManager.hash
 * of the URL, and otherwise requests a server image. loadImage works on the page last seen by
 * getContentImage, so getContentImage must run for an item before loadImage does.
 */
package com.sollario.infinitypro.adapter.reader;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.adapter.Adapter_Basic_SavedContent;
import com.sollario.readersdk.components.objects.SavedReaderPage;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.utilities.EncryptionUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Adapter_ReaderBookmarks extends Adapter_Basic_SavedContent {

    /**
     * Set by getContentImage and read by loadImage; this is the only link between the two calls.
     */
    private SavedReaderPage savedReaderPage;

    public Adapter_ReaderBookmarks(InfinityProApplication application, Activity activity) {
        super(application, activity);
    }

    @Override
    protected String getContentTitle(Object object) {
        try {
            if (object instanceof SavedReaderPage) {
                SavedReaderPage stub = (SavedReaderPage) object;
                return stub.name;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected String getContentImage(Object object) {
        try {
            if (object instanceof SavedReaderPage) {
                SavedReaderPage page = (SavedReaderPage) object;
                savedReaderPage = (SavedReaderPage) object;
                if (!TextUtils.isEmpty(page.thumbnailPageIdentifier)) {
                    String localImageUrl;
                    if (page.isEncrypted) {
                        localImageUrl = application.getString(R.string.urls_editionPageEncryptedImage);
                    } else {
                        localImageUrl = application.getString(R.string.urls_editionPageImage);
                    }
                    // For identifier "ab12", {PAGE_ID_0} becomes "a", {PAGE_ID_1} becomes "b" and
                    // {PAGE_ID} becomes "ab12". An identifier shorter than two characters throws
                    // in substring, and the catch below makes the method return null.
                    localImageUrl = localImageUrl
                            .replace("{PAGE_ID_0}", page.thumbnailPageIdentifier.substring(0, 1))
                            .replace("{PAGE_ID_1}", page.thumbnailPageIdentifier.substring(1, 2))
                            .replace("{PAGE_ID}", page.thumbnailPageIdentifier);
                    return localImageUrl;
                } else {
                    // With no thumbnail identifier, the URL is built from the edition GUID, page
                    // number and the navDrawer_editionImage pixel size.
                    Map<String,String> mapToSend = new HashMap<String,String>();
                    mapToSend.put("eid", page.editionGuid);
                    mapToSend.put("h", Integer.toString(application.getResources().getDimensionPixelSize(R.dimen.navDrawer_editionImage)));
                    mapToSend.put("pnum", String.valueOf(page.pageNumber));
                    return EncryptionUtils.getImageURL(page.isEncrypted, mapToSend);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An empty URL shows mBlankImage; otherwise the image is loaded from the local file when it
     * exists, or from a freshly built server URL when it does not.
     */
    @Override
    protected void loadImage(ImageView imageView, String url) {
        if (imageView != null) {
            try {
                if (!TextUtils.isEmpty(url)) {
                    // Cancelling first stops an earlier load from landing on this view; the tag
                    // records which URL the view now expects.
                    InfinityProApplication.mImageHandler.cancelLoading(imageView);
                    imageView.setTag(url);
                    // For publication P and edition E, the file is <filesDir>/pdfs/P/E/ followed
                    // by ReaderManager.hash(url).
                    String destinationPath = application.getFilesDir() + "/pdfs/" + savedReaderPage.publicationGuid + "/" + savedReaderPage.editionGuid + "/";
                    String filePath = destinationPath + ReaderManager.hash(url);
                    File file = new File(filePath);
                    if (file.exists()) {
                        // Load the locally stored page image, decrypting it with the edition key
                        InfinityProApplication.mImageHandler.loadImage(
                                imageView, url,
                                filePath,
                                EncryptionUtils.getDecryptionKey(savedReaderPage.editionGuid, savedReaderPage.publicationGuid));
                    } else {
                        // The server request also carries the publication GUID and uses
                        // ReaderManager.mEditionCoverSize for "h". The view's tag is replaced with
                        // the URL actually loaded.
                        Map<String,String> mapToSend = new HashMap<String,String>();
                        mapToSend.put("eid", savedReaderPage.editionGuid);
                        mapToSend.put("pbid", savedReaderPage.publicationGuid);
                        mapToSend.put("pnum", Integer.toString(savedReaderPage.pageNumber));
                        mapToSend.put("h", ReaderManager.mEditionCoverSize);
                        String localImageUrl = EncryptionUtils.getImageURL(savedReaderPage.isEncrypted, mapToSend);
                        imageView.setTag(localImageUrl);
                        super.loadImage(imageView, localImageUrl);
                    }
                } else {
                    imageView.setImageDrawable(mBlankImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
