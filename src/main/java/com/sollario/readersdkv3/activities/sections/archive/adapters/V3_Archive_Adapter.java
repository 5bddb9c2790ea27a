/*
 * Supplies the shared grid adapter with each edition's name as the cell text and with a cover
 * image URL.
 */
package com.sollario.readersdkv3.activities.sections.archive.adapters;

import android.content.Context;

import com.sollario.readersdkv3.activities.sections.sharedclasses.V3_GridAdapter;
import com.sollario.utilities.EncryptionUtils;
import com.sollario.readersdkv3.xml.editions.PS_Edition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class V3_Archive_Adapter extends V3_GridAdapter{
	
	public V3_Archive_Adapter(Context context, ArrayList<PS_Edition> editions){
		super(context, editions);
	}
	
	@Override
	public int getCount() {
		// The count follows the list passed in at construction.
		return editions.size();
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
		return editions.get(position).name;
	}
	
	@Override
	protected String getThumbUrl(int position) {
		Map<String, String> queryParams = new HashMap<String, String>();
		 // The URL query carries the cover height COVER_SIZE as h and the edition's editionguid as
		 // eid, and EncryptionUtils builds the final URL from them.
		 queryParams.put("h", String.valueOf(COVER_SIZE));
		 queryParams.put("eid", editions.get(position).editionguid);
		 return EncryptionUtils.getImageURL(false, queryParams);
	}	
}
