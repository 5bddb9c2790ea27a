/*
 * Renders a MustacheInterstitial object through the shared Mustache pipeline, using the fixed name
 * "MustacheInterstitial" as both content type and content name when looking up the flat plan. Its
 * page comes only from the rendered template, because loadUrl does nothing. Most other overrides
 * just delegate to the base class.
 */
package com.sollario.mustachetest.fragment.mustache;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollario.mustachetest.R;
import com.sollario.mustachetest.component.Listeners;
import com.sollario.mustachetest.object.MustacheInterstitial;

public class Fragment_MustacheInterstitial extends Fragment_Mustache {

    public MustacheInterstitial mMustacheInterstitial;
    public Listeners.Listener_MustacheAdvert mMustacheAdvertListener;

    /**
     * Empty, so any base-class call to loadUrl leaves the WebView as it is; loadContent fills it
     * instead.
     */
    @Override
    protected void loadUrl() {

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_mustacheinsterstitial;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected String getContentName() {
        // This value and getContentType are the keys used to look up the flat plan, so a design
        // must be registered under "MustacheInterstitial".
        return "MustacheInterstitial";
    }

    @Override
    protected String getContentType() {
        return "MustacheInterstitial";
    }

    @Override
    public void loadContent() {
        try {
            // mMustacheInterstitial must be assigned before the background loader runs; it becomes
            // the Mustache data object.
            loadTemplate(getTemplateString(), mMustacheInterstitial);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadTemplate(String template, Object passedInObject) {
        super.loadTemplate(template, passedInObject);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }
}
