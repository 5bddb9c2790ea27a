/*
 * Caches the default display's metrics in one eagerly created instance, so view holders can read
 * screen density and width without asking the window service each time. The density and width
 * getters each fill their field on first use from the shared DisplayMetrics. That DisplayMetrics
 * object is fetched only once, from the first non-null context passed in.
 */
package com.sollario.dynamicmenu;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class MenuSingleton {
    /**
     * -1 marks "not read yet"; the getter returns it unchanged while only null contexts are
     * passed.
     */
    private float mScreenDensity = -1;
    private int mScreenWidth = -1;
    private DisplayMetrics mDisplayMetrics;
    private MenuSingleton() {
    }

    private static MenuSingleton ourInstance = new MenuSingleton();

    public static MenuSingleton getInstance() {
        return ourInstance;
    }

    public float getScreenDensity(Context context) {
        if (mScreenDensity == -1) {
            if (context != null) {
                mScreenDensity = getDisplayMetrics(context).density;
            }
        }

        return mScreenDensity;
    }

    public int getScreenWidth(Context context) {
        if (mScreenWidth == -1) {
            if (context != null) {
                mScreenWidth = getDisplayMetrics(context).widthPixels;
            }
        }

        return mScreenWidth;
    }

    public DisplayMetrics getDisplayMetrics(Context context){
        if(mDisplayMetrics == null && context != null){
            mDisplayMetrics = new DisplayMetrics();
            WindowManager WM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            WM.getDefaultDisplay().getMetrics(mDisplayMetrics);
        }

        return mDisplayMetrics;
    }
}
