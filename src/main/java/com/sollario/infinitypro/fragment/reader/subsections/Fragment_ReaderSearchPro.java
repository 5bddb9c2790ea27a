package com.sollario.infinitypro.fragment.reader.subsections;

import android.graphics.Typeface;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.adapter.reader.Adapter_V3SearchPro;
import com.sollario.readersdk.fragments.subsections.search.Fragment_ReaderV3Search;
import com.sollario.readersdkv3.activities.sections.reader.search.V3_SearchAdapter;
import com.sollario.readersdkv3.xml.searchresults.PS_SearchResults;

/**
 * The reader's search results in the app's typeface and colours (Adapter_V3SearchPro).
 */
public class Fragment_ReaderSearchPro extends Fragment_ReaderV3Search {

    public Typeface mTypeface;

    @Override
    protected V3_SearchAdapter getAdapter(PS_SearchResults results) {
        if (adapter == null) {
            Adapter_V3SearchPro proAdapter = new Adapter_V3SearchPro(parseResults(results.results), getActivity());
            proAdapter.application = InfinityProApplication.getInstance();
            proAdapter.mTypeface = mTypeface;
            proAdapter.normalCol = proAdapter.application.mStyleHandler.getAppFontColour();
            adapter = proAdapter;
        }
        return adapter;
    }
}
