/*
 * Abstract base for fragments listing a publication's editions. It holds a toolbar, the
 * EditionStub list, the publication guid and navigation and ready listeners. Subclasses must
 * supply theming, cancelling of edition loading and layout-manager setup.
 */
package com.sollario.infinitypro.fragment.content.section;

import androidx.appcompat.widget.Toolbar;

import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.fragment.Fragment_Basic;
import com.sollario.readersdk.components.objects.EditionStub;

import java.util.ArrayList;

public abstract class Fragment_Section_ArchiveStub extends Fragment_Basic {

    protected Toolbar mToolbar;
    protected ArrayList<EditionStub> mEditionList;
    public String publicationGuid;
    public Listeners.Listener_SectionNavigationListener mSectionNavigationListener;
    public Listeners.Listener_ContentFragmentReady mReadyListener;

    public abstract void applyTheme();
    public abstract void cancelEditionLoading(boolean animate);
    public abstract void setupLayoutManager();

}
