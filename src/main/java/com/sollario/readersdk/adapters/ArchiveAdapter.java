/*
 * Binds a list of EditionStub entries to edition cards, each with a title and a cover image. For
 * each card, the cover URL is built from the edition and publication guids. If a thumbnail file
 * named by the URL's hash already exists in the edition's local pdf directory, it is decoded from
 * disk. Otherwise it is fetched through Volley and fades in when it arrives. Saved editions are
 * read once and cached, so that a locally saved copy's publication guid decides the directory.
 * Clicks go to a shared listener, which finds the EditionStub in the view's tag.
 */
package com.sollario.readersdk.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.readersdk.R;
import com.sollario.readersdk.components.Consts;
import com.sollario.readersdk.components.Listeners;
import com.sollario.readersdk.components.io.SavedReaderContentIO;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.readersdk.widgets.VolleyImageView;
import com.sollario.readersdkv3.core.V3_Application;
import com.sollario.utilities.EncryptionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ArchiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stays null if the request queue singleton throws during construction.
     */
    protected ImageLoader mImageLoader;
    protected Handler mHandler;

    /**
     * A null list counts as zero items.
     */
    public ArrayList<EditionStub> editionStubs;

    /**
     * onBindViewHolder puts the bound EditionStub in the item view's tag, so one listener can
     * serve every card by reading the tag.
     */
    public View.OnClickListener itemClickListener;

    /**
     * Keyed by edition guid. Loaded lazily on the first bind and then kept for the adapter's
     * lifetime, so editions saved later are not seen.
     */
    protected HashMap<String, EditionStub> mSavedEditions;
    protected V3_Application application;

    public ArchiveAdapter() {
        try {
            mImageLoader = RequestQueueSingleton.getInstance().getImageLoader();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return editionStubs != null ? editionStubs.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if (editionStubs != null) {
                EditionStub editionStub = editionStubs.get(position);

                if (holder instanceof EditionViewHolder) {
                    EditionViewHolder editionHolder = (EditionViewHolder) holder;

                    editionHolder.textView.setText(getCardTitle(editionStub));

                    String pubGuid = editionStub.mPubGuid;

                    // Lazy load: the first bind reads the saved editions and later binds reuse
                    // them.
                    if (mSavedEditions == null) {
                        mSavedEditions = SavedReaderContentIO.loadSavedEditions(holder.itemView.getContext());
                    }

                    EditionStub local = mSavedEditions.get(editionStub.mEditionGuid);

                    // A saved copy's publication guid overrides the stub's, because the local
                    // files sit under the saved copy's guid.
                    if (local != null) {
                        pubGuid = local.mPubGuid;
                    }

                    String pdfFileLocation = editionHolder.itemView.getContext().getFilesDir().toString() + "/pdfs/";

                    // For example, with publication guid P1 and edition guid E7, this gives
                    // <filesDir>/pdfs/P1/E7/, with a trailing slash so that the thumbnail hash can
                    // be appended directly.
                    String pdfFileDir = pdfFileLocation + pubGuid + "/" + editionStub.mEditionGuid + "/";

                    //Image url
                    String imageUrl = getEditionCoverUrl(editionHolder.imageView.getContext(), editionStub);

                    loadImageUrl(editionHolder.imageView, imageUrl, pdfFileDir);
                }

                if (itemClickListener != null) {
                    holder.itemView.setTag(editionStub);
                    holder.itemView.setOnClickListener(itemClickListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the recycled view's URL and placeholder images and hides it, so that the previous
     * card's image is not shown while the new one loads. The view becomes visible only on a local
     * hit, a download success or a reported error. With an invalid or null URL it stays invisible.
     */
    protected void loadImageUrl(VolleyImageView imageViewHolder, String fullUrl, String pdfFileDir) {
        try {
            imageViewHolder.setVisibility(View.INVISIBLE);
            imageViewHolder.setImageUrl(null, mImageLoader);
            imageViewHolder.setDefaultImageResId(R.drawable.thumb);
            imageViewHolder.setErrorImageResId(R.drawable.thumb);

            if (URLUtil.isValidUrl(fullUrl)) {
                // The cached thumbnail's file name is the hash of the full cover URL, so a changed
                // URL misses the cache and triggers a download.
                String thumbFile = pdfFileDir + ReaderManager.hash(fullUrl);

                if (thumbnailExists(thumbFile)) {
                    try {
                        // Decodes on the calling thread. Only the display step is posted to the
                        // view's queue.
                        final Bitmap b = BitmapFactory.decodeFile(thumbFile);

                        final VolleyImageView view = imageViewHolder;

                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (view != null) {
                                        view.setLocalImageBitmap(b);
                                        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in));
                                        view.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (OutOfMemoryError error) {
                        // On out of memory the view stays invisible; the error is only logged in
                        // debug builds.
                        if (Consts.isDebug) {
                            Log.e("PagesAdapter", "OutOfMemory error for:" + thumbFile);
                        }
                    }
                } else {
                    // The observer is set before the URL, so the request's callbacks reach it.
                    imageViewHolder.setResponseObserver(new Listeners.ResponseObserver() {
                        @Override
                        public void onError(VolleyImageView view, VolleyError error) {
                            // A null error is the request's first, bitmap-less answer, not a failure
                            if (view != null && error != null) {
                                final VolleyImageView errorView = view;

                                errorView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Revealing the view shows the error placeholder, the
                                            // thumb drawable set above.
                                            errorView.startAnimation(AnimationUtils.loadAnimation(errorView.getContext(), android.R.anim.fade_in));
                                            errorView.setVisibility(View.VISIBLE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onSuccess(VolleyImageView view, final Bitmap b) {
                            if (view != null) {
                                final VolleyImageView newView = view;

                                newView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (newView != null) {
                                                newView.setLocalImageBitmap(b);
                                                newView.startAnimation(AnimationUtils.loadAnimation(newView.getContext(), android.R.anim.fade_in));
                                                newView.setVisibility(View.VISIBLE);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    });

                    imageViewHolder.setImageUrl(fullUrl, mImageLoader);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null stub.
     */
    protected String getCardTitle(EditionStub editionStub) {
        String title = null;

        try {
            if (editionStub != null) {
                title = editionStub.mName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return title;
    }

    /**
     * Requests page 1 (pnum) of the edition at the configured cover size (h), keyed by edition
     * (eid) and publication (pbid). The stub's encryption flag goes to getImageURL along with
     * these parameters. Returns null for a null stub or on any exception.
     */
    protected String getEditionCoverUrl(Context context, EditionStub editionStub) {
        String editionCoverUrl = null;

        try {
            if (editionStub != null) {
                Map<String, String> params = new HashMap<String, String>();

                params.put("h", ReaderManager.mEditionCoverSize);
                params.put("eid", editionStub.mEditionGuid);
                params.put("pnum", Integer.toString(1));
                params.put("pbid", editionStub.mPubGuid);

                editionCoverUrl = EncryptionUtils.getImageURL(editionStub.mIsEncrypted, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return editionCoverUrl;
    }

    /**
     * Any exception while checking counts as a missing file.
     */
    protected boolean thumbnailExists(String thumbFile) {
        try {
            return new File(thumbFile).exists();
        } catch (Exception e) {
            if (Consts.isDebug) {
                Log.w("ThumbsAdapter", "File doesn't exist for: [" + thumbFile + "]");
            }
        }

        return false;
    }

    /**
     * getLayout and getViewHolder let subclasses change the card. The layout must still contain
     * grid_item_icon as a VolleyImageView and grid_item_tv as a TextView. Returns null if
     * inflation or the lookup fails.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(getLayout(viewType), parent, false);

            EditionViewHolder viewHolder = getViewHolder(itemView);
            viewHolder.imageView = (VolleyImageView) itemView.findViewById(R.id.grid_item_icon);
            viewHolder.textView = (TextView) itemView.findViewById(R.id.grid_item_tv);

            return viewHolder;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Drops pending callbacks and messages and releases the handler. A second call finds it null
     * and does nothing.
     */
    public void onAdapterDestroyed() {
        try {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The view type is ignored; every card uses the same layout.
     */
    protected int getLayout(int viewType) {
        return R.layout.card_edition;
    }

    protected EditionViewHolder getViewHolder(View v) {
        return new EditionViewHolder(v);
    }

    /**
     * The views are filled in by onCreateViewHolder, not by this constructor.
     */
    public static class EditionViewHolder extends RecyclerView.ViewHolder {
        public VolleyImageView imageView;
        public TextView textView;

        public EditionViewHolder(View itemView) {
            super(itemView);
        }
    }
}
