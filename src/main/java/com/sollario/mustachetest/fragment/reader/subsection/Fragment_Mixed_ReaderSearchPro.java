/*
 * Search screen in the reader that styles its edition and archive tabs, hint and no-results text,
 * and decides what tapping a result does. mIsFromMain, set when a "fromMenu" argument exists,
 * chooses between two paths. On one path the hit is returned to the calling activity as a result.
 * On the other, the edition is loaded directly through the application. A hit in another edition,
 * or any hit when opened from the menu, first loads that edition and continues to
 * goToSearchResults in the completion callback.
 */
package com.sollario.mustachetest.fragment.reader.subsection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sollario.infinitypro.adapter.reader.Adapter_V3SearchPro;
import com.sollario.infinitypro.fragment.reader.subsections.Fragment_ReaderSearchPro;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.adapter.reader.Adapter_Mixed_ReaderSearch;
import com.sollario.mustachetest.component.Listeners;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.readersdkv3.activities.sections.reader.search.V3_SearchAdapter;
import com.sollario.readersdkv3.xml.searchresults.PS_SearchResult;
import com.sollario.readersdkv3.xml.searchresults.PS_SearchResults;

public class Fragment_Mixed_ReaderSearchPro extends Fragment_ReaderSearchPro {

    protected TextView mSearchHint;
    protected MustacheApplication mMustacheApplication;
    /**
     * Only the presence of the "fromMenu" key counts; its value is never read.
     */
    protected boolean mIsFromMain = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            mMustacheApplication = MustacheApplication.getInstance();

            RadioButton editionButton = getView().findViewById(R.id.edition_rb);
            mMustacheApplication.getMixedStyleHandler().applyTabColoursForHeader(editionButton, "reader");

            RadioButton archiveButton = getView().findViewById(R.id.archive_rb);
            mMustacheApplication.getMixedStyleHandler().applyTabColoursForHeader(archiveButton, "reader");

            mSearchHint = getView().findViewById(R.id.search_hint);
            mSearchHint.setTextColor(mMustacheApplication.getMixedStyleHandler().getAppFontColour());
            mSearchHint.setTypeface(mMustacheApplication.mStyleHandler.mAppTypeface);
            // The hint stays visible until setViewflipperChild hides it.
            mSearchHint.setVisibility(View.VISIBLE);

            if (mNoResults != null) {
                mNoResults.setTextColor(mMustacheApplication.getMixedStyleHandler().getAppFontColour());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // A null arguments bundle throws here, and after the catch the flag stays false.
            if (getArguments().containsKey("fromMenu")) {
                mIsFromMain = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, final int position, long id) {
        try {
            final PS_SearchResult result = ((V3_SearchAdapter) l.getAdapter()).getItem(position);
            // Goes straight to the result only when not opened from the menu and either there is
            // no current edition or its GUID matches the result's, ignoring case; "ABC" and "abc"
            // match.
            if (!mIsFromMain && ((mEdition == null) || (mEdition.mEditionGuid.equalsIgnoreCase(result.eid)))) {
                goToSearchResults(result);
            } else {
                // Loads the hit's edition at its page number, then opens the result in the
                // completion callback.
                mMustacheApplication.loadEdition(getActivity(), ReaderManager.findEdition(result.eid), new Listeners.Listener_SearchLoginComplete() {
                    @Override
                    public void complete() {
                        try {
                            goToSearchResults(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, result.pnum);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When not opened from the menu, it returns the page number, edition GUID and edition name as
     * RESULT_OK extras and finishes the activity. When opened from the menu, it loads the edition
     * at that page instead.
     */
    protected void goToSearchResults(PS_SearchResult result) {
        try {
            if (!mIsFromMain) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("position", result.pnum);
                returnIntent.putExtra("eGuid", result.eid);
                returnIntent.putExtra("EDITIONNAME", result.name);

                getActivity().setResult(Activity.RESULT_OK, returnIntent);
                getActivity().finish();
            } else {
                mMustacheApplication.loadEdition(getActivity(), ReaderManager.findEdition(result.eid), null, result.pnum, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Adapter_V3SearchPro getSearchAdapter(PS_SearchResults searchResults) {
        return new Adapter_Mixed_ReaderSearch(parseResults(searchResults.results), getActivity());
    }

    @Override
    protected void setViewflipperChild(int viewflipperChild) {
        // The hint is hidden only for viewflipper child 2 with a non-empty query, and nothing here
        // shows it again.
        if (!TextUtils.isEmpty(query) && viewflipperChild == 2)
            mSearchHint.setVisibility(View.GONE);
        super.setViewflipperChild(viewflipperChild);
    }
}
