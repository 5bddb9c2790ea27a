/*
 * Shows a splash page built from a Mustache template and tells a listener when it has rendered.
 * loadContent sets the background from the style handler, fills a Splash object with a formatted
 * date and renders the template with it. The date is the stored "Last_Updated" time, or the
 * current time when none is stored; it uses weekday, day and month-name fields in the default
 * locale.
 */
package com.sollario.mustachetest.fragment.mustache;

import android.content.Context;
import android.content.SharedPreferences;

import com.sollario.mustachetest.component.Listeners;
import com.sollario.mustachetest.object.Splash;
import com.sollario.mustachetest.object.config.AppConfig_ColourScheme;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Fragment_Splashscreen extends Fragment_Mustache {

    public AppConfig_ColourScheme mColourScheme;
    protected Splash mSplash;
    public Listeners.Listener_Splash mListener;

    @Override
    public void loadContent() {
        try {
            rootView.setBackgroundColor(mMustacheApplication.getMixedStyleHandler().getSplashscreenBackgroundColour());

            mSplash = new Splash();
            Calendar today = Calendar.getInstance();
            Locale locale = Locale.getDefault();

            SharedPreferences userPreferences = getActivity().getSharedPreferences("userPreferences", Context.MODE_PRIVATE);
            if (userPreferences.contains("Last_Updated")) {
                long timestamp = userPreferences.getLong("Last_Updated", 0);
                // A stored zero counts as missing, so the current time is shown.
                if (timestamp != 0) {
                    today.setTimeInMillis(timestamp);
                }
            }

            SimpleDateFormat format = new SimpleDateFormat("EEEE dd MMMM", locale);
            mSplash.TodayDate = format.format(today.getTime());

            // The Splash object itself is the template data, so the template reads TodayDate from
            // it.
            loadTemplate(getTemplateString(), mSplash);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void renderContent(Object parentData) {
        // The base render runs first, so markReady comes only after it.
        super.renderContent(parentData);
        try {
            if (mListener != null) {
                mListener.markReady();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected String getContentName() {
        return "Splash";
    }

    @Override
    protected String getContentType() {
        return "Splash";
    }
}
