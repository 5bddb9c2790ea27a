/*
 * Lists an edition's sections vertically and returns the chosen section's page to the caller.
 * onCreateView only looks up the RecyclerView. onActivityCreated reads the edition and its section
 * list from the arguments, unless the activity is already finishing, and then calls setupViews.
 * setupViews gives the adapter the list and a click listener, which finds the section through the
 * position stored in the clicked row's tag.
 */
package com.sollario.readersdk.fragments.subsections;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.readersdk.R;
import com.sollario.readersdk.adapters.SectionAdapter;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.objects.InfinityReaderSection;
import com.sollario.readersdk.fragments.Fragment_Basic;

import java.util.ArrayList;

public class Fragment_EditionSections extends Fragment_Basic
{
	protected EditionStub mEdition;
	protected ArrayList<InfinityReaderSection> pageSections;

	protected RecyclerView recyclerView;
	protected LinearLayoutManager layoutManager;
	protected SectionAdapter sectionAdapter;
	protected View.OnClickListener itemClickListener;

	//region Lifecycle
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_reader_archive, container, false);
		//region Get Layout Members
		try
		{
			recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
		}
		catch (Exception e){e.printStackTrace();}
		//endregion
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		try
		{
			// When the activity is finishing, nothing is read and no adapter is attached.
			if (!getActivity().isFinishing())
			{
				Bundle args = getArguments();
				if (args != null)
				{
					// The edition is read as a Parcelable under the "eGuid" key. Sections are read
					// only when it is present, so without it pageSections stays null.
					mEdition = args.getParcelable("eGuid");
					if (mEdition != null)
						pageSections = args.getParcelableArrayList("sections");
				}

				setupViews();
			}
		}
		catch (Exception e){e.printStackTrace();}
	}
	//endregion

	//region Setup section list
	protected void setupViews()
	{
		try
		{
			//region Set vertical layout manager
			layoutManager = new LinearLayoutManager(getActivity());
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			recyclerView.setLayoutManager(layoutManager);
			//endregion

			//region Click Listener
			itemClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try
					{
						// The adapter must tag each row view with its Integer position; a missing
						// tag or an index outside pageSections throws into the catch, and the
						// activity stays open.
						int clcikedPos =(int) view.getTag();
						InfinityReaderSection sect = pageSections.get(clcikedPos);

						Intent intent = new Intent();
						// The section's pageNumber is passed on unchanged, with no +1 as in the
						// pages grid.
						intent.putExtra("position", sect.pageNumber);
						intent.putExtra("eGuid", mEdition.mEditionGuid);
						getActivity().setResult(Activity.RESULT_OK, intent);
						getActivity().finish();
					}
					catch (Exception e){e.printStackTrace();}
				}
			};
			//endregion

			sectionAdapter = new SectionAdapter();
			sectionAdapter.itemClickListener = itemClickListener;
			// The adapter holds this same list object, which is null when no edition was supplied.
			sectionAdapter.sections = pageSections;

			recyclerView.setAdapter(sectionAdapter);
		}
		catch (Exception e){e.printStackTrace();}
	}
	//endregion
}
