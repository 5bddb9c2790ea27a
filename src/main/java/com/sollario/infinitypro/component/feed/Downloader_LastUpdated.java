/*
 * Asks the server whether content must be refreshed since the stored last-update time for
 * mAppPlatId, and tells a last-updated listener updateRequired or noUpdate. The time it sends is
 * the one Downloader_Sections.saveLastUpdateTime writes under the same preferences file and key,
 * so this check has a URL only after a sections download has saved one.
 */
package com.sollario.infinitypro.component.feed;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sollario.feeds.Downloader_Feed;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.component.Listeners;

import org.json.JSONObject;

public class Downloader_LastUpdated extends Downloader_Feed {

	public String mAppPlatId;
	
	@Override
	protected void parseResult(String result) {
		try {
			// A missing MustUpdate counts as false, so the listener gets noUpdate. An unreadable
			// reply is not kept as the good copy; the listener hears it as a failed download.
			boolean mustUpdate;
			try {
				mustUpdate = new JSONObject(result).optBoolean("MustUpdate", false);
			} catch (Exception e) {
				e.printStackTrace();
				if (downloadListener != null)
					downloadListener.downloadFailed();
				return;
			}

			downloadWasOk();
			
			// instanceof is false for a null listener, so no separate null check is needed.
			if(this.downloadListener instanceof Listeners.Listener_LastUpdated){
			
				if(mustUpdate){
					((Listeners.Listener_LastUpdated)this.downloadListener).updateRequired();
				}else{
					((Listeners.Listener_LastUpdated)this.downloadListener).noUpdate();
				}	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setFeedUrl() {
		try {
			// Mode 0 is Context.MODE_PRIVATE.
			SharedPreferences sharedPreferences = context.getSharedPreferences("prefsFile", 0);
			String lastUpdateTime = sharedPreferences.getString("lastUpdateTime", "");
	
			// If either the stored time or the platform id is empty, mFeedUrl is left as it was.
			if(!TextUtils.isEmpty(lastUpdateTime) && !TextUtils.isEmpty(mAppPlatId)){
				mFeedUrl = context.getString(R.string.root_url)+context.getString(R.string.urls_lastUpdated);
	
				mFeedUrl = mFeedUrl.replace("{DATETIME}", lastUpdateTime);
				mFeedUrl = mFeedUrl.replace("{APP_PLATFORM_ID}", mAppPlatId );
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	

}
