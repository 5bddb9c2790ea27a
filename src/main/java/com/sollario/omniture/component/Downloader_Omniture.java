/*
 * Turns text fetched by the inherited feed downloader into an OmnitureProConfig using
 * OmnitureProParser, and reports success or failure to the attached listener.
 */
package com.sollario.omniture.component;

import android.text.TextUtils;

import com.sollario.feeds.Downloader_Feed;
import com.sollario.omniture.objectified.OmnitureProConfig;
import com.sollario.omniture.parser.OmnitureProParser;

public class Downloader_Omniture extends Downloader_Feed {

    /**
     * Creates a new Downloader_Omniture object
     */
    public Downloader_Omniture()
    {
        super();
    }

    /**
     * Empty override, so this class sets no feed URL itself.
     */
    @Override
    protected void setFeedUrl()
    {}

    /**
     * This method is called to parse the downloaded result.
     * @param result - The web request result
     */
    @Override
    protected void parseResult(String result)
    {
        try
        {
            // Only an Omniture listener gets a callback. With any other listener type, or none,
            // the result is ignored.
            if(downloadListener instanceof OmnitureListeners.Listener_Omniture)
            {
                OmnitureListeners.Listener_Omniture listener = (OmnitureListeners.Listener_Omniture) downloadListener;

                if(!TextUtils.isEmpty(result))
                {
                    OmnitureProConfig config = new OmnitureProParser().parseConfig(result);
                    // Null means the JSON threw while parsing. Empty input also counts as a
                    // failure.
                    if(config != null)
                        listener.downloadComplete(config);
                    else
                        listener.downloadFailed();
                }
                else
                    listener.downloadFailed();
            }
        }
        catch(Exception e)
        {
            // Exceptions, including any thrown by a listener callback, are only printed, so no
            // failure callback follows.
            e.printStackTrace();
        }
    }
}
