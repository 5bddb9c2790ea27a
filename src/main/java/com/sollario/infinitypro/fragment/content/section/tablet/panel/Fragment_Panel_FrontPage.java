/*
 * A panel front page that differs from the panel standard page only in building the front-page
 * panel adapter. The layout is inherited.
 */
package com.sollario.infinitypro.fragment.content.section.tablet.panel;

import com.sollario.infinitypro.adapter.section.Adapter_SectionContent_Panel;
import com.sollario.infinitypro.adapter.section.Adapter_SectionContent_Panel_FrontPage;

public class Fragment_Panel_FrontPage extends Fragment_Panel_StandardPage {

	@Override
	protected Adapter_SectionContent_Panel getAdapter() {
		return new Adapter_SectionContent_Panel_FrontPage(application, getActivity());
	}

	

	

}
