/*
 * Abstract base for content fragments that list sections. Subclasses receive the sections along
 * with a toolbar, open or jump to a given section, and handle a reload request.
 */
package com.sollario.infinitypro.fragment.content.section;

import androidx.appcompat.widget.Toolbar;

import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.fragment.content.Fragment_Content;
import com.sollario.infinitypro.object.Section;

import java.util.ArrayList;

public abstract class Fragment_SectionsStub extends Fragment_Content {

    protected ArrayList<Section> mSections;

    public Listeners.Listener_SectionNavigationListener mSectionNavigationListener;

    public abstract void loadSections(Toolbar toolbar, ArrayList<Section> sections);
    public abstract void jumpToSection(Section theSection);
    public abstract void reloadSections();

}
