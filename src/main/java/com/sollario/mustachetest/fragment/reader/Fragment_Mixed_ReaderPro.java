/*
 * Extends the inherited reader with the app's adapters, menu and sub-screens. onCreate installs
 * one Mixed_ReaderHelper as the shared reader helper and turns a "position" argument into a
 * zero-based jump. onActivityCreated starts downloading the edition's pop-up list, which
 * showArticles reads later. A menu click toggles the thumbnails, toggles the bookmark, shows the
 * articles, or opens a sub-screen in the app's fragment holder for a result. onActivityResult
 * switches to another edition when that result names one.
 */
package com.sollario.mustachetest.fragment.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import com.sollario.dynamicmenu.interfaces.objects.IMenuItem;
import com.sollario.infinitypro.fragment.reader.infinity.Fragment_ReaderPro;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.activity.reader.Activity_Mixed_ReaderArticlePopups;
import com.sollario.mustachetest.adapter.reader.Adapter_MixedHorizontal;
import com.sollario.mustachetest.adapter.reader.thumbnail.Adapter_Mixed_ThumbnailGroup;
import com.sollario.mustachetest.component.helper.Mixed_ReaderHelper;
import com.sollario.mustachetest.fragment.reader.subsection.Fragment_Mixed_EditionArchivePro;
import com.sollario.mustachetest.fragment.reader.subsection.Fragment_Mixed_ReaderBookmarks;
import com.sollario.mustachetest.fragment.reader.subsection.Fragment_Mixed_ReaderPopover;
import com.sollario.mustachetest.fragment.reader.subsection.Fragment_Mixed_SearchContainerPro;
import com.sollario.mustachetest.fragment.reader.subsection.Fragment_ReaderSectionsThumbnails;
import com.sollario.readersdk.adapters.InfinityHorizontalAdapter;
import com.sollario.readersdk.adapters.InfinityThumbnailGroupAdapter;
import com.sollario.readersdk.components.Consts;
import com.sollario.readersdk.components.downloads.PopoverDownloader;
import com.sollario.readersdk.components.objects.PopoverStub;
import com.sollario.readersdk.components.objects.SavedReaderPage;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.readersdk.fragments.subsections.Fragment_EditionArchiveWithSelector;

import java.util.ArrayList;

/**
 * The mustache app's reader of an edition: the mixed pages (Adapter_MixedHorizontal, whose pages
 * render through MixedAtexLoader), the thumbnail strip, and a menu of the thumbnails, the sections
 * as thumbnails, search, the archive, the articles of the edition from the page shown (their
 * pop-ups), a bookmark of the page shown (savePage; Mixed_ReaderHelper) and the bookmarks. Argument
 * "position" opens it at that page (counted from 1), "savedPage" at a bookmark's.
 */
public class Fragment_Mixed_ReaderPro extends Fragment_ReaderPro {

    /**
     * The same object as the inherited mReaderHelper, kept under its own type for the bookmark
     * calls.
     */
    protected Mixed_ReaderHelper mMixedReaderHelper;
    /**
     * Null until onActivityCreated, and stays null when there is no edition; showArticles does
     * nothing while it is null.
     */
    protected PopoverDownloader mPopovers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned to both fields so the superclass and this class share one helper.
        mReaderHelper = mMixedReaderHelper = new Mixed_ReaderHelper();
        // getArguments must not be null here. The argument counts pages from 1 and the pager from
        // 0, so position 5 gives postLoadPageJump 4.
        if (getArguments().containsKey("position")) {
            mIsFromSearch = true;
            postLoadPageJump = getArguments().getInt("position") - 1;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no edition no pop-ups are downloaded, and mPopovers stays null.
        if (mEdition != null) {
            mPopovers = new PopoverDownloader();
            // The application context, so the downloader keeps no reference to the activity.
            mPopovers.context = getActivity().getApplicationContext();
            mPopovers.editionGuid = mEdition.mEditionGuid;
            mPopovers.publicationGuid = mEdition.mPubGuid;
            // The context and both guids are set before the download starts.
            mPopovers.downloadPopovers();
        }
    }

    @Override
    protected InfinityHorizontalAdapter getPagerAdapter() {
        Adapter_MixedHorizontal adapter = new Adapter_MixedHorizontal(getChildFragmentManager());
        // The inherited scale listener is handed to the mixed pages' adapter.
        adapter.scaleChangeListener = scaleChangeListener;
        return adapter;
    }

    @Override
    protected InfinityThumbnailGroupAdapter getThumbnailGroupAdapter() {
        return new Adapter_Mixed_ThumbnailGroup();
    }

    @Override
    public int getMenuLayout() {
        return R.menu.reader_mixed;
    }

    /** The bookmark item says whether the edition has one. */
    @Override
    public void setupMenu(Menu menu) {
        // isBookmarked returns the saved page or null, so the item offers removal when a bookmark
        // exists and adding otherwise.
        menu.findItem(R.id.action_bookmarkPage).setTitle(MustacheApplication.getInstance().getTranslatedString(
                mMixedReaderHelper.isBookmarked(mEdition) != null ? R.string.reader_bookmark_remove : R.string.reader_bookmark_add));
    }

    @Override
    public boolean processMenuClick(IMenuItem item) {
        // Every sub-screen gets the edition and publication guids; the search and archive branches
        // add their own extras before opening.
        Bundle args = new Bundle();
        args.putString("eGuid", mEdition.mEditionGuid);
        args.putString(Consts.ReaderRelated.READER_BUNDLE_PUBGUID, mEdition.mPubGuid);
        if (item.getItemId() == R.id.action_thumbnails) {
            toggleThumbnails(false);
        } else if (item.getItemId() == R.id.action_readersections) {
            open(Fragment_ReaderSectionsThumbnails.class, R.string.reader_sections, args, Consts.ReaderRelated.SECTIONS);
        } else if (item.getItemId() == R.id.action_search) {
            args.putParcelable("edition", mEdition);
            open(Fragment_Mixed_SearchContainerPro.class, R.string.Search, args, Consts.ReaderRelated.SEARCH_RESULT);
        } else if (item.getItemId() == R.id.action_readerarchive) {
            // The archive address from resources, with its {PUBLICATION_GUID} placeholder replaced
            // by this edition's publication guid.
            args.putString(Fragment_EditionArchiveWithSelector.ARGS_ARCHIVE_URL, getString(R.string.urls_editionsArchive).replace("{PUBLICATION_GUID}", mEdition.mPubGuid));
            open(Fragment_Mixed_EditionArchivePro.class, R.string.reader_archive, args, Consts.ReaderRelated.ARCHIVE_RESULT);
        } else if (item.getItemId() == R.id.action_readerbookmarks) {
            open(Fragment_Mixed_ReaderBookmarks.class, R.string.drawer_bookmarked, args, Consts.ReaderRelated.SAVED_RESULT);
        } else if (item.getItemId() == R.id.action_bookmarkPage) {
            bookmarkPage();
        } else if (item.getItemId() == R.id.action_articles) {
            showArticles();
        } else {
            // Items not handled here go to the inherited handler, and its return value is passed
            // back; each branch above returns true.
            return super.processMenuClick(item);
        }
        return true;
    }

    /** Opens screen, titled title, in the app's fragment holder for a result. */
    @Override
    protected void open(Class<? extends Fragment> screen, int title, Bundle args, int request) {
        // The holder activity is named by MustacheApplication.FRAGMENT_HOLDER and is told which
        // fragment class to load, by name, and what title to show. Its result comes back to
        // onActivityResult with request as the code.
        startActivityForResult(new Intent().setClassName(getActivity(), MustacheApplication.FRAGMENT_HOLDER).putExtras(args)
                .putExtra("loadThisFragment", screen.getName()).putExtra("fragmentTitle", getString(title)), request);
    }

    /** A result in another edition (a search's) opens that edition at its page. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent, such as from a screen closed with no data, gives no edition and goes to
        // the inherited handling.
        String edition = data == null ? null : data.getStringExtra("eGuid");
        // The edition switches only on an OK result that names a different edition ReaderManager
        // can find; the same edition or an unknown one is left to super.
        if (resultCode == Activity.RESULT_OK && edition != null && !edition.equals(mEdition.mEditionGuid) && ReaderManager.findEdition(edition) != null) {
            // The page defaults to 1, the first page. The current activity then finishes so the
            // new reader replaces it.
            MustacheApplication.getInstance().loadEdition(getActivity(), ReaderManager.findEdition(edition), null, data.getIntExtra("position", 1), true);
            getActivity().finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Saves the page shown as the edition's bookmark, or removes the bookmark that it has. */
    protected void bookmarkPage() {
        // A non-null result means the edition already has a bookmark, so the item toggles it.
        SavedReaderPage bookmark = mMixedReaderHelper.isBookmarked(mEdition);
        if (bookmark != null) {
            ReaderManager.deletePage(bookmark);
        } else {
            savePage(MustacheApplication.getInstance().getTranslatedString(R.string.page));
        }
        // Asks the activity to rebuild its options menu so the bookmark item's title can follow
        // the change.
        getActivity().invalidateOptionsMenu();
    }

    /** The edition's articles in their pop-ups, from the first of the page shown. */
    protected void showArticles() {
        // Nothing happens until the pop-up download has produced a list.
        if (mPopovers == null || mPopovers.popoverList == null) {
            return;
        }
        ArrayList<PopoverStub> stubs = new ArrayList<>();
        // The index in stubs of the shown page's first article; it stays 0, the first article,
        // when no key matches.
        int first = 0;
        // The shown page's number as text, compared with each key turned into text.
        String shown = getPageNumber(mHorizontalPageNumber);
        // Keys are visited in index order and each key's urls are appended in order, giving one
        // flat list. For example, with page 1 holding two urls, page 2 holding three, and page 2
        // shown, first becomes 2, the index of page 2's first stub.
        for (int i = 0; i < mPopovers.popoverList.size(); i++) {
            if (String.valueOf(mPopovers.popoverList.keyAt(i)).equals(shown)) {
                // Set before this key's urls are added, so it points at the first of them; a
                // matching page with no urls gets the index of whatever stub comes next.
                first = stubs.size();
            }
            for (String url : mPopovers.popoverList.valueAt(i)) {
                PopoverStub stub = new PopoverStub();
                stub.url = url;
                // Each stub keeps the page it came from.
                stub.parentPageNumber = mPopovers.popoverList.keyAt(i);
                stubs.add(stub);
            }
        }
        // The pop-up activity receives the flat list, the start index, the edition and the
        // downloaded assets list.
        startActivity(new Intent(getActivity(), Activity_Mixed_ReaderArticlePopups.class)
                .putExtra("loadThisFragment", Fragment_Mixed_ReaderPopover.class.getName()).putExtra("fragmentTitle", mEdition.mName)
                .putExtra(Consts.ReaderRelated.ARGS_EDITION, (Parcelable) mEdition).putExtra(Fragment_Mixed_ReaderPopover.ARGS_POPOVERS, stubs)
                .putExtra(Fragment_Mixed_ReaderPopover.ARGS_POSITION, first).putExtra(Fragment_Mixed_ReaderPopover.ARGS_ASSETS, mPopovers.assetsList));
    }
}
