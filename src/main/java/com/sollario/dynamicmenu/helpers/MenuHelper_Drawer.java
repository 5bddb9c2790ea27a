/*
 * Fills in the drawer menu for the tabbed configuration: a header row with an optional image,
 * title and close control, a strip of tab buttons, and one recycler adapter per tab. Header and
 * tab views are built in code from the config and styled through the MetaHelper's font,
 * translation, image and style helpers. Clicks go either to the shared close listener or to the
 * action helper. setupAdapter has to run for a recycler before updateAdapter, because an update
 * only refreshes an adapter that is already in place.
 */
package com.sollario.dynamicmenu.helpers;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.dynamicmenu.MenuSingleton;
import com.sollario.dynamicmenu.R;
import com.sollario.dynamicmenu.adapters.Adapter_DynamicMenu;
import com.sollario.dynamicmenu.interfaces.config.IMenuClose;
import com.sollario.dynamicmenu.interfaces.config.IMenuFont;
import com.sollario.dynamicmenu.interfaces.config.IMenuHeader;
import com.sollario.dynamicmenu.interfaces.config.IMenuTab;
import com.sollario.dynamicmenu.interfaces.config.IMenuTabsConfig;
import com.sollario.dynamicmenu.interfaces.config.IMenu_Complex;
import com.sollario.dynamicmenu.interfaces.objects.IMenuItem;

import java.util.ArrayList;

public class MenuHelper_Drawer extends MenuHelper_Base<IMenu_Complex> {
    public MenuHelper_Drawer(IMenu_Complex config, MetaHelper metaHelper) {
        super(config, metaHelper);
    }

    /**
     * Add Header (only if the menu does not open from FILL or CENTER)
     * @param headerLayout
     */
    @Override
    protected void addHeader(ViewGroup headerLayout) {
        try {
            // The header is skipped when the menu opens from FILL or CENTER, which leaves the
            // inflated header area as the layout defines it.
            if (mConfig.getOpensFrom() != Gravity.FILL && mConfig.getOpensFrom() != Gravity.CENTER) {
                loadMenuHeader(headerLayout, mConfig.getHeader());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the header row in a fixed order: the image first at index 0, then the title beside
     * it, then the close control last so that it can push an earlier child aside. Each
     * getPosition() value is used directly as a RelativeLayout rule verb such as
     * ALIGN_PARENT_LEFT, and the params are RelativeLayout params, so headerLayout must be a
     * RelativeLayout for these rules to take effect. A null header hides the area.
     */
    private void loadMenuHeader(ViewGroup headerLayout, IMenuHeader headerSettings) {
        try {
            if (headerSettings != null) {
                TextView mTextButton = null;
                View mImageButton = null;

                headerLayout.setVisibility(View.VISIBLE);
                // Cleared first so that a rebuild does not stack the old header views on top of
                // the new ones.
                headerLayout.removeAllViews();

                //Set Background Color
                headerLayout.setBackgroundColor(headerSettings.getBackgroundColor());

                //Header Size
                if (headerSettings.getHeight() > 0) {
                    // The height is in dp, so 56 at density 3.0 becomes 168 px after rounding. A
                    // height of zero or less keeps the layout's own height.
                    headerLayout.getLayoutParams().height = Math.round((headerSettings.getHeight() * MenuSingleton.getInstance().getScreenDensity(headerLayout.getContext())));
                }

                // One offset dimension serves as both padding and margin for every header child.
                int padding = headerLayout.getResources().getDimensionPixelSize(R.dimen.item_offset);

                //Set Image
                if (!TextUtils.isEmpty(headerSettings.getImage())) {
                    mImageButton = createImageView(headerLayout.getContext(), headerSettings.getImage(), headerSettings.getTint());
                    RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    imageParams.addRule(headerSettings.getPosition(), 1);
                    imageParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);

                    //Padding
                    ((ImageView) mImageButton).setPadding(
                            headerSettings.getPosition() == RelativeLayout.ALIGN_PARENT_LEFT ? padding : 0,  //If LEFT
                            padding,
                            headerSettings.getPosition() == RelativeLayout.ALIGN_PARENT_RIGHT ? padding : 0,    //If RIGHT
                            padding
                    );

                    //Add Layout
                    mImageButton.setLayoutParams(imageParams);
                    // When a close listener is set, the header image also acts as a close control.
                    if (mCloseClickListener != null) {
                        mImageButton.setOnClickListener(mCloseClickListener);
                    }
                    // Inserting at index 0 keeps the image first, which the close-button step
                    // below relies on when it repositions child 0.
                    headerLayout.addView(mImageButton, 0);

                    //Set Image ID
                    mImageButton.setId(R.id.menuHeader_image);
                }

                //Set Text
                if (!TextUtils.isEmpty(headerSettings.getText())) {
                    mTextButton = createTextView(headerLayout.getContext(), headerSettings.getFont(), headerSettings.getText());
                    if (mTextButton != null) {
                        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // With an image present, the title sits on its inner side: to the right of
                        // an image aligned left, otherwise to the left of it. Without an image,
                        // the title aligns to the parent edge itself.
                        if (mImageButton != null) {
                            if (headerSettings.getPosition() == RelativeLayout.ALIGN_PARENT_LEFT) {
                                textParams.addRule(RelativeLayout.RIGHT_OF, R.id.menuHeader_image);
                            } else {
                                textParams.addRule(RelativeLayout.LEFT_OF, R.id.menuHeader_image);
                            }
                        } else {
                            textParams.addRule(headerSettings.getPosition(), 1);
                        }

                        textParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
                        mTextButton.setLayoutParams(textParams);
                        mTextButton.setPadding(
                                headerSettings.getPosition() == RelativeLayout.ALIGN_PARENT_LEFT ? padding : 0,  //If LEFT
                                padding,
                                headerSettings.getPosition() == RelativeLayout.ALIGN_PARENT_RIGHT ? padding : 0,    //If RIGHT
                                padding
                        );

                        //Gravity
                        mTextButton.setGravity(android.view.Gravity.CENTER_VERTICAL);

                        //Add Layout
                        headerLayout.addView(mTextButton);
                    }
                }

                /**
                 * Set Close button last
                 */
                //Add Close Button
                IMenuClose closeSettings = headerSettings.getClose();
                // The close control prefers an image and falls back to text only when no image
                // string is given. If neither is given, no button is created.
                if (closeSettings != null) {
                    View closeButton = null;
                    if (!TextUtils.isEmpty(closeSettings.getImage())) {
                        closeButton = createImageView(headerLayout.getContext(), closeSettings.getImage(), closeSettings.getTint());
                    } else if (!TextUtils.isEmpty(closeSettings.getText())) {
                        // Also assigned to mTextButton, which from here on refers to the close
                        // text. A null result makes setGravity throw, and the catch below then
                        // ends header building.
                        closeButton = mTextButton = createTextView(headerLayout.getContext(), closeSettings.getFont(), closeSettings.getText());
                        mTextButton.setGravity(android.view.Gravity.CENTER_VERTICAL);
                    }

                    if (closeButton != null) {
                        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        closeParams.addRule(closeSettings.getPosition(), 1);

                        //Set Margins for Button
                        if (closeSettings.getPosition() == RelativeLayout.ALIGN_PARENT_LEFT) {
                            closeParams.leftMargin = padding;
                        } else if (closeSettings.getPosition() == RelativeLayout.ALIGN_PARENT_RIGHT) {
                            closeParams.rightMargin = padding;
                        }

                        // Given the menuHeader_text id so that the shifted child can anchor to it
                        // below.
                        closeButton.setId(R.id.menuHeader_text);

                        //If both are positioned the same - then push the current item left/right
                        if (headerLayout.getChildCount() > 0 && headerSettings.getPosition() == closeSettings.getPosition()) {
                            RelativeLayout.LayoutParams currentLayout = (RelativeLayout.LayoutParams) headerLayout.getChildAt(0).getLayoutParams();
                            if (closeSettings.getPosition() == RelativeLayout.ALIGN_PARENT_LEFT) {
                                if (closeButton != null) {
                                    currentLayout.addRule(RelativeLayout.RIGHT_OF, closeButton.getId());
                                }
                                currentLayout.leftMargin = padding;
                            } else {
                                if (closeButton != null) {
                                    currentLayout.addRule(RelativeLayout.LEFT_OF, closeButton.getId());
                                }
                                currentLayout.rightMargin = padding;
                            }
                            currentLayout.addRule(headerSettings.getPosition(), 0); //Clear the rule by setting it to 0

                        }

                        //Center Vertically
                        closeParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);

                        closeButton.setLayoutParams(closeParams);
                        // Only vertical padding is applied here, because the horizontal gap comes
                        // from the margin set above.
                        closeButton.setPadding(
                                0,
                                padding,
                                0,
                                padding
                        );

                        if (mCloseClickListener != null) {
                            closeButton.setOnClickListener(mCloseClickListener);
                        }

                        //Add Layout
                        headerLayout.addView(closeButton);
                    }
                }
            } else {
                headerLayout.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Load Tab Buttons for Menu Helper
     *
     * @param rootView
     */
    @Override
    public void loadMenuTabButtons(View rootView) {
        // The tab strip is shown only when there are two or more tabs; with one tab or none, it
        // stays as the layout defines it. Tab views are appended to tabs_menu without clearing it
        // first.
        try {
            //Load tabs
            IMenuTabsConfig tabsConfig = mConfig.getTabsConfig();
            if (tabsConfig != null && tabsConfig.getTabs() != null && tabsConfig.getTabs().size() > 1) {
                //Add Tabs for each Section
                LinearLayout mainTabs = rootView.findViewById(R.id.tabs_menu);
                mainTabs.setVisibility(View.VISIBLE);
                // The weight sum equals the tab count, and each container below takes width 0 with
                // weight 1, so with 4 tabs each one gets a quarter of the strip.
                mainTabs.setWeightSum(tabsConfig.getTabs().size());
                mainTabs.setBackgroundColor(tabsConfig.getBackgroundColor());

                int dimenWidth = rootView.getResources().getDimensionPixelSize(R.dimen.menu_tab_image_width);
                int dimenHeight = rootView.getResources().getDimensionPixelSize(R.dimen.menu_tab_image_height);

                //Load Tabs for each Menu Item
                for (IMenuTab tabItem : tabsConfig.getTabs()) {
                    ViewGroup tabContainer = new LinearLayout(rootView.getContext());
                    ((LinearLayout) tabContainer).setOrientation(LinearLayout.VERTICAL);

                    //Add Tab Icon
                    if (!TextUtils.isEmpty(tabItem.getIcon())) {
                        ImageView tabIcon = new ImageView(rootView.getContext());
                        // The icon name is resolved against the image helper's asset location, and
                        // the full path is also stored as the view's tag before it is loaded.
                        String iconPath = mMetaHelper.getImageHelper().getAssetLocation() + tabItem.getIcon();
                        tabIcon.setTag(iconPath);

                        //Load via Image Helper
                        mMetaHelper.getImageHelper().loadBitmap(iconPath, tabIcon, tabItem.getTint());

                        LinearLayout.LayoutParams iconLayout = new LinearLayout.LayoutParams(dimenWidth, dimenHeight);
                        iconLayout.gravity = android.view.Gravity.CENTER_HORIZONTAL;
                        tabIcon.setLayoutParams(iconLayout);

                        //Add to Layout
                        tabContainer.addView(tabIcon);
                    }

                    //Add Tab Text
                    if (!TextUtils.isEmpty(tabItem.getName())) {
                        // Tab labels use the font from the tabs config, which is shared by all
                        // tabs, not a per-tab font.
                        TextView tabText = createTextView(rootView.getContext(), tabsConfig.getFont(), tabItem.getName());
                        if (tabText != null) {
                            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layout.gravity = android.view.Gravity.CENTER_HORIZONTAL;
                            layout.topMargin = rootView.getResources().getDimensionPixelSize(R.dimen.item_offset);

                            tabText.setLayoutParams(layout);

                            tabContainer.addView(tabText);
                        }
                    }

                    //Add Layout for Container
                    LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    tabContainer.setPadding(0, rootView.getResources().getDimensionPixelSize(R.dimen.item_offset), 0, rootView.getResources().getDimensionPixelSize(R.dimen.item_offset));
                    tabParams.weight = 1;
                    tabContainer.setLayoutParams(tabParams);

                    //Add Container Tag
                    tabContainer.setTag(tabItem);

                    //Set onClick to move through tabs
                    tabContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // The tab is read back from the tag set on the container, and the
                                // clicked container is passed to the action helper along with it.
                                IMenuTab menuItem = (IMenuTab) view.getTag();
                                mMetaHelper.getActionHelper().performMenuTabAction(menuItem, view);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });

                    //Add view
                    mainTabs.addView(tabContainer);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Method to create TextView based on Settings
     */
    protected TextView createTextView(Context context, IMenuFont textSettings, String text) {
        // A colour of zero and a size of zero or less both count as unset and keep the TextView
        // defaults. The size goes through setTextSize(float), which reads it as sp. When a
        // MetaHelper exists, the text is first passed through the translation helper. Any failure
        // returns null, which the header and tab code check before using the view.
        try {
            TextView textView = new TextView(context);

            if (textSettings != null) {
                if (textSettings.getColor() != 0) {
                    textView.setTextColor(textSettings.getColor());
                }

                if (textSettings.getSize() > 0) {
                    textView.setTextSize(textSettings.getSize());
                }

                //Apply Font
                if (mMetaHelper != null && !TextUtils.isEmpty(textSettings.getName())) {
                    textView.setTypeface(mMetaHelper.getFontHelper().getTypeFace(textSettings.getName()));
                }
            }

            //Set Text
            if (mMetaHelper != null) {
                text = mMetaHelper.getTranslationHelper().getTranslatedString(text);
                textView.setText(text);
            } else {
                textView.setText(text);
            }

            return textView;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    protected ImageView createImageView(Context context, String image, int tint) {
        try {
            ImageView imageView = new ImageView(context);
            if (image.startsWith("drawable://")) {
                mMetaHelper.getStyleHelper().applyResourceWithTint(imageView, image, tint);
            } else if (image.startsWith("http://") || image.startsWith("https://")) {
                mMetaHelper.getImageHelper().loadImage(imageView, image, tint);
            }

            return imageView;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Setup Adapters as needed for Configured Helper
     *
     * @param recyclerView
     * @param tabIndex
     */
    @Override
    public void setupAdapter(RecyclerView recyclerView, int tabIndex) {
        try {
            // tabIndex is checked only against the tab count. A negative index throws inside get
            // and is swallowed, which leaves the recycler's adapter unchanged.
            if (mConfig.getTabsConfig() != null && mConfig.getTabsConfig().getTabs() != null && tabIndex < mConfig.getTabsConfig().getTabs().size()) {
                ArrayList<IMenuItem> menuItems = getMenuItems(mConfig.getTabsConfig().getTabs().get(tabIndex).getItems());
                Adapter_DynamicMenu adapter = getAdapter(recyclerView.getContext(), menuItems);
                // A new adapter is always installed, replacing any adapter already on the
                // recycler.
                recyclerView.setAdapter(adapter);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Overriding this changes the adapter that setupAdapter installs. A null return is passed to
     * setAdapter as it is.
     */
    protected Adapter_DynamicMenu getAdapter(Context context, ArrayList<IMenuItem> menuItems){
        try{
            return new Adapter_DynamicMenu(context, menuItems, mMetaHelper);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Update Adapters as needed for Configured Helper
     *
     * @param recyclerView
     * @param tabIndex
     */
    @Override
    public void updateAdapter(RecyclerView recyclerView, int tabIndex) {
        try {
            if (mConfig.getTabsConfig() != null && mConfig.getTabsConfig().getTabs() != null && tabIndex < mConfig.getTabsConfig().getTabs().size()) {
                ArrayList<IMenuItem> menuItems = getMenuItems(mConfig.getTabsConfig().getTabs().get(tabIndex).getItems());
                // Nothing happens unless an Adapter_DynamicMenu is already installed. Otherwise
                // the item list is rebuilt from the current config and a full refresh is
                // signalled.
                if (recyclerView.getAdapter() instanceof Adapter_DynamicMenu) {
                    Adapter_DynamicMenu adapter = (Adapter_DynamicMenu) recyclerView.getAdapter();
                    adapter.updateData(menuItems);
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
