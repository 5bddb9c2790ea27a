/*
 * Pages through mArticles, creating a new Fragment_Article_WhatsNew for each index the pager
 * requests and handing it that article and the shared click listener.
 */
package com.sollario.infinitypro.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sollario.infinitypro.fragment.article.Fragment_Article_WhatsNew;
import com.sollario.infinitypro.object.Article;

import java.util.ArrayList;

public class Adapter_WhatsNew extends FragmentStatePagerAdapter
{

    public ArrayList<Article> mArticles;
    /**
     * Read each time getItem runs, so pages created before it is set keep a null listener.
     */
    public View.OnClickListener mArticleClickListener;

    public Adapter_WhatsNew(FragmentManager fragmentManager, ArrayList<Article> articles)
    {
        super(fragmentManager);
        mArticles = articles;
    }

    @Override
    public int getCount()
    {
        try
        {

            return (mArticles != null) ? mArticles.size() : 0;

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // Default Return
        return 0;
    }

    @Override
    public Fragment getItem(int index)
    {
        try
        {

            Fragment_Article_WhatsNew articleFragment = new Fragment_Article_WhatsNew();
            // An index outside mArticles throws here, and the catch makes getItem return null.
            articleFragment.mArticle = mArticles.get(index);
            articleFragment.mArticleClickListener = mArticleClickListener;

            // Return
            return articleFragment;

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return null;
    }

}
