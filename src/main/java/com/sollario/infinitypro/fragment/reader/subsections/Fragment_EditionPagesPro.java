/*
 * Supplies the edition pages thumbnail grid with an Adapter_ProThumbnailAdapter for eGuid and
 * pageCount, styled with the application's typeface and given the application instance.
 */
package com.sollario.infinitypro.fragment.reader.subsections;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.adapter.reader.Adapter_ProThumbnailAdapter;
import com.sollario.readersdk.adapters.InfinityPagesThumbnailsAdapter;
import com.sollario.readersdk.fragments.subsections.Fragment_EditionPages;

public class Fragment_EditionPagesPro extends Fragment_EditionPages {

    @Override
    protected InfinityPagesThumbnailsAdapter getAdapter() {
        // The adapter is built before the try, so a failure while styling still returns it, only
        // without the typeface or application set.
        Adapter_ProThumbnailAdapter proAdapter = new Adapter_ProThumbnailAdapter(getActivity(), eGuid,pageCount);
        try {
            InfinityProApplication proApplication = InfinityProApplication.getInstance();
            proAdapter.mTypeface = proApplication.mStyleHandler.mAppTypeface;
            proAdapter.mApplication = proApplication;
        } catch (Exception e) {e.printStackTrace(); }
        return proAdapter;
    }
}
