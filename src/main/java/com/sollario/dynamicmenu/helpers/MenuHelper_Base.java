/*
 * Builds the side drawer panels of a dynamic menu and turns configured menu entries into the flat
 * list of rows that a RecyclerView adapter shows. addListWithGravity inflates one panel per side,
 * sizes it from the config, hands its header area to the subclass through addHeader and adds the
 * panel to the parent. Subclasses then fill each panel's recycler through setupAdapter and refresh
 * it through updateAdapter, and both draw their rows from getMenuItems. The config and the
 * MetaHelper are shared state that every step reads, and the panel and recycler fields stay null
 * until their side has been added.
 */
package com.sollario.dynamicmenu.helpers;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.dynamicmenu.MenuSingleton;
import com.sollario.dynamicmenu.R;
import com.sollario.dynamicmenu.interfaces.config.IMenu;
import com.sollario.dynamicmenu.interfaces.objects.IArticle;
import com.sollario.dynamicmenu.interfaces.objects.IMenuItem;
import com.sollario.dynamicmenu.interfaces.objects.ISection;
import com.sollario.dynamicmenu.models.SectionHeader;

import java.util.ArrayList;

/**
 * T fixes which config interface a subclass reads: the drawer subclass uses IMenu_Complex and the
 * tab-less one uses IMenu_Simple.
 */
public abstract class MenuHelper_Base<T extends IMenu> {
    protected T mConfig;
    protected MetaHelper mMetaHelper;

    /**
     * Set only by addListWithGravity for LEFT or RIGHT. A non-null value also marks that side as
     * built, so a later call for the same side returns early.
     */
    public View leftDrawer;
    public View rightDrawer;

    /**
     * Recyclers inside the matching panels, with their ids changed to the left and right menu ids.
     * These are the views to pass to setupAdapter and updateAdapter.
     */
    public RecyclerView leftRecycler;
    public RecyclerView rightRecycler;

    /**
     * Read at the moment the header buttons are built, not afterwards, so it must be assigned
     * before addListWithGravity if those buttons are to use it.
     */
    public View.OnClickListener mCloseClickListener;

    protected MenuHelper_Base(T config, MetaHelper metaHelper){
        mConfig = config;
        mMetaHelper = metaHelper;
    }

    /**
     * Expands configured entries into display rows, comparing types without regard to case.
     * "sections" is replaced by every section from the section helper, each restyled with that
     * entry's height, fill, font and background. "headlines" emits, for each section with at least
     * one article, an optional SectionHeader followed by the restyled articles, and then the
     * section itself. "logout" is dropped. Any other type, including an empty or null one, is kept
     * as it is. For example, [sections, about] with two sections gives [s1, s2, about]. A null
     * list, or any thrown exception, returns null instead of a list.
     */
    public ArrayList<IMenuItem> getMenuItems(ArrayList<? extends IMenuItem> menuItems){
        try {
            ArrayList<IMenuItem> items = new ArrayList<>();
            for (IMenuItem settings : menuItems){
                if(!TextUtils.isEmpty(settings.getType())) {
                    if (settings.getType().equalsIgnoreCase("sections")) {
                        //Add sections
                        if (mMetaHelper.getSectionHelper().getSections() != null) {
                            for (IMenuItem item : mMetaHelper.getSectionHelper().getSections()) {
                                ISection section = (ISection) item;
                                section.setHeight(settings.getHeight());
                                section.setFill(settings.getFill());
                                section.setFont(settings.getFont());
                                section.setBackgroundColor(settings.getBackgroundColor());
                                items.add(section);
                            }
                        }
                    }else if (settings.getType().equalsIgnoreCase("headlines")) {
                        //Add section headers & articles
                        boolean showHeader = settings.getSetting() != null && settings.getSetting().getShowSectionHeader();
                        if (mMetaHelper.getSectionHelper().getSections() != null) {
                            for (IMenuItem item : mMetaHelper.getSectionHelper().getSections()) {
                                ISection section = (ISection) item;
                                if (section.getArticles() != null && section.getArticles().size() > 0) {
                                    if (showHeader) {
                                        SectionHeader sectionHeader = new SectionHeader();
                                        sectionHeader.title = section.getText();
                                        sectionHeader.height = settings.getHeight();
                                        // Without a section-header setting, the header keeps its
                                        // default background and font, but it still takes the
                                        // entry's height and fill.
                                        if(settings.getSetting() != null && settings.getSetting().getSectionHeader() != null) {
                                            sectionHeader.backgroundColor = settings.getSetting().getSectionHeader().getBackgroundColor();
                                            sectionHeader.font = settings.getSetting().getSectionHeader().getFont();
                                        }
                                        sectionHeader.fill = settings.getFill();
                                        items.add(sectionHeader);
                                    }

                                    for (IMenuItem article : section.getArticles()) {
                                        IArticle articleMenu = (IArticle) article;
                                        articleMenu.setHeight(settings.getHeight());
                                        articleMenu.setFill(settings.getFill());
                                        articleMenu.setFont(settings.getFont());
                                        articleMenu.setBackgroundColor(settings.getBackgroundColor());
                                        items.add(articleMenu);
                                    }
                                }
                                // Reached for every section, including those with no articles, so
                                // each section row is appended after its own articles.
                                items.add(section);
                            }
                        }
                    }else if(settings.getType().equalsIgnoreCase("logout")){
                        //Do nothing
                    }else{
                        items.add(settings);
                    }
                }else{
                    items.add(settings);
                }
            }

            return items;
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Get Config for Menu Helper
     * @return
     */
    public T getConfig() {
        return mConfig;
    }

    /**
     * Add List for gravity
     * @param parent
     * @param gravity
     */
    public void addListWithGravity(ViewGroup parent, int gravity){
        try {
            // Only one panel is built per side, and a repeat call for a side that is already built
            // does nothing. Gravities other than LEFT and RIGHT are not checked here and are not
            // stored below, but their panel is still added to the parent.
            if (gravity == Gravity.LEFT && leftDrawer != null) {
                //List already added for side
                return;
            } else if (gravity == Gravity.RIGHT && rightDrawer != null) {
                //List already added for side
                return;
            }

            //Create & Inflate top-level master layout
            ViewGroup mainLayout = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_menu, parent, false);
            RecyclerView recyclerView = mainLayout.findViewById(R.id.recyclerview_menu);
            // Renamed so that the left and right recyclers carry distinct ids once both panels sit
            // in the same parent.
            recyclerView.setId(gravity == Gravity.LEFT ? R.id.menu_recyclerview_left : R.id.menu_recyclerview_right);
            recyclerView.setBackgroundColor(mConfig.getBackgroundColor());
            recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext()));

            //Update Nav Width
            ViewGroup.LayoutParams params = new DrawerLayout.LayoutParams((int) (mConfig.getWidth() * MenuSingleton.getInstance().getScreenDensity(parent.getContext())), DrawerLayout.LayoutParams.MATCH_PARENT);

            //Set Gravity
            ((DrawerLayout.LayoutParams) params).gravity = gravity;

            //Set Nav Width
            if(mConfig.getOpensFrom() == Gravity.FILL){
                // The configured width is in dp and is scaled by screen density, so 280 at density
                // 2.0 gives 560 px. When the menu opens from FILL, that width is replaced by half
                // the screen width, for example 540 px on a 1080 px screen. The DrawerLayout
                // gravity set just above decides which edge the panel belongs to.
                params.width = MenuSingleton.getInstance().getScreenWidth(parent.getContext()) / 2;
            }

            //Set Params
            mainLayout.setLayoutParams(params);

            //Intercept Clicks from pushing through to items
            ViewGroup headerLayout = mainLayout.findViewById(R.id.header_menu);
            // Returning true marks each touch on the header area as handled, so it is not passed
            // on any further.
            headerLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;   //Block Click Buttons
                }
            });

            //Add Header
            addHeader(headerLayout);

            //Set Menu View
            if (gravity == Gravity.LEFT) {
                // The fields are assigned only after the header has been built, so if anything
                // above throws, leftDrawer stays null and a later call for that side can try
                // again.
                leftDrawer = mainLayout;
                leftRecycler = recyclerView;
            } else if (gravity == Gravity.RIGHT) {
                rightDrawer = mainLayout;
                rightRecycler = recyclerView;
            }

            //Add to Drawer Layout
            parent.addView(mainLayout);
        }catch(Exception ex){
            // Failures are printed and swallowed, and the caller gets no signal that the panel was
            // not added.
            ex.printStackTrace();
        }
    }

    /**
     * Update Configuration
     * @param mConfig
     */
    public void updateConfig(T mConfig) {
        try {
            // Only the reference is swapped. Panels that are already built keep the width and
            // colours they were given, while later adapter setup and updates read the new config.
            this.mConfig = mConfig;
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /*
     * Abstract Methods
     */
    /**
     * Add a Header layout if Necessary
     */
    protected abstract void addHeader(ViewGroup headerLayout);

    /**
     * Load Tab Buttons
     * @param rootView
     */
    public abstract void loadMenuTabButtons(View rootView);

    /**
     * Set up Adapter
     * @param recyclerView
     * @param tabIndex
     */
    public abstract void setupAdapter(RecyclerView recyclerView, int tabIndex);

    /**
     * Update Adapter
     * @param recyclerView
     * @param tabIndex
     */
    public abstract void updateAdapter(RecyclerView recyclerView, int tabIndex);
}
