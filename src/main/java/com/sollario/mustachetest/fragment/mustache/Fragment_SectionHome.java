/*
 * Renders the home page from a map that holds every mapped section from the mixed sections
 * handler, plus its article list keyed by position. Clicks on links that start with the article
 * prefix are matched by id against the articles of all available sections. The matching article is
 * opened either through the injected article handler or through the application.
 */
package com.sollario.mustachetest.fragment.mustache;

import android.net.Uri;
import android.webkit.WebView;

import com.sollario.infinitypro.object.Article;
import com.sollario.infinitypro.object.Section;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.component.helper.MixedSectionsHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class Fragment_SectionHome extends Fragment_SectionMustache {
    protected HashMap<String, Object> mSections;

    @Override
    protected String getContentName() {
        return "Home";
    }

    @Override
    protected String getContentType() {
        return "Home";
    }

    @Override
    public void loadContent() {
        try {
            // A new map is built on each load, so the template always sees the handler's current
            // sections and articles.
            mSections = new HashMap<String, Object>();
            mSections.putAll(((MixedSectionsHandler) mMustacheApplication.mSectionsHandler).mMappedSections);

            // articles keyed by their 1-based position
            HashMap<String, Article> articles = new HashMap<String, Article>();
            // Counting from 1 gives keys "1", "2", "3", ..., so a template can refer to the first
            // article as Articles.1.
            int count = 1;
            for (Article article : ((MixedSectionsHandler) mMustacheApplication.mSectionsHandler).mArticles) {
                articles.put(Integer.toString(count), article);
                count++;
            }
            // Put after putAll, so an "Articles" entry among the mapped sections is replaced by
            // this map.
            mSections.put("Articles", articles);

            loadTemplate(getTemplateString(), mSections);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean overrideUrl(final WebView view, Uri uri) {
        try {
            String url = uri.toString();
            String articlePrefix = getString(R.string.content_urlArticlePrefix);

            if (url.startsWith(articlePrefix)) {
                ArrayList<Section> sections = mMustacheApplication.mSectionsHandler.mAvailableSections;
                String mongoId = url.replace(articlePrefix, "");
                Article foundArticle = null;

                for (Section section: sections) {
                    if (section.Articles != null && section.Articles.size() > 0) {
                        for (Article article: section.Articles) {
                            if (article.MongoID.equalsIgnoreCase(mongoId)) {
                                foundArticle = article;
                                // break ends only the inner loop, so later sections are still
                                // searched, and if the id appears in more than one section, the
                                // last match is used.
                                break;
                            }
                        }
                    }
                }

                if (foundArticle != null) {
                    // With no article handler injected, the application opens the article itself;
                    // otherwise the handler receives the article.
                    if (mArticleHandler == null) {
                        mMustacheApplication.loadArticle(getActivity(), foundArticle);
                    } else {
                        mArticleHandler.articleRequested(foundArticle);
                    }
                }

                // Any article-prefix link is consumed, even when no article matches, so the
                // WebView never navigates to it.
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.overrideUrl(view, uri);
    }
}
