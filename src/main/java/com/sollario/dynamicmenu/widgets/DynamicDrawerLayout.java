/*
 * Hosts the menu drawers of a MenuHelper_Base inside a DrawerLayout. setup must run first. It
 * stores the helper and its config, gives the helper a listener that closes the drawers, and
 * optionally attaches a toolbar toggle. It then builds a left list, a right list, or both for the
 * curtain style, chosen by the config's opening side. Drawer open and close events go to an
 * optional IDrawerReaction, and in curtain mode a listener makes each side follow the other. Most
 * methods catch their own exceptions and only print them, so a failure leaves the layout partly
 * set up instead of crashing.
 */
package com.sollario.dynamicmenu.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.sollario.dynamicmenu.R;
import com.sollario.dynamicmenu.helpers.MenuHelper_Base;
import com.sollario.dynamicmenu.interfaces.config.IMenu;
import com.sollario.dynamicmenu.interfaces.objects.IDrawerReaction;

public class DynamicDrawerLayout extends DrawerLayout {
    /**
     * Null until setup, which takes it from the helper; updateMenuContent replaces it.
     */
    protected IMenu mConfig;
    protected MenuHelper_Base mMenuHelper;
    protected ActionBarDrawerToggle mDrawerToggle;
    /**
     * Read at each drawer event, so it can be set or replaced at any time, before or after setup.
     */
    protected IDrawerReaction mDrawerReaction;
    /**
     * Colour filter for the toggle icon; 0 skips tinting.
     */
    protected int mTintColour;

    public DynamicDrawerLayout(Context context) {
        super(context);
    }

    public DynamicDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setup(MenuHelper_Base menuHelper, Toolbar toolbar) {
        // Defaults to a black toggle icon with the toolbar toggle turned on.
        setup(menuHelper, toolbar, Color.BLACK, true);
    }

    public void setup(MenuHelper_Base menuHelper, Toolbar toolbar, int tintColour, boolean useDrawerToggle) {
        try {
            this.mTintColour = tintColour;
            this.mConfig = menuHelper.getConfig();
            this.mMenuHelper = menuHelper;
            // Stored on the helper; when run it closes the drawers through closeAllDrawers.
            this.mMenuHelper.mCloseClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        closeAllDrawers();
                    } catch (Exception exp){ exp.printStackTrace(); }
                }
            };

            // The toggle is built before the lists. setupLists checks the same flag, so a simple
            // listener is added only when no toggle is reporting drawer events.
            if (useDrawerToggle) { setupDrawerToggle(toolbar); }
            setupLists(useDrawerToggle);
        } catch (Exception exp){ exp.printStackTrace(); }
    }

    protected void setupDrawerToggle(Toolbar toolbar) {
        try {
            // The toggle is tied to the hosting Activity, which getActivity finds only when the
            // context is an Activity itself.
            mDrawerToggle = new ActionBarDrawerToggle(getActivity(), this, toolbar, R.string.open, R.string.close) {
                @Override public void onDrawerOpened(View v) {
                    // Calling super first lets the toggle update its own icon state before the
                    // reaction is told.
                    super.onDrawerOpened(v);
                    if(DynamicDrawerLayout.this.mDrawerReaction != null) {
                        DynamicDrawerLayout.this.mDrawerReaction.onDrawerMoved(true);
                    }
                }

                @Override
                public void onDrawerClosed(View v) {
                    super.onDrawerClosed(v);
                    if(DynamicDrawerLayout.this.mDrawerReaction != null) {
                        DynamicDrawerLayout.this.mDrawerReaction.onDrawerMoved(false);
                    }
                }
            };
            // Registering the toggle as a drawer listener is what animates its icon and fires the
            // two overrides above.
            this.addDrawerListener(mDrawerToggle);
            mDrawerToggle.setDrawerIndicatorEnabled(true);

            //Tint the colour of the toggle
            if(mTintColour != 0) {
                // mutate gives this toggle its own drawable state, so the filter does not spread
                // to other drawables sharing the resource. SRC_ATOP recolours the icon's pixels
                // but keeps their transparency.
                mDrawerToggle.getDrawerArrowDrawable().mutate().setColorFilter(mTintColour, PorterDuff.Mode.SRC_ATOP);
            }
        } catch (Exception exp) { exp.printStackTrace(); }
    }

    protected void setupLists(boolean usingDrawerToggle) {
        try {
            if (this.mConfig != null) {
                // The cases are Android Gravity values: 3 is LEFT, 5 is RIGHT and 119 is FILL,
                // used here for the two-sided curtain. Any other value, or a null config, builds
                // no list at all.
                switch (this.mConfig.getOpensFrom()) {
                    case 3: //LeftFrom
                        this.mMenuHelper.addListWithGravity(this, 3);
                        this.mMenuHelper.setupAdapter(this.mMenuHelper.leftRecycler, 0);
                        // Only the single-side menus load tab buttons into their drawer; the
                        // curtain case does not.
                        this.mMenuHelper.loadMenuTabButtons(this.mMenuHelper.leftDrawer);
                        if (!usingDrawerToggle) {
                            // Without a toggle, this listener is the only thing that tells the
                            // drawer reaction about opens and closes.
                            setSimpleMenuListener();
                        }
                        break;
                    case 5: //RightFrom
                        this.mMenuHelper.addListWithGravity(this, 5);
                        this.mMenuHelper.setupAdapter(this.mMenuHelper.rightRecycler, 0);
                        this.mMenuHelper.loadMenuTabButtons(this.mMenuHelper.rightDrawer);
                        if (!usingDrawerToggle) {
                            setSimpleMenuListener();
                        }
                        break;
                    case 119: //Curtain
                        this.mMenuHelper.addListWithGravity(this, 3);
                        this.mMenuHelper.addListWithGravity(this, 5);
                        this.mMenuHelper.setupAdapter(this.mMenuHelper.leftRecycler, 0);
                        // The right half is set up with 1, where every single-side list uses 0.
                        this.mMenuHelper.setupAdapter(this.mMenuHelper.rightRecycler, 1);
                        // The curtain listener only mirrors the two sides and never calls the
                        // drawer reaction, so a curtain menu set up without a toggle reports no
                        // open or close events.
                        setCurtainMenuListener();
                        break;
                }
            }
        } catch (Exception exp){ exp.printStackTrace(); }
    }

    /*
        Updates the menu with the latest config.
     */
    public void updateMenuContent(IMenu config) {
        try {
            this.mConfig = config;
            // This needs setup to have run first: a null helper or config throws here and is only
            // printed. The new config goes to the helper, and the same recyclers that setupLists
            // filled are refreshed with the same 0 and 1 arguments. No drawers are added or
            // removed.
            this.mMenuHelper.updateConfig(this.mConfig);
            switch (this.mConfig.getOpensFrom()) {
                case 3: //Left
                    this.mMenuHelper.updateAdapter(this.mMenuHelper.leftRecycler, 0);
                    break;
                case 5: //Right
                    this.mMenuHelper.updateAdapter(this.mMenuHelper.rightRecycler, 0);
                    break;
                case 119: //Curtain
                    this.mMenuHelper.updateAdapter(this.mMenuHelper.leftRecycler, 0);
                    this.mMenuHelper.updateAdapter(this.mMenuHelper.rightRecycler, 1);
                    break;
            }
        } catch (Exception exp){ exp.printStackTrace(); }
    }

    protected void setSimpleMenuListener() {
        try {
            // Reports only finished opens and closes; slide and state events fall to
            // SimpleDrawerListener's empty defaults.
            this.addDrawerListener(new SimpleDrawerListener() {
                @Override
                public void onDrawerOpened(View drawerView) {
                    if(DynamicDrawerLayout.this.mDrawerReaction != null) {
                        DynamicDrawerLayout.this.mDrawerReaction.onDrawerMoved(true);
                    }
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    if(DynamicDrawerLayout.this.mDrawerReaction != null) {
                        DynamicDrawerLayout.this.mDrawerReaction.onDrawerMoved(false);
                    }
                }
            });
        } catch (Exception exp){ exp.printStackTrace(); }
    }

    protected void setCurtainMenuListener() {
        try {
            //Creates a listener that keeps both sides of the curtain menu opening and closing together
            this.addDrawerListener(new SimpleDrawerListener() {
                //Set while the user drags a drawer, so the state is mirrored once the drawer is idle again
                boolean ignoreSettling = false;

                @Override
                public void onDrawerStateChanged(int newState) {
                    try {
                        //The left drawer is used when both or neither are visible, otherwise the visible one
                        View activeDrawer;
                        if(isDrawerVisible(mMenuHelper.rightDrawer) && isDrawerVisible(mMenuHelper.leftDrawer)) { activeDrawer = mMenuHelper.leftDrawer; } else if(isDrawerVisible(mMenuHelper.rightDrawer)) { activeDrawer = mMenuHelper.rightDrawer; } else { activeDrawer = mMenuHelper.leftDrawer; }

                        // A settle with no drag before it comes from code such as openDrawer. At
                        // its start, the active drawer counts as open only if it is moving toward
                        // closed, so the other side is then closed; otherwise the other side is
                        // opened.
                        if(newState == DrawerLayout.STATE_SETTLING) {
                            if(!ignoreSettling) {
                                //A drawer is settling without having been dragged, so mirror its state on the other side
                                if(isDrawerOpen(activeDrawer)) { closeOtherDrawer(activeDrawer); } else { openOtherDrawer(activeDrawer); }
                            }
                        } else if(newState == DrawerLayout.STATE_DRAGGING){
                            //Currently being dragged by the user, so ignore next settle event
                            ignoreSettling = true;
                        } else {
                            //The drawer is idle again after a drag, so mirror its final state on the other side
                            if (ignoreSettling) {
                                // Example: the user drags the left drawer open and lets go.
                                // DRAGGING sets the flag, the SETTLING that follows is skipped,
                                // and at IDLE the left drawer is open, so the right one is opened.
                                // Clearing the flag then lets the next settle started from code be
                                // mirrored again.
                                if (isDrawerOpen(activeDrawer)) { openOtherDrawer(activeDrawer); } else { closeOtherDrawer(activeDrawer); }
                                ignoreSettling = false;
                            }
                        }
                    } catch (Exception ex){ ex.printStackTrace(); }
                }
            });
            //No dimming of the content behind the drawers
            this.setScrimColor(Color.TRANSPARENT);
        } catch (Exception exp){ exp.printStackTrace(); }
    }

    //Closes the drawer opposite the given one, keeping it locked closed while doing so
    protected void closeOtherDrawer(View drawer) {
        try {
            // Only the exact left or right drawer view is matched; any other view changes nothing.
            if(drawer == this.mMenuHelper.leftDrawer) { //Close the right side
                setDrawerLockMode(LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
                closeDrawer(this.mMenuHelper.rightDrawer);
                // Unlocking right after the close leaves that side free to be dragged or opened
                // again.
                setDrawerLockMode(LOCK_MODE_UNLOCKED, Gravity.RIGHT);
            } else if(drawer == this.mMenuHelper.rightDrawer) { //Close the left side
                setDrawerLockMode(LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
                closeDrawer(this.mMenuHelper.leftDrawer);
                setDrawerLockMode(LOCK_MODE_UNLOCKED, Gravity.LEFT);
            }
        } catch (Exception ex){ ex.printStackTrace(); }
    }

    //Opens the drawer opposite the given one, if it is not already open
    protected void openOtherDrawer(View drawer) {
        // As in closeOtherDrawer, a view that is neither drawer does nothing.
        try  {
            //Open the other side (if it is not already open)
            if(drawer == this.mMenuHelper.leftDrawer && !isDrawerOpen(this.mMenuHelper.rightDrawer)) { //Open right side
                openDrawer(this.mMenuHelper.rightDrawer);
            } else if(drawer == this.mMenuHelper.rightDrawer && !isDrawerOpen(this.mMenuHelper.leftDrawer)) { //Open left side
                openDrawer(this.mMenuHelper.leftDrawer);
            }
        } catch (Exception ex){ ex.printStackTrace(); }
    }

    /*
        Opens the left drawer, or the right one if there is no left drawer.
     */
    public void openAllDrawers() {
        try {
            // Before setup there is no helper, so nothing happens. In curtain mode only the left
            // side is opened here, and the curtain listener then opens the right.
            if(this.mMenuHelper != null) {
                if(this.mMenuHelper.leftDrawer != null) { //Open the left side
                    openDrawer(this.mMenuHelper.leftDrawer);
                } else if(this.mMenuHelper.rightDrawer != null) { //Just in case there isn't a left side, open the right
                    openDrawer(this.mMenuHelper.rightDrawer);
                }
            }
        } catch (Exception ex){ ex.printStackTrace(); }
    }

    /*
        Closes the left drawer, or the right one if there is no left drawer.
     */
    public void closeAllDrawers() {
        try {
            // This is what the helper's close listener from setup runs. In curtain mode, closing
            // the left side also closes the right through the curtain listener.
            if(this.mMenuHelper != null) {
                if(this.mMenuHelper.leftDrawer != null) { //Close the left side
                    closeDrawer(this.mMenuHelper.leftDrawer);
                } else if(this.mMenuHelper.rightDrawer != null) { //Just in case there isn't a left side, close the right
                    closeDrawer(this.mMenuHelper.rightDrawer);
                }
            }
        } catch (Exception ex){ ex.printStackTrace(); }
    }

    @Override
    public void openDrawer(int gravity, boolean animate) {
        try {
            // The helper's drawer views are used instead of looking drawers up by gravity. LEFT
            // and START both open the left drawer, or the right one if there is no left, whatever
            // the layout direction. END opens the right drawer only if it exists, and any other
            // gravity does nothing.
            switch(gravity) {
                case Gravity.LEFT:
                case Gravity.START:
                    if(this.mMenuHelper.leftDrawer != null) {
                        openDrawer(this.mMenuHelper.leftDrawer, animate);
                    } else if(this.mMenuHelper.rightDrawer != null) {
                        openDrawer(this.mMenuHelper.rightDrawer, animate);
                    }
                    break;
                case Gravity.RIGHT:
                    openDrawer(this.mMenuHelper.rightDrawer, animate);
                    break;
                case Gravity.END:
                    if(this.mMenuHelper.rightDrawer != null) {
                        openDrawer(this.mMenuHelper.rightDrawer, animate);
                    }
                    break;
            }
        } catch (Exception exp){ exp.printStackTrace(); }
    }

    public void onPostCreate() {
        // Call this from the activity's onPostCreate so the toggle icon matches whether a drawer
        // is already open, for example after the activity is restored.
        try { if(mDrawerToggle != null) { mDrawerToggle.syncState(); } } catch (Exception exp){ exp.printStackTrace(); }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // True only when the toggle handled the item, such as the toolbar's home button, in which
        // case the caller should stop handling it; without a toggle the answer is always false.
        try { if(mDrawerToggle != null) { if(mDrawerToggle.onOptionsItemSelected(item)) { return true; }} } catch (Exception exp){ exp.printStackTrace(); }
        return false;
    }

    protected Activity getActivity() {
        // This is only a direct cast, so a context that merely wraps an Activity gives null.
        try { return (Activity)getContext(); } catch (ClassCastException e) { return null; }
    }

    public IMenu getConfig() {
        return this.mConfig;
    }

    public void setDrawerReaction(IDrawerReaction drawerReaction) {
        this.mDrawerReaction = drawerReaction;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)  {
        try {
            // Errors thrown while measuring are printed instead of passed up.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception exp){ exp.printStackTrace(); }
    }
}
