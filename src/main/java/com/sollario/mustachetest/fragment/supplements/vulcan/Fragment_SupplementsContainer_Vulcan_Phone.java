/*
 * Shows supplements one per page in a ViewPager for the Vulcan phone layout, with previous/next
 * arrow buttons labelled after the neighbouring supplements. onCreateView finds the pager and
 * buttons in the layout inflated by the base class, and setupSupplements attaches the adapter, a
 * page listener and the button handlers. Each page change calls updateSelection, which hides or
 * relabels the arrows based on the current position and mSupplements. The arrows move the pager by
 * one page with animation.
 */
package com.sollario.mustachetest.fragment.supplements.vulcan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.sollario.mustachetest.R;
import com.sollario.mustachetest.adapter.supplements.Adapter_Mixed_Supplements;

public class Fragment_SupplementsContainer_Vulcan_Phone extends Fragment_SupplementsContainer_Vulcan {
    protected Adapter_Mixed_Supplements mAdapter;
    protected ViewPager mViewPager;
    protected ViewPager.OnPageChangeListener mPageChangeListener;
    protected Button mLeftButton;
    protected Button mRightButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater,container,savedInstanceState);
        try{
            mLeftButton = root.findViewById(R.id.supplements_leftArrow);
            mRightButton = root.findViewById(R.id.supplements_rightArrow);
            mViewPager = root.findViewById(R.id.supplements_viewPager);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return root;
    }

    @Override
    protected void setupSupplements() {
        super.setupSupplements();
        try{
            if(mSupplements!=null&&mSupplements.size()>0){
                // The adapter is built only when supplements exist. Otherwise mAdapter stays null
                // or keeps an earlier instance, and that value is still given to the pager below.
                mAdapter = new Adapter_Mixed_Supplements(getChildFragmentManager());
                mAdapter.mSupplements = mSupplements;
            }
            if(mViewPager!=null){
                mPageChangeListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        try{
                            updateSelection(position);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                };
                // The page listener is registered before the adapter is set, so every later page
                // change relabels the arrows.
                mViewPager.setOnPageChangeListener(mPageChangeListener);
                mViewPager.setAdapter(mAdapter);
                // Labels the arrows for the first page straight away rather than waiting for a
                // page change.
                updateSelection(0);
            }
            if(mLeftButton!=null){
                mLeftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            previousSupplement();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
            }
            if(mRightButton!=null){
                mRightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            nextSupplement();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    protected void nextSupplement(){
        try{
            // Moves one page forward with a smooth scroll. At the last page the pager clamps the
            // index, and the right arrow is hidden there.
            mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1,true);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    protected void previousSupplement(){
        try{
            // Moves one page back; the left arrow is hidden on the first page, where this would go
            // below zero.
            mViewPager.setCurrentItem(mViewPager.getCurrentItem()-1,true);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Sets arrow visibility and labels for the page at position, each label naming the adjacent
     * supplement. With three supplements A, B, C: position 0 shows only the right arrow "B >",
     * position 1 shows "< A" and "C >", and position 2 shows only "< B". With two supplements,
     * page 0 shows only the right arrow and page 1 only the left. With one supplement, or none,
     * both arrows are hidden.
     */
    protected void updateSelection(int position){
        try{
            if(mSupplements.size()>1){
                if(position==0) {
                    mLeftButton.setVisibility(View.GONE);
                    mRightButton.setVisibility(View.VISIBLE);
                    mRightButton.setText(mSupplements.get(1).mPublicationName + " >");
                }else if(position==mSupplements.size()-1){
                    mLeftButton.setVisibility(View.VISIBLE);
                    mRightButton.setVisibility(View.GONE);
                    mLeftButton.setText("< " + mSupplements.get(mSupplements.size() - 2).mPublicationName);
                }else {
                    mLeftButton.setVisibility(View.VISIBLE);
                    mRightButton.setVisibility(View.VISIBLE);
                    mLeftButton.setText("< " + mSupplements.get(position - 1).mPublicationName);
                    mRightButton.setText(mSupplements.get(position+1).mPublicationName + " >");
                }
            }else{
                mLeftButton.setVisibility(View.GONE);
                mRightButton.setVisibility(View.GONE);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        try{
            // Both arrows get a background in the app font colour and a text selector built from
            // the font and body colours. If either button is null, the exception stops the
            // remaining styling and is printed.
            int fontColour = mMustacheApplication.mStyleHandler.getAppFontColour();
            int bodyColour = mMustacheApplication.mStyleHandler.getAppBodyColour();
            mMustacheApplication.mStyleHandler.applyBackground(mLeftButton,0,fontColour,false);
            mMustacheApplication.mStyleHandler.applyBackground(mRightButton,0,fontColour,false);
            mLeftButton.setTextColor(mMustacheApplication.mStyleHandler.selectorText(fontColour,bodyColour));
            mRightButton.setTextColor(mMustacheApplication.mStyleHandler.selectorText(fontColour,bodyColour));
            mLeftButton.setTypeface(mMustacheApplication.mStyleHandler.mAppTypeface);
            mRightButton.setTypeface(mMustacheApplication.mStyleHandler.mAppTypeface);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
