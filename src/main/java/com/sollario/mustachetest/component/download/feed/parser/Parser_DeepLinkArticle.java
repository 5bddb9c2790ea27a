/*
 * Converts a flat JSON object string into a map from each key to its value as text.
 */
package com.sollario.mustachetest.component.download.feed.parser;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class Parser_DeepLinkArticle {

    /**
     * Returns null for a null or empty string, text that is not a JSON object, or an object with
     * no keys.
     */
    public static HashMap<String, String> parseDeepLinkArticle(String data){
        try{
            if(!TextUtils.isEmpty(data)){
                JSONObject jsonObject = new JSONObject(data);
                if(jsonObject.length() > 0){
                    Iterator<String> iterator = jsonObject.keys();
                    HashMap<String, String> parsedData = new HashMap<String, String>();
                    String key = null;
                    String value = null;
                    while(iterator.hasNext()){
                        key = iterator.next();
                        // optString turns numbers and booleans into text, so {"id":42} stores
                        // "42"; a nested object is stored as its JSON text.
                        value = jsonObject.optString(key);
                        // Keys whose value is an empty string are dropped, so {"a":"","b":"x"}
                        // yields only b, and an object made only of such keys gives an empty map.
                        if(!TextUtils.isEmpty(value)){
                            parsedData.put(key, value);
                        }
                    }
                    return parsedData;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
