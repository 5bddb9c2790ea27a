/*
 * Turns a list of menu items into RecyclerView rows. getItemViewType maps each item's type string
 * to a layout resource id, and that id doubles as the view type, so onCreateViewHolder can inflate
 * it directly and pick the matching holder class. Every holder gets the shared MetaHelper when it
 * is created. Binding and recycling are handed to the holder's own bindViewHolder and
 * recycleViewHolder.
 */
package com.sollario.dynamicmenu.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.dynamicmenu.R;
import com.sollario.dynamicmenu.adapters.viewholders.VH_Article;
import com.sollario.dynamicmenu.adapters.viewholders.VH_Base;
import com.sollario.dynamicmenu.adapters.viewholders.VH_Image;
import com.sollario.dynamicmenu.adapters.viewholders.VH_Normal;
import com.sollario.dynamicmenu.adapters.viewholders.VH_Search;
import com.sollario.dynamicmenu.adapters.viewholders.VH_Section;
import com.sollario.dynamicmenu.adapters.viewholders.VH_SectionHeader;
import com.sollario.dynamicmenu.adapters.viewholders.VH_SettingsHeader;
import com.sollario.dynamicmenu.adapters.viewholders.VH_SettingsVersion;
import com.sollario.dynamicmenu.helpers.MetaHelper;
import com.sollario.dynamicmenu.interfaces.objects.IMenuItem;

import java.util.ArrayList;
import java.util.Locale;

public class Adapter_DynamicMenu extends RecyclerView.Adapter<VH_Base> {


    protected ArrayList<IMenuItem> items;
    protected Context context;
    protected MetaHelper metaHelper;

    public Adapter_DynamicMenu(Context context, ArrayList<IMenuItem> items, MetaHelper metaHelper) {
        this.context = context;
        this.items = items;
        this.metaHelper = metaHelper;
    }
    /**
     * Swaps the list reference only and calls no notify method, so the RecyclerView shows the new
     * data once the caller notifies it.
     */
    public void updateData(ArrayList<IMenuItem> data){
        items = data;
    }
    @Override
    public VH_Base onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // The view type is a layout resource id from getItemViewType, so it is inflated as is;
            // attachToRoot is false because the RecyclerView adds the view itself.
            View view = LayoutInflater.from(context).inflate(viewType, parent, false);
            VH_Base vh;

            if(viewType == R.layout.card_menu_search){
                vh = new VH_Search(view);
            } else if(viewType == R.layout.card_menu_image){
                vh = new VH_Image(view);
            } else if(viewType == R.layout.card_menu_section){
                vh = new VH_Section(view);
            } else if(viewType == R.layout.card_menu_headline) {
                vh = new VH_Article(view);
            } else if(viewType == R.layout.card_menu_section_header){
                vh = new VH_SectionHeader(view);
            } else if(viewType == R.layout.card_menu_setting_header) {
                vh = new VH_SettingsHeader(view);
            } else if(viewType == R.layout.card_menu_setting_version){
                vh = new VH_SettingsVersion(view);
            } else{//default
                vh = new VH_Normal(view);
            }

            // Holders need the helper before binding, because their bind and click code reach the
            // image, font, translation and action helpers through it.
            vh.addMetaHelper(metaHelper);
            return vh;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onBindViewHolder(VH_Base holder, int position) {
        try{
            holder.bindViewHolder(items.get(position));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        try{
            // Matching is on the type lower-cased with Locale.US, so "SectionHeader" and
            // "sectionheader" give the same layout whatever the device locale.
            String type = getItem(position).getType().toLowerCase(Locale.US);
            switch (type) {
                case "normal":
                    return R.layout.card_menu_normal;
                case "search":
                    return R.layout.card_menu_search;
                case "image":
                    return R.layout.card_menu_image;
                case "section":
                case "sections":
                    return R.layout.card_menu_section;
                case "article":
                    return R.layout.card_menu_headline;
                case "settingsheader":
                    return R.layout.card_menu_setting_header;
                case "sectionheader":
                    return R.layout.card_menu_section_header;
                case "push-token":
                case "app-version":
                case "dev-version":
                    return R.layout.card_menu_setting_version;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached for unlisted types (for example "readerMenuHeader", which lower-cases to a value
        // not in the switch), and when the item or its type is null, which throws and is caught;
        // such rows use the normal layout.
        return R.layout.card_menu_normal;
    }


    @Override
    public void onViewRecycled(VH_Base holder) {
        // After the base call, the holder resets its own view state (height, text or image,
        // depending on the holder) so a reused row does not keep the previous item's look.
        super.onViewRecycled(holder);

        try{
            holder.recycleViewHolder();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public IMenuItem getItem(int position){
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so a null passed to the constructor or to updateData shows
        // no rows.
        return items != null ? items.size() : 0;
    }

    public ArrayList<IMenuItem> getItems(){
        return items;
    }

}
