package com.sollario.httputils.simple;

import okhttp3.Request;

/**
 * GET of mUrl, sending mCustomContentType as the Content-Type header when it is set.
 */
public class SimpleGetter extends SimpleHttp {

	@Override
	protected Request.Builder getUriRequest() {
		Request.Builder requestBuilder = new Request.Builder().url(mUrl).get();
		if(mCustomContentType != null)
			requestBuilder.header("Content-Type", mCustomContentType);
		return requestBuilder;
	}
}
