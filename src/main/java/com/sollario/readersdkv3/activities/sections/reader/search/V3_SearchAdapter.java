/*
 * Binds search results to list rows. Each row shows the page thumbnail, the edition name, the page
 * number and an HTML summary reduced to styled text. Rows are recycled through a ViewHolder stored
 * in the view tag. Thumbnails are requested by URL from the shared ImageHandler. The result list
 * can be replaced with updateData, which refreshes the list, or with setResults, which does not.
 */
package com.sollario.readersdkv3.activities.sections.reader.search;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.images.ImageHandler;
import com.sollario.readersdkv3.R;
import com.sollario.readersdkv3.components.RichTextHelper;
import com.sollario.readersdkv3.core.V3_Application;
import com.sollario.utilities.EncryptionUtils;
import com.sollario.readersdkv3.xml.searchresults.PS_SearchResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class V3_SearchAdapter extends BaseAdapter {
	
	protected ArrayList<PS_SearchResult> results;
	protected Context context;
	protected V3_Application application = V3_Application.getInstance();
	
	public V3_SearchAdapter(ArrayList<PS_SearchResult> results, Context context){
		this.results = results;
		this.context = context;
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public PS_SearchResult getItem(int position) {	
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers must use the position rather than the id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// Only new rows are inflated and looked up. Recycled rows reuse the holder saved in their
		// tag, which avoids repeated findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ps_search_box_lv_item, parent, false);
					
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.thumb);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvPage = (TextView) convertView.findViewById(R.id.tv_pnum);
			holder.summary = (TextView) convertView.findViewById(R.id.tv_summary);
			convertView.setTag(holder);
		
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		PS_SearchResult result = results.get(position);
		holder.iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		String thumbUrl = getThumbUrl(result.eid, result.pnum);
				
		// The image view carries its current URL in its tag, so it is handed to ImageHandler
		// already labelled with the URL it now expects.
		holder.iv.setTag(thumbUrl);
		
		ImageHandler.getInstance().loadImage(holder.iv, thumbUrl);
		
		holder.tvName.setText(result.name);
		// pnum is shown as it comes from the result, with no offset added.
		holder.tvPage.setText("Page "+Integer.toString(result.pnum));
		holder.summary.setMaxLines(4);
		if (result.summary != null){
			setSummaryText(holder.summary, result.summary);
		} else {
			// The summary is cleared explicitly; otherwise a recycled row would keep the previous
			// result's summary.
			holder.summary.setText("");
		}
		
		return convertView;
	}
	
	protected void setSummaryText(TextView summaryText, String summary){
		// Html.fromHtml strips the markup to plain text first. RichTextHelper then restyles that
		// text in black, and SPANNABLE lets the spans be applied.
		String parsedText = Html.fromHtml(summary).toString();
		summaryText.setText(RichTextHelper.getRichText(parsedText, Color.BLACK), TextView.BufferType.SPANNABLE);
	}
	
	public ArrayList<PS_SearchResult> getResults(){
		return this.results;
	}
	
	/**
	 * This swaps the list without notifyDataSetChanged, so a visible list is not redrawn. Use
	 * updateData for that.
	 */
	public void setResults(ArrayList<PS_SearchResult> results){
		this.results = results;
	}
	
	protected String getThumbUrl(String eGuid, int pageNum){
		Map<String,String> configs = new HashMap<String,String>();
		// Search thumbnails use a fixed height of 200, unlike the page grid, which uses
		// COVER_SIZE.
		configs.put("h", String.valueOf(200));
		configs.put("eid", eGuid);
		configs.put("pnum", String.valueOf(pageNum));
		return EncryptionUtils.getImageURL(false, configs);
	}
	
	public void updateData(ArrayList<PS_SearchResult> newResults){
		this.results = newResults;
		notifyDataSetChanged();	
	}
	
	/**
	 * Caches a row's child views so they are found only when the row is first inflated.
	 */
	public static class ViewHolder{
		public ImageView iv;
		public TextView tvName;
		public TextView tvPage;
		public TextView summary;		
	}

	public String getDecryptionKeyForEid(String eid) {
        return null;
		
	}

}
