/*
 * Shows one article's headline and image in a view inflated by Fragment_Basic. Across recreation
 * it keeps the article by parking it in DataHandler under a key saved in the state bundle.
 * onActivityCreated restores the article when there is saved state, then calls setupArticle.
 * setupArticle styles the headline and starts an image load whose result goes to the imageLoaded
 * or imageFailed hooks that subclasses may override.
 */
package com.sollario.infinitypro.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.images.component.Listeners;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.component.helper.DataHandler;
import com.sollario.infinitypro.object.Article;

public class Fragment_ArticleStub extends Fragment_Basic {

    //Views
    protected ImageView mImage;
    protected TextView mHeadline;

    //Data
    public Article mArticle;

    //Actions
    protected View.OnClickListener mBookmarkClickListener;
    protected View.OnClickListener mShareClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The article views are looked up in the layout that Fragment_Basic inflates.
        View v = super.onCreateView(inflater, parent, savedInstanceState);
        try {
            mImage = (ImageView) v.findViewById(R.id.article_image);
            mHeadline = (TextView) v.findViewById(R.id.article_headline);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try{
            // The key is uniqueId joined with Section: "42" and "News" give "42News", so the same
            // article in two sections gets separate entries. Only the key goes into the bundle. A
            // null mArticle throws here, the exception is caught, and nothing is saved.
            String uid = mArticle.uniqueId + mArticle.Section;
            DataHandler.getInstance().save(uid, mArticle);
            outState.putString("selectedArticle", uid);
        }catch(Exception e){
            e.printStackTrace();
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try{
            if(savedInstanceState != null){
                String uid = savedInstanceState.getString("selectedArticle");
                // The entry is removed once it is found, so each saved article is read back a
                // single time. A missing entry leaves mArticle null, and setupArticle then does
                // nothing.
                mArticle = (Article) DataHandler.getInstance().retrieve(uid);
                if(mArticle != null){
                    DataHandler.getInstance().remove(uid);
                }
            }
            setupArticle();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    protected void setupArticle(){
        try{
            // The fragment must be attached and the application from Fragment_Basic must be set.
            // An empty image URL skips the load but still shows the headline.
            if(mArticle != null && isAdded() && application != null){
                loadHeadline();
                if(!TextUtils.isEmpty(mArticle.Image)) {
                    mImage.setTag(mArticle.Image);
                    InfinityProApplication.mImageHandler.loadImage(mImage, mArticle.Image, true, new Listeners.Listener_ImageLoader() {

                        @Override
                        public void complete(String imageUrl) {
                            try {
                                // Load callbacks can arrive after the fragment has been detached,
                                // so the hooks run only while it is attached to an activity.
                                if (isAdded() && getActivity() != null) {
                                    imageLoaded();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failed(String imageUrl) {
                            try {
                                if (isAdded() && getActivity() != null) {
                                    imageFailed();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }, null);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Empty hooks for subclasses, called only while the fragment is attached.
     */
    protected void imageLoaded(){

    }

    protected void imageFailed(){

    }

    protected void loadHeadline(){
        try{
            // An empty headline leaves the text view untouched, including its text, typeface and
            // colour.
            if(!TextUtils.isEmpty(mArticle.Headline)){
                mHeadline.setText(mArticle.Headline);
                Typeface headlineTypeface = application.mStyleHandler.mHeadlineTypeface;
                if(headlineTypeface != null){
                    mHeadline.setTypeface(headlineTypeface);
                }
                // The style handler's headline colour is the default. When the app config's
                // mAppPlatId equals 493, the tint colour is used instead.
                int textColour = application.mStyleHandler.getHeadlineFontColour();
                if(application.mAppConfig != null && application.mAppConfig.mAppPlatId == 493){
                    textColour = application.mStyleHandler.getTintColour();
                }
                mHeadline.setTextColor(textColour);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
