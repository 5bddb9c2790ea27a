/*
 * Extracts popover links from a JSON object's "popovers" array into PopoverStub objects, pairing
 * each url with its parent page number.
 */
package com.sollario.readersdk.components.downloads.parsers;

import android.text.TextUtils;

import com.sollario.readersdk.components.objects.PopoverStub;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopoverListParser {
	
	public static final String TAG = "PopoverListParser";
		
	public static ArrayList<PopoverStub> parsePopoverList(String response) {
		try {
			JSONObject object = new JSONObject(response);
			JSONArray array = object.optJSONArray("popovers");
			if(array != null){
				int arrayLength = array.length();
				if(arrayLength > 0){
					JSONObject current;
					ArrayList<PopoverStub> popoverList = new ArrayList<>();
					PopoverStub currentPopoverStub;
					for(int i=0;i<arrayLength;i++){
						current = array.optJSONObject(i);
						if(current != null){
							currentPopoverStub = new PopoverStub();
							currentPopoverStub.url = current.optString("url");
							// optInt yields 0 when parentpage is missing or not numeric.
							currentPopoverStub.parentPageNumber = current.optInt("parentpage");
							// Entries without a url are dropped, so a non-empty array can still
							// produce an empty list.
							if(!TextUtils.isEmpty(currentPopoverStub.url)){
								popoverList.add(currentPopoverStub);
							}
						}
					}
					popoverList.trimToSize();
					return popoverList;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null covers malformed JSON, a missing popovers array and an empty one.
		return null;
	}
}
