/*
 * Shows an edition's sections as a grid of thumbnails, pairing each section with the first page of
 * the page group it starts on. The page groups and the double-page flag come from fragment
 * arguments read in onActivityCreated. When the sections arrive, onDownloadComplete maps each
 * section's page number to a page and gives that list to the thumbnail adapter before the base
 * class handles the sections. getAdapter sets up the adapter with the edition folder, a default
 * image URL chosen by encryption, and colours. setupLayout builds a grid whose column count
 * depends on orientation, and it is rebuilt on each configuration change.
 */
package com.sollario.mustachetest.fragment.reader.subsection;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;

import com.sollario.infinitypro.adapter.reader.Adapter_ReaderSections;
import com.sollario.infinitypro.fragment.reader.subsections.Fragment_ReaderSections;
import com.sollario.infinitypro.object.EditionSection;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.adapter.reader.Adapter_ReaderSectionsThumbnails;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.objects.ReaderPage;
import com.sollario.readersdk.components.statics.ReaderManager;

import java.util.ArrayList;

public class Fragment_ReaderSectionsThumbnails extends Fragment_ReaderSections {
    /**
     * Three levels of nesting: groups, then the page lists in each group (one per page, or two for
     * a spread), then the pages themselves; it stays null unless the "pagegroup_readerpages"
     * argument is present.
     */
    protected ArrayList<ArrayList<ArrayList<ReaderPage>>> mPageGroups;
    protected boolean mIsDoublePaged = false;
    protected MustacheApplication mMustacheApplication = MustacheApplication.getInstance();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            if (getArguments() != null) {
                if (getArguments().containsKey("pagegroup_readerpages")) {
                    // The cast is unchecked, so the argument must hold exactly this nesting; any
                    // other shape fails later, when the elements are used.
                    mPageGroups = (ArrayList<ArrayList<ArrayList<ReaderPage>>>) getArguments().getSerializable("pagegroup_readerpages");
                }
                if (getArguments().containsKey("pagegroup_isdouble")) {
                    mIsDoublePaged = getArguments().getBoolean("pagegroup_isdouble");
                }
            }
            if (mNoSections != null) {
                mNoSections.setTextColor(application.mStyleHandler.getAppFontColour());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDownloadComplete(ArrayList<EditionSection> sections, boolean cache) {
        try {
            // Mapping is skipped when the fragment is detached, the adapter does not exist yet, or
            // there are no groups, but the base handling still runs below.
            if (isAdded() && getActivity() != null && mReaderSectionsAdapter != null && mPageGroups != null && mPageGroups.size() > 0) {
                ArrayList<ReaderPage> readerPages = new ArrayList<>();
                ArrayList<ArrayList<ArrayList<ReaderPage>>> pageGroups = mPageGroups;
                if (mIsDoublePaged) {
                    // Split double-page spreads so each single page gets its own group
                    pageGroups = new ArrayList<>();
                    // Example: the groups [[A,B],[C,D]] become [[A],[B],[C],[D]], so a one-based
                    // page number of 3 selects C instead of pointing past the two spreads.
                    for (ArrayList<ArrayList<ReaderPage>> pageGroup : mPageGroups) {
                        for (ArrayList<ReaderPage> pages : pageGroup) {
                            ArrayList<ArrayList<ReaderPage>> singlePageGroup = new ArrayList<>();
                            singlePageGroup.add(pages);
                            pageGroups.add(singlePageGroup);
                        }
                    }
                }
                for (EditionSection section : sections) {
                    // pageNumber is one-based, so "1" selects index 0; a non-numeric value or a
                    // number beyond the groups throws, the catch stops the loop, and the adapter
                    // keeps its earlier page list.
                    ArrayList<ArrayList<ReaderPage>> pageGroup = pageGroups.get(Integer.parseInt(section.pageNumber) - 1);
                    if (pageGroup != null && pageGroup.size() > 0) {
                        // Only the first page of the group's first list is used; a section whose
                        // group or list is empty adds nothing, so readerPages can end up with
                        // fewer entries than sections.
                        ArrayList<ReaderPage> pages = pageGroup.get(0);
                        if (pages != null && pages.size() > 0) {
                            readerPages.add(pages.get(0));
                        }
                    }
                }
                ((Adapter_ReaderSectionsThumbnails)mReaderSectionsAdapter).mSectionReaderPages = readerPages;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // This sits outside the try, so the base class gets the sections after the adapter has its
        // page list, and it still runs when mapping failed or was skipped.
        super.onDownloadComplete(sections, cache);
    }

    @Override
    protected Adapter_ReaderSections getAdapter() {
        Adapter_ReaderSectionsThumbnails adapter = new Adapter_ReaderSectionsThumbnails(application, getActivity());
        try {
            adapter.mEditionGuid = mEditionGuid;
            adapter.mPublicationGuid = mPublicationGuid;
            // Builds filesDir/pdfs/<publication>/<edition>/ with a trailing slash, so the adapter
            // can append file names straight to it.
            adapter.mFolderPath = getActivity().getFilesDir() + "/pdfs/" + mPublicationGuid + "/" + mEditionGuid + "/";
            EditionStub stub = ReaderManager.findEdition(mEditionGuid);
            // If no stub is found for the edition, it takes the unencrypted image URL.
            if (stub != null && stub.mIsEncrypted) {
                adapter.mDefaultImageUrl = getActivity().getString(R.string.urls_editionPageEncryptedImage);
            } else {
                adapter.mDefaultImageUrl = getActivity().getString(R.string.urls_editionPageImage);
            }
            adapter.normalCol = application.mStyleHandler.getAppFontColour();
            adapter.invertedCol = application.mStyleHandler.getAppBodyColour();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return adapter;
    }

    @Override
    protected void setupLayout() {
        try {
            if (isAdded() && getActivity() != null && application != null) {
                // The column count comes from the application for the current orientation; a new
                // manager is made on every call, which replaces the old one.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), mMustacheApplication.getEditionSectionsSpanCount(getActivity().getResources().getConfiguration().orientation));
                if (mReaderSectionRecyclerView != null) {
                    mReaderSectionRecyclerView.setLayoutManager(gridLayoutManager);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Rebuilds the grid so the column count follows the new orientation.
            setupLayout();
         } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
