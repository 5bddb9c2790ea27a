/*
 * Shows one Article by filling the shared Mustache pipeline with the article object, after first
 * replacing font, gallery and font-size placeholders in the raw HTML template. Links clicked
 * inside the page are sorted by URI scheme against six prefixes read from string resources, and
 * each match is passed to an application action such as share, comments, video, gallery or an
 * external app. Video requests seen by allowAppIntercept are remembered so that the video scheme
 * can play them later. When a page finishes loading, sizes from the text-size getters are pushed
 * into the page's own JavaScript resize functions.
 */
package com.sollario.mustachetest.fragment.mustache;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.sollario.infinitypro.object.Article;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.object.config.AppConfig_FontSetting;
import com.sollario.mustachetest.object.config.AppConfig_FontSettingNative;

import java.net.URISyntaxException;
import java.util.ArrayList;

public class Fragment_Article extends Fragment_Mustache {
    public Article mArticle;

    /**
     * These prefixes are static, so every article fragment shares them and the last
     * onActivityCreated call sets them; overrideUrl compares them with the clicked URI's scheme.
     */
    protected static String mSharePrefix, mCommentPrefix, mFacebookPrefix, mVideoPrefix, mIntentPrefix, mGalleryPrefix;
    /**
     * Set only by allowAppIntercept while the page loads its resources, and read when the video
     * scheme is clicked; it stays null until a matching request is seen.
     */
    protected String mVideoUrl;

    @Override
    protected int getLayout() {
        return R.layout.fragment_mustache_article;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If one lookup throws, the rest are skipped, so those prefixes keep their earlier or null
        // value; a null prefix never matches, because String.equalsIgnoreCase(null) returns false.
        try {
            mSharePrefix = mApplication.getString(R.string.content_urlSharePrefix);
            mCommentPrefix = getString(R.string.content_urlCommentPrefix);
            mFacebookPrefix = getString(R.string.content_urlFacebookPrefix);
            mVideoPrefix = getString(R.string.content_urlVideoPrefix);
            mIntentPrefix = getString(R.string.content_urlIntentPrefix);
            mGalleryPrefix = getString(R.string.content_urlGalleryPrefix);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadContent() {
        try {
            // mArticle must be assigned before the loader runnable from Fragment_Mustache runs; if
            // it is still null, nothing is rendered.
            if (mArticle != null) {
                loadTemplate(getTemplateString(), mArticle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the click is handled here; otherwise, including after any exception, the
     * decision falls to the base class. Each branch uses mArticle, so a click before an article is
     * set throws and ends up in the catch.
     */
    @Override
    protected boolean overrideUrl(final WebView view, Uri uri) {
        try {
            // A URI with no scheme makes getScheme() return null and this call throw; the catch
            // then sends it to super.overrideUrl.
            if (uri.getScheme().equalsIgnoreCase(mSharePrefix)) {
                mMustacheApplication.share(getActivity(), mArticle.shareLink, mArticle.Headline);
                return true;
            } else if (uri.getScheme().equalsIgnoreCase("file://" + mMustacheApplication.mCacheDir)) {
                return true;
            } else if (uri.getScheme().equalsIgnoreCase(mCommentPrefix)) {
                mMustacheApplication.loadComments(getActivity(), mArticle);
                return true;
            } else if (uri.getScheme().equalsIgnoreCase(mFacebookPrefix)) {
                mMustacheApplication.loadFacebookComments(getActivity(), mArticle);
                return true;
            } else if (uri.getScheme().equalsIgnoreCase(mVideoPrefix)) {
                // The click is consumed even when no video URL has been captured, so nothing
                // happens rather than the WebView navigating.
                if (!TextUtils.isEmpty(mVideoUrl)) {
                    mMustacheApplication.loadVideo(getActivity(), mVideoUrl);
                }
                return true;
            } else if (uri.getScheme().equalsIgnoreCase(mIntentPrefix)) {
                try {
                    PackageManager packageManager = getActivity().getPackageManager();
                    Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                    // With the explicit component and selector cleared, the intent is resolved
                    // only by its action, data and the BROWSABLE category, not aimed at a named
                    // activity.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);

                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        getActivity().startActivity(intent);
                        return true;
                    } else {
                        // With no installed handler, the page-supplied browser_fallback_url extra
                        // is loaded in this fragment's own WebView.
                        String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                        if (fallbackUrl != null) {
                            mWebView.loadUrl(fallbackUrl);
                            return true;
                        } else {
                            // no handler and no fallback: offer the app in the store
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + intent.getPackage()));
                            // If no store app can open the market link either, the branch falls
                            // through and super.overrideUrl decides; the same happens after a
                            // URISyntaxException.
                            if (marketIntent.resolveActivity(packageManager) != null) {
                                getActivity().startActivity(marketIntent);
                                return true;
                            }
                        }
                    }
                } catch (URISyntaxException e) {
                }
            } else if (uri.getScheme().equalsIgnoreCase(mGalleryPrefix)) {
                mMustacheApplication.showImageGallery(getActivity(), mArticle);
                return true;
            } else if (uri.getScheme().equalsIgnoreCase("file")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when no scheme matched, the intent branch launched nothing, or an exception was
        // caught.
        return super.overrideUrl(view, uri);
    }

    @Override
    protected String getContentType() {
        return "Articles";
    }

    @Override
    protected String getContentName() {
        return mArticle.Section;
    }

    @Override
    protected String getTemplateString() {
        String string = super.getTemplateString();
        try {
            if (!TextUtils.isEmpty(string)) {
                if (mMustacheApplication.mAppConfigRoot.mFonts != null) {
                    // When both header and other font settings exist, per-role size, file and name
                    // placeholders are filled; otherwise the per-placeholder size list in
                    // mArticleFonts is used instead.
                    if (mMustacheApplication.mAppConfigRoot.mFonts.mHeaderFonts != null && mMustacheApplication.mAppConfigRoot.mFonts.mOtherFonts != null) {
                        if (mMustacheApplication.mAppConfigRoot.mFonts.mHeaderFonts != null) {
                            AppConfig_FontSettingNative headerFonts = mMustacheApplication.mAppConfigRoot.mFonts.mHeaderFonts;
                            // For example, an mFontSize of 14 writes "14pt" into the CSS.
                            string = string.replace("{{{Font-Size-Header}}}", Integer.toString(headerFonts.mFontSize) + "pt");
                            // No separator is added before mFontURL, so with mCacheDir "/c" and
                            // mFontURL "/f.ttf" the result is "/c/config/f.ttf".
                            string = string.replace("{{{Font-File-Header}}}", mMustacheApplication.mCacheDir + "/config" + headerFonts.mFontURL);
                            string = string.replace("{{{Font-Name-Header}}}", headerFonts.mFontName);
                        }
                        if (mMustacheApplication.mAppConfigRoot.mFonts.mOtherFonts != null) {
                            AppConfig_FontSettingNative otherFonts = mMustacheApplication.mAppConfigRoot.mFonts.mOtherFonts;
                            string = string.replace("{{{Font-Size-Main}}}", Integer.toString(otherFonts.mFontSize) + "pt");
                            string = string.replace("{{{Font-File-Main}}}", mMustacheApplication.mCacheDir + "/config" + otherFonts.mFontURL);
                            string = string.replace("{{{Font-Name-Main}}}", otherFonts.mFontName);
                        }
                    } else {
                        ArrayList<AppConfig_FontSetting> fonts = mMustacheApplication.mAppConfigRoot.mFonts.mArticleFonts;
                        if (fonts != null && fonts.size() > 0) {
                            for (AppConfig_FontSetting fontSetting : fonts) {
                                // Each entry replaces only its own triple-brace placeholder; a
                                // placeholder that has no entry stays in the text, and Mustache
                                // later renders it as empty.
                                string = string.replace("{{{" + fontSetting.mPlaceholder + "}}}", Integer.toString(fontSetting.mSize) + "pt");
                            }

                        }
                    }
                }
                // The gallery block is shown ("flex") only for two or more galleries; zero, one or
                // a null list hides it ("none").
                if (mArticle.galleries!= null && mArticle.galleries.size() > 1) {
                    string = string.replace("{{GALLERY-DISPLAY}}", "flex");
                } else {
                    string = string.replace("{{GALLERY-DISPLAY}}", "none");
                }

                // A negative body size means none is set, so the preferred size is used; for
                // example, -1 from getOtherTextSize becomes whatever getPreferredTextSize returns.
                int size = getOtherTextSize();
                if (size < 0) {
                    size = getPreferredTextSize();
                }
                string = string.replace("{{{fontsize}}}", String.valueOf(size));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;

    }

    @Override
    protected WebResourceResponse allowAppIntercept(WebView view, String url) {
        try {
            // Any request whose URL contains both substrings overwrites mVideoUrl, so the last one
            // seen wins. The base class still decides the response.
            if (url.contains("thirdpresence") && url.contains(".mp4")) {
                mVideoUrl = url;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.allowAppIntercept(view, url);
    }

    @Override
    protected void pageFinished(WebView view, String url) {
        // The base class runs first, so its layout recalculation starts before the font JavaScript
        // calls.
        super.pageFinished(view, url);
        try {
            if (!mUsesPresetFontSize) {
                // Skipped when mUsesPresetFontSize is set, which leaves the sizes that
                // getTemplateString wrote into the template.
                updateFontSize();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            // Pausing the WebView when the fragment is hidden and resuming it when shown keeps
            // media and timers in off-screen pages from running.
            if (mWebView != null) {
                if (isVisibleToUser) {
                    mWebView.onResume();
                } else {
                    mWebView.onPause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Header and body sizes are sent separately, each only when it is zero or more. Only if
     * neither is set does the single resize call apply the preferred size; for example, header 18
     * and body -1 sends resizeHeader(18) and nothing else.
     */
    public void updateFontSize() {
        try {
            boolean headerset = false, bodyset = false;
            int size = getHeaderTextSize();
            if (size > -1) {
                mWebView.loadUrl("javascript:resizeHeader(" + Integer.toString(size) + ");");
                headerset = true;
            }

            size = getOtherTextSize();
            if (size > -1) {
                mWebView.loadUrl("javascript:resizeBody(" + Integer.toString(size) + ");");
                bodyset = true;
            }

            if (!headerset && !bodyset) {
                size = getPreferredTextSize();
                mWebView.loadUrl("javascript:resize(" + Integer.toString(size) + ");");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
