/*
 * Pages through the articles of recently updated sections. The sections come from the section
 * handler's mUpdatedContent. Their Articles lists are joined in order into one list, which feeds
 * an Adapter_WhatsNew on a ViewPager. A circle page indicator, tinted with the style handler's
 * tint colour, tracks the current page. A click on a view tagged with an Article is passed to the
 * application to open it.
 */
package com.sollario.infinitypro.fragment.content.section;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.sollario.infinitypro.R;
import com.sollario.infinitypro.adapter.Adapter_WhatsNew;
import com.sollario.infinitypro.fragment.Fragment_Basic;
import com.sollario.infinitypro.object.Article;
import com.sollario.infinitypro.object.Section;
import com.sollario.infinitypro.widget.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class Fragment_Sections_WhatsNew extends Fragment_Basic {

    protected ViewPager mArticlePager;
    protected ArrayList<Section> mUpdatedContent;
    protected CirclePageIndicator mPageIndicator;
    protected View.OnClickListener mArticleClickListener;
    protected Adapter_WhatsNew mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        try{
            mPageIndicator = (CirclePageIndicator)view.findViewById(R.id.whatsNew_pageIndicator);
            mArticlePager = (ViewPager)view.findViewById(R.id.whatsNew_viewPager);
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try{
            mUpdatedContent = application.mSectionsHandler.mUpdatedContent;
            // With a null or empty list, no adapter or indicator is set up, and the pager stays
            // empty.
            if(mUpdatedContent!=null && mUpdatedContent.size()>0){
                ArrayList<Article> articles = new ArrayList<>();
                // For example, sections holding 3 and 2 articles give one list of 5, ordered by
                // section and then by each section's own order.
                for(Section theSection:mUpdatedContent){
                    // A section with a null Articles list makes addAll throw, and the catch then
                    // leaves the pager without an adapter.
                    articles.addAll(theSection.Articles);
                }
                mArticleClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            Object tag = view.getTag();
                            if(tag instanceof Article){
                                application.loadWhatsNewArticle(view.getContext(), (Article)tag);
                            }
                        } catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                };
                mAdapter = new Adapter_WhatsNew(getChildFragmentManager(), articles);
                mAdapter.mArticleClickListener = mArticleClickListener;
                mArticlePager.setAdapter(mAdapter);
                mPageIndicator.setFillColor(application.mStyleHandler.getTintColour());
                // The indicator is bound only after setAdapter, so it attaches to a pager that
                // already has its article adapter.
                mPageIndicator.setViewPager(mArticlePager);
            }
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_sections_whatsnew;
    }
}
