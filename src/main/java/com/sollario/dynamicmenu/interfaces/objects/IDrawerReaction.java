/*
 * Callback told whether a menu drawer has finished opening or closing.
 */
package com.sollario.dynamicmenu.interfaces.objects;

public interface IDrawerReaction {
    void onDrawerMoved(boolean open);
}
