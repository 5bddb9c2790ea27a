/*
 * Article-page version of the pager progress bar. When it is built, it inflates one of two layouts
 * into itself, chosen by the app-wide progress-style setting. It then binds the section name, page
 * counter, divider and progress bar views. Every constructor ends by calling init, so these views
 * exist once construction completes.
 */
package com.sollario.mustachetest.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;

public class ArticleProgressBar extends PagerProgressBar {

    public ProgressBar mProgressBar;
    public View mDivider;

    public ArticleProgressBar(Context context) {
        super(context);
        init(context);
    }

    public ArticleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ArticleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint("NewApi")
    public ArticleProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @Override
    public void init(Context context){
        try{
            // This step is skipped in the layout editor preview, which leaves all the view fields
            // null there.
            if(!isInEditMode()){
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The match ignores case, so "beefy" also selects the heavier layout, and any
                // other value falls back to the standard one.
                if(MustacheApplication.getInstance().mAppConfigRoot.mSettings.mArticleProgressStyle.equalsIgnoreCase("Beefy")){
                    // Passing true as the third argument attaches the inflated views under this
                    // view, and the findViewById lookups below depend on that.
                    inflater.inflate(R.layout.view_article_progressbar_beefy, this, true);
                }else{
                    inflater.inflate(R.layout.view_article_progressbar, this, true);
                }

                mSectionName = (TextView) findViewById(R.id.articles_sectionName);
                mPageXofY = (TextView) findViewById(R.id.articles_pageXofY);
                mDivider = findViewById(R.id.articles_pageProgressDivider);
                mProgressBar = (ProgressBar) findViewById(R.id.articles_pageProgress);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
