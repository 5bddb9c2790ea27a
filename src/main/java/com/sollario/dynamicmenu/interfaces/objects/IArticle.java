package com.sollario.dynamicmenu.interfaces.objects;

import com.sollario.dynamicmenu.interfaces.config.IMenuFill;
import com.sollario.dynamicmenu.interfaces.config.IMenuFont;

/**
 * An article row under a "headlines" entry, styled through the setters.
 */
public interface IArticle extends IMenuItem {
    void setHeight(int height);
    void setFill(IMenuFill fill);
    void setFont(IMenuFont font);
    void setBackgroundColor(int color);
}
