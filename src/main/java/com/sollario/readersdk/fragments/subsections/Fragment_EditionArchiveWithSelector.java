/*
 * Lists a publication's editions in a grid and lets the user narrow the list to one day.
 * onActivityCreated reads the guid and the archive URL template from the arguments, wires the
 * download listener and fills the adapter from the cache entry keyed by the guid alone. Confirming
 * a date in the dialog sets myCalendar. updateSelectedMonth then formats that date and either
 * reuses a cached list or starts a download through ReaderManager; onEditionsDownloaded swaps the
 * adapter's list or shows the no-results text. mFilterDate is shared between these steps: the
 * listener reads it again to build the cache key when the reply arrives.
 */
package com.sollario.readersdk.fragments.subsections;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.readersdk.R;
import com.sollario.readersdk.adapters.ArchiveAdapter;
import com.sollario.readersdk.components.Consts;
import com.sollario.readersdk.components.Listeners;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.readersdk.fragments.Fragment_Basic;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Grid of a publication's editions with a date selector. A picked date fetches the editions of
 * that date from the archive URL ({DATE} becomes the date); the result is kept in
 * ReaderManager.mEditionStubs under the publication guid joined to the date. A tap returns the
 * edition to the calling activity under "edition".
 */
public class Fragment_EditionArchiveWithSelector extends Fragment_Basic {

	/**
	 * Argument key for the archive URL template; each {DATE} in it is replaced with the picked
	 * date in dd/MM/yy form before the download.
	 */
	public static final String ARGS_ARCHIVE_URL = "archiveUrl";

	protected String publicationGuid;
	protected String mArchiveUrl;
	/**
	 * Last date applied, in dd/MM/yy form, and the suffix of the ReaderManager cache key; it stays
	 * null until the first date is confirmed.
	 */
	protected String mFilterDate;
	/**
	 * Starts at the current time, so the first time the picker opens it shows today.
	 */
	protected Calendar myCalendar = Calendar.getInstance();

	protected RecyclerView recyclerView;
	protected ArchiveAdapter mAdapter;
	protected View mSelectorText;
	protected View mNoResultsText;
	protected DatePicker mDatePicker;
	/**
	 * Shown while a date's editions download; onEditionsDownloaded dismisses it on both success
	 * and failure.
	 */
	protected ProgressDialog mProgressDialog;

	protected View.OnClickListener itemClickListener;
	protected Listeners.EditionsDownloadListener mEditionsDownloadListener;

	@Override
	protected int getLayout() {
		return R.layout.fragment_reader_archiveselector;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		try{
			// The views are kept in fields for onActivityCreated and displayResults, which check
			// them for null before use.
			recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
			mNoResultsText = view.findViewById(R.id.archive_noResults);
			mSelectorText = view.findViewById(R.id.archive_selector);
		}catch(Exception e){
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try{
			Bundle args = getArguments();
			if(args != null){
				publicationGuid = args.getString(Consts.ReaderRelated.READER_BUNDLE_PUBGUID);
				mArchiveUrl = args.getString(ARGS_ARCHIVE_URL);
			}

			// instanceof is false for null, so a layout without this view is skipped.
			if(mNoResultsText instanceof TextView)
				((TextView) mNoResultsText).setText(getTranslatedString(R.string.archive_noResults));

			if(mSelectorText != null){
				if(mSelectorText instanceof TextView)
					((TextView) mSelectorText).setText(getTranslatedString(R.string.archive_selectDate));
				// Without an archive URL there is nothing to select from.
				mSelectorText.setVisibility(TextUtils.isEmpty(mArchiveUrl) ? View.GONE : View.VISIBLE);
				mSelectorText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDatePicker(v);
					}
				});
			}

			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage(getTranslatedString(R.string.archive_loading));

			mEditionsDownloadListener = new Listeners.EditionsDownloadListener() {
				@Override
				public void editionsDownloaded(ArrayList<EditionStub> editions) {
					try{
						// The key joins the guid and mFilterDate as it is when the reply arrives,
						// the same key updateSelectedMonth looks up before downloading.
						ReaderManager.mEditionStubs.put(publicationGuid + mFilterDate, editions);
						// The list is cached even when the fragment is no longer attached; the
						// views are touched only while it is added.
						if(isAdded())
							onEditionsDownloaded(editions);
					}catch(Exception e){
						e.printStackTrace();
					}
				}

				@Override
				public void editionsFailed() {
					try{
						// A failure passes null, which onEditionsDownloaded treats like an empty
						// list: the dialog closes and the no-results text shows. Nothing is cached
						// for that date.
						if(isAdded())
							onEditionsDownloaded(null);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			};

			// The click listener must exist before the adapter copies the field below.
			setItemClickListener();
			mAdapter = getArchiveAdapter();
			mAdapter.itemClickListener = itemClickListener;
			// The first list comes from the cache entry keyed by the guid alone, with no date.
			mAdapter.editionStubs = getStubs();

			// The column count comes from the archive_columns integer resource.
			recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.archive_columns)));
			recyclerView.setAdapter(mAdapter);
			// An empty first list shows the no-results text in place of the grid.
			displayResults(mAdapter.getItemCount() == 0);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected ArchiveAdapter getArchiveAdapter() {
		return new ArchiveAdapter();
	}

	protected ArrayList<EditionStub> getStubs() {
		return ReaderManager.mEditionStubs.get(publicationGuid);
	}

	protected void setItemClickListener() {
		itemClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// Taps on views without an EditionStub tag are ignored.
					if(isAdded() && v.getTag() instanceof EditionStub){
						Intent intent = new Intent();
						intent.putExtra("edition", (Parcelable) v.getTag());
						getActivity().setResult(Activity.RESULT_OK, intent);
						// The calling activity reads the choice from the result intent; finishing
						// closes the selector.
						getActivity().finish();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * The picker is kept between calls; OK moves myCalendar to the picked date.
	 */
	protected void showDatePicker(View v) {
		try{
			if(mDatePicker == null)
				mDatePicker = new DatePicker(v.getContext());
			// A view can have only one parent, so the kept picker must leave the previous dialog's
			// view tree before setView adds it again; otherwise adding it would throw.
			if(mDatePicker.getParent() instanceof ViewGroup)
				((ViewGroup) mDatePicker.getParent()).removeView(mDatePicker);
			// Dates after today cannot be chosen; the limit is refreshed each time the dialog
			// opens.
			mDatePicker.setMaxDate(System.currentTimeMillis());
			// Opens on the last confirmed date; months are zero-based in both Calendar and
			// DatePicker.
			mDatePicker.updateDate(myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));

			new AlertDialog.Builder(v.getContext())
					.setView(mDatePicker)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try{
								// Only OK changes myCalendar; Cancel has a null listener and just
								// closes the dialog.
								myCalendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
								updateSelectedMonth();
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					})
					.setNegativeButton(android.R.string.cancel, null)
					.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Shows the editions of the picked date, from ReaderManager when fetched before.
	 */
	protected void updateSelectedMonth() {
		try{
			// Two-digit day, month and year joined by slashes; Locale.ENGLISH keeps the digits the
			// same whatever the device language.
			String date = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH).format(myCalendar.getTime());
			// Confirming the same day again does nothing, so no second download starts.
			if(!date.equalsIgnoreCase(mFilterDate)){
				mFilterDate = date;
				if(mSelectorText instanceof TextView)
					((TextView) mSelectorText).setText(mFilterDate);
				// Without an archive URL the label still changes, but nothing is fetched and the
				// grid is left unchanged.
				if(!TextUtils.isEmpty(mArchiveUrl)){
					ArrayList<EditionStub> archiveEditions = ReaderManager.mEditionStubs.get(publicationGuid + mFilterDate);
					if(archiveEditions == null){
						displayResults(false);
						if(mProgressDialog != null)
							mProgressDialog.show();
						// The shared static listener is pointed at this fragment just before the
						// request, so the reply reaches it.
						ReaderManager.mEditionsDownloadlistener = mEditionsDownloadListener;
						ReaderManager.downloadEditions(publicationGuid, mArchiveUrl.replace("{DATE}", mFilterDate));
					}else{
						onEditionsDownloaded(archiveEditions);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected void onEditionsDownloaded(ArrayList<EditionStub> archiveEditions) {
		try{
			if(mProgressDialog != null)
				mProgressDialog.dismiss();
			// Null and empty lists both count as no results; the adapter keeps its old list, but
			// the grid is hidden.
			if(archiveEditions != null && archiveEditions.size() > 0){
				displayResults(false);
				mAdapter.editionStubs = archiveEditions;
				mAdapter.notifyDataSetChanged();
			}else{
				displayResults(true);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The two views are always set to opposite visibility.
	 */
	protected void displayResults(boolean noResults) {
		if(mNoResultsText != null)
			mNoResultsText.setVisibility(noResults ? View.VISIBLE : View.GONE);
		if(recyclerView != null)
			recyclerView.setVisibility(noResults ? View.GONE : View.VISIBLE);
	}

	/**
	 * Subclasses can override this to supply texts from elsewhere; here it reads plain string
	 * resources.
	 */
	protected String getTranslatedString(int resourceId) {
		return getString(resourceId);
	}
}
