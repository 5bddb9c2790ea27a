/*
 * Shows the user's saved pages or saved editions in one list, switched by a radio group, and lets
 * the user open or delete items. A single SavedContentAdapter serves both tabs: each switch swaps
 * its click and deletion listeners and reloads its items in a runnable posted to the list. A
 * listener registered with ReaderManager refreshes the list when saved content changes, and
 * onDestroy removes it. A long press opens an action mode that turns on edit mode, in which marked
 * items can be deleted. The chosen tab survives recreation through the saved-instance bundle.
 */
package com.sollario.readersdk.fragments.subsections;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.dynamicmenu.interfaces.objects.IMenuItem;
import com.sollario.readersdk.R;
import com.sollario.readersdk.adapters.SavedContentAdapter;
import com.sollario.readersdk.components.Listeners;
import com.sollario.readersdk.components.io.SavedReaderContentIO;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.objects.SavedReaderPage;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.readersdk.fragments.Fragment_Basic;
import com.sollario.readersdk.widgets.TextActionView;
import com.sollario.utilities.EncryptionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Fragment_SavedEditions extends Fragment_Basic
{
	/**
	 * Bundle key under which mCurrentTab is saved and restored.
	 */
	protected static final String SAVED_ARGS_CURRENTTAB = "currentTab";

	protected Listeners.SavedContentListener mSavedContentListener;
	protected View.OnClickListener mPageClickListener, mEditionClickListener;
	public ActionMode actionMode;
	protected ActionMode.Callback actionModeCallback;
	protected Listeners.DeletedSavedContentListener mDeletePageListener, mDeleteEditionListener;
	protected RecyclerView mRecyclerView;
	protected RecyclerView.LayoutManager mLayoutManager;
	protected SavedContentAdapter mSavedContentAdapter;
	protected View.OnLongClickListener mLongClickListener;
	protected RadioGroup mRadioGroup;
	/**
	 * -1 means no tab chosen yet: onResume then shows editions, and the content listener treats -1
	 * like the editions tab.
	 */
	protected int mCurrentTab = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		try
		{
			//region Setup Layout Members
			mRadioGroup = (RadioGroup) v.findViewById(R.id.readerSaved_rg);
			mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					try {
						savedSelectionChanged(checkedId);
					} catch (Exception e) {e.printStackTrace();}
				}
			});
			mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
			mLayoutManager = getLayoutManager(v.getContext());
			mRecyclerView.setLayoutManager(mLayoutManager);
			//endregion

			//region Setup Listeners
			mDeletePageListener = new Listeners.DeletedSavedContentListener() {
				@Override
				public void deleteItem(Object object, int position) {
					try
					{
						if (object instanceof SavedReaderPage)
						{
							SavedReaderPage page = (SavedReaderPage) object;
							if (page != null)
								ReaderManager.deletePage(page);
						}
						// Only storage and the adapter notification happen here; the caller must
						// already have removed the item from mSavedItems, with position being its
						// index before removal.
						mSavedContentAdapter.notifyItemRemoved(position);
					}
					catch (Exception e){e.printStackTrace();}
				}
			};

			mDeleteEditionListener = new Listeners.DeletedSavedContentListener() {
				@Override
				public void deleteItem(Object object, int position) {
					try
					{
						if (object instanceof EditionStub)
						{
							EditionStub edition = (EditionStub) object;
							ReaderManager.deleteEdition(getActivity(), edition);
						}
						mSavedContentAdapter.notifyItemRemoved(position);
					}
					catch (Exception e){e.printStackTrace();}
				}
			};
			setupClickListeners();

			// Removing the listener from an earlier view creation before adding a new one stops
			// ReaderManager from holding two listeners for this fragment.
			ReaderManager.mSavedContentListeners.remove(mSavedContentListener);
			mSavedContentListener = new Listeners.SavedContentListener() {
				@Override
				public void savedPagesChanged() {
					try
					{
						// Refreshes only while the pages tab is shown, since otherwise the adapter
						// holds editions.
						if (mCurrentTab == R.id.pages_rb)
							mSavedContentAdapter.notifyDataSetChanged();
					}
					catch (Exception e){e.printStackTrace();}
				}

				@Override
				public void savedEditionsChanged() {
					try
					{
						// Editions are also the default list, so the unset tab (-1) refreshes too.
						if (mCurrentTab == R.id.editions_rb || mCurrentTab == -1)
							mSavedContentAdapter.notifyDataSetChanged();
					}
					catch (Exception e){e.printStackTrace();}
				}
			};
			ReaderManager.mSavedContentListeners.add(mSavedContentListener);
			//endregion

			mLongClickListener = new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					try
					{
						setActionMode();
					}
					catch (Exception e){e.printStackTrace();}
					// Returning true consumes the long press even when starting the action mode
					// fails.
					return true;
				}
			};

			setupContextMenu();
		}
		catch (Exception e){e.printStackTrace();}

		return v;
	}

	protected String getTranslatedString(int resId)
	{
		return mApplication.getString(resId);
	}

	protected void setupClickListeners()
	{
		try
		{
			mPageClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try
					{
						// In edit mode a tap does not open the item or close the screen.
						if (!mEditMode)
						{
							Object tag = view.getTag(R.id.savedItem_content);

							Intent intent = new Intent();
							if (tag instanceof SavedReaderPage)
							{
								SavedReaderPage page = (SavedReaderPage)tag;

								Map<String, String> attributes = new HashMap<String, String>();
								// Before the page is returned, its preview is rebuilt as an image
								// URL from the cover height, edition id, page number and
								// publication id.
								attributes.put("h", ReaderManager.mEditionCoverSize);
								attributes.put("eid", page.editionGuid);
								attributes.put("pnum", Integer.toString(page.pageNumber));
								attributes.put("pbid", page.publicationGuid);

								page.preview = EncryptionUtils.getImageURL(page.isEncrypted, attributes);
								intent.putExtra("editionPage", page);
							}
							// When the tag is not a SavedReaderPage the result is still RESULT_OK,
							// with no extra, and the activity closes.
							getActivity().setResult(Activity.RESULT_OK, intent);
							getActivity().finish();
						}
					}
					catch (Exception e){e.printStackTrace();}
				}
			};

			mEditionClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try
					{
						if (!mEditMode)
						{
							Object tag = view.getTag(R.id.savedItem_content);

							Intent intent = new Intent();
							if (tag instanceof EditionStub)
							{
								EditionStub edition = (EditionStub)tag;
								// The cast selects the Parcelable overload of putExtra.
								intent.putExtra("edition", (Parcelable) edition);
							}
							getActivity().setResult(Activity.RESULT_OK, intent);
							getActivity().finish();
						}
					}
					catch (Exception e){e.printStackTrace();}
				}
			};
		}
		catch (Exception e){e.printStackTrace();}
	}

	//region Context Menu
	protected void setActionMode()
	{
		try
		{
			// A second long press does not start another action mode while one is open;
			// onDestroyActionMode resets this to null.
			if (actionMode == null)
				actionMode = getActivity().startActionMode(actionModeCallback);
		}
		catch (Exception e){e.printStackTrace();}
	}

	protected void setupContextMenu()
	{
		try
		{
			//region Define ActionMode CallBack
			actionModeCallback = new ActionMode.Callback() {

				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					try
					{
						mode.getMenuInflater().inflate(R.menu.cab_saved_reader, menu);

						// Hook for subclasses to change the inflated menu; it is empty here.
						modifyContextMenu(menu);

						mode.setTitle(getTranslatedString(R.string.cab_editSavedContent));
						// The subtitle starts at zero selected; updateSubtitle is empty in this
						// class.
						mode.setSubtitle("0 " + getTranslatedString(R.string.downloaded_selected));

						// Opening the action mode switches edit mode on, and onDestroyActionMode
						// toggles it back off, so both depend on edit mode being off when the mode
						// starts.
						toggleEdit();
					}
					catch (Exception e){e.printStackTrace();}
					return true;
				}

				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					// Returning false tells the framework the menu was not changed.
					return false;
				}

				@Override
				public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
					try
					{
						if (item.getItemId() == R.id.cab_deleteSaved)
						{
							// Each marked item is removed from mSavedItems at its current index
							// before the listener is told. Example: items marked at 2 and then 5
							// are reported as positions 2 and then 4, because the later item has
							// shifted down by one.
							for (Object marked : mSavedContentAdapter.mMarkedForDeletion)
							{
								int position = mSavedContentAdapter.mSavedItems.indexOf(marked);
								mSavedContentAdapter.mSavedItems.remove(position);
								mSavedContentAdapter.mDeletionListener.deleteItem(marked, position);
							}
							mode.finish();
							return true;
						}
						else if (item.getItemId() == R.id.cab_selectAll)
						{
							return true;
						}
					}
					catch (Exception e){e.printStackTrace();}
					return false;
				}

				@Override
				public void onDestroyActionMode(ActionMode mode) {
					try
					{
						toggleEdit();
						// Cleared so that the next long press can start a new action mode.
						actionMode=null;
					}
					catch (Exception e){e.printStackTrace();}
				}
			};
			//endregion
		}
		catch (Exception e){e.printStackTrace();}
	}

	protected void modifyContextMenu(Menu menu)
	{

	}

	protected void updateSubtitle() {

	}

	//endregion

	//region Lifecycle
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (savedInstanceState != null)
		{
			try
			{
				mCurrentTab = savedInstanceState.getInt(SAVED_ARGS_CURRENTTAB);
			}
			catch (Exception e){e.printStackTrace();}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		try
		{
			// Restores the remembered tab, or shows editions by default.
			if (mCurrentTab != -1)
				savedSelectionChanged(mCurrentTab);
			else
				populateSavedEditions();
		}
		catch (Exception e){e.printStackTrace();}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		try
		{
			// The tab is stored before the base class saves its own state.
			outState.putInt(SAVED_ARGS_CURRENTTAB, mCurrentTab);
		}
		catch (Exception e){e.printStackTrace();}

		super.onSaveInstanceState(outState);
	}
	//endregion

	//region Radio Group
	protected RecyclerView.LayoutManager getLayoutManager(Context context)
	{
		RecyclerView.LayoutManager layoutManager = null;
		try
		{
			layoutManager = new LinearLayoutManager(context);
			((LinearLayoutManager)layoutManager).setOrientation(RecyclerView.VERTICAL);
		}
		catch (Exception e){e.printStackTrace();}
		return layoutManager;
	}

	protected void savedSelectionChanged(int checkedId) {
		try
		{
			if (checkedId == R.id.pages_rb)
				populateSavedPages();
			else if (checkedId == R.id.editions_rb)
				populateSavedEditions();

			mCurrentTab = checkedId;
		}
		catch (Exception e){e.printStackTrace();}
	}

	protected void populateSavedPages()
	{
		try
		{
			// The adapter is created by whichever tab loads first and then shared; subclasses can
			// supply another through getSavedContentAdapter.
			if (mSavedContentAdapter == null) {
				mSavedContentAdapter = getSavedContentAdapter();
				mSavedContentAdapter.mApplication = mApplication;
				mSavedContentAdapter.mLongClickListener = mLongClickListener;
			}
			// Clearing old items and marks first keeps the other tab's rows from showing while the
			// new list loads.
			if (mSavedContentAdapter.mSavedItems != null)
				mSavedContentAdapter.mSavedItems.clear();
			if (mSavedContentAdapter.mMarkedForDeletion != null)
				mSavedContentAdapter.mMarkedForDeletion.clear();

			mRecyclerView.setAdapter(mSavedContentAdapter);
			mSavedContentAdapter.mDeletionListener = mDeletePageListener;
			mSavedContentAdapter.mItemClickListener = mPageClickListener;

			// Posting defers loading until after the current UI pass; the runnable still runs on
			// the main thread.
			mRecyclerView.post(new Runnable() {
				@Override
				public void run() {
				try
				{
					// The new list is built from the loaded map's values in the map's iteration
					// order, then replaces the adapter's list and triggers one full redraw.
					mSavedContentAdapter.mSavedItems = null;

					Set<Map.Entry<String, SavedReaderPage>> pages = SavedReaderContentIO.loadSavedPages(getActivity()).entrySet();
					ArrayList<Object> customSet = new ArrayList<>();
					for (Map.Entry<String, SavedReaderPage> pageEntry : pages)
					{
						customSet.add(pageEntry.getValue());
					}

					customSet.trimToSize();
					mSavedContentAdapter.mSavedItems = customSet;
					mSavedContentAdapter.notifyDataSetChanged();
				}
				catch (Exception e){e.printStackTrace();}
				}
			});
		}
		catch (Exception e){e.printStackTrace();}
	}

	protected SavedContentAdapter getSavedContentAdapter() {
		return new SavedContentAdapter();
	}

	protected void populateSavedEditions()
	{
		try
		{
			if (mSavedContentAdapter == null) {
				mSavedContentAdapter = getSavedContentAdapter();
				mSavedContentAdapter.mApplication = mApplication;
				mSavedContentAdapter.mLongClickListener = mLongClickListener;
			}
			if (mSavedContentAdapter.mSavedItems != null)
				mSavedContentAdapter.mSavedItems.clear();
			if (mSavedContentAdapter.mMarkedForDeletion != null)
				mSavedContentAdapter.mMarkedForDeletion.clear();
			mRecyclerView.setAdapter(mSavedContentAdapter);
			// Deleting an edition goes through ReaderManager with the activity, and tapping
			// returns the edition itself.
			mSavedContentAdapter.mDeletionListener = mDeleteEditionListener;
			mSavedContentAdapter.mItemClickListener = mEditionClickListener;
			mRecyclerView.post(new Runnable() {
				@Override
				public void run() {
					try
					{
						// Skips the update if the fragment was detached before the posted runnable
						// ran.
						if (isAdded())
						{
							mSavedContentAdapter.mSavedItems = ReaderManager.getDownloadedAndDownloadingEditions();
							mSavedContentAdapter.notifyDataSetChanged();
						}
					}
					catch (Exception e){e.printStackTrace();}
				}
			});
		}
		catch (Exception e){e.printStackTrace();}
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_reader_savedcontent;
	}
	//endregion

	//region Edit Button Functions
	protected void toggleEdit() {
		try
		{
			// Each toggle also clears the marks and redraws the list, so leaving edit mode drops
			// any selection.
			if (mEditMode) {
				mEditMode = false;

				if (mEditMenuItem != null)
					mEditMenuItem.mVariableText.setText(getTranslatedString(R.string.Edit));

			} else {
				mEditMode = true;

				if (mEditMenuItem != null)
					mEditMenuItem.mVariableText.setText(getTranslatedString(R.string.Done));
			}

			// The adapter reads its own copy of the flag, so it must be synced on every toggle.
			mSavedContentAdapter.mEditMode = mEditMode;
			mSavedContentAdapter.mMarkedForDeletion.clear();
			mSavedContentAdapter.notifyDataSetChanged();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public int getMenuLayout()
	{
		return -1;
	}

	@Override
	public boolean processMenuClick(IMenuItem item)
	{
		try
		{
			// The edit action flips edit mode; every other item goes to the base class.
			if (item.getItemId() == R.id.action_edit)
			{
				toggleEdit();
				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return super.processMenuClick(item);
	}

	protected TextActionView mEditMenuItem;
	protected boolean mEditMode;

	@Override
	public void setupMenu(Menu menu)
	{
		super.setupMenu(menu);
		try
		{
			if (menu != null)
			{
				MenuItem item = menu.findItem(R.id.action_edit);
				View v = item.getActionView();
				if (v instanceof TextActionView)
				{
					// The edit action's view is kept so that toggleEdit can switch its text
					// between Edit and Done.
					mEditMenuItem = (TextActionView) v;
					mEditMenuItem.mVariableText.setText(getTranslatedString(R.string.Edit));
					mEditMenuItem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try
							{
								toggleEdit();
							}
							catch (Exception e){e.printStackTrace();}
						}
					});

					// Both side borders of the text action view are hidden for this button.
					mEditMenuItem.mTextVaribleBorderLeft.setVisibility(View.GONE);
					mEditMenuItem.mTextVaribleBorderRight.setVisibility(View.GONE);
				}
			}
		}
		catch (Exception e){e.printStackTrace();}
	}
	//endregion



	@Override
	public void onDestroy() {

		try
		{
			// Unregistering stops ReaderManager from refreshing this destroyed fragment's adapter.
			ReaderManager.mSavedContentListeners.remove(mSavedContentListener);
		}
		catch (Exception e){e.printStackTrace();}

		super.onDestroy();
	}
}
