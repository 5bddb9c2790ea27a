package com.sollario.infinitypro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of an advert's house page (the interstitial's second child).
 */
public class SpecialWebView extends WebView {

    public SpecialWebView(Context context) {
        super(context);
    }

    public SpecialWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
