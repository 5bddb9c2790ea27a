/*
 * Fetches the tracking config from a URL resource with the app id filled in, and hands the parsed
 * result to a Tealium listener. parseResult reports success only when the body is non-empty and
 * parses to a config, and a listener of any other type gets no callback.
 */
package com.sollario.tealium.component;

import android.text.TextUtils;

import com.sollario.feeds.Downloader_Feed;
import com.sollario.tealium.R;
import com.sollario.tealium.object.TealiumProConfig;

public class Downloader_Tealium extends Downloader_Feed {

    protected String mAppId;

    public Downloader_Tealium(String appId){
        mAppId = appId;
    }

    @Override
    protected void setFeedUrl() {
        mFeedUrl = context.getString(R.string.urls_teamliumConfig);
        // Every "{APP_ID}" token in the resource string is replaced by the id given to the
        // constructor.
        mFeedUrl = mFeedUrl.replace("{APP_ID}", mAppId);
    }

    @Override
    protected void parseResult(String result) {
        try{
            if(downloadListener instanceof TealiumListeners.Listener_Tealium){
                TealiumListeners.Listener_Tealium listener = (TealiumListeners.Listener_Tealium)downloadListener;
                if (!TextUtils.isEmpty(result)) {
                    Parser_Tealium parser = new Parser_Tealium();
                    TealiumProConfig config = parser.parseConfig(result);
                    if(config != null){
                        listener.downloadComplete(config);
                    } else{
                        listener.downloadFailed();
                    }
                } else{
                    listener.downloadFailed();
                }
            }
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
