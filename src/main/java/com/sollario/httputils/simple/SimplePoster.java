package com.sollario.httputils.simple;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST of mJObject to mUrl, as JSON unless mCustomContentType names another type.
 */
public class SimplePoster extends SimpleHttp {
	public JSONObject mJObject;

	@Override
	protected Request.Builder getUriRequest() {
		MediaType mediaType = mCustomContentType != null ? MediaType.parse(mCustomContentType) : JSON;
		return new Request.Builder().url(mUrl).post(RequestBody.create(String.valueOf(mJObject), mediaType));
	}
}
