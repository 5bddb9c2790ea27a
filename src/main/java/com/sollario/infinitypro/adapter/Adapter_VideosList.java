/*
 * Shows a list of video cards, each with a caption and a thumbnail taken from a Multimedia item in
 * mMultimedia. One click listener is shared by all cards. Each bound card carries its Multimedia
 * as the view tag, so that listener can tell which video was tapped.
 */
package com.sollario.infinitypro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.object.Multimedia;

import java.util.ArrayList;

public class Adapter_VideosList extends Adapter_Basic {
    // Member Variables
    public ArrayList<Multimedia> mMultimedia;
    /**
     * Attached only when a card is created, so it must be set before the list first creates rows.
     */
    public View.OnClickListener mVideoClickListener;

    // Constructors
    public Adapter_VideosList(InfinityProApplication mApplication, Activity activity) {
        // Initialise core variables
        super(mApplication, activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            View mVideoCardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_video, parent, false);
            mVideoCardView.setOnClickListener(mVideoClickListener);

            VideoHolder mVideoHolder = new VideoHolder(mVideoCardView);

            // Styling is applied once per card at creation, not on each bind.
            application.mStyleHandler.applyBackground(mVideoCardView, false, false);

            // Return
            return mVideoHolder;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // A holder of any other type is left unbound.
            if (holder instanceof VideoHolder) {
                VideoHolder videoHolder = ((VideoHolder) holder);

                // Get multimedia item
                Multimedia video = mMultimedia.get(position);
                // The tag is reset on every bind, so a recycled card always points at the video
                // now at its position.
                videoHolder.itemView.setTag(video);

                // Load Info / Images
                loadText(videoHolder.mTitle, video.caption, mTypeface, false);

                loadImage(videoHolder.mImage, video.thumb);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        try {
            // A null list shows as empty.
            return (mMultimedia != null) ? mMultimedia.size() : 0;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return 0;
    }

    // Inner Classes
    public static class VideoHolder extends RecyclerView.ViewHolder {
        public ImageView mImage;
        public TextView mTitle;

        public VideoHolder(View itemView) {
            super(itemView);

            try {
                // Initialise View
                mTitle = (TextView) itemView.findViewById(R.id.article_headline);
                mImage = (ImageView) itemView
                        .findViewById(R.id.article_image);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
