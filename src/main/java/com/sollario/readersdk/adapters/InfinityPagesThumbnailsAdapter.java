/*
 * Shows a grid of page thumbnails for one document, each cell holding a "Page N" label and an
 * image of that page. getView reuses or inflates a row and its holder, builds the page's thumbnail
 * URL and turns it into a cache file name by appending the URL's hash to rootDir. If that file
 * exists, it is decoded at once and handed to the icon in a posted task. Otherwise a response
 * observer is attached and the image is fetched through the shared Volley image loader. In both
 * cases the icon is hidden first and only made visible, with a fade-in, once a bitmap has been
 * handed to it.
 */
package com.sollario.readersdk.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.readersdk.R;
import com.sollario.readersdk.components.Consts;
import com.sollario.readersdk.components.Listeners;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.readersdk.widgets.VolleyImageView;
import com.sollario.readersdkv3.activities.sections.reader.pages.V3_Pages_Adapter;
import com.sollario.utilities.EncryptionUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class InfinityPagesThumbnailsAdapter extends V3_Pages_Adapter {
        /**
         * One image loader, taken from the shared request queue when the adapter is built, serves
         * every cell's fetch and is also passed when a recycled icon's URL is cleared.
         */
        protected ImageLoader imageLoader = RequestQueueSingleton.getInstance()
                .getImageLoader();

        /**
         * Stored as the row view's tag, so a recycled row finds its label and icon without another
         * findViewById pass; itemView points back at the row itself.
         */
        public static class PagesViewHolder {
            public TextView text;

            VolleyImageView icon;

            public View itemView;
        }
        /**
         * Publisher id sent as "pbid"; getThumbUrl(Context, int) reads it only when it builds a
         * URL, so it has to be set before then.
         */
        public String pubGuid;
        /**
         * Cache directory for thumbnails; the URL hash is appended with no separator, so this
         * string needs its own trailing separator to name a file inside the directory.
         */
        public String rootDir;



    public InfinityPagesThumbnailsAdapter(Context ctx, String docFilePath, int pageCount) {
        super(ctx, docFilePath, pageCount);
     }



    @Override
        public int getCount() {
            // The cell count is the inherited pageCount; cells have no backing object or stable
            // id, so getItem is null and getItemId is 0 for every position.
            return pageCount;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }



        @Override
        protected String getText(int position) {
            // Labels are one-based: position 0 reads "Page 1" and position 11 reads "Page 12".
            return "Page " + (position + 1);
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            try{
                PagesViewHolder holder = null;
                if (view == null) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    // The row is inflated without attaching it to the parent, because the grid
                    // adds the returned view itself.
                    view = inflater.inflate(R.layout.card_reader_pagesitem, parent, false);
                    holder = new PagesViewHolder();
                    holder.itemView = view;

                    holder.text = (TextView) view.findViewById(R.id.grid_item_tv);
                    holder.icon = (VolleyImageView) view.findViewById(R.id.grid_item_icon);
                    view.setTag(holder);

                } else {
                    holder = (PagesViewHolder) view.getTag();
                    // A recycled row still has the URL of the page it last showed; setting it to
                    // null drops that URL before this page's image is chosen.
                    holder.icon.setImageUrl(null, imageLoader);
                }

                // The label is set before any image work, so it still shows if building the URL or
                // loading below throws.
                applyText(holder, position);
                // This string is both what gets fetched and, once hashed, the cache file name, so
                // a cached file is only found if the URL comes out the same each time.
                String url = getThumbUrl(position);

                //Check if thumb exists in cache
                String physicalLoc = rootDir  + ReaderManager.hash(url);

                holder.icon.setErrorImageResId(R.drawable.thumb);
                // The icon stays hidden until one of the branches below hands it a bitmap; after a
                // decode out-of-memory or a network error nothing in this adapter makes it visible
                // again.
                holder.icon.setVisibility(View.INVISIBLE);
                holder.icon.setErrorImageResId(R.drawable.thumb);
                if(thumbnailExists(physicalLoc)){
                    if(Consts.isDebug) Log.i("Simon", "Thumbnail found: " + physicalLoc);

                    try{
                        // Decoding runs here on the calling thread; only the hand-off to the view
                        // is posted, so it happens as a later task on the view's message queue.
                        final Bitmap bitmap = BitmapFactory.decodeFile(physicalLoc);

                        final VolleyImageView imageView = holder.icon;
                        holder.icon.post(new Runnable() {
                            public void run() {
                                try{
                            if (imageView != null){
                                imageView.setLocalImageBitmap(bitmap);
                                    imageView.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
                                    imageView.setVisibility(View.VISIBLE);}
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });}catch(OutOfMemoryError ome){
                        if(Consts.isDebug) Log.e("PagesAdapter", "OutOfMemory error for:" + physicalLoc);
                    }
                }else{
                    if(com.sollario.readersdk.components.Consts.isDebug){Log.w("Simon", "Thumbnail not found: " + physicalLoc);}
                    // The observer is attached before the URL is set, so it is already in place
                    // whatever setImageUrl does with the request.
                    holder.icon.setResponseObserver(new Listeners.ResponseObserver() {
                        @Override
                        public void onSuccess(VolleyImageView imageView, final Bitmap response) {
                            if (imageView != null){
                                try{
                                    final VolleyImageView img = imageView;
                                    // The network bitmap is applied through post, the same way as
                                    // the cached-file path above.
                                    imageView.post(new Runnable() {
                                        public void run() {
                                            try{
                                                if (img != null){
                                                    img.setLocalImageBitmap(response);
                                                    img.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
                                                    img.setVisibility(View.VISIBLE);
                                                }
                                            }catch(Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }catch(Exception e){
                                    e.printStackTrace();

                                }}
                        }

                        @Override
                        public void onError(VolleyImageView imageView, VolleyError error) {
                            // Errors are only logged; the icon keeps the INVISIBLE state set
                            // before loading.
                            if(Consts.isDebug) Log.e("seiji", "ErrorLoading: " + error);
                        }
                    });
                    holder.icon.setImageUrl(url, imageLoader);
                }

            }catch(Exception e){e.printStackTrace();}

            // Any exception while building the row is printed, and the row is still returned,
            // possibly without its image.
            return view;
        }

        /**
         * Protected, so subclasses can override how a cell's label is set; a failure is printed
         * and leaves the old text.
         */
        protected void applyText(PagesViewHolder holder, int position) {
            try{
                holder.text.setText(getText(position));
            }catch(Exception e){e.printStackTrace();}
        }

        /**
         * Builds the request from four values: h is the edition cover size, eid the edition id,
         * pnum the one-based page number (position 4 gives "5") and pbid the publisher id. The
         * edition is looked up by eGuid only to learn whether it is encrypted; when no edition is
         * found, the URL is built as unencrypted.
         */
        protected String getThumbUrl(Context ctx, int position) {
            Map<String, String> args = new HashMap<String,String>();
            args.put("h", ReaderManager.mEditionCoverSize);
            args.put("eid", eGuid);
            args.put("pnum", String.valueOf(position + 1));
            args.put("pbid", pubGuid);

            EditionStub ed = ReaderManager.findEdition(eGuid);
            boolean isEncrypted = false;
            if(ed != null) isEncrypted = ed.mIsEncrypted;

            return EncryptionUtils.getImageURL(isEncrypted, args);
        }
        /**
         * A missing file gives false straight from exists(); the catch covers a check that throws,
         * which is also reported as not found and is logged only in debug builds.
         */
        protected boolean thumbnailExists(String physicalLoc){
            try{
                return new File(physicalLoc).exists();
            }catch(Exception e){
                if(Consts.isDebug){Log.w("ThumbsAdapter", "File doesn't exist for: [" + physicalLoc + "]");}
            }
            return false;
        }



    }
