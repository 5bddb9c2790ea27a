/*
 * Tablet base for section screens: a subclass supplies the panel adapter, which is then given the
 * leaderboard advert and the current orientation; on a configuration change, a magazine adapter
 * gets the new orientation and redraws.
 */
package com.sollario.infinitypro.fragment.content.section.tablet;

import android.content.res.Configuration;
import android.text.TextUtils;

import com.sollario.infinitypro.adapter.section.Adapter_SectionContent_Magazine;
import com.sollario.infinitypro.adapter.section.Adapter_SectionContent_Panel;
import com.sollario.infinitypro.fragment.content.section.phone.table.Fragment_Section_Table;

public abstract class Fragment_Section_Tablet extends Fragment_Section_Table{

	/**
	 * Returns the set articles adapter.
	 * @return {@link Adapter_SectionContent_Magazine}, {@link Adapter_SectionContent_Panel}
	 */
	@Override
	protected Adapter_SectionContent_Panel getArticlesAdapter() {
		try {
			Adapter_SectionContent_Panel adapter = getAdapter();
			
			// The leaderboard is attached only when ads are enabled, the whole config chain is
			// non-null, and its ad unit and network are both non-empty; otherwise the field stays
			// untouched.
			if (application.isAdsEnabled&&application.mAppConfig!=null&&application.mAppConfig.mAdverts!=null&&application.mAppConfig.mAdverts.mLeaderboard!=null){
				if (!TextUtils.isEmpty(application.mAppConfig.mAdverts.mLeaderboard.mAdUnit)&&!TextUtils.isEmpty(application.mAppConfig.mAdverts.mLeaderboard.mNetwork)){
					adapter.mLeaderBoardAd = application.mAppConfig.mAdverts.mLeaderboard;
				}
			}

			adapter.mOrientation = getResources().getConfiguration().orientation;
			return adapter;
		}catch (Exception ex){
			ex.printStackTrace();
		}
		// Any exception from the factory or these steps is printed, and null is returned.
		return null;
	}
	
	protected abstract Adapter_SectionContent_Panel getAdapter();
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    try {
			// Other adapter types keep the orientation they were built with.
			if (mArticlesAdapter instanceof Adapter_SectionContent_Magazine){
				Adapter_SectionContent_Magazine adapter =(Adapter_SectionContent_Magazine) mArticlesAdapter;
				adapter.mOrientation = newConfig.orientation;
				adapter.notifyDataSetChanged();
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

}
