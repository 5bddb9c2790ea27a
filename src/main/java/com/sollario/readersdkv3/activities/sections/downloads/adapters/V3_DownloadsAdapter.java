/*
 * Backs a list of downloaded content in one of two modes: editions held in an IndexedHashMap, or
 * single saved pages held in an ArrayList. The mode depends on which constructor or updateData
 * overload was used, and pageMode records it. Every per-row accessor branches on pageMode. getView
 * recycles rows through ViewHolder, fills in the name and page text, and asks ImageHandler to load
 * a thumbnail. The thumbnail URL is built from the edition GUID and, for pages, the page number.
 */
package com.sollario.readersdkv3.activities.sections.downloads.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.images.ImageHandler;
import com.sollario.readersdkv3.R;
import com.sollario.readersdkv3.components.TopCropImageView;
import com.sollario.readersdkv3.core.V3_Application;
import com.sollario.readersdkv3.sql.models.PS_EditionModel;
import com.sollario.readersdkv3.sql.models.PS_PageModel;
import com.sollario.utilities.EncryptionUtils;
import com.sollario.utilities.component.IndexedHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class V3_DownloadsAdapter extends BaseAdapter {

	protected V3_Application application = V3_Application.getInstance();
	
	private Context context;

	private IndexedHashMap<String, PS_EditionModel> editions;
	
	private ArrayList<PS_PageModel> pages;
	
	/**
	 * Chooses which collection every accessor reads. Only the page-list constructor and
	 * updateData(pages) set it, and nothing here sets it back to false.
	 */
	private boolean pageMode = false;
	
	public V3_DownloadsAdapter(final Context context, final IndexedHashMap<String, PS_EditionModel> editions) {
		this.context = context;
		this.editions = editions;
	}
	public V3_DownloadsAdapter(final Context context, final ArrayList<PS_PageModel> pages) {
		this.context = context;
		this.pages = pages;
		pageMode = true;
	}

	
	@Override
	public int getCount() {
		if(pageMode)
		{
			return pages.size();
		}else
		{
			return editions.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.v3_download_item, parent, false);
			holder = new ViewHolder();
			holder.textName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.textPage = (TextView) convertView.findViewById(R.id.tv_page);
			holder.icon = (TopCropImageView) convertView.findViewById(R.id.thumb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textName.setText(getNameText(position));
		// The inflated layout may lack tv_page, so the page line is filled in only when that view
		// exists.
		if(holder.textPage != null)
		{
			holder.textPage.setText(getPageText(position));
		}
		holder.icon.setScaleType(ImageView.ScaleType.MATRIX);
		// A saved page numbered 5 produces a URL with pnum "5" and that page's eguid, while an
		// edition row passes its own guid.
		final String thumbUrl = getThumbUrl(getEditionGUID(position), pageMode ? String.valueOf(pages.get(position).page) : null);
		holder.icon.setTag(thumbUrl);

		ImageHandler.getInstance().loadImage(holder.icon, thumbUrl);
		return convertView;
	}
	
    private String getNameText(int position)
    {
    	if(pageMode)
    	{
    		return pages.get(position).name;
    	}else
    	{
    		return editions.getByIndex(position).name;
    	}
    }
    /**
     * Edition rows show the total page count, for example "24 Pages", while page rows show their
     * own number, for example "Page 7".
     */
    private String getPageText(int position)
    {
    	if(pageMode)
    	{
    		return "Page "+pages.get(position).page;
    	}else
    	{
    		return editions.getByIndex(position).pageCount+" Pages";
    	}
    }
    private String getEditionGUID(int position)
    {
    	if(pageMode)
    	{
    		return pages.get(position).eguid;
    	}else
    	{
    		return editions.getByIndex(position).guid;
    	}
    }
    /**
     * Builds the image request parameters, a fixed height of 300 plus the edition id, and lets
     * EncryptionUtils turn them into a URL.
     */
    private String getThumbUrl(String guid, String pnum)
    {
		Map<String, String> params = new HashMap<String, String>();
		params.put("h", String.valueOf(300));
		params.put("eid", guid);
		// A saved page's thumbnail is its page; an edition's is its cover, when pnum is null.
		params.put("pnum", pnum);
		return EncryptionUtils.getImageURL(false, params);
    }

    public void updateData(IndexedHashMap<String, PS_EditionModel> editions) {
        this.editions = editions;
		notifyDataSetChanged();
	}
	
    /**
     * Switches the adapter to page mode before redrawing, so getCount and getView read the new
     * list.
     */
    public void updateData(ArrayList<PS_PageModel> pages) {
        this.pages = pages;
		pageMode = true;
		notifyDataSetChanged();
	}
    static class ViewHolder {
		TextView textName;
		TextView textPage;
		TopCropImageView icon;
	}
}
