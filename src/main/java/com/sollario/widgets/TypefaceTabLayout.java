/*
 * Tab bar that builds its tabs from a ViewPager's page titles or a list of names and restyles each
 * tab label with a chosen typeface and text size. Both builders drop repeated titles and any title
 * equal to mIgnoreType, record the created tabs in mTabs, then call updateTabStyle. A typeface or
 * size set before the tabs exist is kept in fields and applied when tabs are next built.
 */
package com.sollario.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class TypefaceTabLayout extends TabLayout {

    protected Typeface mTypeface;
    protected float mTextSize = 0f;

    public ArrayList<Tab> mTabs;
    public String mIgnoreType;

    public TypefaceTabLayout(Context context) {
        super(context);
    }

    public TypefaceTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TypefaceTabLayout(Context context,AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        try {
            removeAllTabs();
            // super.setupWithViewPager is not called; tabs come from page titles alone. Example:
            // titles A, B, A, X with mIgnoreType "X" give tabs A and B.
            mTabs = new ArrayList<Tab>();
            PagerAdapter adapter = viewPager.getAdapter();
            ArrayList<CharSequence> tabsAdded = new ArrayList<CharSequence>();
            int i = 0;
            int len = adapter.getCount();

            for (i = 0; i < len; i++) {
                CharSequence tabTitle = adapter.getPageTitle(i);
                if (!tabsAdded.contains(tabTitle) && (TextUtils.isEmpty(mIgnoreType) || (!TextUtils.isEmpty(mIgnoreType) && !mIgnoreType.equals(tabTitle)))) {
                    Tab tab = newTab();
                    addTab(tab.setText(tabTitle));
                    mTabs.add(tab);
                    tabsAdded.add(tabTitle);
                }
            }

            mTabs.trimToSize();
            this.updateTabStyle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same filtering as setupWithViewPager, applied to plain strings, so names "A", "A", "B" yield
     * two tabs. A null list throws inside the try and is only printed.
     */
    public void setupWithArray(ArrayList<String> tabNames) {
        try {
            removeAllTabs();
            mTabs = new ArrayList<Tab>();
            ArrayList<String> tabsAdded = new ArrayList<String>();

            for (String tabName : tabNames) {
                if (!tabsAdded.contains(tabName) && (TextUtils.isEmpty(mIgnoreType) || (!TextUtils.isEmpty(mIgnoreType) && !mIgnoreType.equals(tabName)))) {
                    Tab tab = newTab();
                    addTab(tab.setText(tabName));
                    mTabs.add(tab);
                    tabsAdded.add(tabName);
                }
            }

            mTabs.trimToSize();
            this.updateTabStyle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTypeface(Typeface typeface) {
        try {
            mTypeface = typeface;
            this.updateTabStyle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zero or negative sizes are ignored, so mTextSize stays 0 and labels keep their default size.
     */
    public void setTextSize(float textSize) {
        if (textSize > 0) {
            try {
                mTextSize = textSize;
                this.updateTabStyle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing until a typeface is set. It walks child 0 of the layout as the tab strip and
     * casts child 1 of each tab view to a text label. If the structure differs, the cast fails and
     * the exception is printed, leaving the remaining tabs unstyled. Style 0 is Typeface.NORMAL.
     */
    protected void updateTabStyle() {
        try {
            if (mTypeface != null) {
                int tabCount = getTabCount();

                if (tabCount > 0) {
                    ViewGroup tabPanel = (ViewGroup) getChildAt(0);

                    int tabIndex = 0;
                    for (tabIndex = 0; tabIndex < tabCount; tabIndex++) {
                        View tabView = tabPanel.getChildAt(tabIndex);
                        if (tabView != null) {
                            ViewGroup tabViewGroup = (ViewGroup)tabView;
                            AppCompatTextView tabLabel = (AppCompatTextView)tabViewGroup.getChildAt(1);

                            if (mTextSize > 0f) {
                                tabLabel.setTextSize(mTextSize);
                            }

                            tabLabel.setTypeface(mTypeface, 0);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
