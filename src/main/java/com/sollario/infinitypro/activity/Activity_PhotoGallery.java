/*
 * Shows one article's gallery as swipeable pages, one picture with its caption on each. The
 * article is looked up by its DataHandler key before the base class's onCreate runs, so mArticle
 * is already set by the time that runs. getLayout and setupViews give the layout and find the
 * pager. setupComponents then gives the pager an adapter that inflates a page for each gallery
 * entry and removes it again when the pager lets it go.
 */
package com.sollario.infinitypro.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.component.helper.DataHandler;
import com.sollario.infinitypro.object.Article;
import com.sollario.infinitypro.object.Multimedia;

/**
 * An article's gallery, one image with its caption a page. The article comes as Fragment_Article
 * hands it: its DataHandler key under "selectedArticle" in the Bundle of the same name.
 */
public class Activity_PhotoGallery extends Activity_BasicTitleToolbar {

    protected Article mArticle;
    protected ViewPager mPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both the Bundle extra and the key inside it are named "selectedArticle". Without the
        // Bundle, mArticle stays null.
        Bundle bundle = getIntent().getBundleExtra("selectedArticle");
        if (bundle != null) {
            mArticle = (Article) DataHandler.getInstance().retrieve(bundle.getString("selectedArticle"));
        }
        // The lookup comes before this call, so the article is in place before the base class's
        // own onCreate runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_photo_gallery;
    }

    @Override
    protected void setupViews() {
        mPager = findViewById(R.id.photoGallery_viewPager);
    }

    @Override
    protected void setupComponents() {
        // With no article or no gallery list, the pager gets no adapter and stays empty.
        if (mArticle == null || mArticle.galleries == null) {
            return;
        }
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // An empty gallery list gives zero pages.
                return mArticle.galleries.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Multimedia image = mArticle.galleries.get(position);
                // The page is inflated unattached (false) because it is added to the container two
                // lines below. A pager adapter must add the page itself.
                View page = LayoutInflater.from(container.getContext()).inflate(R.layout.view_photo_gallery_item, container, false);
                ImageView imageView = page.findViewById(R.id.photoGallery_image);
                // The view is tagged with the URL it is loading, as loadCover does for edition
                // covers.
                imageView.setTag(image.url);
                InfinityProApplication.mImageHandler.loadImage(imageView, image.url);
                ((TextView) page.findViewById(R.id.photoGallery_caption)).setText(image.caption);
                container.addView(page);
                // The page view is its own key object, which isViewFromObject checks by identity
                // and destroyItem removes.
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
    }
}
