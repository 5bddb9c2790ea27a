/*
 * Binds a list of editions to cards. getItemViewType asks ReaderManager whether each edition is
 * downloading: if it is, the card shows a progress ring, and if not, a download button. When a
 * downloading card binds, assignListener attaches it to a single download listener per edition.
 * That listener's callbacks record the percentage in mDownloadProgress and rebind the card's
 * position through mHandler, so the ring advances. When the download finishes or fails, the card
 * is re-evaluated and turns back into a button card. Subclasses change layouts, backgrounds,
 * titles and new cards through the protected hooks.
 */
package com.sollario.infinitypro.adapter.edition;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.httputils.DownloaderException;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.adapter.Adapter_Basic;
import com.sollario.infinitypro.object.ListenerStub;
import com.sollario.infinitypro.widget.CircularProgressBar;
import com.sollario.readersdk.components.Listeners;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.utilities.EncryptionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Cards of editions (mEditionList): the cover and title, with a download button (view type 0), or
 * for an edition that ReaderManager is downloading a ring that follows its progress (view type 1).
 * A card's click goes to mButtonClickListener and its download button to mSavedClickListener; both
 * carry the edition and its position as tags.
 */
public class Adapter_EditionContent_Basic extends Adapter_Basic<RecyclerView.ViewHolder> {

    /**
     * The caller sets this list. Positions in it are the positions that tags and refreshes use.
     */
    public ArrayList<EditionStub> mEditionList;
    /**
     * Both listeners are read at each bind, so they need to be set before the cards bind.
     */
    public View.OnClickListener mButtonClickListener, mSavedClickListener;
    /** The percentage of each downloading edition, by its GUID. */
    protected Map<String, Integer> mDownloadProgress = new HashMap<>();
    /** Each download listener with the edition and row that it updates. */
    protected HashMap<Object, ListenerStub> mDownloadListenersMap = new HashMap<>();
    /**
     * Read once from the style handler at construction, like backgroundColour below. A later theme
     * change doesn't reach them.
     */
    public int tintColour;
    protected int backgroundColour;
    /** The cards' background colour; -1 leaves the layout's. */
    public int mainBackgroundColor = -1;

    public Adapter_EditionContent_Basic(InfinityProApplication application, Activity activity) {
        super(application, activity);
        tintColour = application.mStyleHandler.getTintColour();
        backgroundColour = application.mStyleHandler.getAppBodyColour();
    }

    @Override
    public int getItemCount() {
        // With no list, there are zero cards.
        return mEditionList != null ? mEditionList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        EditionStub stub = mEditionList.get(position);
        // This is asked again on every rebind. So when refresh rebinds a row after its download
        // starts or ends, the row changes between the button card (0) and the progress card (1).
        return ReaderManager.isDownloadingEdition(stub.mEditionGuid, stub.mPubGuid) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type picks both the layout (through getLayout) and the holder class.
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayout(viewType), parent, false);
        RecyclerView.ViewHolder holder = viewType == 1 ? new DownloadingViewHolder(view) : new ButtonViewHolder(view);
        // The plain colour goes on first. A non-null selector then replaces the whole background,
        // colour included.
        if (mainBackgroundColor != -1) {
            view.setBackgroundColor(mainBackgroundColor);
        }
        if (getBackgroundSelector() != null) {
            view.setBackground(getBackgroundSelector());
        }
        // The hook runs last, after both backgrounds, so a subclass's changes win.
        modifyNewlyCreatedViewHolder(holder);
        return holder;
    }

    protected int getLayout(int viewType) {
        // Subclasses return their own card layouts for the two view types here.
        return viewType == 1 ? R.layout.card_edition_contentdownloading : R.layout.card_edition_content;
    }

    /** A subclass sizes or styles its new cards here. */
    protected void modifyNewlyCreatedViewHolder(RecyclerView.ViewHolder holder) {
    }

    /** The cards' pressed-state background; none by default. */
    protected Drawable getBackgroundSelector() {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EditionStub stub = mEditionList.get(position);
        // Both holder classes extend EditionViewHolder, so every card gets its title, tags, click
        // and cover here. The type-specific parts follow.
        if (holder instanceof EditionViewHolder) {
            EditionViewHolder card = (EditionViewHolder) holder;
            card.textView.setText(getTitleText(stub));
            card.itemView.setTag(R.id.tag_editionStub, stub);
            // The position tag is the one at bind time. It goes stale if the list changes without
            // a rebind.
            card.itemView.setTag(R.id.tag_recyclerPosition, position);
            card.itemView.setOnClickListener(mButtonClickListener);
            loadCover(card.imageView, stub);
        }
        if (holder instanceof ButtonViewHolder) {
            View button = ((ButtonViewHolder) holder).downloadButton;
            button.setTag(R.id.tag_editionStub, stub);
            button.setTag(R.id.tag_recyclerPosition, position);
            button.setOnClickListener(mSavedClickListener);
            // The button hides once ReaderManager reports the edition downloaded.
            button.setVisibility(ReaderManager.isDownloadedEdition(stub.mEditionGuid) ? View.GONE : View.VISIBLE);
        }
        if (holder instanceof DownloadingViewHolder) {
            DownloadingViewHolder downloading = (DownloadingViewHolder) holder;
            // An edition with no reported progress yet shows 0. For example, a card that just
            // became a downloading card reads "0%" until the first update arrives.
            Integer progress = mDownloadProgress.containsKey(stub.mEditionGuid) ? mDownloadProgress.get(stub.mEditionGuid) : 0;
            downloading.progressText.setText(progress + "%");
            application.mStyleHandler.setProgressColor(downloading.progressBar, progress);
            downloading.progressBar.setProgress(progress);
            // Every bind of a downloading card hands its row to the edition's listener again, and
            // calls ReaderManager.downloadEdition with it.
            assignListener(stub, downloading, position);
        }
    }

    /** Shows the edition's cover, its first page at the covers' height, in view. */
    public static void loadCover(ImageView view, EditionStub stub) {
        // The query names the edition and publication GUIDs, page number 1 and the height
        // ReaderManager.mEditionCoverSize.
        Map<String, String> cover = new HashMap<>();
        cover.put("eid", stub.mEditionGuid);
        cover.put("pbid", stub.mPubGuid);
        cover.put("pnum", "1");
        cover.put("h", ReaderManager.mEditionCoverSize);
        // EncryptionUtils builds the URL according to whether the edition is encrypted. The
        // decryption key below comes from the same two GUIDs.
        String url = EncryptionUtils.getImageURL(stub.mIsEncrypted, cover);
        // The view is tagged with the URL it is loading before the load starts.
        view.setTag(url);
        InfinityProApplication.mImageHandler.loadImage(view, url, false, EncryptionUtils.getDecryptionKey(stub.mEditionGuid, stub.mPubGuid));
    }

    protected String getTitleText(EditionStub stub) {
        // Subclasses may override this to shorten the title, for example with sortDate.
        return stub.mName;
    }

    /**
     * An edition's name split at its date (its first digit): the title is what comes before it,
     * else the date; a name without a date is all title.
     */
    protected String sortDate(String name, boolean isTitle) {
        // date ends at the first digit, or at the end of the name when it has none. For "Gazette
        // 42 Extra", date is 8, so the title is "Gazette" and the rest is "42 Extra". An empty
        // name gives an empty string either way.
        int date = 0;
        while (date < name.length() && !Character.isDigit(name.charAt(date))) {
            date++;
        }
        return isTitle ? name.substring(0, date).trim() : name.substring(date).trim();
    }

    /**
     * Has the row at position follow the edition's download: one listener an edition, which the
     * row that shows it now updates.
     */
    protected void assignListener(EditionStub stub, RecyclerView.ViewHolder holder, int position) {
        // The existing listener is found by edition GUID. The loop doesn't stop early, so the last
        // match is kept.
        Listeners.EditionDownloadListener listener = null;
        for (ListenerStub packet : mDownloadListenersMap.values()) {
            if (packet.mEditionStub.mEditionGuid.equals(stub.mEditionGuid)) {
                listener = packet.mListener;
            }
        }
        // A listener is made only for an edition that has none. Each callback passes the listener
        // itself, which is the key its packet is stored under.
        if (listener == null) {
            listener = new Listeners.EditionDownloadListener() {
                @Override
                public void editionInQueue() {
                    notifyEditionDownloadQueued(this);
                }

                @Override
                public void updateEditionProgress(Integer progress) {
                    notifyEditionDownloadProgress(this, progress);
                }

                @Override
                public void editionDownloadFinished() {
                    notifyEditionDownloadFinished(this);
                }

                @Override
                public void editionDownloadFailed(DownloaderException e) {
                    notifyEditionDownloadFailed(this, e);
                }
            };
            ListenerStub packet = new ListenerStub();
            packet.mEditionStub = stub;
            packet.mListener = listener;
            // The map is keyed by the listener object itself, so the notify methods find the
            // packet from the listener alone.
            mDownloadListenersMap.put(listener, packet);
        }
        // The packet always points at the row that bound last, so later progress refreshes that
        // row's position.
        mDownloadListenersMap.get(listener).mViewHolder = holder;
        mDownloadListenersMap.get(listener).mPosition = position;
        ReaderManager.downloadEdition(stub, listener);
    }

    /** The edition waits behind another download; its card says so as it binds. */
    protected void notifyEditionDownloadQueued(Listeners.EditionDownloadListener listener) {
    }

    protected void notifyEditionDownloadProgress(Listeners.EditionDownloadListener listener, int progress) {
        // A missing packet means the download already finished, so late updates are ignored.
        ListenerStub packet = mDownloadListenersMap.get(listener);
        if (packet != null) {
            mDownloadProgress.put(packet.mEditionStub.mEditionGuid, progress);
            // The rebind reads the new percentage out of mDownloadProgress.
            refresh(packet.mPosition);
        }
    }

    protected void notifyEditionDownloadFinished(Listeners.EditionDownloadListener listener) {
        // Removing the packet ends the tracking, so a later call finds nothing. The rebind then
        // re-asks the view type, which gives back a button card once ReaderManager no longer
        // reports the download.
        ListenerStub packet = mDownloadListenersMap.remove(listener);
        if (packet != null) {
            mDownloadProgress.remove(packet.mEditionStub.mEditionGuid);
            refresh(packet.mPosition);
        }
    }

    /** A failed download ends as a finished one does, and is told unless it was cancelled. */
    protected void notifyEditionDownloadFailed(Listeners.EditionDownloadListener listener, final DownloaderException exception) {
        notifyEditionDownloadFinished(listener);
        // A null exception counts as a failure and is shown. Without mHandler, no message appears.
        if ((exception == null || exception.error() != DownloaderException.ERROR.REQUEST_CANCELLED) && mHandler != null) {
            mHandler.post(() -> Toast.makeText(mActivity, application.getTranslatedString(R.string.reader_editionDownloadFailed), Toast.LENGTH_SHORT).show());
        }
    }

    protected void animateProgressBar(CircularProgressBar progressBar, int progress) {
        // This only sets the value, with no animation. Subclasses can override it.
        progressBar.setProgress(progress);
    }

    /** Binds the row at position again, on the main thread. */
    protected void refresh(final int position) {
        // Without mHandler, the row isn't rebound. The position is the one recorded when the row
        // bound.
        if (mHandler != null) {
            mHandler.post(() -> notifyItemChanged(position));
        }
    }

    /**
     * This is the base of both card holders. The typeface is set only when the layout has a title
     * view and the adapter has a typeface.
     */
    public class EditionViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textView;

        public EditionViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.grid_item_icon);
            textView = view.findViewById(R.id.grid_item_tv);
            if (textView != null && mTypeface != null) {
                textView.setTypeface(mTypeface);
            }
        }
    }

    /**
     * This holder is used for view type 0, which includes a download button.
     */
    public class ButtonViewHolder extends EditionViewHolder {
        public View downloadButton;

        public ButtonViewHolder(View view) {
            super(view);
            downloadButton = view.findViewById(R.id.edition_downloadbutton);
        }
    }

    /**
     * This holder is used for view type 1, which has a progress ring and a percentage label.
     */
    public class DownloadingViewHolder extends EditionViewHolder {
        public CircularProgressBar progressBar;
        public TextView progressText;

        public DownloadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.edition_progress);
            progressText = view.findViewById(R.id.edition_downloadingtext);
        }
    }
}
