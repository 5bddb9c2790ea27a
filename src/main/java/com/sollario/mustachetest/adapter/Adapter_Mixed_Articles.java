/*
 * Pages through a mixed list of articles and interstitial adverts and picks one fragment type per
 * item. An Article becomes a no-access page, a web page or a normal article page, depending on
 * protection, login rules and its parameter. An Object[] item holds a pair and becomes one of two
 * interstitial pages, chosen by the type of its first slot. Each fragment that is created or
 * restored is recorded in registeredFragments, which updateContent, updateFontSize and
 * checkCanGoBack walk to forward calls to the live pages.
 */
package com.sollario.mustachetest.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sollario.infinitypro.object.Article;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.component.Listeners;
import com.sollario.mustachetest.fragment.Fragment_Article_NoAccess;
import com.sollario.mustachetest.fragment.Fragment_Mixed_Interstitial;
import com.sollario.mustachetest.fragment.Fragment_MustacheBasic;
import com.sollario.mustachetest.fragment.mustache.Fragment_Article;
import com.sollario.mustachetest.fragment.mustache.Fragment_Article_CXense;
import com.sollario.mustachetest.fragment.mustache.Fragment_Mustache;
import com.sollario.mustachetest.fragment.mustache.Fragment_MustacheInterstitial;
import com.sollario.mustachetest.object.MustacheInterstitial;
import com.sollario.mustachetest.object.config.AppConfig_FlatPlan_Interstitial;

public class Adapter_Mixed_Articles extends Adapter_Mixed_Content {

    protected MustacheApplication mApplication = MustacheApplication.getInstance();
    /**
     * Handed to each Fragment_MustacheInterstitial when it is created, so it must be set before
     * those pages are built.
     */
    public Listeners.Listener_MustacheAdvert mMustacheAdvertListener;

    public Adapter_Mixed_Articles(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pager can restore a fragment from saved state without calling getItem, so it is
        // registered here too.
        Fragment frag = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, frag);
        return frag;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            Bundle b = new Bundle();

            Object item =  mItems.get(position);

            if(item instanceof Article)
            {
                Fragment_MustacheBasic frag = null;
                Article article = ((Article)item);
                // All three conditions must hold for the no-access page: the article is protected,
                // the app requires login for articles and the subscription helper denies access.
                if(article.Protected && mApplication.mArticlesRequiresLogin && !mApplication.mSubscriptionsHelper.canAccessArticles())
                {
                    frag = new Fragment_Article_NoAccess();
                    ((Fragment_Article_NoAccess) frag).mArticle = article;
                }
                //Articles flagged "webview" are rendered with our web browser
                else if(!TextUtils.isEmpty(article.parameter) && article.parameter.equalsIgnoreCase("webview"))
                {
                    // The parameter match ignores case, and a null or empty parameter falls
                    // through to the normal article page.
                    frag = new Fragment_Article_CXense();
                    ((Fragment_Article_CXense) frag).mArticle = article;
                }
                //Response = article AND can access articles (free or paid)
                else
                {
                    frag = new Fragment_Article();
                    ((Fragment_Article) frag).mArticle = article;
                }

                registeredFragments.put(position, frag);
                return frag;
            }
            else if(item instanceof Object[])
            {
                Object[] o =  (Object[])mItems.get(position);
                // Both slots must be non-null, or no fragment is returned for this position.
                if(o == null || o[0] == null || o[1] == null)
                    return null;

                Fragment frag = null;
                // A flat-plan interstitial config in the first slot supplies its mAdvert;
                // otherwise the second slot is cast to MustacheInterstitial and given the advert
                // listener.
                if(o[0] instanceof AppConfig_FlatPlan_Interstitial)
                {
                    AppConfig_FlatPlan_Interstitial interstitial = (AppConfig_FlatPlan_Interstitial)o[0];

                    frag = new Fragment_Mixed_Interstitial();
                    ((Fragment_Mixed_Interstitial)frag).mInterstitialAd = interstitial.mAdvert;
                }
                else
                {
                    frag = new Fragment_MustacheInterstitial();
                    ((Fragment_MustacheInterstitial)frag).mMustacheAdvertListener = mMustacheAdvertListener;
                    ((Fragment_MustacheInterstitial)frag).mMustacheInterstitial = (MustacheInterstitial)o[1];
                }


                registeredFragments.put(position, frag);
                return frag;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Items of any other type, and any exception above, give the pager a null fragment.
        return null;
    }

    @Override
    public void updateContent()
    {
        try
        {
            // Only fragments still present in registeredFragments receive loadContent, and only
            // those that are Fragment_Mustache.
            int max = registeredFragments.size();
            if(max > 0)
            {
                for(int i = 0; i < max; i++)
                {
                    Fragment f = registeredFragments.valueAt(i);
                    if(f instanceof Fragment_Mustache)
                    {
                        ((Fragment_Mustache)f).loadContent();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the same map as updateContent but forwards the call only to Fragment_Article pages.
     */
    public void updateFontSize()
    {
        try
        {
            int max = registeredFragments.size();
            if(max > 0)
            {
                for(int i = 0; i < max; i++)
                {
                    Fragment f = registeredFragments.valueAt(i);
                    if(f instanceof Fragment_Article)
                    {
                        ((Fragment_Article)f).updateFontSize();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean checkCanGoBack(int position)
    {
        // True is returned for any position without a live Fragment_Article_CXense and after an
        // error; only a web page answers from its own canGoBack.
        boolean webBack = true;
        try
        {
            Fragment f = registeredFragments.get(position);
            if(f instanceof Fragment_Article_CXense)
                return ((Fragment_Article_CXense)f).canGoBack();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return webBack;
    }
}
