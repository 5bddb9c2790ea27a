package com.sollario.infinitypro.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sollario.infinitypro.fragment.Fragment_Basic;
import com.sollario.infinitypro.fragment.Fragment_Interstitial;
import com.sollario.infinitypro.fragment.article.Fragment_Article;
import com.sollario.infinitypro.fragment.article.Fragment_Article_Tablet;
import com.sollario.infinitypro.object.Article;
import com.sollario.infinitypro.object.ArticleInterstitial;

import java.util.ArrayList;

/**
 * Pager adapter that turns each entry of mArticles into either an interstitial fragment or an
 * article fragment. Off-screen fragments are destroyed by the state pager, so registeredFragments
 * only holds fragments that are currently alive, keyed by pager position.
 */
public class Adapter_Articles extends FragmentStatePagerAdapter {
    protected SparseArray<Fragment> registeredFragments = new SparseArray<>(); //Record of each fragment instance within the adapter
    public ArrayList<Article> mArticles; //Articles and Interstitials (Articles) we wish to load
    public int fontSize; //Base font-size the article content will be sized at
    public int mAdvertHeight = -1; //Details how much space can be granted to in-article interstitial advertisements
    public boolean isPhone = true; //Details whether we're a mobile app
    public String mArticleCss; //Raw CSS for loading in-article WebViews

    /**
     * Default constructor for an Articles pager adapter
     */
    public Adapter_Articles(FragmentManager fm) {
        super(fm);
    }

    /**
     * Loads the item the pager should display for the index provided
     */
    @Override
    public Fragment getItem(int i) {
        try {
            // A null list or an out-of-range index throws here. The catch below then returns null
            // to the pager.
            Article article = mArticles.get(i); //Extract the article at the relevant list index
            Fragment_Basic f_article = null; //The relevant UI fragment to be loaded

            //Check if we're viewing an interstitial/advertisement
            if(article instanceof ArticleInterstitial) {
                //Create the relevant advertisement UI to be displayed
                f_article = new Fragment_Interstitial();
                ((Fragment_Interstitial)f_article).mInterstitialAd = ((ArticleInterstitial)article).mInterstitial;
            }
            else {
                //Based on whether we're rendering for mobile or tablet devices
                //Create the relevant article display fragment
                if(isPhone){
                    f_article = new Fragment_Article();
                }
                else{
                    // The tablet fragment goes through the same Fragment_Article casts below. It
                    // must stay assignable to Fragment_Article, or getItem falls into the catch
                    // and returns null.
                    f_article = new Fragment_Article_Tablet();
                }
                ((Fragment_Article)f_article).fontSize = fontSize; //Pass through the base font-size details
                ((Fragment_Article)f_article).mArticle = article; //Pass through the relevant article details
                ((Fragment_Article)f_article).mAdvertHeight = mAdvertHeight; //Pass through how much space can be granted to in-article advertising
                ((Fragment_Article)f_article).mArticleCss = mArticleCss; //Pass through the CSS styling for articles
            }

            //Cache the fragment details so we can access the full details at a later point
            registeredFragments.put(i, f_article);

            return f_article;

        }
        catch (Exception e){
            // Any failure while building the fragment hands the pager a null item.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The super call can return a fragment it already holds, such as one restored from saved
        // state, without calling getItem. Registering here keeps the map in step in that case too.
        Object item = super.instantiateItem(container, position);
        try{
            if(item instanceof Fragment){
                registeredFragments.put(position, (Fragment) item);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return item;
    }

    /**
     * Returns the number of adapter items this pager holds
     */
    @Override
    public int getCount() {
       try{
           return mArticles != null ? mArticles.size() : 0;
       }
       catch (Exception e){
           e.printStackTrace();
           return 0;
       }
    }

    /**
     * Remove the reference to a fragment once it gets removed from the adapter
     *
     * @param position - The position of the removed fragment
     * @param object - The fragment object which is being removed
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try{
            // Dropped before super.destroyItem, so later lookups for this position return null
            // rather than a destroyed fragment.
            registeredFragments.remove(position);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        super.destroyItem(container, position, object);
    }

    /**
     * Retrieve the relevant fragment (Article/Advertisement), should that fragment be within the adapter
     */
    public Fragment getRegisteredFragment(int position) {
        try{
            // Returns null for any position that has no live fragment.
            return registeredFragments.get(position);
        }
        catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Updates all managed fragments to reflect the current font size user has stated to use
     */
    public void notifyFontChanged() {
        // fontSize must be updated before calling this, because the field's current value is
        // pushed to every live article fragment.
        try{
            if(registeredFragments != null) {
                int count = registeredFragments.size(); //How many articles have we potentially loaded?
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        Object o = registeredFragments.get(registeredFragments.keyAt(i), null);
                        // Interstitial fragments are skipped; only article fragments receive the
                        // new size.
                        if(o != null && o instanceof Fragment_Article){
                            ((Fragment_Article) o).notifyFontChanged(fontSize);
                        }
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called when the app is minimized/closed but the adapter may still be alive
     * Passes the pause on to every article fragment held by the adapter
     */
    public void onPause() {
        try{
            if(registeredFragments != null){
                int count = registeredFragments.size(); //How many articles have we potentially loaded?
                for (int i = 0; i < count; i++) {
                    // Only article fragments are paused; interstitials are left as they are.
                    Object o = registeredFragments.valueAt(i);
                    if(o instanceof Fragment_Article){
                        ((Fragment_Article) o).onPause();
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
