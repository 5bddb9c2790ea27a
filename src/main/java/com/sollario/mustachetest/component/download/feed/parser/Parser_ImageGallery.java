/*
 * Builds ImageGallery objects from a JSON object, a Volley cache entry holding JSON bytes, or a
 * list of Multimedia. The cache-entry version decodes the bytes and delegates to the JSON version.
 * The JSON version reads gallery details from "content" and its images through parseImagesArray.
 * Every version reports failure as a Volley ParseError.
 */
package com.sollario.mustachetest.component.download.feed.parser;

import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.sollario.infinitypro.object.Multimedia;
import com.sollario.mustachetest.object.Image;
import com.sollario.mustachetest.object.ImageGallery;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parser_ImageGallery {

    /**
     * Reads the gallery details with optString, so a missing field becomes "" instead of null.
     */
    public static ImageGallery parseImageGallery(JSONObject jsonObject) throws ParseError {
        if(jsonObject == null)
            throw new ParseError(new Exception("ImageGallery Cache.Entry was null"));

        try{
            ImageGallery parsedGallery = new ImageGallery();

            JSONObject content = jsonObject.optJSONObject("content");
            if(content!=null){
                parsedGallery.byline = content.optString("byline");
                parsedGallery.category = content.optString("category");
                parsedGallery.date = content.optString("date");
                parsedGallery.description = content.optString("description");
                parsedGallery.name = content.optString("name");
                JSONArray imagesArray = content.optJSONArray("images");
                if(imagesArray!=null){
                    // parseImagesArray never returns null, so any "images" array replaces mImages,
                    // even one that yields no images.
                    ArrayList<Image> images = parseImagesArray(imagesArray);
                    if(images!=null)
                        parsedGallery.mImages = images;
                }
            }

            // The ParseError thrown here is caught just below and wrapped in a second ParseError.
            if(parsedGallery.mImages == null)
                throw new ParseError(new Throwable("Photo Gallery photos was null"));

            return parsedGallery;
        }catch(Exception e){
            e.printStackTrace();
            // Any failure, including a JSON error or a ParseError from above, leaves as a
            // ParseError whose cause is the original exception.
            throw new ParseError(e);
        }
    }

    public static ImageGallery parseImageGallery(Cache.Entry cacheEntry) throws ParseError {

        if(cacheEntry == null)
            throw new ParseError(new Exception("ImageGallery Cache.Entry was null"));

        try{
            // Volley's parseCharset takes the charset from the Content-Type header and falls back
            // to ISO-8859-1 when none is given.
            String jsonString = new String(cacheEntry.data, HttpHeaderParser.parseCharset(cacheEntry.responseHeaders));
            JSONObject jsonObject = new JSONObject(jsonString);
            return parseImageGallery(jsonObject);
        }catch(Exception e){
            e.printStackTrace();
            throw new ParseError(e);
        }
    }

    /**
     * Copies each Multimedia's caption, thumb and url into an Image only when they are non-empty,
     * leaving the Image's own values otherwise. Every entry is appended, including one with no
     * url, and the images are added to the list ImageGallery itself supplies. A null list throws a
     * ParseError that the catch wraps again.
     */
    public static ImageGallery parseImageGallery(ArrayList<Multimedia> multimediaArray) throws ParseError{
        ImageGallery photoGallery = new ImageGallery();
        try{
            if(multimediaArray == null)
                throw new ParseError(new Exception("ImageGallery Cache.Entry was null"));

            for(Multimedia multimedia : multimediaArray){
                Image image = new Image();

                if(!TextUtils.isEmpty(multimedia.caption))
                    image.mTitle = multimedia.caption;

                if(!TextUtils.isEmpty(multimedia.thumb))
                    image.mImagePathSmall = multimedia.thumb;

                if(!TextUtils.isEmpty(multimedia.url))
                    image.mImagePath = multimedia.url;

                photoGallery.mImages.add(image);
        }
            return photoGallery;
        }catch(Exception e){
            e.printStackTrace();
            throw new ParseError(e);
        }
    }

    /**
     * Returns a list that is never null and holds only images with an "imagePath". For
     * [{"imagePath":"a.jpg"},{"title":"x"},5] it returns one image: the second entry has no path
     * and the third is not an object. On an exception it returns the images collected so far.
     */
    private static ArrayList<Image> parseImagesArray(JSONArray imagesArray){
        ArrayList<Image> images = new ArrayList<Image>();
        try{
            int imagesLength = imagesArray.length();
            if(imagesLength > 0){
                JSONObject imageObject = null;
                Image image = null;
                for(int i = 0; i < imagesLength; i++){
                    imageObject = imagesArray.optJSONObject(i);
                    if(imageObject!=null){
                        image = new Image();

                        image.mTitle = imageObject.optString("title");
                        image.mCaption = imageObject.optString("caption");
                        // The null fallback makes a missing "imagePath" come back as null instead
                        // of "", which is what the check below tests.
                        image.mImagePath = imageObject.optString("imagePath", null);
                        image.mCredit = imageObject.optString("credit");

                        if(image.mImagePath!=null)
                            images.add(image);
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return images;
    }

}
