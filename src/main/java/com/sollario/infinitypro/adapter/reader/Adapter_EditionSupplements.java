/*
 * Archive adapter for an edition's supplements. Each card is inflated from card_supplement and
 * titled with the publication name instead of the edition name. Its cover URL is built by
 * EncryptionUtils from the edition GUID and the navDrawer_editionImage pixel size, falling back to
 * the superclass URL if building it throws.
 */
package com.sollario.infinitypro.adapter.reader;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.readersdk.adapters.ArchiveAdapter;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.widgets.VolleyImageView;
import com.sollario.utilities.EncryptionUtils;

import java.util.HashMap;
import java.util.Map;

public class Adapter_EditionSupplements extends ArchiveAdapter {

    // Typefaces
    public Typeface mTypeface;

    /**
     * Also sets the inherited application field to the app singleton on each creation. mTypeface
     * is read directly here, so it should be assigned before the first holders are created. On an
     * exception, null is returned.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            application =  InfinityProApplication.getInstance();
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_supplement, parent, false);
            EditionViewHolder holder = getViewHolder(v);
            holder.imageView = (VolleyImageView) v.findViewById(R.id.grid_item_icon);
            holder.textView = (TextView) v.findViewById(R.id.grid_item_tv);
            holder.textView.setTypeface(mTypeface);
            return holder;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return  null;
    }

    @Override
    protected String getEditionCoverUrl(Context context, EditionStub editionStub) {
        try {
            Map<String, String> mapToSend = new HashMap<>();
            mapToSend.put("eid", editionStub.mEditionGuid);
            // "h" carries the pixel size of navDrawer_editionImage as a decimal string; a size of
            // 120 becomes "120".
            mapToSend.put("h", Integer.toString(context.getResources().getDimensionPixelSize(R.dimen.navDrawer_editionImage)));
            return EncryptionUtils.getImageURL(editionStub.mIsEncrypted, mapToSend);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return super.getEditionCoverUrl(context, editionStub);
    }

    @Override
    protected String getCardTitle(EditionStub stub) {
        return stub.mPubName;
    }

}
