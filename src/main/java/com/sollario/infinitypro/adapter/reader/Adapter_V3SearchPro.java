/*
 * Binds search-result rows for the V3 reader: each row shows a thumbnail, the result name, a
 * translated page label and a summary capped at four lines. A new row is inflated and styled once,
 * with its background, text colours and typeface taken from the application's style handler, and
 * its ViewHolder is kept as the view tag; each bind then fills it from the result at that
 * position. application, mTypeface and normalCol are public fields the constructor leaves unset,
 * so they must be assigned before the first getView. getDecryptionKeyForEid returns no key for any
 * eid.
 */
package com.sollario.infinitypro.adapter.reader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.readersdkv3.activities.sections.reader.search.V3_SearchAdapter;
import com.sollario.readersdkv3.xml.searchresults.PS_SearchResult;

import java.util.ArrayList;

public class Adapter_V3SearchPro extends V3_SearchAdapter {
    /**
     * Must be set before use; the style calls in getView and the translation in setPageTitle read
     * it.
     */
    public  InfinityProApplication application;

    public Typeface mTypeface;
    /**
     * Colour passed to both the row background selector and the text colour list.
     */
    public int normalCol;

    public Adapter_V3SearchPro(ArrayList<PS_SearchResult> results, Context context) {
        super(results, context);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        try {
            ViewHolder vh;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.ps_search_box_lv_item, viewGroup, false);

                vh = new ViewHolder();
                vh.iv = view.findViewById(R.id.thumb);
                vh.tvName = view.findViewById(R.id.tv_name);
                vh.tvPage = view.findViewById(R.id.tv_pnum);
                vh.summary = view.findViewById(R.id.tv_summary);

                // The thumbnail's parent layout receives the selectable background.
                RelativeLayout rl = (RelativeLayout) vh.iv.getParent();

                application.mStyleHandler.applyBackgroundSelected(rl, normalCol, false);

                int behindColor = application.mStyleHandler.getAppBodyColour();
                // normalCol goes in as the first colour and the app body colour fills the other
                // three arguments; the same list is shared by all three text views.
                ColorStateList fontCSL = application.mStyleHandler.selectorText(normalCol, behindColor, behindColor, behindColor);

                vh.tvName.setTextColor(fontCSL);
                vh.tvPage.setTextColor(fontCSL);
                vh.summary.setTextColor(fontCSL);

                vh.tvName.setTypeface(mTypeface);
                vh.tvPage.setTypeface(mTypeface);
                vh.summary.setTypeface(mTypeface);

                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            // results and context come from the base adapter, filled through the constructor.
            PS_SearchResult sr = results.get(position);

            vh.iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The thumbnail URL comes from the result's edition id and page number and is stored
            // as the ImageView tag before the load starts.
            String imageUrlString = getThumbUrl(sr.eid, sr.pnum);
            vh.iv.setTag(imageUrlString);
            InfinityProApplication.mImageHandler.loadImage(vh.iv, imageUrlString);
            vh.tvName.setText(sr.name);
            setPageTitle(vh.tvPage, sr.pnum);
            vh.summary.setMaxLines(4);
            if (sr.summary != null) {
                setSummaryText(vh.summary, sr.summary);
            } else {
                // Clears a summary left over from the result this recycled row showed before.
                vh.summary.setText("");
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // If binding fails partway, the row is returned as far as it got, and a failed first
        // inflation returns the view without a holder tag.
        return view;
    }

    /**
     * Joins the translated "page" string and the number with a space; for a translation "Page" and
     * pnum 12 the label reads "Page 12".
     */
    protected void setPageTitle(TextView tvPage, int pnum) {
        try {
            String pageText = application.getTranslatedString(R.string.page);
            tvPage.setText(pageText + " " + pnum);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public String getDecryptionKeyForEid(String eid) {
        return null;
    }
}
