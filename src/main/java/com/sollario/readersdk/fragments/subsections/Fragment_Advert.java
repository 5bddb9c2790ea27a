package com.sollario.readersdk.fragments.subsections;

import com.sollario.readersdk.R;
import com.sollario.readersdk.components.objects.AdvertReaderPage;
import com.sollario.readersdk.fragments.Fragment_Basic;

/**
 * The reader's page slot for an interstitial advert, set by the vertical pager's adapter.
 */
public class Fragment_Advert extends Fragment_Basic {

	public AdvertReaderPage advertReaderPage;

	@Override
	protected int getLayout() {
		return R.layout.fragment_reader_advert;
	}
}
