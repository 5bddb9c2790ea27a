/*
 * A news front page that keeps the news standard page's padding and layout but builds the
 * front-page news adapter, with usesWhite set just as the standard news page does.
 */
package com.sollario.infinitypro.fragment.content.section.tablet.news;

import com.sollario.infinitypro.adapter.section.Adapter_SectionContent_News_FrontPage;
import com.sollario.infinitypro.adapter.section.Adapter_SectionContent_Panel;

public class Fragment_News_FrontPage extends Fragment_News_StandardPage {

	@Override
	protected Adapter_SectionContent_Panel getAdapter() {
		Adapter_SectionContent_News_FrontPage adapter = new Adapter_SectionContent_News_FrontPage(application, getActivity());
		adapter.usesWhite = true;
		return adapter;
	}


	
}
