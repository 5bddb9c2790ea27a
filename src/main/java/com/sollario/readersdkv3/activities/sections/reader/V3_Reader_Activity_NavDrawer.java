/*
 * Shows the reader fragment in a navigation-drawer activity. onCreate adds the fragment under the
 * reader_tab tag with the intent's readerBundle as its arguments, and drawer slide events are
 * forwarded to that same fragment. Of the drawer's menu actions, only settings does anything,
 * opening the settings screen.
 */
package com.sollario.readersdkv3.activities.sections.reader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sollario.readersdkv3.R;
import com.sollario.readersdkv3.activities.sections.settings.V3_Settings_Activity;
import com.sollario.readersdkv3.activities.tabs.V3_NavigationActivity;

public class V3_Reader_Activity_NavDrawer extends V3_NavigationActivity {
    private V3_Reader_Fragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(android.view.Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);

        Bundle bundle = getBundle();
        //Open specified fragment inside frame layout
        String fragmentId = getFragmentID();
        Fragment startFragment = getFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();

        // When the activity is recreated, the FragmentManager already holds the tagged fragment,
        // so the transaction is skipped and no second copy is added.
        if (fragmentManager.findFragmentByTag(fragmentId) == null) {
            // Arguments are set only on a fragment that has not been added yet, and only when the
            // intent carried readerBundle.
            if (bundle != null)
                startFragment.setArguments(bundle);

            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.replace(R.id.tab_content_frame, startFragment, fragmentId);
            trans.commit();
        }
    }

	@Override
    protected int getContentView() {
        return R.layout.v3_reader_navdrawer;
    }
	protected Bundle getBundle() {
        // getExtras() must not be null here; the reader's arguments travel as a nested bundle
        // under readerBundle.
        return getIntent().getExtras().getBundle("readerBundle");
    }

	protected Fragment getFragment() {
        // The fragment is looked up by tag or created once, and cached, so drawerSlide reaches the
        // same instance that was committed.
        if(fragment == null)
            fragment = (V3_Reader_Fragment) getSupportFragmentManager().findFragmentByTag(getFragmentID());
        if(fragment == null)
            fragment = new V3_Reader_Fragment();
        return fragment;
    }

    protected String getFragmentID() {
        return "reader_tab";
    }

	@Override
	protected void drawerSlide(View drawerView, float slideOffset) {
		((V3_Reader_Fragment)getFragment()).drawerSlide(drawerView, slideOffset);
	}

	/**
	 * The latest edition, archive and downloads entries have no action in the reader.
	 */
	@Override
	protected void latestEditionClicked() {

	}

	@Override
	protected void archiveClicked() {

	}

	@Override
	protected void downloadsClicked() {

	}

	@Override
	protected void settingsClicked() {
		startActivity(new Intent(V3_Reader_Activity_NavDrawer.this, V3_Settings_Activity.class));
	}
}
