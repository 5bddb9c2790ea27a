package com.sollario.downloads;

import android.text.TextUtils;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * A HurlStack that opens its connections through the HTTP proxy named in the system properties
 * http.proxyHost and http.proxyPort, and directly when none is set.
 */
public class ProxiedHurlStack extends HurlStack {

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(port)) {
            Proxy proxy = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, Integer.parseInt(port)));
            return (HttpURLConnection) url.openConnection(proxy);
        }
        return super.createConnection(url);
    }
}
