package com.sollario.infinitypro.adapter.section;

import android.app.Activity;

import com.sollario.infinitypro.InfinityProApplication;

/**
 * The rows of a News_ front page: the news rows, on white cards (Fragment_News_FrontPage sets
 * usesWhite).
 */
public class Adapter_SectionContent_News_FrontPage extends Adapter_SectionContent_News {

	public Adapter_SectionContent_News_FrontPage(InfinityProApplication application, Activity activity) {
		super(application, activity);
	}
}
