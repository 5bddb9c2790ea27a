/*
 * Builds the rows of a reader's page-thumbnail list: each row shows one ReaderPage's number label
 * and thumbnail image, and the row at selectedItem gets a highlight background. The constructor
 * takes the shared image handler and app typeface from the application and installs a click
 * listener that reads a row's ExtendedHolder tag and reports its position to pageClickListener.
 * getView recycles the row and its holder, chooses a URL template by whether the page is
 * encrypted, fills it in getImageUrl, then loads the image from a cached local file when
 * thumbnailExists finds one, or else from the remote URL. mDefaultImageUrl is written in getView
 * just before getImageUrl reads it, so getImageUrl relies on that order.
 */
package com.sollario.infinitypro.adapter.reader;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.images.ImageHandler;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.readersdk.adapters.InfinityThumbnailAdapter;
import com.sollario.readersdk.components.objects.ReaderPage;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.utilities.EncryptionUtils;

@SuppressWarnings("unused")
public class Adapter_Thumbnail extends InfinityThumbnailAdapter {

    /**
     * Taken from the application's static field; handles both the cached-file loads and the remote
     * loads.
     */
    protected ImageHandler mImageHandler;
    /**
     * Stays null when the application or its style handler is missing, and is then passed to
     * setTypeface as null.
     */
    protected Typeface mTypeface;

    public Adapter_Thumbnail() {
        try {
            InfinityProApplication application = InfinityProApplication.getInstance();
            mImageHandler = InfinityProApplication.mImageHandler;

            // Relies on getView having tagged the clicked row with an ExtendedHolder; a row
            // without that tag fails the cast, and the catch only logs it. vh.page is the row
            // position, not the page number string.
            clickListener = new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        ExtendedHolder vh = (ExtendedHolder) view.getTag();
                        if (pageClickListener != null)
                            pageClickListener.pageClicked(vh.page, pageGroup);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

            // The typeface is read only when both the application and its style handler exist.
            if (application != null && application.mStyleHandler != null)
                mTypeface = application.mStyleHandler.mAppTypeface;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try{
            // Only a freshly inflated row gets the click listener; a recycled row already carries
            // it.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_thumbnail, parent, false);
                convertView.setOnClickListener(clickListener);
            }

            ReaderPage page = getItem(position);

            if (page != null) {
                ImageView image;
                TextView text;

                ExtendedHolder vh;
                // A recycled row reuses the views its holder found earlier; a fresh row looks them
                // up once, applies the typeface, and stores the holder as its tag for the click
                // listener and for later reuse.
                if (convertView.getTag() != null) {
                    vh = (ExtendedHolder) convertView.getTag();
                    image = vh.imageView;
                    text = vh.pagination;
                } else {
                    image = convertView.findViewById(R.id.thumbnail_imageView);
                    text = convertView.findViewById(R.id.pagination);
                    text.setTypeface(mTypeface);

                    vh = new ExtendedHolder();
                    vh.imageView = image;
                    vh.pagination = text;
                    convertView.setTag(vh);
                }

                // Set on every bind because a recycled row may now stand at another position.
                vh.page = position;

                setPageNumberText(position, page.pageNum, text, page);

                // Must run before getImageUrl, which fills whichever template is stored here.
                if (page.isEncrypted)
                    mDefaultImageUrl = ReaderManager.getString(R.string.urls_editionPageEncryptedImage);
                else
                    mDefaultImageUrl = ReaderManager.getString(R.string.urls_editionPageImage);

                String imageUrl = getImageUrl(page);
                // No decryption key when the page has no identifier; the image is then loaded with
                // a null key.
                byte[] key = TextUtils.isEmpty(page.thumbnailPageIdentifier) ? null : EncryptionUtils.getDecryptionKey(page.thumbnailPageIdentifier);

                // The cached copy is looked for under rootDir, under a file name made by hashing
                // the remote URL.
                String localImageUrl = rootDir + ReaderManager.hash(imageUrl);

                if (thumbnailExists(localImageUrl)) {
                    // The tag records which source this ImageView was last asked to show.
                    image.setTag(localImageUrl);
                    mImageHandler.loadBitmap(localImageUrl, image, key);
                } else {
                    // Same handler as mImageHandler, which the constructor copied from this static
                    // field.
                    InfinityProApplication.mImageHandler.cancelLoading(image);

                    image.setTag(imageUrl);
                    mImageHandler.loadImage(image, imageUrl, true, key);
                }

                // Set highlight
                if (position == selectedItem) {
                    image.setBackgroundResource(R.drawable.thumb_highlight);
                    if (!TextUtils.isEmpty(highlightColour)) {
                        // Color.parseColor throws on a malformed string. The outer catch then
                        // returns the row view as bound so far.
                        image.getBackground().setColorFilter(Color.parseColor(highlightColour), PorterDuff.Mode.SRC_ATOP);
                    }
                } else {
                    // Clears a highlight left over from an earlier bind of this recycled row.
                    image.setBackgroundResource(0);
                }
            }

            // When getItem returns null the row comes back without its content being bound.
            return convertView;
        } catch (Exception ex) {
            ex.printStackTrace();
            return convertView;
        }
    }

    /**
     * Receives the position and the whole page as well, so an overriding method can build its own
     * label; this version shows the pageNum string unchanged.
     */
    protected void setPageNumberText(int position, String pageNumber, TextView text, ReaderPage page) {
        try {
            text.setText(pageNumber);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This fills the URL template from the identifier. For "ab12", {PAGE_ID_0} becomes "a",
     * {PAGE_ID_1} becomes "b" and {PAGE_ID} becomes "ab12". A page without an identifier (as the
     * reader's page groups give them) takes its preview image. A one-character identifier makes
     * substring(1, 2) throw.
     */
    protected String getImageUrl(ReaderPage page) {
        if (TextUtils.isEmpty(page.thumbnailPageIdentifier)) {
            return page.preview;
        }
        String imageUrl = mDefaultImageUrl;
        imageUrl = imageUrl.replace("{PAGE_ID_0}", page.thumbnailPageIdentifier.substring(0, 1));
        imageUrl = imageUrl.replace("{PAGE_ID_1}", page.thumbnailPageIdentifier.substring(1, 2));
        imageUrl = imageUrl.replace("{PAGE_ID}", page.thumbnailPageIdentifier);
        return imageUrl;
    }

    /**
     * Row tag holding the two views found once per row and the position last bound, which the
     * click listener passes on.
     */
    static class ExtendedHolder {
        public TextView pagination;
        public ImageView imageView;
        public int page;
    }
}
