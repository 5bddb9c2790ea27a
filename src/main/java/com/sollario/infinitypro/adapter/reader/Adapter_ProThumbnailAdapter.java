/*
 * Thumbnail adapter that, after the SDK sets each page label, applies mTypeface to it and the
 * application's style background to the whole cell; nothing is added when mApplication is null.
 */
package com.sollario.infinitypro.adapter.reader;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.readersdk.adapters.InfinityPagesThumbnailsAdapter;

public class Adapter_ProThumbnailAdapter extends InfinityPagesThumbnailsAdapter {

    // Application References....
    public InfinityProApplication mApplication;

    // Typefaces
    public Typeface mTypeface;

    public Adapter_ProThumbnailAdapter(Context context, String currentPageIdentifier, int viewHeight) {
        super(context, currentPageIdentifier, viewHeight);
    }

    /**
     * The typeface change is posted so it runs after the current bind on the label's queue. The
     * background is applied to the whole itemView, not only to the label.
     */
    @Override
    protected void applyText(final PagesViewHolder holder, int position) {
        super.applyText(holder, position);
        try {
            if (mApplication != null) {
                if (holder.text instanceof TextView) {
                    final TextView text = holder.text;
                    text.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                text.setTypeface(mTypeface);
                                text.setText(text.getText());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                mApplication.mStyleHandler.applyBackground(holder.itemView, false, false);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
