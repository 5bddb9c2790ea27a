/*
 * Extends the SDK archive grid so that each edition card shows either a Read/Download button or,
 * while ReaderManager reports that edition as downloading, a separate card with a progress bar.
 * getItemViewType returns type 1 for downloading editions, and onCreateViewHolder builds the
 * matching holder. onBindViewHolder then either labels the button or starts tracking the download
 * through assignListener. Download callbacks are routed through two maps: edition GUID to
 * listener, and listener to a ListenerStub holding the latest holder and position, so progress,
 * finish and failure are drawn on the card bound most recently. mApplication must be set before
 * holders are created, because creation and binding read its style handler.
 */
package com.sollario.infinitypro.adapter.reader;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.httputils.DownloaderException;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.object.ListenerStub;
import com.sollario.readersdk.adapters.ArchiveAdapter;
import com.sollario.readersdk.components.Consts;
import com.sollario.readersdk.components.Listeners;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.readersdk.widgets.VolleyImageView;

import java.util.HashMap;

public class Adapter_EditionArchivePro extends ArchiveAdapter {

    public boolean mExists = true;

    // Pro File Specifics
    public InfinityProApplication mApplication;
    /**
     * Colour that createDrawable(Context) passes to the style handler when it builds the progress
     * drawable for a downloading card.
     */
    public int mTintColour;
    /**
     * Applied to card titles and buttons only when it is non-null.
     */
    public Typeface mTypeface;
    /**
     * One click listener is shared by every download button; at bind time each button is tagged
     * with its EditionStub (tag_editionStub) and adapter position (tag_recyclerPosition), so this
     * listener can read those tags to tell which card was clicked.
     */
    public View.OnClickListener mButtonClickListener;

    // Used to determine whether to use default backgrounds or not.
    protected boolean applyDefaultBackgrounds = true;

    // Listener Handling
    protected HashMap<String, Object> mDownloadListeners = new HashMap<>();
    /**
     * mDownloadListeners keeps one listener per edition GUID across rebinds, and
     * mDownloadListenersMap maps that listener to the ListenerStub carrying the position and
     * holder its callbacks should draw on.
     */
    protected HashMap<Object, ListenerStub> mDownloadListenersMap = new HashMap<>();

    /**
     * Returns 1 while ReaderManager reports the edition at this position as downloading, and
     * otherwise the superclass type. An exception, such as a position outside editionStubs, is
     * logged and the superclass type is used.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            EditionStub editionStub = editionStubs.get(position);
            if (ReaderManager
                    .isDownloadingEdition(editionStub.mEditionGuid, editionStub.mPubGuid)) {
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getItemViewType(position);
    }

    /**
     * Any type other than 1 goes to the superclass, which inflates through getViewHolder and so
     * yields an EditionProViewHolder; that holder then gets its button, click listener, typeface
     * and image background wired here. Type 1 inflates card_edition_downloading, and its progress
     * bar gets a drawable tinted with mTintColour. Any exception is logged and null is returned.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            RecyclerView.ViewHolder viewHolder = null;
            if (viewType != 1) {
                viewHolder = super.onCreateViewHolder(parent, viewType);
                // If the superclass returns any other holder type, it is passed back unchanged.
                if (viewHolder != null && viewHolder instanceof EditionProViewHolder) {
                    EditionProViewHolder holder = (EditionProViewHolder) viewHolder;
                    holder.mDownloadButton = (Button) holder.itemView.findViewById(R.id.grid_item_button);
                    holder.mDownloadButton.setOnClickListener(mButtonClickListener);
                    holder.mImageContainer = holder.itemView.findViewById(R.id.card_edition_imageContainer);
                    applyTypeface(holder.textView);
                    mApplication.mStyleHandler.applyBackground(holder.mImageContainer, false, false);
                }
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.card_edition_downloading, parent, false);
                EditionDownloadingViewHolder holder = new EditionDownloadingViewHolder(v);
                holder.imageView = (VolleyImageView) v.findViewById(R.id.grid_item_icon);
                holder.textView = (TextView) v.findViewById(R.id.grid_item_tv);
                holder.mProgress = (ProgressBar) v.findViewById(R.id.grid_item_progress);
                holder.mProgress.setProgressDrawable(createDrawable(mApplication));
                holder.mImageContainer = holder.itemView.findViewById(R.id.card_edition_imageContainer);
                mApplication.mStyleHandler.applyBackground(holder.mImageContainer, false, false);
                viewHolder = holder;
            }
            return viewHolder;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Overriding this hook makes the superclass inflation produce holders that carry the extra
     * button and image-container fields.
     */
    @Override
    protected EditionViewHolder getViewHolder(View v) {
        return new EditionProViewHolder(v);
    }

    /**
     * The superclass binds the image and title first; the additions below run only when
     * mApplication is set.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        try {
            // Main Holder
            if (mApplication != null) {
                final EditionStub stub = editionStubs.get(position);
                if (holder instanceof EditionProViewHolder) {
                    EditionProViewHolder proHolder = (EditionProViewHolder) holder;
                    if (proHolder.mDownloadButton != null) {
                        final Button button = proHolder.mDownloadButton;
                        // These tags are the only link from the shared mButtonClickListener back
                        // to the card's edition and position.
                        button.setTag(R.id.tag_editionStub, stub);
                        button.setTag(R.id.tag_recyclerPosition, position);
                        // Posting defers the label to the button's message queue, so
                        // isDownloadedEdition is checked when the runnable runs, not at bind time.
                        // A downloaded edition gets "Read" on a green background, and any other
                        // gets "Download" on grey. When applyDefaultBackgrounds is false, the
                        // background is left untouched.
                        button.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (mTypeface != null) {
                                        button.setTypeface(mTypeface);
                                    }
                                    if (ReaderManager.isDownloadedEdition(stub.mEditionGuid)) {
                                        button.setText(mApplication
                                                .getTranslatedString(R.string.Read));
                                        if (applyDefaultBackgrounds) {
                                            button.setBackgroundResource(
                                                    R.drawable.button_green_tintable);
                                        }
                                    } else {
                                        button.setText(mApplication
                                                .getTranslatedString(R.string.Download));
                                        if (applyDefaultBackgrounds) {
                                            button.setBackgroundResource(
                                                    R.drawable.button_grey_tintable);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } else if (holder instanceof EditionDownloadingViewHolder) {
                    EditionDownloadingViewHolder proHolder = (EditionDownloadingViewHolder) holder;
                    // Builds the edition's local folder. For publication P and edition E it
                    // becomes <filesDir>/pdfs/P/E/, which is passed to loadImageUrl together with
                    // the cover URL.
                    String folderPath =
                            proHolder.itemView.getContext().getFilesDir().toString() + "/pdfs/";
                    folderPath = folderPath + stub.mPubGuid + "/" + stub.mEditionGuid + "/";
                    String url = getEditionCoverUrl(proHolder.mImageContainer.getContext(), stub);
                    loadImageUrl(proHolder.imageView, url, folderPath);
                    applyTypeface(proHolder.textView);
                    // Each bind of a downloading card re-registers this holder as the one that
                    // progress callbacks draw on.
                    assignListener(stub, proHolder, position);

                    mApplication.mStyleHandler
                            .applyBackground(proHolder.imageView, false, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the style handler's drawable tinted with mTintColour. If building it throws, for
     * example because mApplication is unset, the error is logged and null is returned.
     */
    public Drawable createDrawable(Context context) {
        try {
            return mApplication.mStyleHandler.createDrawable(context, mTintColour);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as above, but with an explicit colour instead of mTintColour.
     */
    public Drawable createDrawable(Context context, int colour) {
        try {
            return mApplication.mStyleHandler.createDrawable(context, colour);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Holder for idle cards. It adds the Read/Download button and the container that receives the
     * style background.
     */
    public static class EditionProViewHolder extends EditionViewHolder {
        public Button mDownloadButton;
        public View mImageContainer;

        public EditionProViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Holder for view type 1. It adds the progress bar that the download callbacks update.
     */
    public static class EditionDownloadingViewHolder extends EditionViewHolder {
        public ProgressBar mProgress;
        public View mImageContainer;

        public EditionDownloadingViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Posts the change so it runs later on the view's queue. A null textView is ignored. A null
     * mTypeface keeps the current font, but the current text is still set again.
     */
    protected void applyTypeface(final TextView textView) {
        try {
            if (textView != null) {
                textView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mTypeface != null) {
                                textView.setTypeface(mTypeface);
                            }
                            textView.setText(textView.getText());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a listener whose four callbacks forward to the notify methods, each passing the
     * listener itself as the key into mDownloadListenersMap; exceptions inside a callback are
     * logged and not thrown back to the caller. The new listener is kept only if the edition has
     * no listener yet; see the four-argument overload.
     */
    protected void assignListener(EditionStub editionStub, RecyclerView.ViewHolder holder,
                                  int position) {
        try {
            final Listeners.EditionDownloadListener listener =
                    new Listeners.EditionDownloadListener() {
                        @Override
                        public void editionInQueue() {
                            try {
                                notifyEditionDownloadQueued(this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void updateEditionProgress(Integer progress) {
                            try {
                                notifyEditionDownloadProgress(this, progress);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void editionDownloadFinished() {
                            try {
                                notifyEditionDownloadFinished(this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void editionDownloadFailed(DownloaderException e) {
                            try {
                                notifyEditionDownloadFailed(this, e);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    };
            assignListener(editionStub, position, holder, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up this listener's packet and, on a downloading card, switches the bar to
     * indeterminate on the bar's own queue. It does nothing once blankAdapter has cleared the map.
     */
    protected void notifyEditionDownloadQueued(Listeners.EditionDownloadListener listener) {
        try {
            if (mDownloadListenersMap != null) {
                final ListenerStub packet = mDownloadListenersMap.get(listener);
                if (packet.mViewHolder instanceof EditionDownloadingViewHolder) {
                    EditionDownloadingViewHolder viewHolder =
                            (EditionDownloadingViewHolder) packet.mViewHolder;
                    final ProgressBar progressBar = viewHolder.mProgress;
                    if (progressBar != null) {
                        progressBar.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (progressBar != null) {
                                        progressBar.setIndeterminate(true);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A progress of 0 or less shows an indeterminate bar. A positive value, such as 35, turns
     * indeterminate off and calls setProgress(35). The update is posted to the bar's queue.
     */
    protected void notifyEditionDownloadProgress(Listeners.EditionDownloadListener listener,
                                                 final int progress) {
        try {
            if (mDownloadListenersMap != null) {
                final ListenerStub packet = mDownloadListenersMap.get(listener);
                if (packet.mViewHolder instanceof EditionDownloadingViewHolder) {
                    EditionDownloadingViewHolder viewHolder =
                            (EditionDownloadingViewHolder) packet.mViewHolder;
                    final ProgressBar progressBar = viewHolder.mProgress;
                    if (progressBar != null) {
                        progressBar.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (progressBar != null) {
                                        if (progress <= 0) {
                                            progressBar.setIndeterminate(true);
                                        } else {
                                            progressBar.setIndeterminate(false);
                                            progressBar.setProgress(progress);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the listener from both maps, so the next bind of this edition registers a fresh
     * listener. On a downloading card it then posts notifyItemChanged, so the row is rebound and
     * its view type is asked again from ReaderManager.
     */
    protected void notifyEditionDownloadFinished(final Listeners.EditionDownloadListener listener) {
        try {
            if (mDownloadListenersMap != null) {
                final ListenerStub packet = mDownloadListenersMap.get(listener);
                if (packet != null) {
                    final EditionStub stub = editionStubs.get(packet.mPosition);
                    mDownloadListenersMap.remove(listener);
                    // packet.mPosition is the position from the last bind, and the GUID of the
                    // stub at that position is the key removed here.
                    mDownloadListeners.remove(stub.mEditionGuid);
                    if (packet.mViewHolder instanceof EditionDownloadingViewHolder) {
                        EditionDownloadingViewHolder viewHolder =
                                (EditionDownloadingViewHolder) packet.mViewHolder;
                        final ProgressBar progressBar = viewHolder.mProgress;
                        if (progressBar != null) {
                            progressBar.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        notifyItemChanged(packet.mPosition);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a downloading card, tints both the indeterminate and progress drawables with red_dark
     * using MULTIPLY and shows a failure toast. No toast appears when the exception is null or its
     * error is REQUEST_CANCELLED. It then rebinds the row. Only the listener-to-packet entry is
     * removed; the GUID entry stays, so a later bind of the edition reuses the same listener
     * object.
     */
    protected void notifyEditionDownloadFailed(final Listeners.EditionDownloadListener listener,
                                               final DownloaderException exception) {
        try {
            // Logs the error name only in debug builds.
            if (Consts.isDebug) {
                Log.w("Robin", "Exception: " + exception.error().name());
            }
            if (mDownloadListenersMap != null) {
                final ListenerStub packet = mDownloadListenersMap.get(listener);
                if (packet != null) {
                    if (packet.mViewHolder instanceof EditionDownloadingViewHolder) {
                        EditionDownloadingViewHolder viewHolder =
                                (EditionDownloadingViewHolder) packet.mViewHolder;
                        final ProgressBar progressBar = viewHolder.mProgress;
                        if (progressBar != null) {
                            progressBar.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        int color = progressBar.getResources()
                                                .getColor(R.color.red_dark);
                                        progressBar
                                                .getIndeterminateDrawable()
                                                .setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                                        progressBar.getProgressDrawable().setColorFilter(color,
                                                PorterDuff.Mode.MULTIPLY);
                                        if (exception != null && !exception.error().equals(
                                                DownloaderException.ERROR.REQUEST_CANCELLED)) {
                                            Toast.makeText(progressBar.getContext(),
                                                    mApplication.getTranslatedString(
                                                            R.string.reader_editionDownloadFailed),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                        notifyItemChanged(packet.mPosition);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                    mDownloadListenersMap.remove(listener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the listener already stored for the edition GUID, so repeated binds of a downloading
     * edition share one listener; only when none exists is newListener stored. The packet is then
     * pointed at the newest position and holder, so callbacks draw on the card bound last.
     * ReaderManager.downloadEdition is called with the stored listener on every call.
     */
    protected void assignListener(EditionStub editionStub, int position,
                                  RecyclerView.ViewHolder holder, Listeners.EditionDownloadListener newListener) {
        try {
            Listeners.EditionDownloadListener listener =
                    (Listeners.EditionDownloadListener) mDownloadListeners
                            .get(editionStub.mEditionGuid);
            if (listener == null) {
                mDownloadListeners.put(editionStub.mEditionGuid, newListener);
                listener = newListener;
            }
            ListenerStub packet = mDownloadListenersMap.get(listener);
            if (packet == null) {
                packet = new ListenerStub();
            }
            packet.mPosition = position;
            packet.mListener = newListener;
            packet.mViewHolder = holder;
            mDownloadListenersMap.put(listener, packet);
            ReaderManager.downloadEdition(editionStub, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops both listener maps. After this, the notify methods return without drawing, and
     * assignListener ends in its catch block, so no further downloads are tracked.
     */
    public void blankAdapter() {
        try {
            mDownloadListeners = null;
            mDownloadListenersMap = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
