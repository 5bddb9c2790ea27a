/*
 * Shows the images of an ImageGallery as a strip of thumbnails in a RecyclerView and highlights
 * one of them as selected. Each bound cell shows its overlay unless its position equals
 * mSelectedPosition. Tapping a thumbnail moves the selection through updateHighlights, which
 * rebinds the whole list, and then reports the position to the change listener. Images load
 * through the inherited loadImage, and the load for a cell is cancelled when that cell is
 * recycled.
 */
package com.sollario.mustachetest.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.adapter.Adapter_Basic;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.component.Listeners;
import com.sollario.mustachetest.object.ImageGallery;

public class Adapter_ImageGalleryBrowser extends Adapter_Basic {

    protected MustacheApplication mApplication;
    public int mSelectedPosition = 0;

    public ImageGallery mImageGallery;
    protected Listeners.ImageGalleryImageChangeListener mImageGalleryImageChangeListener;

    public Adapter_ImageGalleryBrowser(MustacheApplication app, Activity act) {
        super(app, act);
        mApplication = app;
        // The short constructor starts with an empty ImageGallery and a listener that ignores
        // changes, so a tap works without a caller-supplied callback.
        mImageGallery = new ImageGallery();
        mHideImageOnFailedLoad = false;
        mImageGalleryImageChangeListener = new Listeners.ImageGalleryImageChangeListener() {
            @Override
            public void imageChanged(int position) {

            }
        };
    }

    public Adapter_ImageGalleryBrowser(MustacheApplication app, Activity act, ImageGallery imageGallery, Listeners.ImageGalleryImageChangeListener listener) {
        super(app, act);
        mApplication = app;
        mImageGallery = imageGallery;
        mImageGalleryImageChangeListener = listener;
        mHideImageOnFailedLoad = false;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_imagebrowseritem, parent, false);
        return new ImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ImageViewHolder h = (ImageViewHolder)holder;

        // Only the selected cell hides its overlay, and every other cell shows it.
        if(position == mSelectedPosition)
            h.overlay.setVisibility(View.INVISIBLE);
        else
            h.overlay.setVisibility(View.VISIBLE);

        loadImage(h.imageView, mImageGallery.mImages.get(position).mImagePath);

        // The click handler uses the position captured at bind time, which matches the item only
        // while the list is unchanged since that bind.
        h.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Highlights are updated first, so the listener runs with mSelectedPosition
                // already set to the tapped position.
                updateHighlights(position);
                mImageGalleryImageChangeListener.imageChanged(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mImageGallery.mImages.size();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        try
        {
            if(holder instanceof ImageViewHolder)
            {
                ImageViewHolder h = (ImageViewHolder)holder;
                // Asks the shared image handler to stop loading into this ImageView before the
                // cell is reused, and any failure there is only printed.
                MustacheApplication.mImageHandler.cancelLoading(h.imageView);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void updateHighlights(int selectedPosition)
    {
        // Tapping the already selected thumbnail does nothing; otherwise the whole list is rebound
        // so that both the old and the new cell update their overlays.
        if(mSelectedPosition != selectedPosition)
        {
            mSelectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the overlay and image views of card_imagebrowseritem, which are looked up once per
     * created view.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public  View overlay;
        public ImageView imageView;

        public ImageViewHolder(View view) {
            super(view);
            overlay = view.findViewById(R.id.overlay);
            imageView = (ImageView)view.findViewById(R.id.imageView);
        }
    }


}
