/*
 * Backs one vertical list of page thumbnails drawn from a single ReaderPage list, which
 * InfinityThumbnailGroupAdapter places in each of its rows. getView binds a page to a
 * NetworkImageView. A page with a valid preview URL is first looked up as a cached file under
 * rootDir named by that URL's hash; a page without one gets a URL built from a string-resource
 * template. The row at selectedItem gets a highlight background. One shared click listener reports
 * the tapped row's position, together with this adapter's pageGroup, to pageClickListener.
 */
package com.sollario.readersdk.adapters;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.readersdk.R;
import com.sollario.readersdk.components.Consts;
import com.sollario.readersdk.components.Listeners;
import com.sollario.readersdk.components.objects.ReaderPage;
import com.sollario.readersdk.components.statics.ReaderManager;

import java.io.File;
import java.util.ArrayList;

public class InfinityThumbnailAdapter extends BaseAdapter {
    protected static final String TAG = "ThumbnailAdapter";

    public Listeners.ThumbClickListener pageClickListener;

    /**
     * The group this list belongs to; it is one value for the whole list, so every click from this
     * list reports it alongside the row position.
     */
    public int pageGroup;
    /**
     * Position of the highlighted row; -1 matches no position, so nothing is highlighted.
     */
    public int selectedItem = -1;
    public ArrayList<ReaderPage> thumbnails;

    /**
     * Cache directory prefix; hashes are appended directly, so it needs its own trailing
     * separator.
     */
    public String rootDir;
    public String highlightColour;
    public String mEditionCoverSize;
    public String mEditionGuid;

    /**
     * The template is read once from resources when the adapter is built; loadAlternativeImage
     * fills its {EID} and {HEIGHT} placeholders.
     */
    protected String mDefaultImageUrl = ReaderManager.getString(R.string.urls_getImage);


    /**
     * Kept as the row's tag; page is rewritten on every bind, so a recycled row reports its
     * current position when clicked.
     */
    public static class ThumbnailHolder {
        public NetworkImageView imageView;
        public int page;
    }


    public InfinityThumbnailAdapter() {
    }

    @Override
    public int getCount() {
        try {
            return (thumbnails != null) ? thumbnails.size() : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public ReaderPage getItem(int position) {
        try {
            if (thumbnails != null) {
                // An out-of-range position throws inside the try and comes back as null; getView
                // then fails on page.preview and returns the row unbound.
                return thumbnails.get(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        try {
            if (convertView == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.view_thumbnail, parent, false);
            }

            // A null tag marks a freshly inflated row and sends it down the setup branch;
            // getHolder lets a subclass supply its own holder type.
            ThumbnailHolder holder = (ThumbnailHolder) view.getTag();
            NetworkImageView imageView;
            if (holder != null) {
                imageView = holder.imageView;
            } else {
                imageView = (NetworkImageView) view
                        .findViewById(R.id.thumbnail_imageView);
                holder = getHolder();
                holder.imageView = imageView;
                view.setTag(holder);
            }
            holder.page = position;
            ReaderPage page = getItem(position);
            ImageLoader imageLoader = RequestQueueSingleton.getInstance().getImageLoader();

            // Both placeholders are the same drawable, so a row shows it while loading and after a
            // failed load.
            imageView.setDefaultImageResId(R.drawable.thumb);
            imageView.setErrorImageResId(R.drawable.thumb);

            // Only a preview that URLUtil accepts as a URL is used directly; anything else,
            // including null or empty, falls back to the template URL.
            if(URLUtil.isValidUrl(page.preview)){

                String physicalLoc = rootDir + ReaderManager.hash(page.preview);

                if(thumbnailExists(physicalLoc)){
                    // When the hashed file exists, its local path is handed to the image loader
                    // instead of the remote URL.
                    imageView.setImageUrl(physicalLoc, imageLoader);
                }else{
                    imageView.setImageUrl(page.preview, imageLoader);
                }

            }else{
                loadAlternativeImage(imageView, page, imageLoader);
            }

            view.setOnClickListener(clickListener);

            // The background is set on every bind because rows are recycled; without the else
            // branch, a reused row would keep an old highlight.
            if(position == selectedItem){
                imageView.setBackgroundResource(R.drawable.thumb_highlight);
                if(highlightColour != null && !highlightColour.equals("")){
                    // The highlight drawable is tinted with SRC_ATOP. A colour string that
                    // parseColor rejects throws into the outer catch after the background is
                    // already set, leaving the highlight untinted.
                    imageView.getBackground().setColorFilter(Color.parseColor(highlightColour), PorterDuff.Mode.SRC_ATOP);
                }
            }else{
                imageView.setBackgroundResource(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    protected void loadAlternativeImage(NetworkImageView imageView, ReaderPage page, ImageLoader imageLoader){
        try{
            // With a template such as "…?e={EID}&h={HEIGHT}", edition id "ab12", size "300" and
            // pageNum 7, the result ends "?e=ab12&h=300&pnum=7". The page number is joined with
            // "&", so the template must already end inside a query string. A null id or size makes
            // replace throw, which is caught and leaves the image unset.
            String imageUrl = mDefaultImageUrl.replace("{EID}", mEditionGuid)
                    .replace("{HEIGHT}", mEditionCoverSize) + "&pnum=" + page.pageNum;
            String physicalLoc = rootDir + ReaderManager.hash(imageUrl);
            if(thumbnailExists(physicalLoc)){
                imageView.setImageUrl(physicalLoc, imageLoader);
            }else{
                imageView.setImageUrl(imageUrl, imageLoader);
            }
            if(Consts.isDebug){Log.e(TAG, "Invalid imageUrl: ["+imageUrl+"]");}

        }catch(Exception e){e.printStackTrace();}
    }

    protected boolean thumbnailExists(String physicalLoc){
        try{
            return new File(physicalLoc).exists();
        }catch(Exception e){
            if(Consts.isDebug){Log.w("ThumbsAdapter", "File doesn't exist for: [" + physicalLoc + "]");}
        }
        return false;
    }


    protected ThumbnailHolder getHolder(){
        return new ThumbnailHolder();
    }

    /**
     * One listener object serves every row; it finds the row by reading the holder back from the
     * clicked view's tag, and does nothing until pageClickListener is set.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try{
                ThumbnailHolder holder = (ThumbnailHolder)v.getTag();
                if (pageClickListener != null) {
                    pageClickListener.pageClicked(holder.page, pageGroup);
                }
            }catch(Exception e){e.printStackTrace();}
        }
    };



}
