package com.sollario.mustachetest.component.datacapture;

import com.sollario.httputils.simple.SimplePoster;

import org.json.JSONObject;

import java.util.Iterator;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Posts the data-capture form (mJsonObj) to mUrl: as JSON with sendAsJson, else as a form of its
 * values.
 */
public class DataCapturePoster extends SimplePoster {
    public boolean sendAsJson;
    public JSONObject mJsonObj;

    @Override
    protected Request.Builder getUriRequest() {
        mJObject = mJsonObj;
        if (sendAsJson) {
            return super.getUriRequest();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Iterator<String> keys = mJsonObj.keys(); keys.hasNext(); ) {
            String key = keys.next();
            form.add(key, mJsonObj.optString(key));
        }
        return new Request.Builder().url(mUrl).post(form.build());
    }
}
