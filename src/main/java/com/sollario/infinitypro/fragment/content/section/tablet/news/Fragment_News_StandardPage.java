/*
 * A standard news page that inherits the magazine page's recycler padding. It renders items with a
 * news adapter that has usesWhite set, and it swaps in the panel standard-page layout.
 */
package com.sollario.infinitypro.fragment.content.section.tablet.news;

import com.sollario.infinitypro.R;
import com.sollario.infinitypro.adapter.section.Adapter_SectionContent_News;
import com.sollario.infinitypro.adapter.section.Adapter_SectionContent_Panel;
import com.sollario.infinitypro.fragment.content.section.tablet.magazine.Fragment_Magazine_StandardPage;

public class Fragment_News_StandardPage extends Fragment_Magazine_StandardPage{

	@Override
	protected Adapter_SectionContent_Panel getAdapter() {
		Adapter_SectionContent_News adapter = new Adapter_SectionContent_News(application, getActivity());
		adapter.usesWhite = true;
		return adapter;
	}

	
	@Override
	protected int getLayout() {
		// This is the same layout resource the panel standard page returns.
		return R.layout.fragment_section_panel_standardpage;
	}
}
