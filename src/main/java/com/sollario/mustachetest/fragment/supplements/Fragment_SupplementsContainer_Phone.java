/*
 * Phone layout of the supplements screen, with one supplement per ViewPager page. Left and right
 * arrow buttons move one page, and a label names the current supplement. setupSupplements builds
 * the adapter on mSupplements, attaches the page listener and button clicks, and sets the first
 * page's arrows and label with updateSelection(0). updateSelection hides any arrow that would
 * leave the list. applyTheme swaps the tint colours for the font and body colours before styling
 * the arrows, and showNoneAvailable also hides the pager and arrows.
 */
package com.sollario.mustachetest.fragment.supplements;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.sollario.mustachetest.R;
import com.sollario.mustachetest.adapter.supplements.Adapter_Mixed_Supplements;

public class Fragment_SupplementsContainer_Phone extends Fragment_SupplementsContainer{

    /**
     * Each arrow container is optional in the layout; its text and icon views are only looked up
     * inside a container that exists.
     */
    protected View mLeftButton, mRightButton;
    protected TextView mLeftButtonText, mRightButtonText;
    protected ImageView mLeftButtonIcon, mRightButtonIcon;

    protected ViewPager mViewPager;
    protected Adapter_Mixed_Supplements mAdapter;

    protected ViewPager.OnPageChangeListener mPageChangeListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = super.onCreateView(inflater, container, savedInstanceState);
        try{
            mLeftButton = mView.findViewById(R.id.supplements_leftArrow);
            if (mLeftButton != null){
                mLeftButtonText = (TextView) mLeftButton.findViewById(R.id.supplements_leftArrowText);
                mLeftButtonIcon = (ImageView) mLeftButton.findViewById(R.id.supplements_leftArrowIcon);
            }

            mRightButton = mView.findViewById(R.id.supplements_rightArrow);
            if (mRightButton != null){
                mRightButtonText = (TextView) mRightButton.findViewById(R.id.supplements_rightArrowText);
                mRightButtonIcon = (ImageView) mRightButton.findViewById(R.id.supplements_rightArrowIcon);
            }

            mViewPager = (ViewPager) mView.findViewById(R.id.supplements_viewPager);
        }catch (Exception e){
            e.printStackTrace();
        }

        return mView;
    }

    @Override
    protected void setupSupplements() {
        super.setupSupplements();
        try{
            // Nothing is built for a null or empty list, because the base method has already
            // switched to the none-available state.
            if (mSupplements != null && mSupplements.size() > 0){
                mAdapter = new Adapter_Mixed_Supplements(getChildFragmentManager());
                // The adapter uses the same list instance, so page positions match the indices
                // that updateSelection reads.
                mAdapter.mSupplements = mSupplements;

                if (mViewPager != null){
                    mPageChangeListener = new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Each page change, whether by swipe or arrow, updates the arrows and
                            // the label.
                            updateSelection(position);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    };

                    mViewPager.setOnPageChangeListener(mPageChangeListener);
                    mViewPager.setAdapter(mAdapter);
                    // Sets the arrows and label for the first page directly.
                    updateSelection(0);
                }

                if (mLeftButton != null){
                    mLeftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            previousSupplement();
                        }
                    });
                }

                if (mRightButton != null){
                    mRightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            nextSupplement();
                        }
                    });
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void nextSupplement(){
        try{
            // Moves one page right with animation; the right arrow is hidden on the last page.
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void previousSupplement(){
        try{
            // Moves one page left with animation; the left arrow is hidden on the first page.
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void updateSelection(int position){
        try{
            // Needs at least two supplements. E.g. with three, position 0 hides the left arrow,
            // position 2 hides the right arrow, and position 1 shows both.
            if (mSupplements != null && mSupplements.size() > 1){
                if (position == 0){
                    if (mLeftButton != null) mLeftButton.setVisibility(View.GONE);
                    if (mRightButton != null) mRightButton.setVisibility(View.VISIBLE);
                }
                else if (position == (mSupplements.size() - 1)){
                    if (mLeftButton != null) mLeftButton.setVisibility(View.VISIBLE);
                    if (mRightButton != null) mRightButton.setVisibility(View.GONE);
                }
                else{
                    if (mLeftButton != null) mLeftButton.setVisibility(View.VISIBLE);
                    if (mRightButton != null) mRightButton.setVisibility(View.VISIBLE);
                }

                // Shows the current supplement's name in upper case, e.g. "Sport" becomes "SPORT".
                mSelectPublicationText.setText(mSupplements.get(position).mPublicationName.toUpperCase());
            }
            else{
                // With a single supplement there is nowhere to move, so both arrows are hidden and
                // the label is not set.
                mLeftButton.setVisibility(View.GONE);
                mRightButton.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        try{
            // Replaces the tints the base applyTheme set: the tint becomes the font colour and the
            // inverted tint the body colour. The base method has already used the header
            // background for the selection label.
            mTintColour = mMustacheApplication.mStyleHandler.getAppFontColour();
            mInvertedTint = mMustacheApplication.mStyleHandler.getAppBodyColour();

            if (mMustacheApplication.getMixedStyleHandler() != null) {
                // Each arrow's background gets a transparent colour plus the font colour, with
                // false as the last flag.
                mMustacheApplication.getMixedStyleHandler().applyBackground(mLeftButton, Color.TRANSPARENT, mTintColour, false);
                mMustacheApplication.getMixedStyleHandler().applyBackground(mRightButton, Color.TRANSPARENT, mTintColour, false);

                // The arrow texts and icons both get their colours from the font colour and body
                // colour pair.
                mLeftButtonText.setTextColor(mMustacheApplication.getMixedStyleHandler().selectorText(mTextColour, mInvertedTint));
                mRightButtonText.setTextColor(mMustacheApplication.getMixedStyleHandler().selectorText(mTextColour, mInvertedTint));

                mMustacheApplication.getMixedStyleHandler().applyImageViewWithTint(mLeftButtonIcon, mTextColour, mInvertedTint);
                mMustacheApplication.getMixedStyleHandler().applyImageViewWithTint(mRightButtonIcon, mTextColour, mInvertedTint);

                mLeftButtonText.setTypeface(mMustacheApplication.getMixedStyleHandler().mAppTypeface);
                mRightButtonText.setTypeface(mMustacheApplication.getMixedStyleHandler().mAppTypeface);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void showNoneAvailable() {
        super.showNoneAvailable();
        try{
            if (mLeftButton != null) mLeftButton.setVisibility(View.GONE);
            if (mRightButton != null) mRightButton.setVisibility(View.GONE);
            // The pager is hidden along with the arrows, leaving only the none-available label.
            mViewPager.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
