package com.sollario.mustachetest.component.helper;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.ImageView;

import com.sollario.dynamicmenu.interfaces.helpers.IColorHelper;
import com.sollario.dynamicmenu.interfaces.helpers.IStyleHelper;
import com.sollario.infinitypro.component.helper.StyleHandler;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.object.config.AppConfig_ColourScheme;

import java.util.HashMap;

/**
 * The news app's styles with the mustache config's colour schemes: each part of the app
 * (Default, Header, reader, Splash, ...) takes its scheme's colours, else the Default scheme's,
 * else the news app's.
 */
public class MixedStyleHandler extends StyleHandler implements IStyleHelper, IColorHelper {
    protected HashMap<String, AppConfig_ColourScheme> mColourScheme;

    public MixedStyleHandler(MustacheApplication application) {
        super(application);
    }

    public void setColourScheme(HashMap<String, AppConfig_ColourScheme> colourScheme) {
        mColourScheme = colourScheme;
    }

    /** The scheme's background (foreground) colour of part, else the Default scheme's; -1 when neither has one. */
    protected int getColour(String part, boolean background) {
        if (mColourScheme != null) {
            for (String name : new String[]{part, "Default"}) {
                AppConfig_ColourScheme scheme = mColourScheme.get(name);
                int colour = scheme == null ? -1 : background ? scheme.mBackgroundColour : scheme.mForegroundColour;
                if (colour != -1) {
                    return colour;
                }
            }
        }
        return -1;
    }

    @Override
    public int getAppBodyColour() {
        int colour = getColour("Default", true);
        return colour != -1 ? colour : super.getAppBodyColour();
    }

    @Override
    public int getAppFontColour() {
        int colour = getColour("Default", false);
        return colour != -1 ? colour : super.getAppFontColour();
    }

    public int getHeaderBackgroundColour(String part) {
        int colour = getColour(part, true);
        return colour != -1 ? colour : getHeaderBackgroundColour();
    }

    public int getHeaderForegroundColour(String part) {
        int colour = getColour(part, false);
        return colour != -1 ? colour : getHeaderForegroundColour();
    }

    public int getSplashscreenBackgroundColour() {
        int colour = getColour("Splash", true);
        return colour != -1 ? colour : Color.WHITE;
    }

    @Override
    public int getInvertedColor(int color) {
        return getInvertedColour(color);
    }

    /** Shows the drawable named by a "drawable://name" resource in the view, tinted (0: as it is). */
    @Override
    public void applyResourceWithTint(ImageView view, String resource, int tint) {
        int id = mApplication.getResources().getIdentifier(resource.replace("drawable://", ""), "drawable", mApplication.getPackageName());
        if (id != 0) {
            view.setImageResource(id);
            if (tint != 0) {
                view.setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
            } else {
                view.clearColorFilter();
            }
        }
    }
}
