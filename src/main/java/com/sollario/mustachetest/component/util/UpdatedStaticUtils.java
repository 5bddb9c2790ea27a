/*
 * Stateless static helpers: date stamps, layered progress-style drawables, same-day checks,
 * weather icons loaded from assets, solid-colour bitmaps, bitmap saving, a cache lookup that logs,
 * and a JSON validity test. None of them share state. Most catch exceptions and fall back to "",
 * null or false rather than throwing. createSolidColorImage and listCache have no catch, and
 * isJSONValid catches only JSONException.
 */
package com.sollario.mustachetest.component.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.Log;
import android.view.Gravity;

import com.sollario.utilities.ColourUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdatedStaticUtils {

    /**
     * Get a formatted date string
     * @param  format The format for the date eg yyyy-MM-dd
     * @return Formatted current date string
     */
    public static String getDateStamp (String format) {

        try{
            Calendar c = Calendar.getInstance();
            // An invalid pattern makes SimpleDateFormat throw, which lands in the catch and yields
            // "".
            SimpleDateFormat df = new SimpleDateFormat(format, Locale.getDefault());
            return df.format(c.getTime());
        }catch(Exception e){e.printStackTrace();}

        return "";
    }

    /** Returns a layered Drawable built from the colour and a derived outline colour */
    public static Drawable createDrawable(int colour){

        int borderColour = ColourUtils.manipulateColor(colour, 1);
        return createDrawable(colour, borderColour);

    }

    /**
     * Builds a two-layer drawable: a solid fill clipped horizontally from the left, under a stroke
     * 4 pixels wide. Neither ShapeDrawable is given a Shape, so each draws as a rectangle filling
     * its bounds.
     */
    public static Drawable createDrawable(int colour, int outlineColour){

        try{
            ShapeDrawable oval = new ShapeDrawable();
            oval.getPaint().setStyle(Paint.Style.FILL);
            oval.getPaint().setColor(Color.TRANSPARENT);

            oval.getPaint().setStyle(Paint.Style.STROKE);
            oval.getPaint().setStrokeWidth(4);
            oval.getPaint().setColor(colour);

            ShapeDrawable oval2 = new ShapeDrawable();
            oval.getPaint().setStyle(Paint.Style.STROKE);
            // These settings replace the ones made just above on the same paint, so the stroke
            // layer is drawn in outlineColour and colour only reaches the fill layer.
            oval.getPaint().setColor(outlineColour);

            oval2.getPaint().setStyle(Paint.Style.FILL);
            oval2.getPaint().setColor(colour);

            // ClipDrawable shows a share of its width set by its level, from 0 to 10000. At the
            // default level 0 the fill is hidden; at level 5000 the left half shows.
            Drawable d2 = new ClipDrawable(oval2, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            // Layers draw in array order, so the outline is painted over the clipped fill.
            Drawable[] ld = {d2, oval};

            return new LayerDrawable(ld);

        }catch(Exception e){e.printStackTrace();}
        return null;
    }

    /** Is two calendars the same day?
     *
     * @param calendar1 - First calendar
     * @param calendar2 - Second calendar
     * @return True if on the same day, otherwise false
     */
    public static boolean isSameDay(Calendar calendar1, Calendar calendar2) {
        if(calendar1 == null || calendar2 == null){ return false; }

        try{
            // Fields are read in each calendar's own time zone, so the same instant held in two
            // different zones can compare as different days.
            return (calendar1.get(Calendar.ERA) == calendar2.get(Calendar.ERA) &&
                    calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                    calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR));
        }catch(Exception e){e.printStackTrace();}
        return false;
    }

    public static Drawable loadWeatherIcon(AssetManager assetManager, String iconResource){

        try{
            // Example: iconResource "sunny" opens "weathericons/sunny.png". A missing asset throws
            // IOException, which is caught and gives null.
            InputStream in = assetManager.open("weathericons/" +iconResource + ".png");
            try {
                return Drawable.createFromStream(in, null);
            } finally {
                // The stream is closed in finally, so it is released whether decoding returns or
                // throws.
                in.close();
            }
        }catch(Exception e){e.printStackTrace();}
        return null;

    }

    /**
     * Width and height must be positive; otherwise Bitmap.createBitmap throws, and nothing here
     * catches it.
     */
    public static Bitmap createSolidColorImage(int width, int height, int color) {
        Bitmap baseBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(baseBitmap);

        Paint paint = new Paint();
        paint.setColor(color);
        canvas.drawRect(0F, 0F, (float) width, (float) height, paint);

        return baseBitmap;
    }

    public static void saveImage(String appFolder, String imageName, Bitmap.CompressFormat type, Bitmap image) {

        File appFolderFile = new File(appFolder);
        // The result of mkdirs is ignored. If the folder cannot be made, opening the output stream
        // fails and is only logged.
        appFolderFile.mkdirs();

        File appPageImage= new File(appFolderFile, imageName);
        // Any existing file of that name is removed first, so the image replaces it.
        if (appPageImage.exists()) {
            appPageImage.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(appPageImage);
            // Quality 90 applies to lossy formats such as JPEG; PNG ignores it.
            image.compress(type, 90, out);
            out.flush();
            out.close();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void saveImage(String appFolder, String imageName, Bitmap image) {
        // This overload saves as JPEG.
        saveImage(appFolder, imageName, Bitmap.CompressFormat.JPEG, image);
    }


    public static void listCache(Context context, String tag){
        File[] cachedList = context.getCacheDir().listFiles();
        for (int f = 0; f < cachedList.length; f++) {
            String fileName =  cachedList[f].getName();  //return file name
            // The name is compared case-insensitively against one fixed name. On the first match
            // it logs at error level and stops; otherwise it logs a warning after the loop.
            if(fileName.equalsIgnoreCase("http:cdnexamplemedia1d1d6fa49f-d2e6-43bc-960d-f6cd3b2553f5jpg")){
                Log.e(tag, fileName);
                return;
            }
        }
        Log.w(tag, "nope");
    }

    /**
     * Validate JSON
     * @param test String - JSON string to test
     * @return True - valid JSON, False - invalid JSON
     */
    public static boolean isJSONValid(String test) {
        try {
            // Accepts the text if it parses as either a JSON object or, failing that, a JSON
            // array.
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }
}
