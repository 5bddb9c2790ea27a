package com.sollario.httputils;

import android.content.Context;

/**
 * The earlier cached retriever: PS_HttpRetrieverV25 with the default "feeds" folder, whose callers
 * take every download as good. A downloaded copy therefore becomes the cached one straight away,
 * and the listener gets the text without the cache flag.
 */
public class PS_HttpRetrieverV2 extends PS_HttpRetrieverV25 {

    public interface HttpRetrieverListenerV2 {
        void finished(String result);
        void failed(DownloaderException downloaderException);
        void cancelled();
    }

    public PS_HttpRetrieverV2(final Context context, final String url, final HttpRetrieverListenerV2 listenerV2) {
        super(context, url, null);
        if (listenerV2 != null) {
            listener = new HttpRetrieverListenerV25() {
                @Override
                public void failed(DownloaderException downloaderException) {
                    listenerV2.failed(downloaderException);
                }

                @Override
                public void cancelled() {
                    listenerV2.cancelled();
                }

                @Override
                public void finished(String result, boolean fromCache) {
                    fileParsedCorrectly(context, url, "feeds", fromCache);
                    listenerV2.finished(result);
                }
            };
        }
    }
}
