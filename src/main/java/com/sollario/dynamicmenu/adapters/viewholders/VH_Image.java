/*
 * Shows an image row: after the shared styling, it loads the URL in the item's first meta entry
 * through the image helper. For items whose action is "epaper", the helper builds the URL from
 * that entry, the item height and an hourly key made when the holder is constructed. Other actions
 * use the entry itself as the URL.
 */
package com.sollario.dynamicmenu.adapters.viewholders;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sollario.dynamicmenu.R;
import com.sollario.dynamicmenu.interfaces.objects.IMenuItem;

import java.util.Calendar;
import java.util.Locale;

public class VH_Image extends VH_Base {
    public ImageView mImageView;
    protected String mToday;
    public VH_Image(View view) {
        super(view);
        mImageView = (ImageView) view.findViewById(R.id.imageView);
        try {
            //Cache key built from hour, day, month and year, so epaper images are refreshed each hour
            Calendar today = Calendar.getInstance();
            // Hour, day and month are zero-padded to two digits, and the month is shifted by one
            // because Calendar.MONTH counts from 0; the year follows unpadded. The key is fixed at
            // construction, not at each bind.
            mToday = String.format(Locale.US, "%02d%02d%02d%d", today.get(Calendar.HOUR_OF_DAY), today.get(Calendar.DATE), today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindViewHolder(IMenuItem item) {
        super.bindViewHolder(item);

        try {
            String imageURL;
            String[] meta = item.getMeta();
            if (meta != null && meta.length > 0) {
                if (!TextUtils.isEmpty(meta[0])) {

                    if("epaper".equalsIgnoreCase(item.getAction())){
                        imageURL = mMetaHelper.getImageHelper().getImageURL(meta[0], String.valueOf(item.getHeight()), mToday);
                    } else{
                        imageURL = meta[0];
                    }

                    mImageView.setTag(imageURL);
                    mMetaHelper.getImageHelper().loadImage(mImageView, imageURL);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void recycleViewHolder() {
        try{
            // Clearing the tag and the image stops a reused row from showing the previous picture.
            mImageView.setTag(null);
            mImageView.setImageDrawable(null);
            mImageView.setImageBitmap(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
