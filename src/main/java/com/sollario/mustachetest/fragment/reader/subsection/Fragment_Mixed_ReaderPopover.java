/*
 * Popover pager fragment for the reader. It themes the popover count, the previous and next
 * buttons and the toolbar with the app's header colours, and supplies the app's popover adapter
 * and translations. Callers can read the current popover or position, pass font-size changes to
 * the pager adapter, and set mListener to hear page changes after the superclass's updatePage. A
 * tracking event is sent only once, for the first load of the page the pager is showing.
 */
package com.sollario.mustachetest.fragment.reader.subsection;

import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.adapter.Adapter_PopoverItems;
import com.sollario.readersdk.adapters.PopoverAdapter;
import com.sollario.readersdk.components.objects.Popover;
import com.sollario.readersdk.fragments.subsections.popovers.Fragment_ReaderPopover;

public class Fragment_Mixed_ReaderPopover extends Fragment_ReaderPopover {

    protected MustacheApplication application  =MustacheApplication.getInstance();

    /**
     * Optional external listener. Only its onPageSelected is called, once per updatePage.
     */
    public ViewPager.OnPageChangeListener mListener = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            int headerBack = application.mStyleHandler.getHeaderBackgroundColour();
            int fontColour = application.mStyleHandler.getHeaderForegroundColour();
            mPopoverCount.setTextColor(fontColour);

            setButtonColouration(mButtonNext, fontColour, headerBack);
            setButtonColouration(mButtonPrevious, fontColour, headerBack);


            // When article scrolling is stopped the toolbar is hidden entirely. Otherwise its
            // background is set only for a non-zero header colour, so a colour of 0 leaves the
            // existing background.
            if(mToolBar != null){
                if(application.mStopArticleScroll)
                    mToolBar.setVisibility(View.GONE);
                else if(headerBack != 0)
                    mToolBar.setBackgroundColor(headerBack);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The text selector gets the font colour first and the background colour for its other three
     * arguments. setBackground exists only from API 16, so older versions use
     * setBackgroundDrawable.
     */
    protected void setButtonColouration(Button btButton, int fontColour, int backColour) {
        try {
            btButton.setTextColor(application.mStyleHandler.selectorText(fontColour, backColour, backColour, backColour));
            StateListDrawable drawable = application.mStyleHandler.selectorBackgroundColor(backColour, fontColour, false);

            if (android.os.Build.VERSION.SDK_INT < 16) {
                btButton.setBackgroundDrawable(drawable);
            } else {
                btButton.setBackground(drawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected PopoverAdapter getPopoverAdapter() {
        return new Adapter_PopoverItems(getChildFragmentManager());
    }

    @Override
    protected String getTranslatedString(int keyId){
        try{
            return application.getTranslatedString(keyId);
        }
        catch(Exception e){
            e.printStackTrace();
            return super.getTranslatedString(keyId);
        }
    }

    /**
     * Returns the popover at the pager's current index. It returns null when the list is null or
     * empty, or when the lookup throws, such as for an index out of range.
     */
    public Popover getCurrentPopover() {
        try{
            if(mPopovers != null && mPopovers.size() > 0){
                return mPopovers.get(mPager.getCurrentItem());
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns -1 when there is no pager.
     */
    public int getCurrentPosition() {
        try{
            if(mPager != null){
                return mPager.getCurrentItem();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }

        return -1;
    }

    @Override
    protected void updatePage(int position) {
        super.updatePage(position);

        try{
            if(mListener != null)
                mListener.onPageSelected(position);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    public void adjustFontSize(String fontType) {
        try{
            if(mPagerAdapter != null)
                mPagerAdapter.updateFontSize(fontType);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void trackPopoverLoaded(Popover popover, int position) {
        try {
            // Loads for neighbouring pages don't set the flag. For example, with the pager on 2,
            // loads for 1, 2 and 3 track only position 2, and only once. The flag is set even when
            // there is no tracking helper.
            if (!hasTrackedCurrent) {
                if (position == mPager.getCurrentItem()) {
                    hasTrackedCurrent = true;
                    if (application.mTrackingHelper != null)
                        application.mTrackingHelper.trackPopupArticleOpen(getActivity(), edition, popover, position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
