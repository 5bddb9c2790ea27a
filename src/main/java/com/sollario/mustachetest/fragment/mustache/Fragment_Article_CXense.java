/*
 * Shows an article by loading its shareLink straight into the WebView instead of rendering a
 * Mustache template. For articles whose parameter equals "webview" (case-insensitive), the view
 * gets a top padding taken from the app settings in dp.
 */
package com.sollario.mustachetest.fragment.mustache;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sollario.infinitypro.object.Article;
import com.sollario.mustachetest.fragment.Fragment_WebView;

public class Fragment_Article_CXense extends Fragment_WebView {
    public Article mArticle;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            if (mArticle != null && mArticle.parameter.equalsIgnoreCase("webview")) {
                int padding = 0;
                if (mMustacheApplication.mAppConfigRoot.mSettings != null && !TextUtils.isEmpty(mMustacheApplication.mAppConfigRoot.mSettings.mWebArticleTopPadding)) {
                    // The setting is a string in dp; for example, "10" on a screen with density
                    // 3.0 gives 30 px. A non-numeric value makes parseInt throw, so setPadding is
                    // skipped.
                    padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(mMustacheApplication.mAppConfigRoot.mSettings.mWebArticleTopPadding), getResources().getDisplayMetrics());
                }
                // Left, right and bottom are always reset to 0, and the top is 0 when no setting
                // is present.
                view.setPadding(0, padding, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadUrl() {
        try {
            if (mArticle != null) {
                String url = mArticle.shareLink;
                // An article with no shareLink loads nothing and leaves the WebView blank.
                if (!TextUtils.isEmpty(url)) {
                    mWebView.loadUrl(url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
