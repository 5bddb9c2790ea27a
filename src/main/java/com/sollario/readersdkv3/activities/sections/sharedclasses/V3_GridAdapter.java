/*
 * Base grid adapter: each cell inflates a grid-item layout, shows a caption and loads a thumbnail
 * through the image handler. Here the count, items, captions and thumbnail URLs all return empty
 * defaults. A grid therefore shows nothing until a subclass overrides getCount, getText and
 * getThumbUrl.
 */
package com.sollario.readersdkv3.activities.sections.sharedclasses;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.images.ImageHandler;
import com.sollario.readersdkv3.R;
import com.sollario.readersdkv3.core.V3_Application;
import com.sollario.readersdkv3.xml.editions.PS_Edition;

import java.util.ArrayList;

public class V3_GridAdapter extends BaseAdapter
{
	/**
	 * Keeps a cell's child views in the cell's tag, so recycled cells skip findViewById.
	 */
	static class ViewHolder
	{
		TextView text;
		ImageView icon;
	}
	
	protected int COVER_SIZE = 350;
	protected Context context;
	protected String eGuid;
	protected ArrayList<PS_Edition> editions;
	protected int pageCount;
	protected V3_Application application;
	
	/**
	 * The two constructors fill different fields: this one sets eGuid and pageCount and leaves
	 * editions null, and the other sets editions only.
	 */
	public V3_GridAdapter(Context context, String eGuid, int pageCount)
	{
		this.context = context;
		this.eGuid = eGuid;
		this.pageCount = pageCount;
	}
	
	public V3_GridAdapter(Context context, ArrayList<PS_Edition> editions)
	{
		this.context = context;
		this.editions = editions;
	}

	@Override
	public int getCount() 
	{
		return 0;
	}
	
	@Override
	public Object getItem(int position) 
	{
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}
	
	protected String getThumbUrl(int position) 
	{
		return "";
	}
	
	protected String getText(int position) 
	{
		return "";
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// get view for row item
		View rowView = convertView;
		if(rowView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(context);
			rowView = inflater.inflate(R.layout.v3_grid_item, parent, false);
			// configure ViewHolder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.text = (TextView) rowView.findViewById(R.id.grid_item_tv);
			viewHolder.icon = (ImageView) rowView.findViewById(R.id.grid_item_icon);
			rowView.setTag(viewHolder);
		}
		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();
		// A recycled cell is fully rebound here: its caption and icon tag are overwritten for the
		// new position before the image load is requested.
		holder.text.setText(getText(position));
		final String url = getThumbUrl(position);
		holder.icon.setTag(url);
		ImageHandler.getInstance().loadImage(holder.icon, url);
	
		return rowView;
	}
}
