package com.sollario.readersdk.widgets;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * Loads typefaces by name, either from the app's assets or from a file path, and keeps each loaded
 * one in a static map keyed by that name so later requests reuse it. An empty name, a font that is
 * not found, or any exception gives null. Failures are not cached, so they are retried on the next
 * call.
 */
public class FontCache {
    private static Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();

    public static Typeface get(String name, Context context) {
        return get(name, context, true);
    }

    public static Typeface get(String name, Context context, boolean isAsset) {
        try{
            Typeface tf = null;
            if(!TextUtils.isEmpty(name)){
                tf = fontCache.get(name);
                if(tf == null) {
                    if(isAsset){
                        AssetManager mngr = context.getAssets();
                        String[] assettList = mngr.list("fonts");
                        if(assettList != null && assettList.length > 0){
                            List<String> fontList = Arrays.asList(assettList);
                            if(fontList != null && fontList.size() > 0){
                                // The check strips any "fonts/" prefix before comparing with the
                                // listing of the assets' fonts folder, but createFromAsset gets
                                // the name as passed; "fonts/Body.ttf" passes and loads if
                                // Body.ttf is listed.
                                if(fontList.contains(name.replace("fonts/", ""))){
                                    tf = Typeface.createFromAsset(mngr, name);
                                }
                            }
                        }
                    } else {
                        if(new File(name).exists()){
                            tf = Typeface.createFromFile(name);
                        } else {
                            Log.e(FontCache.class.getSimpleName(), "Error - [" + name +"] does not exist");
                        }
                    }
                    if(tf != null)
                        fontCache.put(name, tf);
                }
            }
            return tf;
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }
}
