/*
 * Renders a section's articles into a Mustache template shown in a WebView, and sends taps on
 * links in that page back into the app. loadContent takes the mapped-sections data held by the
 * application's sections handler, adds the section's articles to it, and passes it with the
 * template to loadTemplate. getJavascriptInitialiser puts an orientation-change script at the
 * template's placeholder, and pageFinished then calls the page's calculatecontent with the WebView
 * size. overrideUrl catches article and publication URLs by prefix, and headerLoaded moves the
 * WebView below a header.
 */
package com.sollario.mustachetest.fragment.mustache;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.sollario.infinitypro.object.Article;
import com.sollario.infinitypro.object.Section;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.component.Listeners;
import com.sollario.mustachetest.component.helper.MixedSectionsHandler;

import java.util.HashMap;

public class Fragment_SectionMustache extends Fragment_Mustache implements Listeners.Listener_HeaderChanged {

    /**
     * These prefixes are static, so all instances share the values set by the latest
     * onActivityCreated, and overrideUrl compares tapped URLs against them.
     */
    protected static String mArticlePrefix;
    protected static String mPublicationPrefix;
    protected static String mRelatedArticlePrefix;

    /**
     * Supplies the articles for the template and for article lookups; while it is null,
     * loadContent renders nothing and article taps are swallowed.
     */
    public Section mSection;

    /**
     * When this is null, a tapped article goes to the application's loadArticle instead.
     */
    public Listeners.Listener_ArticleHandler mArticleHandler = null;

    /**
     * Last offset given to headerLoaded, kept so it can be applied again once the activity exists.
     */
    protected int mHeaderHeight;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            mArticlePrefix = getString(R.string.content_urlArticlePrefix);
            mPublicationPrefix = getString(R.string.content_urlPublicationPrefix);

            // Reapplies a header height that arrived before this point; zero means no header has
            // reported yet.
            if (mHeaderHeight > 0)
                headerLoaded(mHeaderHeight);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void loadContent() {
        try {
            if (mSection != null) {
                // This is the handler's own map, so the "Articles" entry written below replaces
                // whatever an earlier load left in it.
                HashMap<String, Object> viewData = ((MixedSectionsHandler) mMustacheApplication.mSectionsHandler).mMappedSections;
                String template = getTemplateString();
                if (!TextUtils.isEmpty(template)) {

                    // Templates that don't iterate over the articles address them by their 1-based position
                    if (!template.contains("{{#Articles}}")) {
                        // Three articles become the keys "1", "2" and "3", so the template can
                        // reach the second article by key "2".
                        HashMap<String, Article> viewpickerData = new HashMap<>();
                        int num = 1;
                        // A null Articles list throws here and is caught below, so nothing is
                        // loaded.
                        for (Article articleItem : mSection.Articles) {
                            viewpickerData.put(Integer.toString(num), articleItem);
                            ++num;
                        }
                        viewData.put("Articles", viewpickerData);
                    } else {
                        // The list is passed as it is, so the section block repeats in list order.
                        viewData.put("Articles", mSection.Articles);
                    }

                    loadTemplate(template, viewData);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void pageFinished(WebView view, String url) {
        try {
            // The page can finish loading after the fragment is detached, when getActivity would
            // return null.
            if (!isAdded())
                return;

            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            double scaleFactor = (metrics.density);

            // Converts pixels to density-independent units: a WebView 1080 px wide at density 3.0
            // gives 360.
            int column1Width = (int) ((double) mWebView.getWidth() / scaleFactor);
            int column1Height = (int) ((double) mWebView.getHeight() / scaleFactor);

            // The template's script must define calculatecontent, or this call does nothing.
            mWebView.loadUrl("javascript:calculatecontent(" + column1Width + "," + column1Height + ");");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected String getJavascriptInitialiser(String template) {
        try {
            StringBuilder scriptContent = new StringBuilder();
            // The script hides the body on rotation, recalculates the layout from the window size
            // after 200 ms, and shows the body again 500 ms after that, so the relayout is not
            // seen.
            scriptContent.append("window.addEventListener('orientationchange',function(){");
            scriptContent.append("$(document.body).css({'visibility':'hidden'});");
            scriptContent.append("setTimeout(function(){");
            scriptContent.append("calculatecontent($(window).width(),$(window).height());");
            scriptContent.append("setTimeout(function(){");
            scriptContent.append("$(document.body).css({'visibility':'visible'}); console.log('Show the content again')");
            scriptContent.append("},500)");
            scriptContent.append("},200)");
            scriptContent.append("});");

            // If the template lacks the placeholder, replace returns it unchanged.
            return template.replace("{{{JavascriptInit}}}", scriptContent.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return template;
    }

    @Override
    protected boolean overrideUrl(WebView view, Uri url) {
        try {
            String action = url.toString();

            //Intercept the article requests
            if (action.startsWith(mArticlePrefix)) {
                if (mSection != null) {
                    Article foundArticle = null;
                    action = action.replace(mArticlePrefix, "");
                    if (mSection.Articles != null && mSection.Articles.size() > 0) {
                        for (Article a : mSection.Articles) {
                            if (a.MongoID.equalsIgnoreCase(action)) {
                                foundArticle = a;
                                break;
                            }
                        }
                    }

                    if (foundArticle != null) {

                        if (mArticleHandler == null) {
                            mMustacheApplication.loadArticle(getActivity(), foundArticle);
                        } else {
                            mArticleHandler.articleRequested(foundArticle);
                        }
                    }
                }

                // Returns true even when no article matches, so the WebView never opens an article
                // URL itself.
                return true;
            } else if (action.startsWith(mPublicationPrefix)) {
                // Any non-empty rest of the URL is passed as the publication to load.
                action = action.replace(mPublicationPrefix, "");
                if (!TextUtils.isEmpty(action)) {

                    mMustacheApplication.loadPublication(getActivity(), action);
                }

                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Other URLs, and any that throw above, go to the base handling.
        return super.overrideUrl(view, url);
    }

    @Override
    protected String getContentName() {
        try {
            if(mSection != null) {
                // Without a section the content name is null.
                return mSection.name;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    @Override
    public void headerLoaded(int offset) {
        try {
            // Stored before the view check so onActivityCreated can apply it once the WebView
            // exists.
            mHeaderHeight = offset;
            if (mWebView != null) {
                // Extra-large tablets keep their margin; elsewhere the cast needs the WebView to
                // sit in a RelativeLayout, and any other layout throws and is caught.
                if (!mMustacheApplication.isXLargeTab) {
                    RelativeLayout.LayoutParams layoutParams;

                    layoutParams = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
                    layoutParams.topMargin = mHeaderHeight;

                    mWebView.setLayoutParams(layoutParams);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected String getContentType() {
        return "Sections";
    }
}
