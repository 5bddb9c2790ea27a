/*
 * The base panel page for tablets, which supplies the plain panel adapter and the panel
 * standard-page layout to the tablet section base class. The panel front page extends it and
 * replaces only the adapter.
 */
package com.sollario.infinitypro.fragment.content.section.tablet.panel;

import com.sollario.infinitypro.R;
import com.sollario.infinitypro.adapter.section.Adapter_SectionContent_Panel;
import com.sollario.infinitypro.fragment.content.section.tablet.Fragment_Section_Tablet;

public class Fragment_Panel_StandardPage extends Fragment_Section_Tablet{
	
	@Override
	protected Adapter_SectionContent_Panel getAdapter(){
		return new Adapter_SectionContent_Panel(application, getActivity());
	}
	@Override
	protected int getLayout() {
		return R.layout.fragment_section_panel_standardpage;
	}


}
