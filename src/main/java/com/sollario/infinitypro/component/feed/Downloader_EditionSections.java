/*
 * Builds an edition's sections URL by putting editionGuid into a resource template, then turns the
 * JSON array reply into EditionSection objects, each holding a title and page number, and hands
 * them to an edition-sections listener.
 */
package com.sollario.infinitypro.component.feed;

import android.text.TextUtils;

import com.sollario.feeds.Downloader_Feed;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.object.EditionSection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Downloader_EditionSections extends Downloader_Feed {

	public String pubGuid;
	public String editionGuid;
		
	protected void setFeedUrl(){
		mFeedUrl = context.getResources().getString(R.string.urls_editionsections);
		// editionGuid must be set before the URL is built, since String.replace throws
		// NullPointerException on a null replacement.
		mFeedUrl = mFeedUrl.replace("{EGUID}", editionGuid);
	}
	
	@Override
	protected void parseResult(String result) {
		try {
			if(!TextUtils.isEmpty(result)){
				JSONArray j = new JSONArray(result);
				
				ArrayList<EditionSection> sections = new ArrayList<EditionSection>();
				
				// An empty reply or an empty array calls neither downloadWasOk nor the listener,
				// so the caller hears nothing for it.
				if(j.length()>0){
					int sectionCount = j.length();
					
					for (int i=0;i<sectionCount;i++) {
						JSONObject jsonObject = j.optJSONObject(i);
						
						// Entries that are not JSON objects are skipped, and a missing Title or
						// PageNumber becomes an empty string through optString.
						if (jsonObject!=null) {
							EditionSection section = new EditionSection();
							
							section.title = jsonObject.optString("Title");
							section.pageNumber = jsonObject.optString("PageNumber");
							
							sections.add(section);
						}	
					}
					
					downloadWasOk();
					
					if(this.downloadListener!=null && this.downloadListener instanceof Listeners.Listener_EditionSections){
						((Listeners.Listener_EditionSections)this.downloadListener).downloadComplete(sections, this.isFromCache);	
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
