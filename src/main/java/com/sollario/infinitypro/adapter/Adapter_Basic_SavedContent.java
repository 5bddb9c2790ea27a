package com.sollario.infinitypro.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.component.Listeners;
import com.sollario.readersdk.components.Consts;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.objects.SavedReaderPage;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.utilities.EncryptionUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Base adapter for saved-content lists. Subclasses supply each item's title and image URL.
 * Selection is tracked by adapter position in mSelected.
 */
public abstract class Adapter_Basic_SavedContent extends Adapter_Basic {
    public ArrayList<?> mSavedContent;
    public Listeners.Listener_SavedClickListener mArticleClickListener;
    public View.OnLongClickListener mArticleLongClickListener;

    /**
     * Only key presence is read here: a position counts as selected while it is present as a key.
     */
    public SparseIntArray mSelected;
    public int mTintColour;
    public int maxItemHeight;

    /**
     * Default constructor for basic saved content RecyclerView adapter
     *
     * @param _application - PS3 Application reference
     * @param _activity            - Activity context
     */
    public Adapter_Basic_SavedContent(InfinityProApplication _application, Activity _activity) {
        super(_application, _activity);

        try {
            //Initialise our content select array
            mSelected = new SparseIntArray();

            //Get the desired tint colour for this application
            mTintColour = application.mStyleHandler.getTintColour();
            maxItemHeight = -1;
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Set the number of items the user can interact with
     */
    @Override
    public int getItemCount() {
        try{
            return mSavedContent != null ? mSavedContent.size() : 0;
        }
        catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0; //Single view type for this adapter
    }

    /**
     * Prepare the specified number of Views the user can interact with at any one time and the Holders to display the relevant content
     *
     * @param parent - Parent ViewGroup to append the relevant views to
     * @param viewType - Type of view being created?
     * @return Holder - View & Vireholder unique to the content loaded at the relevant index
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView attaches item views itself.
            View v = inflater.inflate(getLayout(viewType), parent, false);
            v.setOnLongClickListener(mArticleLongClickListener); //Let the Activity of this adapter check if the item is influencing multi-selection

            SavedContentHolder vh =  getViewHolder(v, viewType);
            vh.titleTextView = (TextView) v.findViewById(R.id.savedContent_title);
            vh.imageView = (ImageView) v.findViewById(R.id.savedContent_imageView);
            vh.divider = v.findViewById(R.id.savedContent_divider);
            vh.container = v.findViewById(R.id.container);

            //Apply our specified application tint colour...
            int tintColour = mTintColour;
            // A white tint is replaced by the headline font colour for the selected background.
            if(tintColour == Color.WHITE){
                //Fallback to use our headline font colour
                tintColour = application.mStyleHandler.getHeadlineFontColour();
            }

            View cardHolder = vh.itemView;
            // When the layout has an inner container, it carries the selected background instead
            // of the item root.
            if(vh.container != null){
                cardHolder = vh.container;
            }

            application.mStyleHandler.applyBackgroundSelected(cardHolder, tintColour, false); //Pass through our tint colour for the selected state of our card holder

            //Work out our content colour (highlight colour for content editions, otherwise the inverted tint colour)
            int contentColour;
            if(application.mIsContentEdition){
                contentColour = getHighlightColour();
            }
            else {
                contentColour = application.mStyleHandler.getInvertedColour(mTintColour);
            }

            // The title colour comes from a state list, so it follows the selected state that
            // onBindViewHolder sets on the title.
            ColorStateList textColorHighlight = application.mStyleHandler.selectorText(application.mStyleHandler.getAppFontColour(), Color.WHITE, Color.WHITE, Color.WHITE);
            vh.titleTextView.setTextColor(textColorHighlight);
            return vh;
        }
        catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    protected int getHighlightColour() {
        try{
            return application.mStyleHandler.getHeaderForegroundColour();
        }
        catch (Exception e){
            e.printStackTrace();
            return Color.WHITE;
        }
    }

    protected SavedContentHolder getViewHolder(View v, int viewType){
        return new SavedContentHolder(v, mArticleClickListener);
    }

    protected int getLayout(int viewType){
        return R.layout.card_article_saved;
    }

    /**
     * Provide the found Holder or create a new one and load the relevant content when required
     *
     * @param holder   - Holder we wish to add the relevant data to
     * @param position - The index the data represents
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try{
            if(holder instanceof SavedContentHolder){
                SavedContentHolder savedContentHolder = (SavedContentHolder) holder;

                //Get article at the specified index
                Object content = mSavedContent.get(position);
                // These keyed tags are separate slots from the plain tag set at the end of this
                // method, so both survive together.
                holder.itemView.setTag(R.id.savedContent_object, content); //Let the View hold onto the it's actual content for tracking multi-select
                holder.itemView.setTag(R.id.savedContent_position, position); //Let the View hold onto the content index

                //Load relevant data into our holder...

                //Article title...
                loadText(savedContentHolder.titleTextView, getContentTitle(content));

                //Create URL for our thumbnail render...
                String fullThumbnailUrl = getContentImage(content);
                // The local thumbnail lives in the content's directory under the hash of its image
                // URL.
                String thumbnailPath = getContentPath(content) + ReaderManager.hash(fullThumbnailUrl);

                //Need edition guid and publication guid for image decryption purposes
                String editionGuid = null;
                String pubGuid = null;

                if(content instanceof  SavedReaderPage) {
                    SavedReaderPage savedReaderPage = (SavedReaderPage) content;
                    editionGuid = savedReaderPage.editionGuid;
                    pubGuid = savedReaderPage.publicationGuid;
                }
                else if(content instanceof  EditionStub){
                    EditionStub editionStub = (EditionStub) content;
                    editionGuid = editionStub.mEditionGuid;
                    pubGuid = editionStub.mPubGuid;
                }

                //Check if we can find the thumbnail locally before attempting to load from the URL
                if (thumbnailExists(thumbnailPath)) {
                    savedContentHolder.imageView.setTag(thumbnailPath);
                    InfinityProApplication.mImageHandler.loadBitmap(thumbnailPath, savedContentHolder.imageView); //Crop and apply thumbnail, should it exist
                } else {
                    // Cancels any load still running for this reused view before starting the new
                    // one.
                    InfinityProApplication.mImageHandler.cancelLoading(savedContentHolder.imageView);
                    savedContentHolder.imageView.setTag(fullThumbnailUrl);
                    // The decryption key is derived from the edition and publication GUIDs.
                    InfinityProApplication.mImageHandler.loadImage(savedContentHolder.imageView, fullThumbnailUrl, true, EncryptionUtils.getDecryptionKey(editionGuid, pubGuid)); //Load, and create the thumbail, should it not exist
                }

                //Re-apply any selected state to our holder
                if (mSelected.indexOfKey(position) >= 0) {
                    savedContentHolder.titleTextView.setSelected(true);
                    savedContentHolder.divider.setSelected(true);
                    savedContentHolder.itemView.setSelected(true);
                } else {
                    savedContentHolder.titleTextView.setSelected(false);
                    savedContentHolder.divider.setSelected(false);
                    savedContentHolder.itemView.setSelected(false);
                }

                //Store link to our article object
                holder.itemView.setTag(content);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * May return null when the object is not of the type the subclass expects.
     */
    protected abstract String getContentTitle(Object _article);
    protected abstract String getContentImage(Object _article);

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        try{
            if(holder instanceof SavedContentHolder){
                SavedContentHolder savedContentHolder = (SavedContentHolder) holder;
                if(savedContentHolder.imageView != null) {
                    // Cancels a pending load so a late image cannot land on the view after it is
                    // reused.
                    InfinityProApplication.mImageHandler.cancelLoading(savedContentHolder.imageView);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Verify that the file exists
     *
     * @param thumbnailPath
     */
    protected boolean thumbnailExists(String thumbnailPath) {
        boolean exists = false;
        // Any exception while checking is treated as a missing file, and the URL load path is
        // taken.
        try{
            File f = new File(thumbnailPath);
            exists = f.exists();
        }
        catch (Exception e){
            if (Consts.isDebug) {
                Log.w("ThumbsAdapter", "File doesn't exist for: [" + thumbnailPath + "]");
            }
        }

        return exists;
    }

    protected String getContentPath(Object _content){
        try{
            String editionGuid = null;
            String publicationGuid = null;

            if(_content instanceof SavedReaderPage){
                SavedReaderPage savedReaderPage = (SavedReaderPage) _content;
                editionGuid = savedReaderPage.editionGuid;
                publicationGuid = savedReaderPage.publicationGuid;
            }
            else if(_content instanceof EditionStub){
                EditionStub savedEdition = (EditionStub) _content;
                editionGuid = savedEdition.mEditionGuid;
                publicationGuid = savedEdition.mPubGuid;
            }

            if(!TextUtils.isEmpty(editionGuid) && !TextUtils.isEmpty(publicationGuid)){
                // Example: the files dir + "/pdfs/P/E/" for publication P and edition E. The
                // trailing slash lets the thumbnail hash be appended directly.
                return application.getFilesDir() + "/pdfs/" + publicationGuid + "/" + editionGuid + "/";
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // Null when either GUID is empty or the content is of another type.
        return null;
    }

    /**
     * Holder that reports item clicks to the listener by adapter position.
     */
    public static class SavedContentHolder extends RecyclerView.ViewHolder {
        protected Listeners.Listener_SavedClickListener mClickListener;
        protected View.OnClickListener mHolderClickListener;
        public View container;
        public TextView titleTextView;
        public ImageView imageView;
        public View divider;

        /**
         * Retrieve a Holder instance for the type of instance this Holder will be representing
         */
        public SavedContentHolder(View v, Listeners.Listener_SavedClickListener clickListener){
            super(v);

            try{
                //Prepare our relevant click listeners for the Holder instance
                mClickListener = clickListener;
                mHolderClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            if(mClickListener != null) {
                                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while
                                // the item is being removed or laid out. The listener receives it
                                // as it is.
                                mClickListener.clicked(getAdapterPosition());
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                };

                //Apply click listener to our Holder instance...
                v.setOnClickListener(mHolderClickListener);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
