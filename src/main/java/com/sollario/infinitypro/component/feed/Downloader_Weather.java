/*
 * Builds the weather URL from a postcode, falling back to a resource default, parses the XML reply
 * with Parser_Weather using "channel", and hands the forecast list to a weather listener.
 */
package com.sollario.infinitypro.component.feed;

import android.text.TextUtils;

import com.sollario.feeds.Downloader_Feed;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.component.feed.parser.Parser_Weather;
import com.sollario.infinitypro.object.WeatherForecast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class Downloader_Weather extends Downloader_Feed {
	
	public String mPostCode;

	
	protected void setFeedUrl(){
		mFeedUrl = context.getString(R.string.urls_weather);
		
		if(TextUtils.isEmpty(mPostCode)){
			// The default is written back into mPostCode, so later builds reuse it.
			mPostCode =context.getString(R.string.weather_defaultPostCode);
		}

		mFeedUrl = mFeedUrl.replace("{POST_CODE}", mPostCode);
	}

	
	@Override
	protected void parseResult(String result) {
		InputStream xmlStream;
		
		try {
			if(!TextUtils.isEmpty(result)){
				xmlStream = new ByteArrayInputStream(result.getBytes());
				
				Parser_Weather xmlParser = new Parser_Weather();
				
				ArrayList<WeatherForecast> list = xmlParser.parse(xmlStream,"channel");
				
				// Only a non-empty list marks the download good, but the listener is called either
				// way, possibly with a null or empty list.
				if(list!=null && list.size()>0){
					downloadWasOk();	
				}
				
				if(this.downloadListener instanceof Listeners.Listener_Weather){
					((Listeners.Listener_Weather)this.downloadListener).downloadComplete(list);
				}
			}else{
				// An empty reply falls back to the cached copy, while parse exceptions are only
				// logged.
				giveCachedCopy();
			}	
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
}
