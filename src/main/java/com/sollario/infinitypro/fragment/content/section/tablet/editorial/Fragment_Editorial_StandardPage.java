/*
 * A tablet article page that pads its content view by screen_padding on every side. It adds
 * mTabHeight to the top padding so the content clears the tabs. mTabHeight must be set before
 * onCreateView runs, and at 0 only the screen padding applies.
 */
package com.sollario.infinitypro.fragment.content.section.tablet.editorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollario.infinitypro.R;
import com.sollario.infinitypro.fragment.article.Fragment_Article_Tablet;

public class Fragment_Editorial_StandardPage extends Fragment_Article_Tablet {

	
	public int mTabHeight;
	public View.OnClickListener mArticleClickListener;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = super.onCreateView(inflater, container, savedInstanceState);
		View content = v.findViewById(R.id.content);
		int screenPadding = getResources().getDimensionPixelSize(R.dimen.screen_padding);
		
		content.setPadding(screenPadding, mTabHeight + screenPadding, screenPadding, screenPadding);
		
		return v;
	}
	
}
