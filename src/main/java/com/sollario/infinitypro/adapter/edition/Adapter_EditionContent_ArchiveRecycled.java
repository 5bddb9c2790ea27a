/*
 * Drives the archive list of editions in a RecyclerView, where each row is one of two view types:
 * 1 when ReaderManager reports that the row's edition is downloading, and 0 otherwise.
 * getItemViewType picks the type, onCreateViewHolder inflates the layout that getLayout gives for
 * it and builds the matching holder, and onBindViewHolder fills the row from mEditionList and
 * mDownloadProgress. onViewRecycled then resets the same views, so a reused row never keeps the
 * previous edition's state. Every method catches and prints its own exceptions, falling back to
 * type 0, a null holder or a partly bound row.
 */
package com.sollario.infinitypro.adapter.edition;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.widget.CircularProgressBar;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.statics.ReaderManager;

public class Adapter_EditionContent_ArchiveRecycled extends Adapter_EditionContent_Basic {

    public Adapter_EditionContent_ArchiveRecycled(InfinityProApplication application, Activity activity){
        super(application, activity);
    }

    @Override
    public int getItemViewType(int position) {
        try {
            if (mEditionList != null && mEditionList.size() > 0) {
                EditionStub stub = mEditionList.get(position);
                if (ReaderManager.isDownloadingEdition(stub.mEditionGuid, stub.mPubGuid)) {
                    return 1;
                }
                else{
                    return 0;
                }
            }
            else{
                return 0;
            }
        }
        catch(Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Any type other than 1 gets a button row. Both holders extend ArchiveEditionViewHolder, so
     * both get the styled subtitle. If inflation throws, the method returns null.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        ArchiveEditionViewHolder holder = null;
        try{
            if(viewType == 1) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(getLayout(viewType), parent, false);

                holder = new ArchiveDownloadingViewHolder(view);
            }
            else{
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(getLayout(viewType), parent, false);

                holder = new ArchiveButtonViewHolder(view);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return holder;
    }

    /**
     * Type 1 gets the downloading card and every other type gets the plain archive card. The super
     * call is only reached through the catch.
     */
    protected int getLayout(int viewType){
        try{
            if(viewType == 1) {
                return R.layout.card_edition_archivedownloading;
            }
            else{
                return R.layout.card_edition_archive;
            }
        }
        catch(Exception e){
            e.printStackTrace();
            return super.getLayout(viewType);
        }
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        // The base binding runs first, and the archive-specific fields are written over it.
        super.onBindViewHolder(holder, position);
        try{
            if(mEditionList != null && mEditionList.size() > 0) {
                EditionStub stub = mEditionList.get(position);

                if(holder instanceof ArchiveEditionViewHolder) {
                    ArchiveEditionViewHolder editionHolder = (ArchiveEditionViewHolder)holder;
                    if(stub != null) {
                        // The subtitle is the edition name run through sortDate with false.
                        // setTitleText uses true for the same name.
                        editionHolder.subtitle.setText(this.getSubtitleText(stub));
                    }
                }

                if(holder instanceof ArchiveButtonViewHolder){
                    ArchiveButtonViewHolder rowHolder = (ArchiveButtonViewHolder)holder;
                    if(stub != null) {
                        View icon = rowHolder.imageViewCover;
                        RelativeLayout view = rowHolder.downloadButton;

                        // Tags the stub and position on the button itself, because that button is
                        // the view passed to mSavedClickListener when it is tapped.
                        view.setTag(R.id.tag_editionStub, stub);
                        view.setTag(R.id.tag_recyclerPosition, position);
                        // Both branches set visibility, because onViewRecycled hides the button. A
                        // recycled row would stay hidden for an edition that is not yet downloaded
                        // unless VISIBLE is restored here.
                        if (ReaderManager.isDownloadedEdition(stub.mEditionGuid)) {//Downloaded
                            view.setVisibility(View.GONE);
                            icon.setVisibility(View.GONE);
                        } else {
                            view.setVisibility(View.VISIBLE);
                            icon.setVisibility(View.VISIBLE);
                        }
                    }
                }

                if(holder instanceof ArchiveDownloadingViewHolder){
                    ArchiveDownloadingViewHolder downloadingHolder = (ArchiveDownloadingViewHolder)holder;

                    if(stub != null) {
                        // Progress is applied only when the map has an entry for this edition.
                        // Otherwise the bar keeps its current value, which is 0 after a recycle.
                        // For example, a value of 42 shows "42%" and fills 42 of the bar's maximum
                        // of 100.
                        if(mDownloadProgress != null && mDownloadProgress.containsKey(stub.mEditionGuid)){

                            Integer progress = mDownloadProgress.get(stub.mEditionGuid);
                            downloadingHolder.progressText.setText(progress.intValue() + "%");
                            application.mStyleHandler.setProgressColor(downloadingHolder.progressBar, progress);
                            downloadingHolder.progressBar.setProgress(progress.intValue());
                        }

                        // Runs for every downloading row with a non-null stub, whether or not a
                        // progress entry exists yet.
                        assignListener(stub, downloadingHolder, position);
                    }
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    protected String getSubtitleText(EditionStub stub){
        return sortDate(stub.mName, false);
    }

    /**
     * Returns an empty string if sortDate throws, so a caller never receives null from this
     * method.
     */
    protected String setTitleText(EditionStub stub){
        String title = "";

        try{
            title = sortDate(stub.mName, true);
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return title;
    }

    /**
     * Undoes the binding before the holder is reused. The button is hidden, the texts are emptied,
     * and the pending image load for this view is cancelled before the image is made invisible.
     */
    public void onViewRecycled(RecyclerView.ViewHolder holder){
        super.onViewRecycled(holder);
        try{
            if(holder instanceof ArchiveButtonViewHolder){
                ArchiveButtonViewHolder rowHolder = (ArchiveButtonViewHolder)holder;

                RelativeLayout button = rowHolder.downloadButton;
                button.setVisibility(View.GONE);

                rowHolder.textView.setText("");
                rowHolder.subtitle.setText("");

                InfinityProApplication.mImageHandler.cancelLoading(rowHolder.imageView);
                rowHolder.imageView.setVisibility(View.INVISIBLE);
            }
            if(holder instanceof ArchiveDownloadingViewHolder){
                ArchiveDownloadingViewHolder downloadingHolder = (ArchiveDownloadingViewHolder)holder;

                // Downloading rows go back to 0%, with the bar colour from setProgressColor for 0,
                // until a new progress value is bound.
                downloadingHolder.progressBar.setProgress(0);
                application.mStyleHandler.setProgressColor(downloadingHolder.progressBar, 0);
                downloadingHolder.progressText.setText(0 + "%");
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds a subtitle view tinted with tintColour, and set in mTypeface when one exists. The
     * instanceof check is false when the view is not found, which skips the styling.
     */
    public class ArchiveEditionViewHolder extends EditionViewHolder {

        public TextView subtitle;

        public ArchiveEditionViewHolder(View view) {
            super(view);
            try {
                subtitle = (TextView)view.findViewById(R.id.edition_subtitle);
                if (subtitle instanceof TextView) {
                    subtitle.setTextColor(tintColour);

                    if (mTypeface != null) {
                        subtitle.setTypeface(mTypeface);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wires the download button to mSavedClickListener and tints the download icon's drawable with
     * the scroller foreground colour. The icon must be an ImageView for the cast; if it is not,
     * the exception is printed after the listener is already attached.
     */
    public class ArchiveButtonViewHolder extends ArchiveEditionViewHolder {

        public View imageViewCover, downloadIcon;
        public RelativeLayout downloadButton;

        public ArchiveButtonViewHolder(View view) {
            super(view);
            try {
                downloadIcon = view.findViewById(R.id.edition_downloadicon);
                downloadButton = (RelativeLayout) view.findViewById(R.id.edition_downloadbutton);
                imageViewCover = view.findViewById(R.id.edition_imageViewCover);

                downloadButton.setOnClickListener(mSavedClickListener);

                if (application.mStyleHandler != null) {
                    application.mStyleHandler.applyTint(((ImageView) downloadIcon).getDrawable(), application.mStyleHandler.getScrollerForegroundColour());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds its progress indicators in code inside the edition_downloading container, instead of
     * taking them from the layout. A determinate circular bar is shown, and an indeterminate bar
     * is added hidden.
     */
    public class ArchiveDownloadingViewHolder extends ArchiveEditionViewHolder {

        public RelativeLayout progressContainer;

        public TextView progressText;
        public CircularProgressBar progressBar;
        public ProgressBar indeterminateProgressBar;

        public ArchiveDownloadingViewHolder(View view) {
            super(view);
            try {
                progressText = (TextView)view.findViewById(R.id.edition_downloadingtext);
                if (progressText instanceof TextView) {
                    if (mTypeface != null) {
                        progressText.setTypeface(mTypeface);
                    }
                }
                
                progressContainer = view.findViewById(R.id.edition_downloading);
                progressBar = new CircularProgressBar(view.getContext(), null);
                application.mStyleHandler.setProgressColor(progressBar, 0);
                float pixelDensity = view.getContext().getResources().getDisplayMetrics().density;
                // The stroke is 8 dp converted to pixels, so it is 16 px at density 2.0 and 24 px
                // at density 3.0.
                progressBar.setStrokeWidth((int) (8 * pixelDensity));
                progressBar.setShowRemaining(false);

                // getDimension already returns pixels; the value is truncated and used for both
                // width and height.
                int size = (int) view.getContext().getResources().getDimension(R.dimen.section_archive_circularProgress_radius);
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(size, size);
                rlp.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                progressBar.setLayoutParams(rlp);
                // A maximum of 100 lets the percentage from mDownloadProgress be passed straight
                // to setProgress.
                progressBar.setMax(100);
                progressContainer.addView(progressBar);
                progressBar.setVisibility(View.VISIBLE);

                indeterminateProgressBar = new ProgressBar(view.getContext());
                indeterminateProgressBar.setIndeterminate(true);
                indeterminateProgressBar.setIndeterminateDrawable(view.getContext().getResources().getDrawable(R.drawable.circularprogressbar_indeterminate));
                // Reuses the same params object, so both bars are centred and the same size and
                // overlap within the container.
                indeterminateProgressBar.setLayoutParams(rlp);
                progressContainer.addView(indeterminateProgressBar);
                indeterminateProgressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
