/*
 * A tablet section page that shows its items through a magazine adapter. On some devices it also
 * adds extra top padding to the recycler view. The news pages extend it, so this padding hook
 * applies to them as well.
 */
package com.sollario.infinitypro.fragment.content.section.tablet.magazine;

import android.os.Build;

import com.sollario.infinitypro.R;
import com.sollario.infinitypro.adapter.section.Adapter_SectionContent_Magazine;
import com.sollario.infinitypro.adapter.section.Adapter_SectionContent_Panel;
import com.sollario.infinitypro.fragment.content.section.tablet.Fragment_Section_Tablet;
import com.sollario.utilities.DeviceUtils;

public class Fragment_Magazine_StandardPage extends Fragment_Section_Tablet {
	
	@Override
	protected void modifyRecyclerView() {
		
		try{
			//Only add top padding on non-phone, non-xlarge tablets running KitKat or lower
			if (!application.isPhone && !DeviceUtils.isXLargeTablet(application) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
				// Adds item_offset to the existing top padding and keeps the other three sides
				// unchanged. For example, an existing 10 px top with a 12 px offset gives 22 px.
				int paddingTop = mRecyclerView.getPaddingTop() + (int) getResources().getDimension(R.dimen.item_offset);
				int paddingBottom = mRecyclerView.getPaddingBottom();
				int paddingLeft = mRecyclerView.getPaddingLeft();
				int paddingRight = mRecyclerView.getPaddingRight();
				mRecyclerView.setPadding(paddingLeft, paddingTop , paddingRight, paddingBottom);
			}
		}catch (Exception ex){ex.printStackTrace();}
	}
	
	
	@Override
	protected Adapter_SectionContent_Panel getAdapter() {
		return new Adapter_SectionContent_Magazine(application, getActivity());

	}
	
	


	
}
