/*
 * Hosts the reader fragment inside the shared empty fragment activity and hands it the
 * readerBundle taken from the launching intent's extras.
 */
package com.sollario.readersdkv3.activities.sections.reader;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sollario.readersdkv3.activities.sections.sharedclasses.V3_Empty_Frag_Activity;

public class V3_Reader_Activity extends V3_Empty_Frag_Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The overlay action bar has to be requested before any window content is set, so it comes
        // ahead of super.onCreate.
        requestWindowFeature(android.view.Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
    }
	
	@Override
	protected Bundle getBundle() {
		return getIntent().getExtras().getBundle("readerBundle");
	}

	@Override
	protected Fragment getFragment() {
		return new V3_Reader_Fragment();
	}

    @Override
    protected String getFragmentID() {
        return "reader_tab";
    }
}
