/*
 * Shows thumbnails of an edition's pages in a grid and returns the tapped page to the calling
 * activity. onCreate reads the edition id, publication id and page count from the arguments, and
 * onActivityCreated then builds the grid. The grid's column count comes from orientation and
 * device size, and its adapter is pointed at the edition's folder under the app's files directory.
 * A tap sets a one-based page number and the edition id as the activity result, then finishes the
 * activity.
 */
package com.sollario.readersdk.fragments.subsections;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sollario.readersdk.R;
import com.sollario.readersdk.adapters.InfinityPagesThumbnailsAdapter;
import com.sollario.readersdk.fragments.Fragment_Basic;
import com.sollario.utilities.DeviceUtils;

@SuppressWarnings("WeakerAccess")
public class Fragment_EditionPages extends Fragment_Basic
{
	protected GridView gridView;
	protected String eGuid, pubGuid;
	protected int pageCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try
		{
			Bundle args = getArguments();

			if (args!= null)
			{
				eGuid = args.getString("eGuid");
				pubGuid  = args.getString("PUBLICATIONGUID");
				// The count arrives as a string: when it is missing or empty pageCount stays 0,
				// and a non-numeric value throws into the catch after both ids are already set.
				String pgCnt = args.getString("pageCount");
				if (!TextUtils.isEmpty(pgCnt))
					pageCount = Integer.parseInt(pgCnt);
			}
		}
		catch (Exception e){e.printStackTrace();}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.v3_grid_frag, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		try
		{
			setupViews();
		}
		catch (Exception e){e.printStackTrace();}
	}

	private void setupViews() {
		try
		{
			//region Get Layout Variables
			gridView = (GridView) getView().findViewById(R.id.grid);

			// The column count is set before the adapter is attached, and onConfigurationChanged
			// calls the same method again later.
			setGVOrientation();

			InfinityPagesThumbnailsAdapter adapter = getAdapter();

			adapter.pubGuid = pubGuid;
			// The root is filesDir/pdfs/pubGuid/eGuid/ with a trailing slash, so the adapter can
			// append file names directly.
			adapter.rootDir = (getActivity().getFilesDir().toString() + "/pdfs/"+pubGuid+"/"+eGuid+"/");

			gridView.setAdapter(adapter);

			//region Clicklisteners
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					try {
						clickedItem(pos);
					}
					catch (Exception e) {e.printStackTrace();}
				}
			});
		}
		catch (Exception e){e.printStackTrace();}
	}
	//endregion
	//endregion

	protected InfinityPagesThumbnailsAdapter getAdapter()
	{
		// Subclasses can override this to supply another adapter; setupViews still sets pubGuid
		// and rootDir on whatever is returned.
		return new InfinityPagesThumbnailsAdapter(getActivity(), eGuid, pageCount);
	}
	//region Events
	protected void clickedItem(int position) {

		try
		{
			Intent intent = new Intent();
			// Grid positions are zero-based, so the first thumbnail (position 0) is reported as
			// page 1.
			intent.putExtra("position", (position + 1)); // one-based page number
			intent.putExtra("eGuid", eGuid);
			getActivity().setResult(Activity.RESULT_OK, intent);
		}
		catch (Exception e){e.printStackTrace();}
		finally
		{
			// Running in finally closes the screen even when building the result throws.
			finishActivity();
		}
	}

	/**
	 * Set GridView columns based on orietations and device size
	 */
	private void setGVOrientation() {
		try
		{
			boolean isSevenInch = DeviceUtils.isSevenInch(getActivity());
			boolean isXLargeTablet = DeviceUtils.isXLargeTablet(getActivity());

			int mCurOrientation = getResources().getConfiguration().orientation;

			if (mCurOrientation == Configuration.ORIENTATION_PORTRAIT) {

				// Example: a 7-inch device in portrait gets 3 columns, an extra-large tablet 4 and
				// anything else 2; the seven-inch check wins if both are true.
				int cols = isSevenInch ? 3 : (isXLargeTablet) ? 4 : 2;
				gridView.setNumColumns(cols);

			} else {

				// Landscape gives each device class one more column than portrait: 4, 5 or 3.
				int cols = isSevenInch ? 4 : (isXLargeTablet) ? 5 : 3;
				gridView.setNumColumns(cols);
			}
		}
		catch (Exception e){e.printStackTrace();}
	}


	protected void finishActivity() {

		try
		{
			getActivity().finish();
		}
		catch (Exception e){e.printStackTrace();}
	}
	//endregion


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try
		{
			// gridView stays null until setupViews runs, so a configuration change before then is
			// ignored.
			if (gridView != null)
				setGVOrientation();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
