package com.sollario.mustachetest.component.download.feed;

import com.sollario.feeds.Downloader_Feed;
import com.sollario.mustachetest.component.Listeners;
import com.sollario.mustachetest.component.download.feed.parser.Parser_DeepLinkArticle;

import java.util.HashMap;

/**
 * Fetches a deep link's article (mFeedUrl, a flat JSON object: its HTML template under
 * "Description" and the values that fill it) for a Listener_DeepLink, as Parser_DeepLinkArticle
 * reads it; one that does not parse fails.
 */
public class Downloader_DeepLinkArticle extends Downloader_Feed {

    @Override
    protected void setFeedUrl() {
    }

    @Override
    protected void parseResult(String result) {
        try {
            HashMap<String, String> article = Parser_DeepLinkArticle.parseDeepLinkArticle(result);
            if (article == null) {
                downloadListener.downloadFailed();
                return;
            }
            downloadWasOk();
            ((Listeners.Listener_DeepLink) downloadListener).downloadComplete(article);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
