/*
 * Reshapes text in two ways: it splits a URL's query into an ordered map of decoded parameters,
 * and it renders HTML into a TextView whose links all call back one given span instead of opening
 * a browser.
 */
package com.sollario.utilities;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class TextManipUtils {

    /**
     * The query parameters of a URL, decoded; null when the URL cannot be parsed.
     */
    public static Map<String, String> splitQuery(String url) {
        try {
            // Insertion order keeps the parameters in URL order, and a repeated key keeps its
            // first position but takes the later value, so "?a=1&b=2&a=3" gives {a=3, b=2}.
            Map<String, String> pairs = new LinkedHashMap<>();
            // A malformed URL throws and yields null, while a URL with no query yields an empty
            // map.
            String query = new URL(url).getQuery();
            if (query == null)
                return pairs;
            for (String pair : query.split("&")) {
                int idx = pair.indexOf("=");
                // Splits at the first '=' only, so "k=a=b" gives the value "a=b", "flag" gives the
                // value "", and "=x" becomes a key of its own because idx is 0.
                String key = idx > 0 ? pair.substring(0, idx) : pair;
                String value = idx > 0 ? pair.substring(idx + 1) : "";
                // Decoding turns '+' into a space and %xx escapes into bytes, and a bad escape
                // makes the whole call return null.
                pairs.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
            return pairs;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows the HTML in the TextView, with each link handled by the given span instead of a
     * browser.
     */
    public static void setTextViewHTML(TextView textView, String html, ClickableSpan clickableSpan) {
        Spanned spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        // The Spanned from fromHtml is copied into a builder so that its spans can be removed and
        // replaced.
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        // Each link's URL is dropped, so the given span receives the clicked widget but cannot
        // tell which link was tapped.
        for (URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            int flags = builder.getSpanFlags(span);
            builder.removeSpan(span);
            // Each link gets its own wrapper, because setting one span object at a second range
            // would move it from the first.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    clickableSpan.onClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    clickableSpan.updateDrawState(ds);
                }
            }, start, end, flags);
        }
        textView.setText(builder);
        // Without LinkMovementMethod the TextView would not deliver taps to its ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
