/*
 * Lists an edition's sections and hands the chosen section's start page back to the calling
 * activity. onActivityCreated reads the arguments, binds the views, sets up the layout and
 * adapter, and only then starts the download. Success and failure both end in onDownloadComplete,
 * which fills the adapter and shows or hides the empty message.
 */
package com.sollario.infinitypro.fragment.reader.subsections;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.R;
import com.sollario.infinitypro.adapter.reader.Adapter_ReaderSections;
import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.component.feed.Downloader_EditionSections;
import com.sollario.infinitypro.fragment.Fragment_Basic;
import com.sollario.infinitypro.object.EditionSection;
import com.sollario.readersdk.components.Consts;

import java.util.ArrayList;

/**
 * The reader's sections of an edition (argument "eGuid", of publication "PUBLICATIONGUID"), from
 * its edition-sections feed (Downloader_EditionSections). A pick returns the section's first page
 * as "position", with RESULT_OK; an edition without sections says so.
 */
public class Fragment_ReaderSections extends Fragment_Basic {

    protected String mEditionGuid, mPublicationGuid;
    protected RecyclerView mReaderSectionRecyclerView;
    protected Adapter_ReaderSections mReaderSectionsAdapter;
    /** Says that the edition has no sections. */
    protected TextView mNoSections;

    @Override
    protected int getLayout() {
        // The archive layout is reused, so it must contain both R.id.recyclerView and
        // R.id.readerSections_none, which onActivityCreated looks up.
        return R.layout.fragment_reader_archive;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mEditionGuid = getArguments().getString("eGuid");
        mPublicationGuid = getArguments().getString(Consts.ReaderRelated.READER_BUNDLE_PUBGUID);
        mReaderSectionRecyclerView = rootView.findViewById(R.id.recyclerView);
        mNoSections = rootView.findViewById(R.id.readerSections_none);
        setupLayout();
        mReaderSectionsAdapter = getAdapter();
        // Each row's tag must be an EditionSection whose pageNumber is a whole number. For
        // example, "12" returns position 12, while null or a non-numeric text makes
        // Integer.parseInt throw before the result is set or the activity finished.
        mReaderSectionsAdapter.mSectionClickListener = view -> {
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("position", Integer.parseInt(((EditionSection) view.getTag()).pageNumber)));
            getActivity().finish();
        };
        mReaderSectionRecyclerView.setAdapter(mReaderSectionsAdapter);

        Downloader_EditionSections downloader = new Downloader_EditionSections();
        downloader.editionGuid = mEditionGuid;
        downloader.download(getActivity(), new Listeners.Listener_EditionSections() {
            @Override
            public void downloadComplete(ArrayList<EditionSection> sections, boolean isCached) {
                onDownloadComplete(sections, isCached);
            }

            @Override
            public void downloadFailed() {
                // A failed download is treated like an edition with no sections, so the
                // empty-sections message is shown.
                onDownloadComplete(new ArrayList<>(), false);
            }
        });
    }

    /**
     * This is an overridable hook. The adapter takes the app font colour as its normal colour and
     * the app body colour as its inverted one.
     */
    protected Adapter_ReaderSections getAdapter() {
        Adapter_ReaderSections adapter = new Adapter_ReaderSections(application, getActivity());
        adapter.normalCol = application.mStyleHandler.getAppFontColour();
        adapter.invertedCol = application.mStyleHandler.getAppBodyColour();
        return adapter;
    }

    protected void setupLayout() {
        mReaderSectionRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    protected void onDownloadComplete(ArrayList<EditionSection> sections, boolean cache) {
        // The download callback can arrive after the fragment is detached. In that case the
        // adapter and view updates are skipped and the sections are dropped.
        if (isAdded()) {
            mReaderSectionsAdapter.mReaderEditionSections = sections;
            mReaderSectionsAdapter.notifyDataSetChanged();
            mNoSections.setVisibility(sections.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
