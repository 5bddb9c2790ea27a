package com.sollario.dynamicmenu.interfaces.helpers;

import com.sollario.dynamicmenu.interfaces.objects.ISection;

import java.util.ArrayList;

/**
 * Supplies the sections that "sections" and "headlines" entries expand into.
 */
public interface ISectionHelper {
    ArrayList<? extends ISection> getSections();
}
