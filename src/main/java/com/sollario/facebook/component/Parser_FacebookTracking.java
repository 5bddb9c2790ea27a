/*
 * Parses the base tracking config and adds the facebookAppID value as the profile ID. optString
 * yields an empty string when that key is missing.
 */
package com.sollario.facebook.component;

import com.sollario.tracking.component.CoreTrackParser;
import com.sollario.tracking.object.CoreTrackConfig;

import org.json.JSONObject;

public class Parser_FacebookTracking extends CoreTrackParser {
	
	@Override
	protected void parseSetup(CoreTrackConfig config, JSONObject rootJson) {
		super.parseSetup(config, rootJson);
		try{
			config.mProfileID = rootJson.optString("facebookAppID");
		} catch(Exception e){
			e.printStackTrace(); 
		}
	}
}
