/*
 * Shows the page thumbnail grid fragment inside the shared empty-fragment activity. It supplies
 * the fragment tag, a new fragment, and arguments taken from the launching intent.
 */
package com.sollario.readersdkv3.activities.sections.reader.pages;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sollario.readersdkv3.activities.sections.sharedclasses.V3_Empty_Frag_Activity;

public class V3_Pages_Activity extends V3_Empty_Frag_Activity {
	
	@Override
	protected String getFragmentID() {
		return "pages_frag";
	}

	@Override
	protected Bundle getBundle() {
		// This throws if the intent has no extras; a missing "pagesBundle" gives null, and the
		// fragment copes with that.
		return getIntent().getExtras().getBundle("pagesBundle");
	}

	@Override
	protected Fragment getFragment() {
		return new V3_Pages_Fragment();
	}


}
