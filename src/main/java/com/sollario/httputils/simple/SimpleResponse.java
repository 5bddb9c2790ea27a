package com.sollario.httputils.simple;

import okhttp3.Headers;

/**
 * What SimpleHttp hands to its listener: the body, the headers and the status code.
 */
public class SimpleResponse {
	public String mContent;
	public Headers mHeaders;
	public int mStatusCode;
}
