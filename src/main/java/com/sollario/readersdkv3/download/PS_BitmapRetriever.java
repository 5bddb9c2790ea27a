/*
 * Fetches a URL and decodes it into a Bitmap on an AsyncTask worker thread. Unlike
 * PS_AtexBitmapRetriever, it calls the listener from doInBackground on the worker thread, not on
 * the UI thread. The task result is always null, so onPostExecute only drops the listener.
 */
package com.sollario.readersdkv3.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PS_BitmapRetriever extends AsyncTask<Object, Integer, Bitmap> {

    private BitmapRetrieverListener listener;
    private String urlStr;

    public PS_BitmapRetriever(String urlStr, BitmapRetrieverListener listener){
        this.urlStr = urlStr;
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(Object... params) {

        HttpURLConnection c = null;
        InputStream stream = null;
        try{
            URL url = new URL(urlStr);
            c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.connect();
            stream = c.getInputStream();


            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            // These two flags are deprecated and ignored on newer Android releases.
            options.inPurgeable = true;
            options.inInputShareable = true;

            if(stream != null){
                if(listener != null){
                    // decodeStream returns null for data it cannot decode, so finished may receive
                    // null.
                    listener.finished(BitmapFactory.decodeStream(stream,null,options));
                }
            }

        }catch(MalformedURLException urlError){
            if(listener != null){
                listener.cancelled();
            }
            urlError.printStackTrace();
        }catch(IOException e){
            if(listener != null){
                listener.cancelled();
            }
            e.printStackTrace();
        }finally{
            if(stream != null){
                try{
                    stream.close();
                }catch(IOException closeError){
                    closeError.printStackTrace();
                }
            }
            if(c != null){
                c.disconnect();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmapObj) {
        super.onPostExecute(bitmapObj);
        listener = null;
    }

    public interface BitmapRetrieverListener{
        void finished(Bitmap bitmapObj);
        void cancelled();
    }

}
