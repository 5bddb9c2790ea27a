/*
 * Base for a fragment that shows one section page of articles. Subclasses supply forceUpdate and
 * cancelLoading. The page number is saved with the instance state. On recreation it is read back
 * and used to look up the page's article list in the application's section handler. After that
 * lookup, a long-click listener is built that toggles a bookmark for whichever Article a view
 * carries as its tag.
 */
package com.sollario.infinitypro.fragment.content.section;

import android.os.Bundle;
import android.view.View;

import com.sollario.infinitypro.R;
import com.sollario.infinitypro.fragment.Fragment_Basic;
import com.sollario.infinitypro.object.Article;
import com.sollario.infinitypro.object.SectionPage;

import java.util.ArrayList;

public abstract class Fragment_Section extends Fragment_Basic {

    /**
     * After a restore this is the SectionPage's own list, not a copy, so changes to either are
     * seen by both.
     */
    public ArrayList<Article> mArticles;
    /**
     * Key into the section handler's mSectionPages. It is saved and restored under ARGS_SECTION.
     */
    public int mPageNumber;
    public int mTabHeight;

    public View.OnClickListener mArticleClickListener;
    /**
     * Stays null until onActivityCreated runs.
     */
    protected View.OnLongClickListener mArticleLongClickListener;

    protected static final String ARGS_SECTION = "section";

    public abstract void forceUpdate();
    public abstract void cancelLoading(boolean animate);

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try{
            outState.putInt(ARGS_SECTION, mPageNumber);
            super.onSaveInstanceState(outState);
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try{
            // On a first creation there is no saved state, so mPageNumber and mArticles keep
            // whatever values they had before.
            if(savedInstanceState!=null){
                mPageNumber = savedInstanceState.getInt(ARGS_SECTION);
                if(application!=null && application.mSectionsHandler!=null && application.mSectionsHandler.mSectionPages!=null){
                    // If this lookup throws, the outer catch also skips creating the long-click
                    // listener below.
                    SectionPage page = application.mSectionsHandler.mSectionPages.get(mPageNumber);
                    if(page!=null){
                        mArticles = page.articles;
                    }
                }
            }
            mArticleLongClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    try{
                        Object tag = view.getTag();
                        // A view whose tag is not an Article is ignored, but the press is still
                        // reported as handled.
                        if(tag instanceof Article){
                            Article theArticle=(Article)tag;
                            // Each long press toggles the bookmark. A bookmarked article is
                            // removed, and any other article is added.
                            if(application.mBookmarkHandler.isBookmarked(theArticle)){
                                //Already Saved eg (Remove)
                                application.mBookmarkHandler.removeBookmark(getActivity(), theArticle);
                            } else {
                                //Not yet saved eg (Add)
                                application.mBookmarkHandler.doBookmark(getActivity(), theArticle);
                            }
                        }
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            };
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_section;
    }

}
