/*
 * Screen shown instead of an article the reader cannot open: the article headline plus a login
 * button and a subscribe button. onCreateView looks up the views. onActivityCreated then applies
 * fonts from the app config, fills the headline through loadContent, tints the buttons and wires
 * their clicks. headerLoaded animates the btnHeight property, and ObjectAnimator calls
 * setBtnHeight on each frame to move the headline down by its top margin and show it. mArticle
 * must be set before onActivityCreated runs for the headline text to appear.
 */
package com.sollario.mustachetest.fragment;

import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sollario.infinitypro.object.Article;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.component.Listeners;
import com.sollario.mustachetest.widget.TranslatedTextView;
import com.sollario.readersdk.widgets.FontCache;
import com.sollario.subscriptionservice.subscription.object.config.AppConfig_Subscriptions;

public class Fragment_Article_NoAccess extends Fragment_MustacheBasic implements Listeners.Listener_HeaderChanged{

    ////////////////////////////////////////////////////////////////////////////
    //Tablet layout helpers

    //Views
    protected int btnHeight;
    protected TextView mNoAccessTitle;
    protected TextView mNoAccessTitle2;
    protected TextView mNoAccessSwipe;
    protected Button mLoginButton;
    protected Button mSubscribeButton;
    protected TranslatedTextView mArticleHeadline;
    /**
     * Set from outside; while null, loadContent leaves the headline text untouched.
     */
    public Article mArticle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The views below are looked up inside whatever view the base class returns.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        try{
            mArticleHeadline = (TranslatedTextView)v.findViewById(R.id.article_headline);

            mNoAccessTitle = (TextView) v.findViewById(R.id.articlesNoAccess_title);
            mNoAccessTitle2 = (TextView) v.findViewById(R.id.articlesNoAccess_title2);
            mNoAccessSwipe = (TextView) v.findViewById(R.id.articlesNoAccess_swipeText);

            mLoginButton = (Button) v.findViewById(R.id.articlesNoAccess_loginButton);
            mSubscribeButton = (Button) v.findViewById(R.id.articlesNoAccess_subscribeButton);
        }catch(Exception e){e.printStackTrace();}

        return v;

    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try{
            Typeface mHeadlineTypeface = null;
            Typeface mBodyTypeface = null;
            if(mMustacheApplication.mAppConfigRoot.mSettings != null){
                if(!TextUtils.isEmpty(mMustacheApplication.mAppConfigRoot.mSettings.mFont1)){
                    // Config font keys are mapped to font names through mFontsMap, and FontCache
                    // resolves those names to typefaces. An empty key is skipped, and that text
                    // keeps its layout font.
                    String headlineFontName = mMustacheApplication.mFontsHelper.mFontsMap.get(mMustacheApplication.mAppConfigRoot.mSettings.mFont1);
                    mHeadlineTypeface = FontCache.get(headlineFontName, getActivity(), true);
                }

                if(!TextUtils.isEmpty(mMustacheApplication.mAppConfigRoot.mSettings.mFont2)){
                    String bodyFontName = mMustacheApplication.mFontsHelper.mFontsMap.get(mMustacheApplication.mAppConfigRoot.mSettings.mFont2);
                    mBodyTypeface = FontCache.get(bodyFontName, getActivity(), true);
                }
            }


            // The headline typeface is applied before loadContent sets the text and optional
            // suffix.
            if(mHeadlineTypeface != null) mArticleHeadline.setTypeface(mHeadlineTypeface);

            loadContent();

            if(mBodyTypeface != null){
                if(mNoAccessTitle != null) mNoAccessTitle.setTypeface(mBodyTypeface);
                if(mNoAccessTitle2 != null) mNoAccessTitle2.setTypeface(mBodyTypeface);
                if(mNoAccessSwipe != null) mNoAccessSwipe.setTypeface(mBodyTypeface);
            }

            // 0 means no tint. A configured tint of exactly 0 (fully transparent) is also treated
            // as unset, and the buttons keep their layout background.
            int buttonTint = 0;
            AppConfig_Subscriptions subSettings = mMustacheApplication.mAppConfigRoot.mSubscriptions;
            if(subSettings != null){
                //Tint used as the buttons' background colour
                buttonTint = subSettings.mButtonTint;
            }

            if(mLoginButton != null){
                if(buttonTint != 0) {
                    mLoginButton.setBackgroundColor(buttonTint);
                }

                //Listeners
                mLoginButton.setOnClickListener(new View.OnClickListener(){

                    public void onClick(View v) {
                        try{
                            // Passes request code 1010, distinct from the 1012 used by the
                            // subscribe button, so the two flows can be told apart.
                            mMustacheApplication.showLogin(getActivity(), null, 1010);
                        }catch(Exception e){e.printStackTrace();}
                    }
                });
            }

            if(mSubscribeButton != null){
                if(buttonTint != 0) {
                    mSubscribeButton.setBackgroundColor(buttonTint);
                }

                //Listeners
                mSubscribeButton.setOnClickListener(new View.OnClickListener(){

                    public void onClick(View v) {
                        try{
                            mMustacheApplication.showSubscriptionsPurchase(getActivity(), null, getString(R.string.drawer_subscriptions), 1012);
                        }catch(Exception e){e.printStackTrace();}
                    }
                });
            }

        }catch(Exception e){e.printStackTrace();}
    }

    public void loadContent(){
        try{
            if(mArticle != null){
                // A build-time boolean resource decides whether the paid-content tag is added, in
                // the paid-content colours, before the headline text is set.
                if(getResources().getBoolean(R.bool.buildFlag_articlePayWall_addColouredSuffix)){
                    mArticleHeadline.addColouredSuffix(getString(R.string.paidContentTag),
                            getResources().getColor(R.color.paidContentBackground), getResources().getColor(R.color.paidContentHighlight));
                }
                mArticleHeadline.setText(mArticle.Headline);

            }
        }catch(Exception e){e.printStackTrace();}
    }

    public void headerLoaded(int height) {

        try{
            if(mArticleHeadline != null){
                //Animate the headline's top margin
                ObjectAnimator anim = ObjectAnimator.ofInt(this, "btnHeight", mMustacheApplication.fullMargin);
                // 200 ms.
                anim.setDuration(200);
                anim.start();
            }
        }
        catch(Exception e){e.printStackTrace();}
    }

    public int getBtnHeight(){return btnHeight;}
    /**
     * Runs on every animation frame. The headline's layout params must be RelativeLayout params;
     * any other type throws ClassCastException, which is caught, and the margin stays unchanged.
     * The headline is made visible on the first call.
     */
    public void setBtnHeight(int height){
        try{
            btnHeight = height;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mArticleHeadline.getLayoutParams();
            params.topMargin = btnHeight;
            mArticleHeadline.setLayoutParams(params);
            mArticleHeadline.setVisibility(View.VISIBLE);

        }catch(Exception e){e.printStackTrace();}
    }

    /////////////////////////////////////////////////////////////////////////
    @Override
    protected int getLayout() {return R.layout.fragment_article_noaccess;}

}
