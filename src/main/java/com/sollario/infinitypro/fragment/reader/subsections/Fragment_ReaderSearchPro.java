/*
 * Swaps in a styled search adapter. getAdapter builds it once from the first results through
 * getSearchAdapter, then sets its application, typeface and normal text colour from the style
 * handler. Subclasses can override getSearchAdapter to supply another Adapter_V3SearchPro and
 * still get the same styling.
 */
package com.sollario.infinitypro.fragment.reader.subsections;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.adapter.reader.Adapter_V3SearchPro;
import com.sollario.readersdk.fragments.subsections.search.Fragment_ReaderV3Search;
import com.sollario.readersdkv3.activities.sections.reader.search.V3_SearchAdapter;
import com.sollario.readersdkv3.xml.searchresults.PS_SearchResults;

/**
 * The reader's search results in the app's typeface and colours (Adapter_V3SearchPro, which
 * getSearchAdapter makes).
 */
public class Fragment_ReaderSearchPro extends Fragment_ReaderV3Search {

    /**
     * Must be set before the first getAdapter call, because the typeface is copied only when the
     * adapter is built; later changes do not reach it.
     */
    public Typeface mTypeface;
    protected TextView mNoResults;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mNoResults = view.findViewById(R.id.search_noResults);
    }

    @Override
    protected V3_SearchAdapter getAdapter(PS_SearchResults results) {
        // Once built, the cached adapter is returned and the results argument is ignored, so the
        // adapter keeps the list parsed from the first results.
        if (adapter == null) {
            Adapter_V3SearchPro proAdapter = getSearchAdapter(results);
            proAdapter.application = InfinityProApplication.getInstance();
            proAdapter.mTypeface = mTypeface;
            proAdapter.normalCol = proAdapter.application.mStyleHandler.getAppFontColour();
            adapter = proAdapter;
        }
        return adapter;
    }

    protected Adapter_V3SearchPro getSearchAdapter(PS_SearchResults results) {
        return new Adapter_V3SearchPro(parseResults(results.results), getActivity());
    }
}
