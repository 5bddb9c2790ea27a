/*
 * Makes the table section screen build its article list with the descriptions variant of the table
 * adapter, created from the application and the current activity.
 */
package com.sollario.infinitypro.fragment.content.section.phone.table;

import com.sollario.infinitypro.adapter.section.Adapter_SectionContent_Table;
import com.sollario.infinitypro.adapter.section.Adapter_SectionContent_Table_Descriptions;

public class Fragment_Section_Table_Descriptions extends Fragment_Section_Table{

	/**
	 * Returns the set articles adapter.
	 * @return {@link Adapter_SectionContent_Table}
	 */
	@Override
	protected Adapter_SectionContent_Table getArticlesAdapter() {
		return new Adapter_SectionContent_Table_Descriptions(application, getActivity());
	}
	
}
