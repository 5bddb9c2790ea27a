/*
 * Runs one GET on a background thread and reports the outcome to the listener in onPostExecute, on
 * the main thread.
 */
package com.sollario.httputils;

import android.os.AsyncTask;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Pings the URL given to execute() with a GET. A 2xx answer calls finished() with its body; any
 * other answer, or none, calls cancelled().
 */
public class PS_Pingler extends AsyncTask<String, Void, String> {

    private PS_HttpRetriever.HttpRetrieverListener mCompletionListener;

    public void setCompletionListener(PS_HttpRetriever.HttpRetrieverListener completionListener) {
        mCompletionListener = completionListener;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // Only params[0] is used, and a new client is made for each ping. If no URL is passed,
            // the index error is caught below and reported as cancelled().
            Response response = new OkHttpClient().newCall(new Request.Builder().url(params[0]).build()).execute();
            try {
                // The finally block closes the response whether or not the body was read. A
                // non-2xx status yields null, and a 2xx answer with an empty body still counts as
                // finished("").
                return response.isSuccessful() ? response.body().string() : null;
            } finally {
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The listener must be set before the task completes, or the result is dropped.
        if (mCompletionListener == null)
            return;
        if (result != null)
            mCompletionListener.finished(result);
        else
            mCompletionListener.cancelled();
    }
}
