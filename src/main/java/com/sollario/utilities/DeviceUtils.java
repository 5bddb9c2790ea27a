/*
 * Static helpers that read device and display facts from Android: a hashed device identifier,
 * screen-size buckets from the configuration's screenLayout size bits, density names and pixel
 * sizes from DisplayMetrics, and system bar heights. The methods keep no state, and most take a
 * Context or Activity and query it afresh on each call. Several catch any Exception and return a
 * fallback instead (null, 0, or true for hasSoftKeys), so those values can also mean failure.
 */
package com.sollario.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class DeviceUtils
{
    public static String getUdid(Context context)
    {
        return generateUdid(context, "");
    }

    /**
     * Joins the prefix, the secure ANDROID_ID and eight Build fields with no separators, then
     * passes the default-charset bytes to MiscUtils.toSHA1. A null ANDROID_ID is joined as the
     * text "null". A different prefix gives a different result for the same device, and any
     * exception yields null.
     */
    @SuppressLint("HardwareIds")
    public static String generateUdid(Context context, String prefix)
    {
        try
        {
            String data = prefix +
                    Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) +
                    Build.BRAND +
                    Build.DEVICE +
                    Build.BOARD +
                    Build.MANUFACTURER +
                    Build.BOOTLOADER +
                    Build.HOST +
                    Build.DISPLAY +
                    Build.PRODUCT;

            return MiscUtils.toSHA1(data.getBytes());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * True only for the NORMAL size bucket; SMALL screens count as neither phone nor tablet here.
     */
    public static boolean isPhone(Context context)
    {
        return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL);
    }

    /**
     * LARGE or XLARGE, so this equals isSevenInch || isXLargeTablet.
     */
    public static boolean isTablet(Context context)
    {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);

        return (xlarge || large);
    }

    public static boolean isSevenInch(Context context)
    {
        return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    public static boolean isXLargeTablet(Context context)
    {
        return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
    }

    /**
     * Any masked value other than the four named sizes, such as an undefined size, stays
     * UNDEFINED.
     */
    public static String getScreenBucket(Context context)
    {
        String bucket = "UNDEFINED";

        if((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
        {
            bucket = "LARGE";
        }
        else if((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
        {
            bucket = "NORMAL";
        }
        else if((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
        {
            bucket = "SMALL";
        }
        else if((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
        {
            bucket = "XLARGE";
        }

        return bucket;
    }

    /**
     * Names only exact dpi matches; in-between values such as 420 or 560 fall to DENSITY_DEFAULT.
     */
    public static String getScreenDensity(Context context)
    {
        String density;
        int displayDpi = getScreenDPI(context);

        switch(displayDpi)
        {
            case DisplayMetrics.DENSITY_XXXHIGH: // 640
                density = "DENSITY_XXXHIGH";
                break;
            case DisplayMetrics.DENSITY_XXHIGH: // 480
                density = "DENSITY_XXHIGH";
                break;
            case DisplayMetrics.DENSITY_XHIGH: // 320
                density = "DENSITY_XHIGH";
                break;
            case DisplayMetrics.DENSITY_HIGH: // 240
                density = "DENSITY_HIGH";
                break;
            case DisplayMetrics.DENSITY_TV: // 213
                density = "DENSITY_TV";
                break;
            case DisplayMetrics.DENSITY_MEDIUM: // 160
                density = "DENSITY_MEDIUM";
                break;
            case DisplayMetrics.DENSITY_LOW: // 120
                density = "DENSITY_LOW";
                break;
            default:
                density = "DENSITY_DEFAULT";
        }

        return density;
    }

    /**
     * Scale relative to 160 dpi, e.g. 2.0 on a 320 dpi screen.
     */
    public static float getScreenDensityScale(Context context)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics.density;
    }

    /**
     * Usable pixels of the default display in the current orientation, so width and height swap on
     * rotation.
     */
    public static int[] getScreenSize(Context context)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return new int[] { metrics.widthPixels, metrics.heightPixels };
    }

    /**
     * Needs a focused view for its window token; with nothing focused it returns without touching
     * the keyboard. HIDE_NOT_ALWAYS leaves a keyboard that was forced open showing.
     */
    public static void hideKeyboard(Activity activity)
    {
        try
        {
            View view = activity.getCurrentFocus();

            if(view != null)
            {
                InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public static boolean hasKitKat()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Reads the framework boolean by name; an id of 0 means the resource is absent, and that is
     * reported as no bar.
     */
    public static boolean hasNavBar(Resources resources)
    {
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    /**
     * Looks the framework dimen up by name and returns its pixel size, or 0 when there is no bar
     * or no such resource, e.g. smallestScreenWidthDp 720 in landscape reads
     * navigation_bar_height_landscape.
     */
    public static int getNavigationBarHeight(Resources resources, boolean isLandscape)
    {
        if(!hasNavBar(resources)) return 0;

        boolean sw600 = resources.getConfiguration().smallestScreenWidthDp >= 600;

        // Below sw600 the bar sits at the side in landscape, so it takes no height
        if(!sw600 && isLandscape)
        {
            return 0;
        }

        String keyHeight = isLandscape ? "navigation_bar_height_landscape" : "navigation_bar_height";

        int resourceId = resources.getIdentifier(keyHeight, "dimen", "android");

        if(resourceId > 0)
        {
            return resources.getDimensionPixelSize(resourceId);
        }

        return 0;
    }

    /**
     * Resolves the theme's actionBarSize to pixels, truncated to int, or 0 when the theme does not
     * define it; recycle returns the TypedArray for reuse.
     */
    public static int getActionBarHeight(Context context)
    {
        try
        {
            final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                    new int[] { android.R.attr.actionBarSize });
            int mActionBarSize = (int) styledAttributes.getDimension(0, 0);
            styledAttributes.recycle();

            return mActionBarSize;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * The top of the window's visible display frame is taken as the status bar height, so it reads
     * 0 when nothing covers the top.
     */
    public static int getStatusBarHeight(Activity activity)
    {
        try
        {
            Rect rectangle = new Rect();
            Window window = activity.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

            return rectangle.top;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Compares usable metrics with real metrics, which need API 17, hence the version check. With
     * landSpace true it returns the height difference, otherwise the width difference. For
     * example, real 1080x1920 and usable 1080x1794 give 126 only when landSpace is true. Below API
     * 17, or with no difference, it returns 0.
     */
    @SuppressLint("NewApi")
    public static int getSoftButtonsBarHeight(Activity activity, boolean landSpace)
    {
        try
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                DisplayMetrics metrics = new DisplayMetrics();
                Display display = activity.getWindowManager().getDefaultDisplay();
                display.getMetrics(metrics);

                int usableWidth = metrics.widthPixels;
                int usableHeight = metrics.heightPixels;

                display.getRealMetrics(metrics);

                int realWidth = metrics.widthPixels;
                int realHeight = metrics.heightPixels;

                if(landSpace)
                {
                    if(realHeight > usableHeight)
                    {
                        return realHeight - usableHeight;
                    }
                }
                else
                {
                    if(realWidth > usableWidth)
                    {
                        return realWidth - usableWidth;
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * False only when Build.MANUFACTURER equals one literal name, ignoring case; hasSoftKeys uses
     * it to choose its check.
     */
    public static boolean isGoogle()
    {
        return !android.os.Build.MANUFACTURER.equalsIgnoreCase("amazon");
    }

    /**
     * Returns a lower-case name for each listed API level, with 10000 as the development-build
     * code; any level without a case, such as one above 25, gives an empty string.
     */
    public static String getSdkName()
    {
        String sdkName;

        switch(android.os.Build.VERSION.SDK_INT)
        {
            case 1:
                sdkName = "first release";
                break;
            case 2:
                sdkName = "second release";
                break;
            case 3:
                sdkName = "cupcake";
                break;
            case 4:
                sdkName = "donut";
                break;
            case 5:
                sdkName = "eclair";
                break;
            case 7:
                sdkName = "eclair mr1";
                break;
            case 8:
                sdkName = "froyo";
                break;
            case 9:
                sdkName = "gingerbread";
                break;
            case 10:
                sdkName = "gingerbread mr1";
                break;
            case 11:
                sdkName = "honeycomb";
                break;
            case 12:
                sdkName = "honeycomb mr1";
                break;
            case 13:
                sdkName = "honeycomb mr2";
                break;
            case 14:
                sdkName = "ice cream sandwich";
                break;
            case 15:
                sdkName = "ice cream sandwich mr1";
                break;
            case 16:
                sdkName = "jelly bean";
                break;
            case 17:
                sdkName = "jelly bean mr1";
                break;
            case 18:
                sdkName = "jelly bean mr2";
                break;
            case 19:
                sdkName = "kitkat";
                break;
            case 20:
                sdkName = "kitkat watch";
                break;
            case 21:
                sdkName = "lollipop";
                break;
            case 22:
                sdkName = "lollipop mr1";
                break;
            case 23:
                sdkName = "marshmallow";
                break;
            case 24:
                sdkName = "nougat";
                break;
            case 25:
                sdkName = "nougat mr1";
                break;
            case 10000:
                sdkName = "magic dev build";
                break;
            default:
                sdkName = "";
                break;
        }

        return sdkName;
    }

    /**
     * The bucket dpi, e.g. 480 on an xxhdpi screen, which getScreenDensity switches on.
     */
    public static int getScreenDPI(Context context)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics.densityDpi;
    }

    /**
     * On API 17+ devices passing isGoogle, any gap between real and usable size on either axis
     * means on-screen keys. Otherwise soft keys are inferred when there is neither a permanent
     * menu key nor a back key. An exception falls through to the initial true.
     */
    public static boolean hasSoftKeys(Context context, WindowManager windowManager)
    {
        boolean hasSoftwareKeys = true;

        try
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isGoogle())
            {
                Display d = windowManager.getDefaultDisplay();

                DisplayMetrics realDisplayMetrics = new DisplayMetrics();
                d.getRealMetrics(realDisplayMetrics);

                int realHeight = realDisplayMetrics.heightPixels;
                int realWidth = realDisplayMetrics.widthPixels;

                DisplayMetrics displayMetrics = new DisplayMetrics();
                d.getMetrics(displayMetrics);

                int displayHeight = displayMetrics.heightPixels;
                int displayWidth = displayMetrics.widthPixels;

                return ((realWidth - displayWidth) > 0) || ((realHeight - displayHeight) > 0);
            }
            else
            {
                boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
                boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

                return !hasMenuKey && !hasBackKey;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return hasSoftwareKeys;
    }
}
