package com.sollario.dynamicmenu.interfaces.objects;

import com.sollario.dynamicmenu.interfaces.config.IMenuFill;
import com.sollario.dynamicmenu.interfaces.config.IMenuFont;

import java.util.ArrayList;

/**
 * A section row. The setters let a "sections" or "headlines" entry style it.
 */
public interface ISection extends IMenuItem {
    void setHeight(int height);
    void setFill(IMenuFill fill);
    void setFont(IMenuFont font);
    void setBackgroundColor(int color);
    int getSectionColor();
    ArrayList<? extends IArticle> getArticles();
}
