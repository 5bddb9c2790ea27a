/*
 * Downloads a URL to a file in the app cache directory on a background AsyncTask, then reports the
 * path. The cache file name is derived from the URL, so a repeated request for the same URL
 * returns the existing file without touching the network. onPostExecute calls finished with the
 * path, or cancelled when the result is null, and then drops the listener.
 */
package com.sollario.readersdkv3.download;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PS_AtexBitmapRetriever extends AsyncTask<Object, Integer, String> {

    private AtexBitmapRetrieverListener listener;
    private String urlStr;
    private String fileExt;
    private Context context;

    public PS_AtexBitmapRetriever(Context context, String urlStr,String fileExt, AtexBitmapRetrieverListener listener){
        this.context = context;
        this.urlStr = urlStr;
        this.listener = listener;
        this.fileExt = fileExt;
    }

    private static String normalizeUrl(String urlStr){
        return urlStr.replace(".","").replace("/","");
    }

    @Override
    protected String doInBackground(Object... params) {

        if(urlStr == null || urlStr.isEmpty()) return null;

        String fileName = urlStr;
        if(!TextUtils.isEmpty(fileExt) && fileName.endsWith(fileExt)){
            fileName = fileName.substring(0,fileName.length()-fileExt.length());
        }

        String dest = context.getCacheDir()+"/"+ normalizeUrl(fileName) + "." + fileExt;
        final File file = new File(dest);
        // Cache hit: the earlier download is reused with no request.
        if(file.exists()){
            return dest;
        }

        try{
            URL url = new URL(urlStr);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.connect();

            //Create Streams
            final InputStream input = c.getInputStream();
            try{
                final OutputStream output = new FileOutputStream(file);

                //Save obj to /data/data/(package)/cache/
                try{
                    try{
                        // Copies the response in 1 KB chunks until read returns -1.
                        byte[] buffer = new byte[1024];
                        int t;
                        while((t = input.read(buffer)) != -1){
                            output.write(buffer,0,t);
                        }
                        output.flush();
                    }finally {
                        output.close();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    // Deletes the partial file so a later call's exists check cannot return a
                    // truncated download.
                    file.delete();
                    return null;
                }
            }finally {
                input.close();
            }

            return dest;

        }catch(MalformedURLException urlError){
            urlError.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }

        // Reached on a malformed URL or an I/O failure while connecting or reading, which makes
        // onPostExecute call cancelled.
        return null;
    }

    @Override
    protected void onPostExecute(String filePath) {
        super.onPostExecute(filePath);

        if(filePath != null){
            if(listener != null){
                listener.finished(filePath);
            }
        }else{
            // we failed to download b/c file or bad port, no internet connection
            if(listener != null){
                listener.cancelled();
            }
        }
        // Cleared so the finished task no longer holds a reference to the listener.
        listener = null;
    }

    public interface AtexBitmapRetrieverListener{
        void finished(String filePath);
        void cancelled();
    }

}
