/*
 * Pages article cards in a ViewPager: one Fragment_SectionArticle per article followed by a single
 * empty page, each taking 80% of the pager width. mArticles must be set before the pager asks for
 * pages; while it is null, getCount reports 0.
 */
package com.sollario.infinitypro.adapter.section;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sollario.infinitypro.fragment.content.section.phone.card.Fragment_SectionArticle;
import com.sollario.infinitypro.fragment.content.section.phone.card.Fragment_SectionEmpty;
import com.sollario.infinitypro.object.Article;

import java.util.ArrayList;

public class Adapter_SectionContent_Card extends FragmentStatePagerAdapter {

	public ArrayList<Article> mArticles;

	public Adapter_SectionContent_Card(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	@Override
	public Fragment getItem(int position) {
		try {
			// With 3 articles getCount is 4: positions 0 to 2 build article fragments and position
			// 3 builds the empty page.
			if (position < mArticles.size()) {
				Fragment_SectionArticle fragment = new Fragment_SectionArticle();
				fragment.mArticle = mArticles.get(position);
				return fragment;
			}
			else {
				// Trailing empty page after the last article
				return new Fragment_SectionEmpty();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		// Reached only when the try block throws.
		return null;
	}

	@Override
	public float getPageWidth(int position) {
		// Each page takes 0.8 of the pager's width, leaving part of the next page visible beside
		// it.
		return 0.8f;
	}

	@Override
	public int getCount() {
		try{
			return mArticles != null ? (mArticles.size() + 1) : 0;
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		return 0;
	}
}
