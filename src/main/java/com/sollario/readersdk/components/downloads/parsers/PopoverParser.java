/*
 * Builds a Popover from a JSON object, copying its text fields, parent page and tracking key/value
 * pairs, and separately extracts asset URLs from an "assets" array. parsePopover delegates the
 * tracking object to parseTracking, and each method catches its own exceptions and returns null on
 * failure.
 */
package com.sollario.readersdk.components.downloads.parsers;

import android.text.TextUtils;

import com.sollario.readersdk.components.objects.Popover;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopoverParser {

	public static Popover parsePopover(String response) {
		try {
			JSONObject object = new JSONObject(response);
			Popover popover = new Popover();
			// optString and optInt give "" and 0 for missing keys, so missing fields alone do not
			// make this return null.
			popover.headline = object.optString("headline");
			popover.author = object.optString("author");
			popover.shareLink = object.optString("sharelink");
			popover.parentPage = object.optInt("parentpage");
			popover.body = object.optString("body");
			JSONObject trackingObject = object.optJSONObject("tracking");
			if (trackingObject != null) {
				HashMap<String, String> trackingMap = parseTracking(trackingObject);
				// An empty tracking object leaves mTracking untouched rather than replacing it
				// with an empty map.
				if (trackingMap != null && trackingMap.size() > 0) {
					popover.mTracking = trackingMap;
				}
			}
			return popover;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected static HashMap<String, String> parseTracking(JSONObject tracking) {
		try {
			Iterator<String> iter = tracking.keys();
			String currentKey;
			HashMap<String, String> trackingMap = new HashMap<>();
			while (iter.hasNext()) {
				currentKey = iter.next();
				// Every value is stored as its string form, so numbers and nested objects become
				// text.
				trackingMap.put(currentKey, tracking.optString(currentKey));
			}
			return trackingMap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static ArrayList<String> parseAssetsList(String response) {
		try {
			JSONObject object = new JSONObject(response);
			JSONArray array = object.optJSONArray("assets");
			if(array != null){
				int arrayLength = array.length();
				if(arrayLength > 0){
					JSONObject current;
					ArrayList<String> assetsList = new ArrayList<>();
					String currentUrl;
					for(int i=0;i<arrayLength;i++){
						current = array.optJSONObject(i);
						if(current != null){
							currentUrl = current.optString("url");
							// As in the popover list, entries without a url are skipped, and null
							// means a missing, empty or unparsable array.
							if(!TextUtils.isEmpty(currentUrl)){
								assetsList.add(currentUrl);
							}
						}
					}
					assetsList.trimToSize();
					return assetsList;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
