/*
 * Multi-publication variant of the single-highlight edition adapter. It swaps in multiple-edition
 * layouts, resizes each new holder's cover container to fixed dimensions, and tints the title text
 * on every bind.
 */
package com.sollario.infinitypro.adapter.edition;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;

public class Adapter_EditionContent_MultiPublication extends Adapter_EditionContent_SingleHighlight {

    public Adapter_EditionContent_MultiPublication(InfinityProApplication application, Activity activity) {
        super(application, activity);
    }

    protected int getLayout(int viewType){
        if(viewType == 1) {
            return R.layout.card_edition_multipledownloading;
        }
        else{
            return R.layout.card_edition_multiple;
        }
    }

    /**
     * Sets the size of the image's parent RelativeLayout, not the image itself. If the parent is
     * some other layout type, the cast throws and the exception is printed.
     */
    protected void modifyNewlyCreatedViewHolder(RecyclerView.ViewHolder vh){
        try{
            if(vh instanceof EditionViewHolder) {
                ImageView img = ((EditionViewHolder)vh).imageView;

                RelativeLayout rl = ((RelativeLayout)img.getParent());
                if (rl != null) {
                    ViewGroup.LayoutParams lp = rl.getLayoutParams();
                    if (lp != null) {
                        int dh = rl.getContext().getResources().getDimensionPixelSize(R.dimen.edition_broadsheetsupplement_img_height);
                        int dw = rl.getContext().getResources().getDimensionPixelSize(R.dimen.edition_broadsheetsupplement_img_width);

                        // Shrink the cover a little when on-screen navigation keys take up space
                        if(application.hasSoftKeys) {
                            // At density 2.0 this takes 20 px off the height and 12 px off the
                            // width, since 12.8 is truncated to 12.
                            dh -= (int) (application.getResources().getDisplayMetrics().density * 10.0F);
                            float pixelDensity = application.getResources().getDisplayMetrics().density;
                            dw -= (int) (pixelDensity * 6.4);
                        }
                        // Writes into the container's existing params object in place.
                        lp.height = dh;
                        lp.width = dw;
                    }
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        super.onBindViewHolder(holder, position);
        try{
            if(holder instanceof EditionViewHolder){
                ((EditionViewHolder)holder).textView.setTextColor(tintColour);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
}
