package com.sollario.downloads;

import com.android.volley.toolbox.HurlStack;

/**
 * A HurlStack whose connections go through the system's proxy settings (http.proxyHost,
 * https.proxyHost and http.nonProxyHosts), as HttpURLConnection's default proxy selector reads
 * them for each connection.
 */
public class ProxiedHurlStack extends HurlStack {
}
