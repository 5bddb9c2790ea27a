/*
 * Archive screen that lists past editions of one publication for a chosen month, styled with the
 * mixed style handler's colours. onActivityCreated reads the colours into fields, and
 * getArchiveAdapter copies them into the adapter it builds, so they need to be set before the
 * adapter is created. updateSelectedMonth uses editions cached in ReaderManager under the
 * publication GUID plus the formatted date, or starts a download whose results are handled by
 * onEditionsDownloaded. Tapping a row loads that edition through the application. Tapping a row's
 * saved control cancels a running download or starts a new one.
 */
package com.sollario.mustachetest.fragment.reader.subsection;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.fragment.reader.subsections.Fragment_EditionArchivePro;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.adapter.reader.Adapter_Mixed_EditionArchivePro;
import com.sollario.readersdk.adapters.ArchiveAdapter;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.statics.ReaderManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class Fragment_Mixed_EditionArchivePro extends Fragment_EditionArchivePro implements View.OnClickListener {

    protected MustacheApplication mMustacheApplication = MustacheApplication.getInstance();

    protected int mTextColour;
    protected int mTintColour;
    protected int mInvertedTintColour;
    /**
     * Copied from the "fromMenu" argument. It stays false when there are no arguments or the key
     * is absent.
     */
    protected boolean isFromMain;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            Bundle arguments = getArguments();
            if (arguments != null && arguments.containsKey("fromMenu")) {
                isFromMain = arguments.getBoolean("fromMenu", false);
            }
            proApplication = (InfinityProApplication) getActivity().getApplicationContext();

            mTextColour = mMustacheApplication.getMixedStyleHandler().getLabelColour();
            mTintColour = proApplication.mStyleHandler.getAppFontColour();
            mInvertedTintColour = proApplication.mStyleHandler.getAppBodyColour();
            // The superclass runs after the colour fields are filled and before the views below
            // are styled. The instanceof checks skip styling when a view is null or not a
            // TextView.
            super.onActivityCreated(savedInstanceState);

            if (mNoResultsText instanceof TextView) {
                ((TextView) mNoResultsText).setTextColor(mTextColour);
            }

            if (mSelectorText instanceof TextView) {
                if (mMustacheApplication.getMixedStyleHandler() != null) {
                    ((TextView) mSelectorText).setTextColor(mMustacheApplication.getMixedStyleHandler().selectorText(mTintColour, mInvertedTintColour));
                    mMustacheApplication.getMixedStyleHandler().applyBackground(((TextView) mSelectorText), mInvertedTintColour, mTintColour, false, 10);
                    ((TextView) mSelectorText).setTypeface(mMustacheApplication.getMixedStyleHandler().mAppTypeface);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-empty list replaces the adapter's stubs and refreshes its maps before notifying. A
     * null or empty list shows the empty state. The cast relies on mAdapter having come from
     * getArchiveAdapter.
     */
    @Override
    protected void onEditionsDownloaded(ArrayList<EditionStub> archiveEditions) {
        try {
            // Closes the progress dialog that updateSelectedMonth shows when it starts a download.
            if(mProgressDialog != null)
                mProgressDialog.dismiss();

            if (archiveEditions != null && archiveEditions.size() > 0) {
                // displayResults takes true for the empty state, as in the else branch and in
                // updateSelectedMonth.
                displayResults(false);
                mAdapter.editionStubs = archiveEditions;
                ((Adapter_Mixed_EditionArchivePro) mAdapter).freshHashMaps();
                mAdapter.notifyDataSetChanged();
            } else {
                displayResults(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the existing list on every resume. With no adapter, or an adapter with zero items,
     * it shows the empty state and logs a warning.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            if (mAdapter != null && mAdapter.getItemCount() > 0) {
                displayResults(false);
                ((Adapter_Mixed_EditionArchivePro) mAdapter).freshHashMaps();
                mAdapter.notifyDataSetChanged();
            } else {
                displayResults(true);
                Log.w("Alex", "None available");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the mixed adapter from the fragment's current colour fields and typeface. Row clicks
     * go to this fragment's onClick, and saved-control clicks go to onSavedClicked.
     */
    @Override
    protected ArchiveAdapter getArchiveAdapter() {
        final Adapter_Mixed_EditionArchivePro adapter = new Adapter_Mixed_EditionArchivePro(mMustacheApplication);

        try {
            adapter.mTextColour = mTextColour;
            adapter.mTintColour = mTintColour;
            adapter.mInvertedTint = mInvertedTintColour;
            if (mMustacheApplication.getMixedStyleHandler() != null) {
                adapter.mTypeface = mMustacheApplication.getMixedStyleHandler().mAppTypeface;
            }
            // recyclerView is read when the click happens, not when the adapter is built.
            adapter.mSavedClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        onSavedClicked(view, recyclerView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            adapter.mButtonClickListener = this;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return adapter;
    }

    /**
     * Relies on the tag_editionStub and tag_recyclerPosition tags on the clicked view. If the
     * edition is downloading, the download is cancelled; if it is not downloaded yet, a download
     * starts. If it is already downloaded, nothing happens. In each acting case the row at the
     * tagged position is redrawn.
     */
    protected void onSavedClicked(View view, RecyclerView recyclerView) {
        try {
            if (isAdded() && getActivity() != null) {
                Object tag = view.getTag(R.id.tag_editionStub);
                if (tag instanceof EditionStub) {
                    EditionStub item = (EditionStub) tag;
                    if (ReaderManager.isDownloadingEdition(item.mEditionGuid, item.mPubGuid)) {
                        ReaderManager.cancelEditionDownload(item.mEditionGuid, item.mPubGuid);
                        // The cast unboxes the tag. A missing tag throws a NullPointerException,
                        // which the catch below swallows.
                        int recyclerPosition = (int) view.getTag(R.id.tag_recyclerPosition);
                        recyclerView.getAdapter().notifyItemChanged(recyclerPosition);
                    } else if (!ReaderManager.isDownloadedEdition(item.mEditionGuid)) {
                        int recyclerPosition = (int) view.getTag(R.id.tag_recyclerPosition);
                        mMustacheApplication.downloadEdition(getActivity(), item, null, false, false);
                        recyclerView.getAdapter().notifyItemChanged(recyclerPosition);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing position tag makes the unboxing cast throw before the null check on item, and the
     * exception is caught below.
     */
    @Override
    public void onClick(View view) {
        try {
            if (isAdded() && getActivity() != null && view != null) {
                EditionStub item = (EditionStub) view.getTag(R.id.tag_editionStub);
                int recyclerPosition = (int) view.getTag(R.id.tag_recyclerPosition);
                if (item != null)
                    onEditionSelected(true, item, recyclerPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * fromList and position are ignored; only the edition is passed to the application.
     */
    @Override
    protected void onEditionSelected(boolean fromList, EditionStub edition, int position) {
        try {
            mMustacheApplication.loadEdition(getActivity(), edition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the application's translation and falls back to the superclass if that call throws.
     */
    @Override
    protected String getTranslatedString(int keyId){
        try{
            return mMustacheApplication.getTranslatedString(keyId);
        }
        catch(Exception e){
            e.printStackTrace();
            return super.getTranslatedString(keyId);
        }
    }

    /**
     * Sets the picker's earliest date to archiveLimit months before now, whatever the sign. A
     * limit of 6 is negated to -6, and a limit of -6 stays -6, so both allow six months back. A
     * limit of 0 makes today the minimum.
     */
    @Override
    protected void showDatePicker(View v) {
        try {
            Calendar minDate = Calendar.getInstance();
            int archiveLimit = mMustacheApplication.mAppConfigRoot.mReader.mArchiveLimit;
            if (archiveLimit > -1)
                archiveLimit = -archiveLimit;

            minDate.add(Calendar.MONTH, archiveLimit);

            // Inflated only once and kept in mDatePicker, so later calls only update its minimum
            // date.
            if (mDatePicker == null)
                mDatePicker = (DatePicker) ((LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_datepicker, null);

            mDatePicker.setMinDate(minDate.getTimeInMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called outside the try, so the superclass still runs even if setting the minimum date
        // failed.
        super.showDatePicker(v);
    }

    /**
     * Formats myCalendar as day/month/two-digit-year in the English locale. Nothing happens when
     * that matches the current mFilterDate.
     */
    @Override
    protected void updateSelectedMonth() {
        try {
            String date = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH).format(myCalendar.getTime());
            if (!date.equalsIgnoreCase(mFilterDate)) {
                mFilterDate = date;
                // With an empty archive URL the filter date is still recorded, but nothing is
                // loaded or displayed.
                if (!TextUtils.isEmpty(mArchiveUrl)) {
                    ArrayList<EditionStub> archiveEditions = ReaderManager.mEditionStubs.get(publicationGuid + mFilterDate);
                    if (archiveEditions == null) {
                        displayResults(false);

                        if (mProgressDialog != null)
                            mProgressDialog.show();

                        // Registered on the static ReaderManager before the download starts, so
                        // the listener is already in place when results arrive.
                        ReaderManager.mEditionsDownloadlistener = mEditionsDownloadListener;

                        // The "{DATE}" token in the archive URL is replaced with the formatted
                        // filter date.
                        String realArchiveUrl = mArchiveUrl.replace("{DATE}", mFilterDate);
                        ReaderManager.downloadEditions(publicationGuid, realArchiveUrl);
                    } else {
                        // A cached empty list shows the empty state but is still assigned to the
                        // adapter.
                        displayResults(archiveEditions.size() == 0);
                        mAdapter.editionStubs = archiveEditions;
                        ((Adapter_Mixed_EditionArchivePro) mAdapter).freshHashMaps();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
