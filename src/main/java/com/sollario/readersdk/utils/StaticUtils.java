package com.sollario.readersdk.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.sollario.readersdk.R;
import com.sollario.readersdk.components.Consts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Stateless helpers, all static. Most failures are printed or logged rather than thrown.
 */
public class StaticUtils {

    /** Formatter for dates from the feed **/
    public static final String FEED_DATE_PATTERN = "dd/MM/yyyy HH:mm:ss";
    public StaticUtils(){
    }

    /**
     * Is a html colour valid?
     * @param colourString - pass a html colour string (e.g. #990000)
     * @return
     */
    public static boolean isValidColour(String colourString){
        try{
            // parseColor throws IllegalArgumentException for unknown names or malformed hex. That
            // throw is the only signal used here, so the parsed value is discarded.
            Color.parseColor(colourString);
            return true;
        } catch (IllegalArgumentException e){
            if(Consts.isDebug)
                Log.e("StaticUtils", "Error - [" + colourString + "] is not a valid colour");
        }

        return false;
    }

    /**
     * Copys a stream to a file
     * @param inputstream - The stream you want to copy
     * @param file - the file you wish to populate
     * @throws IOException
     */
    public static void copy(InputStream inputstream, File file) throws IOException{
        // A null stream or a null file makes this a silent no-op.
        if(inputstream != null && file != null){
            OutputStream out = null;
            try {
                out=new FileOutputStream(file);
                byte buf[]=new byte[1024];
                int len;
                while((len=inputstream.read(buf))>0)
                    out.write(buf,0,len);
                inputstream.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(out);
                closeQuietly(inputstream);
            }
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Calculates the correct inSampleSize
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        // options must already hold the source size, for example from a decode with
        // inJustDecodeBounds set. The result is always a power of two, and 1 when the image
        // already fits.
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Example: a source 1000 wide by 2000 high and a request of 250 by 500. The halves are 500
        // and 1000, so the loop doubles once to 2. Then 1000/2 = 500 is not above 500, so 2 is
        // returned and the decode is 500 by 1000.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // half height and half width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Maps DownloadManager status codes to log-friendly words. Any code not listed yields
     * "unknown".
     */
    public static String getStatus(int downloadStatus) {
        String status = "unknown";
        try {
            switch (downloadStatus) {
                case DownloadManager.STATUS_FAILED:
                    status = "failed";
                    break;
                case DownloadManager.STATUS_PAUSED:
                    status = "paused";
                    break;
                case DownloadManager.STATUS_PENDING:
                    status = "pending";
                    break;
                case DownloadManager.STATUS_RUNNING:
                    status = "running";
                    break;
                case 7:
                    status = "ready";
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    status = "successful";
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return status;
    }

    /**
     * Parses lastUpdated with FEED_DATE_PATTERN and reformats it. On any failure the input string
     * is returned unchanged.
     */
    public static String convertLastUpdated(String lastUpdated, boolean minutesAgo, String dateformat, String todayDateFormat) {
        try {
            Calendar now = Calendar.getInstance();
            Calendar endCal = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat(FEED_DATE_PATTERN);
            Date startDateDate = format.parse(lastUpdated);
            endCal.setTime(startDateDate);
            long timeBetween = now.getTimeInMillis() - endCal.getTimeInMillis();
            // A future timestamp gives a negative difference, which also passes this check, so it
            // is shown as relative text too.
            if (minutesAgo && timeBetween < DateUtils.DAY_IN_MILLIS) {
                return DateUtils.getRelativeTimeSpanString(endCal.getTimeInMillis(), now.getTimeInMillis(), DateUtils.SECOND_IN_MILLIS).toString();
            } else {
                // Today's timestamps show a time (default HH:mm) and older ones a date (default
                // d.M.yyyy). A non-empty caller pattern overrides each default. The date was
                // parsed before the pattern changes, so only the output is affected.
                if (DateUtils.isToday(endCal.getTimeInMillis())) {
                    if (!TextUtils.isEmpty(todayDateFormat)){
                        format.applyPattern(todayDateFormat);
                    } else {
                        format.applyPattern("HH:mm");
                    }
                } else {
                    if (!TextUtils.isEmpty(dateformat)) {
                        format.applyPattern(dateformat);
                    } else {
                        format.applyPattern("d.M.yyyy");
                    }
                }
                return format.format(startDateDate).toString();
            }
        } catch (Exception e) {
            // Only parse failures and bad patterns count as expected, and they are logged only in
            // debug builds.
            if(e instanceof IllegalArgumentException || e instanceof ParseException){
                if (Consts.isDebug)
                    Log.w("Robin", "Unable to parse: " + lastUpdated);
            } else {
                e.printStackTrace();
            }
        }
        return lastUpdated;
    }

    /**
     * Returns <tt>true</tt> if this date occurs before the specified
     * date, both years and days are examined.
     * <p>
     * This method returns <tt>false</tt> if the date represents the same
     * day.
     *
     * @param date the <code>Calendar</code> to check, not altered, not null
     * @param dateToCompare the <code>Calendar</code> to check against, not altered, not null
     * @return <tt>true</tt> if this date occurs before the specified date
     * @throws IllegalArgumentException if either date is <code>null</code>
     */
    public static boolean isBeforeDay(Calendar date, Calendar dateToCompare) {
        if (date == null || dateToCompare == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        // Compares calendar fields, not instants. Time of day is ignored, and each calendar's own
        // time zone decides its day. Example: 31 Dec 2020 against 1 Jan 2021 is settled by YEAR
        // and gives true.
        if (date.get(Calendar.ERA) < dateToCompare.get(Calendar.ERA)) return true;
        if (date.get(Calendar.ERA) > dateToCompare.get(Calendar.ERA)) return false;
        if (date.get(Calendar.YEAR) < dateToCompare.get(Calendar.YEAR)) return true;
        if (date.get(Calendar.YEAR) > dateToCompare.get(Calendar.YEAR)) return false;
        return date.get(Calendar.DAY_OF_YEAR) < dateToCompare.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Like convertLastUpdated but never relative. A non-empty dateformat is always used. Otherwise
     * past days get d.M.yyyy and today or later gets HH:mm. Returns the input on failure.
     */
    public static String convertLongLastUpdated(String lastUpdated, String dateformat) {
        try {
            Calendar cal = Calendar.getInstance();
            Calendar now = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat(FEED_DATE_PATTERN);
            Date startDateDate = format.parse(lastUpdated);
            cal.setTime(startDateDate);

            if (!TextUtils.isEmpty(dateformat)){
                format.applyPattern(dateformat);
            } else if (isBeforeDay(cal, now)){
                format.applyPattern("d.M.yyyy");
            } else {
                format.applyPattern("HH:mm");
            }
            return format.format(startDateDate).toString();
        } catch (Exception e) {
            // Errors here are reported only in debug builds.
            if(Consts.isDebug){
                if(e instanceof IllegalArgumentException)
                    Log.w("UpdatedStaticUtils", "Unable to parse: [" + lastUpdated + "]");
                else
                    e.printStackTrace();
            }
        }
        return lastUpdated;
    }

    /**
     * Remove all dots and slashes from a string
     * @param url - string to normalize
     * @return - e.g. - 'dir.com/abc.gif' -> 'dircomabcgif'
     */
    public static String normalizeUrl(String url){
        // Lossy: "a.b/c" and "ab/c" both become "abc", so results need not be unique. A null url
        // throws.
        url = url.replace(".", "");
        url = url.replace("/", "");
        return url;
    }

    /**
     * Save a Bitmap to a folder
     * @param file_path - the folder path
     * @param file_name - the filename
     * @param compressFormat - CompressFormat
     * @param image
     */
    public static void saveImage(String file_path, String file_name, Bitmap.CompressFormat compressFormat, Bitmap image) {
        File dir = new File(file_path);
        // Missing parent folders are created. The mkdirs result is not checked, so a failure shows
        // up as the stream error below.
        if(!dir.exists())
            dir.mkdirs();

        File file = new File (dir, file_name);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Quality 90 applies to lossy formats; PNG ignores it. An existing file of that name
            // is overwritten.
            image.compress(compressFormat, 90, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Save a Bitmap to a folder as JPEG
     * @param file_path - the folder path
     * @param file_name - the filename
     * @param image
     */
    public static void saveImage(String file_path, String file_name, Bitmap image) {
        saveImage(file_path, file_name, Bitmap.CompressFormat.JPEG, image);
    }

    /**
     * Get the encrypted image url of the first page of an edition
     * @param c
     * @param eguid - edition guid to look up
     * @return
     */
    public static String getEncryptedImageUrlForEguid(Context c, String eguid) {
        // Page 1 is the edition's first page. The number is passed unchanged into {PNUM}.
        return getEncryptedImageUrlForEguid(c, eguid, 1);
    }

    /**
     * Get the encrypted image url of a page of an edition
     * @param c
     * @param eguid - edition guid to look up
     * @return
     */
    public static String getEncryptedImageUrlForEguid(Context c, String eguid, int pageNumber) {
        String editionurl = null;
        try{
            // Fills the {EGUID}, {QUERY} and {PNUM} placeholders of a string resource.
            // Placeholders absent from the resource are left as they are. If a step throws, the
            // URL built so far is returned, and null only when the lookup itself fails.
            editionurl = c.getString(R.string.urls_getPageImgForEdition);
            editionurl = editionurl.replace("{EGUID}", eguid);
            editionurl = editionurl.replace("{QUERY}", "encrypted.jpg");
            editionurl = editionurl.replace("{PNUM}", String.valueOf(pageNumber));
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return editionurl;
    }

    /**
     * Get the encrypted page image url of a page of an edition
     * @param c
     * @param eguid - edition guid to look up
     * @return
     */
    public static String getEncryptedImageUrl(Context c, String eguid, int pageNumber) {
        String editionurl = null;
        try{
            // Same placeholders as above, but from a different resource and with "page.jpg" as the
            // query.
            editionurl = c.getString(R.string.urls_editionPageEncryptedImage);
            editionurl = editionurl.replace("{EGUID}", eguid);
            editionurl = editionurl.replace("{QUERY}", "page.jpg");
            editionurl = editionurl.replace("{PNUM}", String.valueOf(pageNumber));
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return editionurl;
    }
}
