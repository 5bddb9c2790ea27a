/*
 * Section list for the reader that adds a thumbnail to each row on top of the base adapter's
 * binding. When mSectionReaderPages has entries, the URL comes from the mDefaultImageUrl template
 * filled with the page identifier, and a cached file under mFolderPath named by the URL's hash is
 * used if present; otherwise the image is loaded from the URL. With no reader pages, a URL is
 * built from the edition, the publication and the section's page number. Callers set the public
 * fields before binding, and a recycled row has its pending load cancelled.
 */
package com.sollario.mustachetest.adapter.reader;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.adapter.reader.Adapter_ReaderSections;
import com.sollario.infinitypro.object.EditionSection;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.objects.ReaderPage;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.utilities.EncryptionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Adapter_ReaderSectionsThumbnails extends Adapter_ReaderSections {

    /**
     * Joined directly to the hash with no separator added, so it must end with its own separator.
     */
    public String mFolderPath;
    public String mEditionGuid;
    public String mPublicationGuid;

    /**
     * Template with the placeholders {PAGE_ID_0}, {PAGE_ID_1} and {PAGE_ID}.
     */
    public String mDefaultImageUrl;

    /**
     * Read by adapter position, so when it is non-empty it must match mReaderEditionSections one
     * to one.
     */
    public ArrayList<ReaderPage> mSectionReaderPages;

    public Adapter_ReaderSectionsThumbnails(InfinityProApplication application, Activity context) {
        super(application, context);
    }

    protected class SectionThumbnailContentHolder extends Adapter_ReaderSections.SectionContentHolder
    {
        public ImageView mImageView;

        public SectionThumbnailContentHolder(View itemView)
        {
            super(itemView);

            try {
                // Null if the layout lacks this view; onBindViewHolder checks for that.
                mImageView = (ImageView) itemView.findViewById(R.id.card_reader_section_image);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.card_reader_section_thumbnail, parent, false);
            return new Adapter_ReaderSectionsThumbnails.SectionThumbnailContentHolder(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when inflation throws.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        try{
            if(holder instanceof SectionThumbnailContentHolder){
                SectionThumbnailContentHolder contentHolder = (SectionThumbnailContentHolder)holder;
                EditionSection section = mReaderEditionSections.get(position);

                if(contentHolder.mImageView != null) {
                    if(mSectionReaderPages != null && mSectionReaderPages.size() > 0){
                        ReaderPage readerPage = mSectionReaderPages.get(position);

                        // substring(0) returns the same string, and the template itself never
                        // changes because each replace returns a new string.
                        String imageUrl = mDefaultImageUrl.substring(0);
                        // The identifier's first and second characters fill the single-character
                        // placeholders, so it needs at least two characters; a shorter one throws
                        // into the catch and the row gets no image. For example, "ab12" fills the
                        // three placeholders with "a", "b" and "ab12".
                        imageUrl = imageUrl.replace("{PAGE_ID_0}",readerPage.thumbnailPageIdentifier.substring(0,1));
                        imageUrl = imageUrl.replace("{PAGE_ID_1}",readerPage.thumbnailPageIdentifier.substring(1,2));
                        imageUrl = imageUrl.replace("{PAGE_ID}",readerPage.thumbnailPageIdentifier);

                        // The cache file is named by the hash of the full URL, so the same page
                        // always maps to the same file.
                        String imagePath = mFolderPath + ReaderManager.hash(imageUrl);

                        if(thumbnailExists(imagePath)){
                            // The tag records which source the view is loading, and it is set
                            // before the load starts.
                            contentHolder.mImageView.setTag(imagePath);
                            application.mImageHandler.loadBitmap(imagePath,contentHolder.mImageView);
                        }else{
                            contentHolder.mImageView.setTag(imageUrl);
                            loadImage(contentHolder.mImageView,imageUrl);
                        }
                    }else {
                        EditionStub edition = ReaderManager.findEdition(mEditionGuid);
                        Map<String, String> params = new HashMap<String, String>();
                        // The cover height comes from ReaderManager, and the encrypted flag comes
                        // from the edition when it is found, otherwise false.
                        params.put("h", ReaderManager.mEditionCoverSize);
                        params.put("eid", mEditionGuid);
                        params.put("pnum", section.pageNumber);
                        params.put("pbid", mPublicationGuid);

                        String fetchUrl = EncryptionUtils.getImageURL((edition != null ? edition.mIsEncrypted : false), params);

                        contentHolder.mImageView.setTag(fetchUrl);
                        loadImage(contentHolder.mImageView, fetchUrl);
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        try {
            if (holder instanceof Adapter_ReaderSectionsThumbnails.SectionThumbnailContentHolder) {
                Adapter_ReaderSectionsThumbnails.SectionThumbnailContentHolder contentHolder = (Adapter_ReaderSectionsThumbnails.SectionThumbnailContentHolder) holder;

                // Stops a pending load so that it cannot land on a view now reused for another
                // row.
                MustacheApplication.mImageHandler.cancelLoading(contentHolder.mImageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any error while checking the path counts as a missing file, which sends the caller to the
     * URL.
     */
    protected boolean thumbnailExists(String imagePath){
        try{
            File file = new File(imagePath);

            if(file.exists()){
                return true;
            }
        }catch(Exception e){
        }

        return false;
    }
}
