/*
 * Supplies the pages of a section ViewPager, building one fragment per SectionPage and choosing
 * its class from the page type, the template configuration and the position. getItem reads the
 * public fields (sections, listener, CSS, scroll listener, heights, cover wrap, templates config)
 * when a page is created, so they must be filled before the pager asks for pages. Live page
 * fragments are kept in a map keyed by position. The map is filled by getItem and instantiateItem
 * and emptied by destroyItem, so cancelSectionLoading reaches only the pages that currently exist.
 * Titles and the page count come straight from mSections.
 */
package com.sollario.infinitypro.adapter;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sollario.infinitypro.component.HidingScrollListener;
import com.sollario.infinitypro.fragment.Fragment_Interstitial;
import com.sollario.infinitypro.fragment.content.section.Fragment_Section;
import com.sollario.infinitypro.fragment.content.section.phone.card.Fragment_Section_Card;
import com.sollario.infinitypro.fragment.content.section.phone.table.Fragment_Section_Table;
import com.sollario.infinitypro.fragment.content.section.phone.table.Fragment_Section_Table_Card;
import com.sollario.infinitypro.fragment.content.section.phone.table.Fragment_Section_Table_Descriptions;
import com.sollario.infinitypro.fragment.content.section.tablet.editorial.Fragment_Editorial_FrontPage;
import com.sollario.infinitypro.fragment.content.section.tablet.editorial.Fragment_Editorial_SectionFrontPage;
import com.sollario.infinitypro.fragment.content.section.tablet.editorial.Fragment_Editorial_StandardPage;
import com.sollario.infinitypro.fragment.content.section.tablet.magazine.Fragment_Magazine_FrontPage;
import com.sollario.infinitypro.fragment.content.section.tablet.magazine.Fragment_Magazine_SectionFrontPage;
import com.sollario.infinitypro.fragment.content.section.tablet.magazine.Fragment_Magazine_StandardPage;
import com.sollario.infinitypro.fragment.content.section.tablet.news.Fragment_News_FrontPage;
import com.sollario.infinitypro.fragment.content.section.tablet.news.Fragment_News_SectionFrontPage;
import com.sollario.infinitypro.fragment.content.section.tablet.news.Fragment_News_StandardPage;
import com.sollario.infinitypro.fragment.content.section.tablet.panel.Fragment_Panel_FrontPage;
import com.sollario.infinitypro.fragment.content.section.tablet.panel.Fragment_Panel_SectionFrontPage;
import com.sollario.infinitypro.fragment.content.section.tablet.panel.Fragment_Panel_StandardPage;
import com.sollario.infinitypro.object.SectionInterstitial;
import com.sollario.infinitypro.object.SectionPage;
import com.sollario.infinitypro.object.config.AppConfig_Advert;
import com.sollario.infinitypro.object.config.AppConfig_Template;

import java.util.ArrayList;

public class Adapter_Sections_Paginated extends FragmentStatePagerAdapter
{
	public ArrayList<SectionPage> mSections;
	public View.OnClickListener mArticleClickListener;
	public String mArticleCss;
	public HidingScrollListener mScrollListener;
	/**
	 * mTabHeight plus mActionBarHeight is the top offset given to section fragments, while
	 * editorial standard pages get mTabHeight alone.
	 */
	public int mActionBarHeight, mTabHeight, mOrientation;
	/**
	 * Used only for the page at position 0, and only when that page becomes a
	 * Fragment_Section_Table.
	 */
	public AppConfig_Advert mCoverWrap;
	/**
	 * When this is null, every non-interstitial page becomes a Fragment_Section_Table. Otherwise
	 * isPhone chooses between the phone layouts and the tablet template families.
	 */
	public AppConfig_Template mTemplatesConfig;
	/**
	 * Live fragments keyed by page position, read by cancelSectionLoading.
	 */
	private SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

	public Adapter_Sections_Paginated(FragmentManager fm)
	{
		super(fm);
	}

	@Override
	public Fragment getItem(int position)
	{
		Fragment pageFragment = null;
		try
		{
			SectionPage page = mSections.get(position);
			// Interstitial pages skip all template handling and only carry their ad.
			if(page instanceof SectionInterstitial)
			{
				pageFragment = new Fragment_Interstitial();
				((Fragment_Interstitial)pageFragment).mInterstitialAd = ((SectionInterstitial)page).mInterstitial;
			}else
			{

				if(mTemplatesConfig != null)
				{
					// On phones the layout comes from the configured group's standard template for
					// every page, not from the page's own template. For example, a standard of
					// "Panel_Section_A" gives Fragment_Section_Table_Descriptions on each page, an
					// unrecognised name gives Fragment_Section_Card, and no standard at all gives
					// Fragment_Section_Table.
					if(mTemplatesConfig.isPhone)
					{
						if(mTemplatesConfig.mGroup != null && !TextUtils.isEmpty(mTemplatesConfig.mGroup.mStandard))
						{
							if(mTemplatesConfig.mGroup.mStandard.equalsIgnoreCase("Mag_Content_B"))
							{
								pageFragment = new Fragment_Section_Table();
							}else if(mTemplatesConfig.mGroup.mStandard.equalsIgnoreCase("Panel_Section_A"))
							{
								pageFragment = new Fragment_Section_Table_Descriptions();
							}else if(mTemplatesConfig.mGroup.mStandard.equalsIgnoreCase("Editorial_SectionPage_A"))
							{
								pageFragment = new Fragment_Section_Table_Card();
							}else
							{
								pageFragment = new Fragment_Section_Card();
							}
						}else
						{
							pageFragment = new Fragment_Section_Table();
						}
					}else if(page.template.startsWith("Mag_"))
					{
						// Within each tablet family, position 0 always gets the front page
						// whatever its template. The prefix test is case-sensitive, while the
						// exact template names are compared ignoring case.
						if(page.template.equalsIgnoreCase("Mag_LongFront_A") || position == 0)
						{
							pageFragment = new Fragment_Magazine_FrontPage();
						}else if(page.template.equalsIgnoreCase("Mag_LongFront_B"))
						{
							pageFragment = new Fragment_Magazine_SectionFrontPage();
						}else
						{
							pageFragment = new Fragment_Magazine_StandardPage();
						}
					}else if(page.template.startsWith("Editorial_"))
					{

						// For example, a page at position 3 with template "Editorial_Story"
						// matches neither named template, so it becomes a standard page and
						// receives the article CSS. A page with "Editorial_SectionFront_A" gets
						// the section front instead.
						if(page.template.equalsIgnoreCase("Editorial_Front_A") || position == 0)
						{
							pageFragment = new Fragment_Editorial_FrontPage();
						}else if(!page.template.equalsIgnoreCase("Editorial_SectionFront_A"))
						{
							pageFragment = new Fragment_Editorial_StandardPage();
							((Fragment_Editorial_StandardPage) pageFragment).mArticleCss = mArticleCss;
						}else
						{
							pageFragment = new Fragment_Editorial_SectionFrontPage();
						}
					}else if(page.template.startsWith("News_"))
					{
						if(page.template.equalsIgnoreCase("News_LongFront_A") || position == 0)
						{
							pageFragment = new Fragment_News_FrontPage();
						}else if(page.template.equalsIgnoreCase("News_LongContent_A"))
						{
							pageFragment = new Fragment_News_SectionFrontPage();
						}else
						{
							pageFragment = new Fragment_News_StandardPage();
						}
					}else if(page.template.startsWith("Panel_"))
					{
						if(page.template.equalsIgnoreCase("Panel_Front_A") || position == 0)
						{
							pageFragment = new Fragment_Panel_FrontPage();
						}else if(page.template.equalsIgnoreCase("Panel_Section_A"))
						{
							pageFragment = new Fragment_Panel_SectionFrontPage();
						}else
						{
							pageFragment = new Fragment_Panel_StandardPage();
						}
					}else
					{
						// A template with none of the four known prefixes falls back to the panel
						// standard page.
						pageFragment = new Fragment_Panel_StandardPage();
					}
				}else
				{
					pageFragment = new Fragment_Section_Table();
				}

				// Section fragments receive the click listener, the page's articles, their own
				// position, and the combined tab and action bar height as their top offset.
				if(pageFragment instanceof Fragment_Section)
				{
					((Fragment_Section) pageFragment).mArticleClickListener =
							mArticleClickListener;
					((Fragment_Section) pageFragment).mArticles = page.articles;
					((Fragment_Section) pageFragment).mPageNumber = position;
					((Fragment_Section) pageFragment).mTabHeight = mTabHeight + mActionBarHeight;

					// Only table fragments get the hiding scroll listener. Only the first page
					// among them gets parallax and the cover wrap, and only when a cover wrap is
					// set.
					if(pageFragment instanceof Fragment_Section_Table)
					{
						((Fragment_Section_Table) pageFragment).mScrollListener = mScrollListener;

						if(position == 0 && mCoverWrap != null)
						{
							((Fragment_Section_Table) pageFragment).useParallax = true;
							((Fragment_Section_Table) pageFragment).mCoverWrap = mCoverWrap;
						}
					}
				}else if(pageFragment instanceof Fragment_Editorial_StandardPage)
				{
					// Editorial standard pages show a single article, the page's first one; a null
					// or empty list leaves mArticle unset.
					if(page.articles != null && !page.articles.isEmpty())
					{
						((Fragment_Editorial_StandardPage) pageFragment).mArticle = page.articles.get(0);
					}
					((Fragment_Editorial_StandardPage) pageFragment).mTabHeight = mTabHeight;
					((Fragment_Editorial_StandardPage) pageFragment).mArticleClickListener =
							mArticleClickListener;
				}

			}

			// Any exception in this method, such as a position outside mSections, makes getItem
			// return null without recording the page.
			registeredFragments.put(position, pageFragment);
		}catch(Exception e){ e.printStackTrace(); return null; }

		return pageFragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// The base class can return a fragment restored from saved state without calling getItem,
		// so registering here also covers those pages.
		Object mObject = super.instantiateItem(container, position);
		try
		{
			if(mObject instanceof Fragment)
			{
				Fragment mFragment = (Fragment) mObject;
				registeredFragments.put(position, mFragment);
			}
		}catch(Exception e){ e.printStackTrace(); }

		return mObject;
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		try
		{
			// Falls back to the base title, which is null by default, when mSections is null or
			// the position is out of range.
			return mSections.get(position).name;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return super.getPageTitle(position);
	}

	@Override
	public int getCount()
	{
		int value = 0;
		try
		{
			value = mSections != null ?  mSections.size() : 0;
		}catch(Exception e){ e.printStackTrace(); }
		return value;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		try
		{
			// The page is removed from the map before the base class tears it down, so
			// cancelSectionLoading skips pages that are being destroyed.
			registeredFragments.remove(position);
		}catch(Exception e){ e.printStackTrace(); }

		super.destroyItem(container, position, object);
	}

	/**
	 * Passes the cancel flag to each registered fragment that is a Fragment_Section; fragments of
	 * other types are skipped.
	 */
	public void cancelSectionLoading(boolean cancel)
	{
		try
		{
			if(registeredFragments != null)
			{

				int count = registeredFragments.size();
				if(count > 0)
				{
					for (int i = 0; i < count; i++)
					{
						// keyAt walks the sparse array's entries in key order, because the
						// registered positions need not be contiguous.
						Fragment fragment = registeredFragments.get(registeredFragments.keyAt(i));
						if(fragment instanceof Fragment_Section)
						{
							((Fragment_Section) fragment).cancelLoading(cancel);
						}
					}
				}
			}
		}catch(Exception e){ e.printStackTrace(); }
	}
}
