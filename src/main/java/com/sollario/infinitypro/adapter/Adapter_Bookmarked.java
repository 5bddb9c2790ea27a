/*
 * Supplies the headline and image URL of bookmarked articles to the saved-content card adapter,
 * which reads them when binding each card's title and thumbnail.
 */
package com.sollario.infinitypro.adapter;

import android.app.Activity;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.object.Article;

public class Adapter_Bookmarked extends Adapter_Basic_SavedContent {
    public Adapter_Bookmarked(InfinityProApplication _application, Activity _activity) {
        super(_application, _activity);
    }

    @Override
    protected String getContentTitle(Object o) {
        try{
            if(o instanceof Article){
                Article article = (Article) o;
                return article.Headline;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // Non-Article items or a failure give null, and the base loadText skips empty text, so the
        // card's title stays as it was.
        return null;
    }

    @Override
    protected String getContentImage(Object o) {
        try{
            if(o instanceof Article){
                Article article = (Article) o;
                return article.Image;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }
}
