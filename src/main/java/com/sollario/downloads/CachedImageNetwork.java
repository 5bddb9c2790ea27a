package com.sollario.downloads;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;

/**
 * The network that all three queues share. A request carrying a cache entry (ImageHandler sets
 * the permanent copy on image requests) is sent conditionally, and a 304 answer is served from
 * that entry's data.
 */
public class CachedImageNetwork extends BasicNetwork {

    public CachedImageNetwork(HurlStack stack) {
        super(stack);
    }
}
