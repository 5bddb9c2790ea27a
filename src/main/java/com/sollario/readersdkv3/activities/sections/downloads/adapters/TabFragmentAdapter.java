/*
 * Supplies a fragment pager with pages taken from a list of V3_TabFragment. Each position indexes
 * that list, and the page title and tag are read from the fragment at the same index, so count,
 * items and titles stay in step.
 */
package com.sollario.readersdkv3.activities.sections.downloads.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sollario.readersdkv3.components.V3_TabFragment;

import java.util.ArrayList;

public class TabFragmentAdapter extends FragmentPagerAdapter {

	protected ArrayList<V3_TabFragment> _fragments;

	public TabFragmentAdapter(FragmentManager context) {
		super(context);
		_fragments = new ArrayList<V3_TabFragment>();
	}

	public TabFragmentAdapter(FragmentManager context, ArrayList<V3_TabFragment> fragments) {
		super(context);
		// The caller's list is kept as it is, not copied.
		_fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return _fragments.get(position);
	}
	
	public int getCount() {
		return _fragments.size();
	}

	public CharSequence getPageTitle(int position) {
		return _fragments.get(position).getFragmentTitle();
	}
	
	public Object getFragmentTag(int position)
	{
		return _fragments.get(position).getFragmentTag();
	}
}
