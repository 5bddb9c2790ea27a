package com.sollario.infinitypro.fragment.reader.infinity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sollario.dynamicmenu.interfaces.objects.IMenuItem;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.activity.Activity_FragmentHolderPro;
import com.sollario.infinitypro.adapter.reader.Adapter_HorizontalPro;
import com.sollario.infinitypro.fragment.reader.subsections.Fragment_EditionArchivePro;
import com.sollario.infinitypro.fragment.reader.subsections.Fragment_EditionPagesPro;
import com.sollario.infinitypro.fragment.reader.subsections.Fragment_ReaderSections;
import com.sollario.infinitypro.fragment.reader.subsections.Fragment_SearchContainerPro;
import com.sollario.readersdk.adapters.InfinityHorizontalAdapter;
import com.sollario.readersdk.components.Consts;
import com.sollario.readersdk.components.helpers.ReaderHelper;
import com.sollario.readersdk.components.io.SavedReaderContentIO;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.objects.ReaderPage;
import com.sollario.readersdk.components.objects.SavedReaderPage;
import com.sollario.readersdk.fragments.infinity.Fragment_Infinity_Reader;
import com.sollario.readersdk.fragments.subsections.Fragment_SavedEditions;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The news app's reader of an edition (argument "edition"; with "progressive" it fetches the
 * pages as it shows them): the Pro pages (Adapter_HorizontalPro) with a ReaderHelper of its own,
 * and a menu of the pages grid, the reader sections, search, the archive and the saved pages, each
 * opened in Activity_FragmentHolderPro, and of saving the page shown (savePage). Their answers move
 * it to a page ("position", counted from 1), open another edition ("edition") or a saved page in
 * Fragment_DownloadedPage ("editionPage").
 */
public class Fragment_ReaderPro extends Fragment_Infinity_Reader {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReaderHelper = new ReaderHelper();
        useProgressiveDownload = getArguments().getBoolean("progressive");
    }

    @Override
    protected InfinityHorizontalAdapter getPagerAdapter() {
        Adapter_HorizontalPro adapter = new Adapter_HorizontalPro(getChildFragmentManager());
        adapter.scaleChangeListener = scaleChangeListener;
        return adapter;
    }

    @Override
    public int getMenuLayout() {
        return R.menu.reader_pro;
    }

    @Override
    public boolean processMenuClick(IMenuItem item) {
        Bundle args = new Bundle();
        args.putString("eGuid", mEdition.mEditionGuid);
        args.putString(Consts.ReaderRelated.READER_BUNDLE_PUBGUID, mEdition.mPubGuid);
        if (item.getItemId() == R.id.action_pages) {
            args.putString("pageCount", String.valueOf(mTotalPages));
            open(Fragment_EditionPagesPro.class, R.string.reader_pages, args, Consts.ReaderRelated.PAGES_RESULT);
        } else if (item.getItemId() == R.id.action_readersections) {
            open(Fragment_ReaderSections.class, R.string.reader_sections, args, Consts.ReaderRelated.SECTIONS);
        } else if (item.getItemId() == R.id.action_search) {
            args.putParcelable("edition", mEdition);
            open(Fragment_SearchContainerPro.class, R.string.Search, args, Consts.ReaderRelated.SEARCH_RESULT);
        } else if (item.getItemId() == R.id.action_readerarchive) {
            open(Fragment_EditionArchivePro.class, R.string.reader_archive, args, Consts.ReaderRelated.ARCHIVE_RESULT);
        } else if (item.getItemId() == R.id.action_mySavedEditions) {
            open(Fragment_SavedEditions.class, R.string.reader_saved, new Bundle(), Consts.ReaderRelated.SAVED_RESULT);
        } else if (item.getItemId() == R.id.action_dlpage) {
            savePage(getString(R.string.page));
        } else {
            return false;
        }
        return true;
    }

    /**
     * Saves the page shown, named name and its number, among the saved pages
     * (SavedReaderContentIO.loadSavedPages), keyed by its edition and number.
     */
    protected void savePage(String name) {
        ReaderPage page = mReaderHelper.mPageGroups.get(mHorizontalPageNumber).get(0).get(0);
        SavedReaderPage saved = new SavedReaderPage();
        saved.editionGuid = mEdition.mEditionGuid;
        saved.publicationGuid = mEdition.mPubGuid;
        saved.editionName = mEdition.mName;
        saved.publicationName = mEdition.mPubName;
        saved.isEncrypted = mEdition.mIsEncrypted;
        saved.pdfUrl = page.pdfUrl;
        saved.preview = page.preview;
        saved.thumbnailPageIdentifier = page.thumbnailPageIdentifier;
        saved.pageNumber = Integer.parseInt(page.pageNum);
        saved.name = name + " " + page.pageNum;
        HashMap<String, SavedReaderPage> pages = SavedReaderContentIO.loadSavedPages(getActivity());
        pages.put(saved.editionGuid + "/" + saved.pageNumber, saved);
        SavedReaderContentIO.saveToFile(getActivity(), pages, SavedReaderContentIO.SAVED_EDITION_PAGES);
    }

    /** Opens screen, titled title, with args for a result. */
    protected void open(Class<? extends Fragment> screen, int title, Bundle args, int request) {
        startActivityForResult(new Intent(getActivity(), Activity_FragmentHolderPro.class).putExtras(args)
                .putExtra("loadThisFragment", screen.getName()).putExtra("fragmentTitle", getString(title)), request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (data.hasExtra("editionPage")) {
            InfinityProApplication.getInstance().showSavedPage(getActivity(), data);
        } else if (data.hasExtra("edition")) {
            InfinityProApplication.getInstance().downloadEdition(getActivity(), (EditionStub) data.getParcelableExtra("edition"), null, true, true);
            getActivity().finish();
        } else if (data.hasExtra("position")) {
            jumpToPageNumber(data.getIntExtra("position", 1));
        }
    }

    /** The page shown goes to the app's tracking as an edition page view (a spread's end page is its last). */
    @Override
    protected void trackPageChange(int horizontalPageNumber) {
        super.trackPageChange(horizontalPageNumber);
        String pageNumber = getPageNumber(horizontalPageNumber);
        InfinityProApplication.getInstance().mTrackingHandler.trackEditionPageChange(getActivity(), mEdition, horizontalPageNumber, pageNumber,
                pageNumber.substring(pageNumber.lastIndexOf(' ') + 1), pageNumber, mReaderHelper.mSections);
    }

    /** Shows the page group that holds page, counted from 1. */
    protected void jumpToPageNumber(int page) {
        for (int group = 0; group < mReaderHelper.mPageGroups.size(); group++) {
            for (ArrayList<ReaderPage> pages : mReaderHelper.mPageGroups.get(group)) {
                for (ReaderPage each : pages) {
                    if (String.valueOf(page).equals(each.pageNum)) {
                        jumpToPage(0, group);
                        return;
                    }
                }
            }
        }
    }
}
