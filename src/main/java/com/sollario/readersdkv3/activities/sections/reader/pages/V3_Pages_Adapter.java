/*
 * Feeds the page grid one cell per page, with the label "Page N" and a thumbnail URL built for
 * that edition and one-based page number.
 */
package com.sollario.readersdkv3.activities.sections.reader.pages;

import android.content.Context;

import com.sollario.readersdkv3.activities.sections.sharedclasses.V3_GridAdapter;
import com.sollario.utilities.EncryptionUtils;

import java.util.HashMap;
import java.util.Map;

public class V3_Pages_Adapter extends V3_GridAdapter{
	
	public V3_Pages_Adapter(Context context, String eGuid, int pageCount) {
		super(context, eGuid, pageCount);
	}	
	
	@Override
	public int getCount() {
		// pageCount comes from the superclass constructor, so the grid shows exactly as many cells
		// as the edition reports pages.
		return pageCount;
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
	protected String getText(int position){
		// Positions are zero-based and labels are one-based, so position 0 reads "Page 1".
		return "Page "+Integer.toString(position+1);
	}
	
	@Override
	protected String getThumbUrl(int position){
		Map<String,String> configs = new HashMap<String,String>();
		configs.put("h", String.valueOf(COVER_SIZE));
		configs.put("eid", eGuid);
		// The page number sent for the thumbnail is one-based too, so cell 0 asks for page 1.
		configs.put("pnum", String.valueOf(position+1));
		return EncryptionUtils.getImageURL(false, configs);
	}

}
