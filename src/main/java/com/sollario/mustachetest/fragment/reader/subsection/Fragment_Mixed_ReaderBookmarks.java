/*
 * Lists saved pages in a vertical RecyclerView; tapping a row opens Fragment_Mixed_ReaderPro
 * through the app with that page as its "savedPage" argument. The filtered list is built once,
 * when the activity is created, and the adapter and the tap handler share it, so a row's position
 * picks the same bookmark in both.
 */
package com.sollario.mustachetest.fragment.reader.subsection;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.fragment.Fragment_Basic;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.adapter.reader.Adapter_Mixed_ReaderBookmarks;
import com.sollario.mustachetest.fragment.reader.Fragment_Mixed_ReaderPro;
import com.sollario.readersdk.components.Consts;
import com.sollario.readersdk.components.io.SavedReaderContentIO;
import com.sollario.readersdk.components.objects.SavedReaderPage;

import java.util.ArrayList;

/**
 * The reader's bookmarks, the saved pages of the publication given (argument PUBLICATIONGUID),
 * else of all; a tap opens the reader at the bookmark's page.
 */
public class Fragment_Mixed_ReaderBookmarks extends Fragment_Basic {

    @Override
    protected int getLayout() {
        return R.layout.fragment_reader_archive;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no arguments or no guid, no filter is applied.
        String publicationGuid = getArguments() == null ? null : getArguments().getString(Consts.ReaderRelated.READER_BUNDLE_PUBGUID);
        // Read by the click lambda, so its order must stay the adapter's order.
        final ArrayList<SavedReaderPage> bookmarks = new ArrayList<>();
        for (SavedReaderPage page : SavedReaderContentIO.loadSavedPages(getActivity()).values()) {
            // The comparison ignores case; a page with a null guid passes only when there is no
            // filter.
            if (publicationGuid == null || publicationGuid.equalsIgnoreCase(page.publicationGuid)) {
                bookmarks.add(page);
            }
        }
        Adapter_Mixed_ReaderBookmarks adapter = new Adapter_Mixed_ReaderBookmarks(application, getActivity());
        adapter.mSavedContent = bookmarks;
        adapter.mArticleClickListener = position -> {
            Bundle args = new Bundle();
            // The reader is handed this bookmark to open at, with "progressive" set to true.
            args.putSerializable("savedPage", bookmarks.get(position));
            args.putBoolean("progressive", true);
            // The reader's title is the bookmark's edition name.
            MustacheApplication.getInstance().showFragment(getActivity(), Fragment_Mixed_ReaderPro.class.getName(), bookmarks.get(position).editionName, args, -1);
        };
        RecyclerView list = rootView.findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
    }
}
