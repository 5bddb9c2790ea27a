/*
 * Binds each item of mSavedItems, either a saved page or a saved edition, into a card with a
 * title, a subtitle and a cover image. The image comes from a local file when one exists,
 * otherwise from the network. All public fields are assigned by the caller; mApplication must be
 * set before a downloading edition is bound. mEditMode decides what a tap does: it either toggles
 * the item in mMarkedForDeletion, shown through the row's selected state, or passes the tap on to
 * mItemClickListener.
 */
package com.sollario.readersdk.adapters;

import android.app.Application;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.readersdk.R;
import com.sollario.readersdk.components.Listeners;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.objects.SavedReaderPage;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.readersdk.widgets.VolleyImageView;
import com.sollario.utilities.EncryptionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of saved pages (SavedReaderPage) or saved editions (EditionStub). Each row view carries its
 * item under R.id.savedItem_content. In edit mode a tap marks a row for deletion instead.
 */
public class SavedContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Application mApplication;
    public ArrayList<Object> mSavedItems;
    /**
     * Membership is checked with contains and remove, so items are matched by equals.
     */
    public ArrayList<Object> mMarkedForDeletion = new ArrayList<>();
    public boolean mEditMode;

    public View.OnClickListener mItemClickListener;
    public View.OnLongClickListener mLongClickListener;
    public Listeners.DeletedSavedContentListener mDeletionListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_reader_saveditem, parent, false);
        return new SavedItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            final SavedItemHolder itemHolder = (SavedItemHolder) holder;
            final Object item = mSavedItems.get(position);
            // The item is tagged on the row so the shared click and long-click listeners can find
            // it through getTag(R.id.savedItem_content).
            holder.itemView.setTag(R.id.savedItem_content, item);

            HashMap<String, String> imageArguments = new HashMap<>();
            // Every image request carries the cover size as h; the keys added below say which
            // edition, page and publication the image belongs to.
            imageArguments.put("h", ReaderManager.mEditionCoverSize);
            String folder = null;
            boolean encrypted = false;

            if (item instanceof SavedReaderPage) {
                SavedReaderPage page = (SavedReaderPage) item;
                itemHolder.title.setText(page.editionName);
                itemHolder.subtitle.setText(page.name);
                imageArguments.put("eid", page.editionGuid);
                imageArguments.put("pnum", Integer.toString(page.pageNumber));
                imageArguments.put("pbid", page.publicationGuid);
                encrypted = page.isEncrypted;
                // The folder is publicationGuid/editionGuid, the same layout used for saved
                // edition files under filesDir/pdfs.
                folder = page.publicationGuid + "/" + page.editionGuid;
            } else if (item instanceof EditionStub) {
                EditionStub edition = (EditionStub) item;
                itemHolder.title.setText(edition.mName);
                // While the edition is downloading, the subtitle shows the downloading text
                // instead of the edition's date.
                if (ReaderManager.isDownloadingEdition(edition.mEditionGuid, edition.mPubGuid))
                    itemHolder.subtitle.setText(getString(R.string.downloaded_downloading));
                else
                    itemHolder.subtitle.setText(edition.mDate);
                imageArguments.put("eid", edition.mEditionGuid);
                // An edition uses its page 1 as its cover.
                imageArguments.put("pnum", "1");
                imageArguments.put("pbid", edition.mPubGuid);
                encrypted = edition.mIsEncrypted;
                folder = edition.mPubGuid + "/" + edition.mEditionGuid;
            }

            // A copy saved with the content is used before the network.
            String imageUrl = EncryptionUtils.getImageURL(encrypted, imageArguments);
            // The local file is named by the hash of the very URL that would be fetched. For
            // example, filesDir/pdfs/P/E/hash(url) holds a cover saved with edition E of
            // publication P.
            File local = new File(holder.itemView.getContext().getFilesDir() + "/pdfs/" + folder + "/" + ReaderManager.hash(imageUrl));
            // The thumb drawable shows while the image loads and again if loading fails.
            itemHolder.image.setDefaultImageResId(R.drawable.thumb);
            itemHolder.image.setErrorImageResId(R.drawable.thumb);
            if (local.exists())
                itemHolder.image.setLocalImageBitmap(BitmapFactory.decodeFile(local.getPath()));
            else
                itemHolder.image.setImageUrl(imageUrl, RequestQueueSingleton.getInstance().getImageLoader());

            // The selected state is set on every bind because recycled row views keep the state of
            // the item they showed before.
            holder.itemView.setSelected(mMarkedForDeletion.contains(item));

            holder.itemView.setOnLongClickListener(mLongClickListener);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (mEditMode) {
                            // remove returns false when the item was not marked, and the item is
                            // then added. A tap therefore toggles it: the first tap marks it and
                            // the second unmarks it.
                            if (!mMarkedForDeletion.remove(item))
                                mMarkedForDeletion.add(item);
                            // The position is read when the tap happens, not captured at bind
                            // time, because rows may have moved since they were bound.
                            notifyItemChanged(itemHolder.getAdapterPosition());
                        } else if (mItemClickListener != null) {
                            mItemClickListener.onClick(view);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected String getString(int resourceId) {
        return mApplication.getString(resourceId);
    }

    @Override
    public int getItemCount() {
        // A list that was never assigned counts as empty.
        return mSavedItems != null ? mSavedItems.size() : 0;
    }

    public static class SavedItemHolder extends RecyclerView.ViewHolder {
        public VolleyImageView image;
        public TextView title;
        public TextView subtitle;

        public SavedItemHolder(View itemView) {
            super(itemView);
            image = (VolleyImageView) itemView.findViewById(R.id.savedItem_image);
            title = (TextView) itemView.findViewById(R.id.savedItem_title);
            subtitle = (TextView) itemView.findViewById(R.id.savedItem_subtitle);
        }
    }
}
