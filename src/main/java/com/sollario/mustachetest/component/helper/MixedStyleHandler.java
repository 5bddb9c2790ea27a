package com.sollario.mustachetest.component.helper;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.dynamicmenu.interfaces.helpers.IColorHelper;
import com.sollario.dynamicmenu.interfaces.helpers.IStyleHelper;
import com.sollario.infinitypro.component.PressedEffectStateListDrawable;
import com.sollario.infinitypro.component.helper.StyleHandler;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.object.config.AppConfig_ColourScheme;

import java.util.HashMap;

/**
 * The news app's styles with the mustache config's colour schemes: each part of the app
 * (App, Header, Splash, ...) takes its scheme's colours, a screen's header those of its header type
 * or else the Header scheme, else the news app's; a colour left out is unset.
 */
public class MixedStyleHandler extends StyleHandler implements IStyleHelper, IColorHelper {
    protected HashMap<String, AppConfig_ColourScheme> mColourScheme;

    public MixedStyleHandler(MustacheApplication application) {
        super(application);
    }

    public void setColourScheme(HashMap<String, AppConfig_ColourScheme> colourScheme) {
        mColourScheme = colourScheme;
    }

    /** The first background (foreground) colour that the schemes of parts set, in that order; null (unset) when none does. */
    protected Integer getColour(boolean background, String... parts) {
        if (mColourScheme != null) {
            for (String name : parts) {
                AppConfig_ColourScheme scheme = mColourScheme.get(name);
                Integer colour = scheme == null ? null : background ? scheme.mBackgroundColour : scheme.mForegroundColour;
                if (colour != null) {
                    return colour;
                }
            }
        }
        return null;
    }

    @Override
    public int getAppBodyColour() {
        Integer colour = getColour(true, "App");
        return colour != null ? colour : super.getAppBodyColour();
    }

    @Override
    public int getAppFontColour() {
        Integer colour = getColour(false, "App");
        return colour != null ? colour : super.getAppFontColour();
    }

    /** The header colours of part (a screen's header type), else the Header scheme's, else the news app's. */
    public int getHeaderBackgroundColour(String part) {
        Integer colour = getColour(true, part, "Header");
        return colour != null ? colour : super.getHeaderBackgroundColour();
    }

    public int getHeaderForegroundColour(String part) {
        Integer colour = getColour(false, part, "Header");
        return colour != null ? colour : super.getHeaderForegroundColour();
    }

    @Override
    public int getHeaderBackgroundColour() {
        return getHeaderBackgroundColour("Header");
    }

    @Override
    public int getHeaderForegroundColour() {
        return getHeaderForegroundColour("Header");
    }

    public int getSplashscreenBackgroundColour() {
        Integer colour = getColour(true, "Splash");
        return colour != null ? colour : Color.WHITE;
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

    // The editions' and reader's styles.

    /** Labels take the Label scheme's foreground, else the app's font colour. */
    public int getLabelColour() {
        Integer colour = getColour(false, "Label");
        return colour != null ? colour : getAppFontColour();
    }

    /** A read button in the reader's colours. */
    public void modifyButtonStyleToRead(View button) {
        styleButton(button, getHeaderBackgroundColour("reader"), getHeaderForegroundColour("reader"));
    }

    /** A download button in the app's colours. */
    public void modifyButtonStyleToDownload(View button) {
        styleButton(button, getAppBodyColour(), getAppFontColour());
    }

    /** An archive button in the Archive scheme's colours. */
    public void modifyArchiveBtnStyle(View button) {
        styleButton(button, getHeaderBackgroundColour("Archive"), getHeaderForegroundColour("Archive"));
    }

    /** A rounded button of background with text (its own, or its text views'), inverted while pressed. */
    protected void styleButton(View button, int background, int text) {
        applyBackground(button, background, text, true);
        if (button instanceof TextView) {
            ((TextView) button).setTextColor(selectorText(text, background));
        }
        for (int i = 0; button instanceof ViewGroup && i < ((ViewGroup) button).getChildCount(); i++) {
            if (((ViewGroup) button).getChildAt(i) instanceof TextView) {
                ((TextView) ((ViewGroup) button).getChildAt(i)).setTextColor(selectorText(text, background));
            }
        }
    }

    /** A tab of part's header: its colours, inverted while pressed or checked. */
    public void applyTabColoursForHeader(CompoundButton tab, String part) {
        int background = getHeaderBackgroundColour(part);
        int foreground = getHeaderForegroundColour(part);
        tab.setTextColor(selectorText(foreground, background, background));
        tab.setBackground(selectorBackgroundColor(background, foreground, foreground));
    }

    /** The image tinted normal, and pressed while pressed. */
    public void applyImageViewWithTint(ImageView view, int normal, int pressed) {
        view.setImageDrawable(new PressedEffectStateListDrawable(view.getDrawable(), pressed, normal));
    }
}
