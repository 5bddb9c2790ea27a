package com.sollario.mustachetest.component.download.feed;

import android.text.TextUtils;

import com.sollario.feeds.Downloader_Feed;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.component.Listeners;
import com.sollario.mustachetest.component.download.feed.parser.Parser_Weather;
import com.sollario.mustachetest.object.Weather;

/**
 * Fetches the mustache app's weather feed (urls_mixedWeather: the current conditions, the place
 * and the forecasts in the compact JSON that Parser_Weather reads) and passes the Weather to a
 * Listener_Weather; null when it does not parse.
 */
public class Downloader_Mixed_Weather extends Downloader_Feed {

    @Override
    protected void setFeedUrl() {
        mFeedUrl = context.getString(R.string.urls_mixedWeather);
    }

    @Override
    protected void parseResult(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                Weather weather = Parser_Weather.parseWeather(result);
                if (weather != null) {
                    downloadWasOk();
                }
                if (downloadListener instanceof Listeners.Listener_Weather) {
                    ((Listeners.Listener_Weather) downloadListener).downloadComplete(weather);
                }
            } else {
                giveCachedCopy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
