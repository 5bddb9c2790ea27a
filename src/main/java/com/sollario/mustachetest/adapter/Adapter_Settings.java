/*
 * Fills a settings menu from AppConfig_MenuItem entries using three row kinds chosen by the item
 * type: header rows with an icon, version rows that show extra text, and basic rows. Every row
 * gets the same click listener and carries its item as a view tag. Header and version rows use
 * flat colours. Basic rows get state-dependent background and text colours from the application's
 * style handler, and are marked selected when their item is mSelectedItem. mApplication and mItems
 * must be set before binding.
 */
package com.sollario.mustachetest.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.images.ImageHandler;
import com.sollario.infinitypro.object.config.AppConfig_MenuItem;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;

import java.util.ArrayList;

public class Adapter_Settings extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected LayoutInflater mLayoutInflater;
    public ArrayList<AppConfig_MenuItem> mItems;
    public View.OnClickListener mItemClickListener;
    public MustacheApplication mApplication;
    /**
     * mHighlightColour is overwritten on every bind. mInvertedHighlightColour is never set here,
     * so it stays 0 unless the caller assigns it.
     */
    public int mHighlightColour, mInvertedHighlightColour;
    /**
     * Compared by identity, so only this exact object is drawn as selected.
     */
    public AppConfig_MenuItem mSelectedItem;
    protected ImageHandler mImageHandler;

    public Adapter_Settings(Context context) {
        try {
            mLayoutInflater = LayoutInflater.from(context);
            mImageHandler = MustacheApplication.mImageHandler;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position){
        // The superclass returns 0, which stays the type for basic rows. The match ignores case,
        // so "Push-Token" gives 2.
        int type = super.getItemViewType(position);
        try {
            AppConfig_MenuItem item = mItems.get(position);
            if ("settingsHeader".equalsIgnoreCase(item.type)) {
                type = 1;
            } else if ("app-version".equalsIgnoreCase(item.type) || "dev-version".equalsIgnoreCase(item.type) || "push-token".equalsIgnoreCase(item.type)) {
                type = 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        try {
            View itemView = mLayoutInflater.inflate(getLayout(viewType), parent, false); // inject the inflated view to layout

            // now create ViewHolder
            if(mItemClickListener != null){
               // The one shared listener is attached when the view is created. It can identify the
               // row through the metaItem tag set on bind.
               itemView.setOnClickListener(mItemClickListener);
            }
            // Header and version holders extend SettingViewHolder, so every row passes the
            // SettingViewHolder check on bind.
            if (viewType == 1) { //Header
                holder = new SettingsHeaderViewHolder(itemView);
            } else if (viewType == 2) { //Version
                holder = new SettingsVersionViewHolder(itemView);
            } else {
                holder = new SettingViewHolder(itemView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Return the ViewHolder
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // Read on each bind, which replaces any value the caller assigned.
            mHighlightColour = mApplication.getResources().getColor(R.color.FeedAppDefaultGrey);
            AppConfig_MenuItem item = mItems.get(position);
            if (item != null) {
                if (holder instanceof SettingViewHolder) {
                    SettingViewHolder vh = (SettingViewHolder) holder;
                    vh.mTitle.setText(item.text);

                    // Lets the shared click listener recover the item from the clicked view.
                    vh.itemView.setTag(R.id.metaItem, item);
                    //region Theming
                    if (holder instanceof SettingsHeaderViewHolder || holder instanceof SettingsVersionViewHolder) {
                        // A textcolor of 0 is treated as unset and becomes opaque black. A bgcolor
                        // of 0 is fully transparent.
                        vh.mTitle.setTextColor(item.textcolor != 0 ? item.textcolor : 0xFF000000);
                        vh.itemView.setBackgroundColor(item.bgcolor);
                    } else {
                        // item.bgcolor is the base colour, and mHighlightColour is passed for the
                        // three other states.
                        StateListDrawable selectorBackground = mApplication.getMixedStyleHandler().selectorBackgroundColor(item.bgcolor, mHighlightColour, mHighlightColour, mHighlightColour);
                        // setBackground exists only from API 16, so older versions use the
                        // deprecated setter.
                        if (android.os.Build.VERSION.SDK_INT < 16) {
                            vh.itemView.setBackgroundDrawable(selectorBackground);
                        } else {
                            vh.itemView.setBackground(selectorBackground);
                        }

                        //While the highlighted color is used as the bg, the inverted color is used for text
                        //The non-inverted color is only used when NOT selected.
                        ColorStateList stateList = mApplication.getMixedStyleHandler().selectorText(item.textcolor != 0 ? item.textcolor : 0xFF000000, mInvertedHighlightColour, mInvertedHighlightColour, mInvertedHighlightColour);
                        vh.mTitle.setTextColor(stateList);
                    }
                    //endregion
                    if(item == mSelectedItem && !item.action.equals("donothing") && !item.action.equals("none")){
                        vh.itemView.setSelected(true);
                    } else {
                        vh.itemView.setSelected(false);
                    }
                    //Automatically tie this item up with its meta info.
                    if (!TextUtils.isEmpty(item.meta)) {
                        if (holder instanceof SettingsHeaderViewHolder) {
                            SettingsHeaderViewHolder vh2 = (SettingsHeaderViewHolder) holder;

                            // Cancelling first stops a load started for an earlier item on this
                            // recycled image view from finishing over the new icon.
                            MustacheApplication.mImageHandler.cancelLoading(vh2.mIcon);
                            vh2.mIcon.setTag(item.meta);
                            // A nonzero iconcolor selects the loader variant that takes a colour.
                            // Otherwise the plain load is used.
                            if (item.iconcolor != 0) {
                                mImageHandler.loadImage(vh2.mIcon, item.meta, item.iconcolor);
                            } else {
                                mImageHandler.loadImage(vh2.mIcon, item.meta, false, null);
                            }
                        } else if (holder instanceof SettingsVersionViewHolder) {
                            SettingsVersionViewHolder vh2 = (SettingsVersionViewHolder) holder;
                            vh2.mVersion.setText(item.meta);
                            // Uses the same rule as the title, where 0 means opaque black.
                            vh2.mVersion.setTextColor(item.textcolor != 0 ? item.textcolor : 0xFF000000);
                        }
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public int getItemCount() {
        int size = 0;
        try {
            if (mItems != null) {
                size = mItems.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    //region Components

    //Default layout is basic
    protected int getLayout(int viewType) {
        // Type 1 is a header, type 2 is a version row, and any other type falls back to the basic
        // layout.
        if(viewType == 1){
            return R.layout.card_setting_header;
        } else if(viewType == 2){
            return R.layout.card_setting_version;
        }
        return R.layout.card_setting_basic;
    }

    protected static class SettingViewHolder extends RecyclerView.ViewHolder {

        public TextView mTitle;

        public SettingViewHolder(View itemView) {
            super(itemView);
            try {
                // Every row kind looks up the same title id, so all three layouts need a view with
                // that id.
                mTitle = (TextView) itemView.findViewById(R.id.title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    protected static class SettingsHeaderViewHolder extends SettingViewHolder {

        public ImageView mIcon;

        public SettingsHeaderViewHolder(View itemView) {
            super(itemView);
            try {
                // Only header rows carry an icon view, and only header holders load the meta image
                // into it.
                mIcon = (ImageView) itemView.findViewById(R.id.settingHeader_image);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    protected static class SettingsVersionViewHolder extends SettingViewHolder {

        public TextView mVersion;

        public SettingsVersionViewHolder(View itemView) {
            super(itemView);
            try {
                // Version rows show item.meta here when it is not empty.
                mVersion = (TextView) itemView.findViewById(R.id.version);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    //endregion
}
