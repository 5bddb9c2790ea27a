package com.sollario.infinitypro.fragment.content.section;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.adapter.Adapter_Sections_Paginated;
import com.sollario.infinitypro.component.HidingScrollListener;
import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.object.Article;
import com.sollario.infinitypro.object.Section;
import com.sollario.infinitypro.object.SectionInterstitial;
import com.sollario.infinitypro.object.SectionPage;
import com.sollario.infinitypro.object.config.AppConfig_Advert;
import com.sollario.infinitypro.object.config.AppConfig_Adverts;
import com.sollario.widgets.TypefaceTabLayout;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

/**
 * This fragment is intended to act as the 'main' fragment for presenting articles.
 * At it's core is the ViewPager which will be used to 'page' through different sections of articles.
 */
public class Fragment_Sections_Paginated extends Fragment_SectionsStub
{
	protected ViewPager mSectionPager;
	protected TypefaceTabLayout mSectionsTabStrip;
	protected ArrayList<SectionPage> mSectionPages;
	protected Adapter_Sections_Paginated mSectionsAdapter;
	protected View mLoadingSpinner, mThinToolBar;
	protected TextView mTodaysDate, mLastUpdated;

	protected int lastSectionId = -1;
	protected TabLayout.OnTabSelectedListener mTabSelectedListener;
	protected ViewPager.OnPageChangeListener mSectionChangeListener;
	protected int mDefaultTabColour, lastPageNumber = -1;
	public boolean usesThinToolBar = false;
	public HidingScrollListener mScrollListener;
	public Listeners.Listener_NewContent mNewContent;
	protected boolean isFromPageSwipe = false, isPaused = false;
	protected String mLastSectionName;

	@Override
	public View onCreateView (LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState)
	{
		View rootView = super.onCreateView(layoutInflater, viewGroup, savedInstanceState);

		try
		{
			mSectionPager = (ViewPager)rootView.findViewById(R.id.sectionPaging_sectionPager);
			mSectionsTabStrip = (TypefaceTabLayout)rootView.findViewById(R.id.sectionPaging_sectionsTabLayout);
			mSectionsTabStrip.mIgnoreType = "Advert";
			mLoadingSpinner = rootView.findViewById(R.id.loadingSpinner);
			mThinToolBar = rootView.findViewById(R.id.sectionPaging_thinToolBar);
			mTodaysDate = (TextView)mThinToolBar.findViewById(R.id.sectionPaging_todaysDate);
			mLastUpdated = (TextView)mThinToolBar.findViewById(R.id.sectionPaging_lastUpdated);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return rootView;
	}

	@Override
	public void onActivityCreated (Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		try
		{
			// The flag must be restored before setupComponents, because setup branches on it.
			if (savedInstanceState != null && savedInstanceState.containsKey("usesThinToolBar"))
			{
				usesThinToolBar = savedInstanceState.getBoolean("usesThinToolBar");
			}

			setupComponents();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * This will setup the components which will be used within this fragment.
	 */
	protected void setupComponents ()
	{
		try
		{
			mScrollListener = new HidingScrollListener(DeviceUtils.getScreenDensityScale(getActivity()))
			{
				@Override
				public void onHide ()
				{
					try
					{
						//We only want to hide the toolbar in landscape mode
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
						{
							hideToolbars();
						}

					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				@Override
				public void onShow ()
				{
					try
					{
						//We only want to show the toolbar in landscape mode
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
						{
							showToolbars();
						}

					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			};

			mSectionChangeListener = new ViewPager.OnPageChangeListener()
			{
				@Override
				public void onPageScrolled (int position, float positionOffset, int positionOffsetPixels)
				{

				}

				@Override
				public void onPageSelected (int position)
				{
					try
					{
						// The flag tells the tab listener that this tab selection came from the
						// pager. Without it, selecting the tab would move the pager again.
						isFromPageSwipe = true;
						sectionChanged(position);
						isFromPageSwipe = false;
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				@Override
				public void onPageScrollStateChanged (int state)
				{

				}
			};

			// The tab strip and the thin toolbar are exclusive. Only one of them is shown and
			// updated for the lifetime of this setup.
			if (!usesThinToolBar)
			{
				if (mThinToolBar.getVisibility () != View.GONE)
				{
					mThinToolBar.setVisibility (View.GONE);
				}

				mTabSelectedListener = new TabLayout.OnTabSelectedListener ()
				{
					@Override
					public void onTabSelected (TabLayout.Tab tab)
					{
						try
						{
							// Only taps by the user reach here. Selections made by sectionChanged
							// during a swipe are skipped.
							if (!isFromPageSwipe)
							{
								CharSequence tabText = tab.getText ();
								if (tabText != null)
								{
									String tappedName = tabText.toString ();

									//need to get the name of the section that was actually selected
									//before we change to the other section.
									String selectedName = "";
									// If several sections share lastSectionId, the last one in the
									// list wins. If none match, selectedName stays empty.
									Iterator<Section> iterator = application.mSectionsHandler.mAvailableSections.iterator();
									while (iterator.hasNext())
									{
										Section section = iterator.next();
										if (section.sectionId == lastSectionId)
										{
											selectedName = section.name;
										}
									}

									//check against the name we last selected as once we change 'page' in the viewpager
									//it gets reselected as a tab which brings us back here..
									if (!tappedName.equalsIgnoreCase(selectedName))
									{
										// If no page has the tapped name, pageIndex ends equal to
										// the page count.
										int pageIndex = 0;
										Iterator<SectionPage> sectionPageIterator = mSectionPages.iterator();
										while (sectionPageIterator.hasNext())
										{
											SectionPage sectionPage = sectionPageIterator.next();
											if (tappedName.equalsIgnoreCase(sectionPage.name))
											{
												break;
											}
											pageIndex++;
										}

										mSectionPager.setCurrentItem(pageIndex, false);
									}
								}
							}
						} catch (Exception e)
						{
							e.printStackTrace ();
						}
					}

					@Override
					public void onTabUnselected (TabLayout.Tab tab)
					{

					}

					@Override
					public void onTabReselected (TabLayout.Tab tab)
					{

					}
				};
				mSectionsTabStrip.setOnTabSelectedListener (mTabSelectedListener);
			}
			else
			{
				mSectionsTabStrip.setVisibility (View.GONE);
				if (mThinToolBar.getVisibility () != View.VISIBLE)
				{
					mThinToolBar.setVisibility (View.VISIBLE);
				}
				updateThinToolBar (0, null);
			}

			if (mReadyListener != null)
			{
				mReadyListener.ready ();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void loadSections(Toolbar toolbar, ArrayList<Section> sections)
	{
		try
		{
			mToolbar = toolbar;
			if(sections != null)
			{
				mSections = sections;

				if(mSections.size() > 0)
				{
					ArrayList<SectionPage> sectionPages = null;
					ArrayList <SectionPage> storedSections = new ArrayList<> ();
					Iterator<Section> iterator = mSections.iterator();
					while(iterator.hasNext())
					{
						Section section = iterator.next();
						ArrayList <SectionPage> pagesOfSection = application.mTemplateHandler.getSectionPages(section);
						if (pagesOfSection != null && pagesOfSection.size () > 0)
						{
							storedSections.addAll (pagesOfSection);
						}
					}

					mSectionsAdapter = new Adapter_Sections_Paginated(getChildFragmentManager());

					//Need to work with a list of the pages (initially we assume one page per section - but this may not be the case...)
					//Front A pages (by default - editorial) are a special case in that they will include 1 article from each (other) section.
					//so if our first section is of this type, it will optionally also 'consume' the articles from other sections.
					SectionPage firstSection = storedSections.get(0);
					String firstSectionTemplate = firstSection.template;
					ArrayList<Article> articleReferences = new ArrayList<>();
					// The Front A merge only runs on non-phone devices. It requires at least one
					// stored page, because get(0) throws on an empty list and the catch below then
					// abandons the whole load, leaving the spinner showing.
					if(firstSectionTemplate.equalsIgnoreCase("Editorial_Front_A") && !application.isPhone)
					{
						//ONLY RELEVANT TO EDITORIAL FRONT
						mSectionsAdapter.mArticleCss = application.getArticleCss();
						//we have an Editorial_Front_A, we need to add 1 article from each section to this page
						iterator = mSections.iterator();
						while(iterator.hasNext())
						{
							Section s = iterator.next();
							if(s.Articles != null && s.Articles.size() > 0)
							{
								Article fromSection = s.Articles.get(0);
								articleReferences.add(fromSection);
							}
						}
						articleReferences.trimToSize();

						//now we need to get the maximum number of articles we want on each front
						//we'll just do this by moving a number of the articles from the section pages...

						//  this process is arbitrary hence the hardcoded stuff (eg 0, 1, 2), rather than looking back
						//  and into properties (eg decided linearspace etc)
						ArrayList<Article> frontStuff = firstSection.articles;
						// Each add-then-remove pair replaces one slot. For [a,b,c,d,e], add(0,r1)
						// gives [r1,a,b,c,d,e], and remove(1) drops a, leaving [r1,b,c,d,e]. A
						// slot past the end of a short list is left alone.
						if(articleReferences.size() > 1)
						{
							frontStuff.add(0, articleReferences.get(1));
							frontStuff.remove(1);
						}

						if(articleReferences.size() > 2 && frontStuff.size() > 1)
						{
							frontStuff.add(1, articleReferences.get(2));
							frontStuff.remove(2);
						}


						// Portrait replaces slot 3 once there are at least 4 references. Landscape
						// replaces slot 2, and only once there are at least 5 references.
						if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
						{
							if(articleReferences.size() > 3 && frontStuff.size() > 3)
							{
								frontStuff.add(3, articleReferences.get(3));
								frontStuff.remove(4);
							}
						}
						else
						{
							if(articleReferences.size() > 4 && frontStuff.size() > 2)
							{
								frontStuff.add(2, articleReferences.get(3));
								frontStuff.remove(3);
							}
						}

					}

					// Interstitials are only added when a connection exists at load time.
					// Otherwise the pager index matches storedSections one-to-one.
					if(NetworkUtils.isConnected(application) && application.isAdsEnabled && application.mAppConfig != null)
					{
						AppConfig_Adverts appConfig_adverts = application.mAppConfig.mAdverts;
						if(appConfig_adverts != null)
						{
							if(appConfig_adverts.mSectionInterstitial != null)
							{
								AppConfig_Advert sectionInterstitial = appConfig_adverts.mSectionInterstitial;

								//dynamically add an interstitial every nth page...
								if (sectionInterstitial.mFreq > 0)
								{
									sectionPages = new ArrayList<>();

									SectionInterstitial si = new SectionInterstitial();
									// This name must match the "Advert" checks in sectionChanged
									// and mIgnoreType. sectionChanged uses it to tell advert pages
									// from section pages.
									si.name = "Advert";
									si.mInterstitial = sectionInterstitial;

									int loops = 0, spCount = storedSections.size();
									// With mFreq 3 and 7 pages, the result is p0, Ad, p1, p2, p3,
									// Ad, p4, p5, p6, Ad. An advert follows page 0 and every page
									// whose index is a multiple of mFreq. The same
									// SectionInterstitial instance fills every slot.
									while (loops < spCount)
									{
										sectionPages.add (storedSections.get (loops));

										//we count from 0 'times per section' so we need to start with an interstitial
										if (loops == 0 || (loops > 0 && loops % sectionInterstitial.mFreq == 0))
										{
											sectionPages.add (si);
										}
										loops++;
									}
									sectionPages.trimToSize ();
								}
							}
						}
					}

					if (sectionPages == null)
					{
						mSectionPages = storedSections;
					}
					else
					{
						mSectionPages = sectionPages;
					}

					mSectionsAdapter.mArticleClickListener = new View.OnClickListener ()
					{
						@Override
						public void onClick (View view)
						{
							try
							{
								Object o = view.getTag ();
								if (o instanceof Article)
								{
									loadArticle ((Article)o);
								}
							} catch (Exception e)
							{
								e.printStackTrace ();
							}
						}
					};

					if (application.isAdsEnabled && application.mAppConfig != null && application.mAppConfig.mAdverts != null)
					{
						mSectionsAdapter.mCoverWrap = application.mAppConfig.mAdverts.mCoverWrap;
					}

					//We want to share the 'view toggle' listener with the adapter
					mSectionsAdapter.mScrollListener = mScrollListener;

					mSectionsAdapter.mActionBarHeight = DeviceUtils.getActionBarHeight(application);

					if (!usesThinToolBar)
					{
						mSectionsAdapter.mTabHeight = application.getResources()
							.getDimensionPixelSize(R.dimen.tab_strip);
					}
					else
					{
						mSectionsAdapter.mTabHeight = getResources().getDimensionPixelSize(R.dimen.thinTab_strip);
					}

					//Our SectionFragment needs to know the app configs, which are held by the application. Need to ensure they're added to the adapter.
					if(application.mAppConfig != null)
					{
						mSectionsAdapter.mTemplatesConfig = application.mAppConfig.mTemplate;
					}

					// The handler and the adapter are given the same list object as mSectionPages.
					application.mSectionsHandler.mSectionPages = mSectionPages;
					mSectionsAdapter.mSections = mSectionPages;

					// Removing the listener first keeps a single registration when loadSections
					// runs again.
					mSectionPager.removeOnPageChangeListener(mSectionChangeListener);
					mSectionPager.setOnPageChangeListener(mSectionChangeListener);
					mSectionsAdapter.mOrientation = application.getResources().getConfiguration ().orientation;
					mSectionPager.setAdapter(mSectionsAdapter);

					if (!usesThinToolBar)
					{
						mSectionsTabStrip.setupWithViewPager(mSectionPager);
					}

					// A stored page from an earlier load is reused unless it is unset (-1) or
					// outside the page list. Otherwise the pager starts at page 0.
					if(lastPageNumber == -1 || lastPageNumber >= mSectionPages.size())
					{
						lastPageNumber = 0;
					}
					mSectionPager.setCurrentItem(lastPageNumber, false);
					mSectionPager.setOffscreenPageLimit(1);
					// This is called directly so the toolbars, tab colours and tracking reflect
					// the starting page. isFromPageSwipe is false here.
					sectionChanged(lastPageNumber);
					hideLoadingSpinner();
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * This method is executed when the page changes in the viewpager.
	 *
	 * @param pageNumber The index of the page.
	 */
	protected void sectionChanged (int pageNumber)
	{
		try
		{
			// This is stored before any lookup, so requiresSectionChange and later reloads see the
			// page even if the rest of this method fails.
			lastPageNumber = pageNumber;
			if (mSections != null && mSections.size () > 0)
			{
				// pageNumber indexes mSectionPages, which includes advert pages. An index past the
				// end throws and is swallowed by the catch.
				SectionPage sectionPage = mSectionPages.get (pageNumber);
				if (sectionPage != null)
				{
					//we need the matching section (that this page is part of)
					Section matching = null;
					Iterator<Section> iterator = application.mSectionsHandler.mAvailableSections.iterator();
					while (iterator.hasNext())
					{
						Section section = iterator.next();
						// Pages are matched to sections by case-insensitive name. Advert pages
						// normally find no match, so the tab update below is skipped for them.
						if (section.name.equalsIgnoreCase(sectionPage.name))
						{
							matching = section;
							break;
						}
					}

					if (!usesThinToolBar)
					{
						if (mSectionsTabStrip != null && mSectionsTabStrip.mTabs != null && matching != null)
						{
							//find and select the tab
							for (TabLayout.Tab tab : mSectionsTabStrip.mTabs)
							{
								if (tab.getText () != null && tab.getText ().toString ().equalsIgnoreCase (matching.name))
								{
									tab.select ();
								}
							}

							//set the matching colors
							if (matching.sectionColour != -2)
							{
								mSectionsTabStrip.setBackgroundColor (matching.sectionColour);
								mSectionsTabStrip
									.setSelectedTabIndicatorColor (application.mStyleHandler.getDarkerColour (matching.sectionColour));
							}
							else
							{
								mSectionsTabStrip.setBackgroundColor (mDefaultTabColour);
								mSectionsTabStrip
									.setSelectedTabIndicatorColor (application.mStyleHandler
										.getDarkerColour (application.mStyleHandler.getScrollerForegroundColour ()));
							}

							//So we don't have to search the TabLayout to deselect the last tab, remember the id of the last tab.
							lastSectionId = matching.sectionId;
						}
					}
					else
					{
						updateThinToolBar (pageNumber, matching);
					}

					//The section interstitial isn't actually part of the 'page indexing'
					//rather it is a transient 'page' which slots itself in every nth spot...
					if (!sectionPage.name.equalsIgnoreCase ("Advert"))
					{
						showToolbars ();
						if (mNewContent != null)
						{
							mNewContent.newContentShowHide (true);
						}

						if (mSectionNavigationListener != null)
						{
							mSectionNavigationListener.sectionNavigated (sectionPage.name, false);
						}

						//tracking
						trackSectionSwipe (sectionPage);
					}
					else
					{
						hideToolbars ();
						if (mNewContent != null)
						{
							mNewContent.newContentShowHide (false);
						}

						if (mSectionNavigationListener != null)
						{
							mSectionNavigationListener.sectionNavigated (sectionPage.name, true);
						}

						if (application.mTrackingHandler != null)
						{
							application.mTrackingHandler.trackSectionInterstitial (getActivity (), sectionPage.name);
						}
					}
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace ();
		}
	}

	protected void updateThinToolBar (int pageNumber, Section selectedSection)
	{
		try
		{
			//Always update the current date...
			SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMM dd, yyyy");
			Date today = new Date();
			String dateAsText = sdf.format(today);
			mTodaysDate.setText(dateAsText);

			//Always update the text color..
			if (pageNumber == 0)
			{
				mLastUpdated.setTextColor (application.mStyleHandler.getAppFontColour ());
			}
			else
			{
				if (selectedSection != null && selectedSection.sectionColour != -2)
				{
					mLastUpdated.setTextColor (selectedSection.sectionColour);
				}
				else
				{
					mLastUpdated.setTextColor (application.mStyleHandler.getTintColour ());
				}
			}

			//Text depends on whereabouts in the sections we are...
			if (selectedSection == null)
			{
				//by default just show the last update time
				updateLastUpdated (pageNumber);
			}
			else
			{
				SectionPage sectionPage = mSectionPages.get (pageNumber);
				if (sectionPage != null)
				{
					if (sectionPage.template.equalsIgnoreCase ("Editorial_SectionPage_A"))
					{
						//if we're on a Editorial_SectionPage_A we can head 'x of y'
						//so we need the no. of articles in this section
						int articlesInSection = selectedSection.Articles.size ();
						int selectedArticleInSectionNumber = selectedSection.Articles
							.indexOf (sectionPage.articles.get (0)) + 1;

						//regionisation
						mLastUpdated.setText (
							selectedSection.name + ": " + selectedArticleInSectionNumber + " " + application
								.getTranslatedString (R.string.editorial_xOfY) + " " + articlesInSection);
					}
					else if (sectionPage.template.equalsIgnoreCase ("Editorial_Front_A"))
					{
						//just show the last update time
						updateLastUpdated (pageNumber);
					}
					else
					{
						//templates other than these that support thin toolbar
						//dont show anything
						mLastUpdated.setText ("");
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
	}

	/**
	 * This method sets the last updated text in the sectionPager_thinToolBar.
	 *
	 * @param pageNumber
	 */
	protected void updateLastUpdated (int pageNumber)
	{
		try
		{
			SharedPreferences sharedPreferences = getActivity ().getSharedPreferences ("prefsFile", 0);
			// This expects a 14-digit yyyyMMddHHmmss value. A value that fails to parse throws,
			// and the previous text is left as it was.
			String lastUpdateTime = sharedPreferences.getString ("lastUpdateTime", "");
			// With no stored time, nothing is written, so the text keeps its earlier value.
			if (!TextUtils.isEmpty (lastUpdateTime))
			{
				SimpleDateFormat inputSdf = new SimpleDateFormat ("yyyyMMddHHmmss");
				Calendar cal = Calendar.getInstance ();
				Date inputDate = inputSdf.parse (lastUpdateTime);
				cal.setTime (inputDate);

				String updatedTime = "";
				if (DateUtils.isToday (cal.getTimeInMillis ()))
				{
					//show todays date in HH:mm format
					inputSdf.applyPattern ("HH:mm");
					updatedTime = application.getTranslatedString (R.string.editorial_todayAt) + " " + inputSdf
						.format (inputDate);
				}
				else
				{
					//show < todays date in dd MMMM yyyy format
					inputSdf.applyPattern ("dd MMMM yyyy");
					updatedTime = inputSdf.format (inputDate);
				}

				//Regionalisation
				mLastUpdated.setText (application.getTranslatedString (R.string.editorial_updated) + ": " + updatedTime);
			}
		} catch (Exception e)
		{
			e.printStackTrace ();
		}
	}

	/**
	 * This method animates the Y translation of the toolbars to 0 (effectively bringing them back into view).
	 */
	protected void showToolbars ()
	{
		try
		{
			// Showing runs in the opposite order to hiding: the main toolbar first, then the tab
			// strip once it ends. Each view becomes visible as its own animation starts.
			mToolbar.animate ().translationY (0).setDuration (300).setListener (new AnimatorListenerAdapter ()
			{
				@Override
				public void onAnimationStart (Animator animation)
				{
					super.onAnimationStart (animation);

					try
					{
						mToolbar.setVisibility (View.VISIBLE);
					} catch (Exception e)
					{
						e.printStackTrace ();
					}
				}

				@Override
				public void onAnimationEnd (Animator animation)
				{
					super.onAnimationEnd (animation);

					try
					{
						//The tab strip and tool bar can be in different animation states so will keep the listeners separate
						if (!usesThinToolBar)
						{
							mSectionsTabStrip.animate ().translationY (0).setDuration (300)
								.setListener (new AnimatorListenerAdapter ()
								{
									@Override
									public void onAnimationStart (Animator animation)
									{
										super.onAnimationStart (animation);
										try
										{
											mSectionsTabStrip.setVisibility (View.VISIBLE);
										} catch (Exception e)
										{
											e.printStackTrace ();
										}
									}
								});
						}
					}
					catch (Exception e)
					{
						e.printStackTrace ();
					}
				}
			});
		} catch (Exception e)
		{
			e.printStackTrace ();
		}
	}

	/**
	 * This method animates the Y translation of the toolbars by their height (taking them out of view).
	 */
	protected void hideToolbars ()
	{
		try
		{
			if (!usesThinToolBar)
			{
				if (mSectionsTabStrip != null && mSectionsTabStrip.mTabs != null)
				{
					// The tab strip slides up by its own height, and only when it finished does
					// the main toolbar start to slide. Chaining them this way stops the show and
					// hide animators from fighting. If mTabs is null, nothing is hidden in tab
					// mode.
					mSectionsTabStrip.animate ().translationY (-mSectionsTabStrip.getHeight ()).setDuration (300)
						.setListener (new AnimatorListenerAdapter ()
						{
							@Override
							public void onAnimationEnd (Animator animation)
							{
								super.onAnimationEnd (animation);

								try
								{
									mSectionsTabStrip.setVisibility (View.GONE);

									//we put this listener here so we wont get the circular issue (between show
									//and hide animators when both toolbars want to animate)
									mToolbar.animate ().translationY (-mToolbar.getHeight ()).setDuration (300)
										.setListener (new AnimatorListenerAdapter ()
										{
											@Override
											public void onAnimationEnd (Animator animation)
											{
												super.onAnimationEnd (animation);
												try
												{
													mToolbar.setVisibility (View.GONE);
												}
												catch (Exception e)
												{
													e.printStackTrace ();
												}
											}
										});
								}
								catch (Exception e)
								{
									e.printStackTrace ();
								}
							}
						});
				}
			}
			else
			{
				mToolbar.animate ().translationY (-mToolbar.getHeight ()).setDuration (300)
					.setListener (new AnimatorListenerAdapter ()
					{
						@Override
						public void onAnimationEnd (Animator animation)
						{
							super.onAnimationEnd (animation);
							try
							{
								mToolbar.setVisibility (View.GONE);
							} catch (Exception e)
							{
								e.printStackTrace ();
							}
						}
					});
			}
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
	}

	/**
	 * This method will set the visibility of the loading spinner.
	 */
	protected void showLoadingSpinner ()
	{
		try
		{
			if (mLoadingSpinner.getVisibility () != View.VISIBLE)
			{
				// The visibility change is posted to the view's queue, so it runs on the UI
				// thread. The check above looks at the current state, not at the pending post.
				mLoadingSpinner.post (new Runnable ()
				{
					@Override
					public void run ()
					{
						try
						{
							mLoadingSpinner.setVisibility (View.VISIBLE);
						} catch (Exception e)
						{
							e.printStackTrace ();
						}
					}
				});
			}
		} catch (Exception e)
		{
			e.printStackTrace ();
		}
	}

	/**
	 * This method will set the visibility of the loading spinner.
	 */
	protected void hideLoadingSpinner ()
	{
		try
		{
			if (mLoadingSpinner.getVisibility () != View.GONE)
			{
				mLoadingSpinner.post (new Runnable ()
				{
					@Override
					public void run ()
					{
						try
						{
							mLoadingSpinner.setVisibility (View.GONE);
						} catch (Exception e)
						{
							e.printStackTrace ();
						}
					}
				});
			}
		} catch (Exception e)
		{
			e.printStackTrace ();
		}
	}

	@Override
	public void jumpToSection (Section selectedSection)
	{
		if (selectedSection != null)
		{
			try
			{
				//move to the first page in the selected section
				int pageIndex = 0;
				Iterator<SectionPage> sectionPageIterator = mSectionPages.iterator();
				while (sectionPageIterator.hasNext())
				{
					SectionPage sectionPage = sectionPageIterator.next();
					if (selectedSection.name.equalsIgnoreCase(sectionPage.name))
					{
						break;
					}
					pageIndex++;
				}
				mSectionPager.setCurrentItem(pageIndex, false);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void reloadSections ()
	{
		try
		{
			//Regardless of orientation - we will only want to reload the first section
			if (mSections != null && mSections.size () > 0)
			{
				// This always goes to the first section's first page, whatever the current
				// orientation.
				jumpToSection (mSections.get (0));
			}
		} catch (Exception e)
		{
			e.printStackTrace ();
		}
	}

	/**
	 * In practice this is only required if the user changes rotation.
	 *
	 * @param configuration
	 */
	public void onSpecificConfigurationChangesRequired (Configuration configuration)
	{
		try
		{
			//only the editorial templates are of interest here
			if (application.mAppConfig != null)
			{
				application.mAppConfig.mTemplate.mGroup.mStandard.startsWith ("Editorial_");
			}
		} catch (Exception e)
		{
			e.printStackTrace ();
		}
	}

	/**
	 * This method will return true if the selected section 'requires' that we change to it in the ViewPager.
	 * <p/>
	 * Do this if it may have different content based on the page we're looking at.
	 *
	 * @param selectedSection
	 *
	 * @return
	 */
	public boolean requiresSectionChange (Section selectedSection)
	{
		boolean sectionChangeRequired = false;

		try
		{
			if (mSections != null && mSections.size () > 0)
			{
				//so to determine this is all about the current section page, and not really about the current section...
				SectionPage currentSectionPage = mSectionPages.get (lastPageNumber);
				if (currentSectionPage != null)
				{
					//First of all, lets get the current section...
					Section currentSection = null;
					Iterator<Section> iterator = application.mSectionsHandler.mAvailableSections.iterator();
					while (iterator.hasNext())
					{
						Section section = iterator.next();
						if (section.name.equalsIgnoreCase (currentSectionPage.name))
						{
							currentSection = section;
							break;
						}
					}

					//we'll only return true if we're in another section...
					if (currentSection != null && !currentSection.name.equals (selectedSection.name))
					{
						sectionChangeRequired = true;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}

		return sectionChangeRequired;
	}

	/**
	 * This method tells the adapter to cancel all it's sectionpage loading..
	 */
	@Override
	public void cancelLoading (boolean serverLoadInProgress)
	{
		try
		{
			if (mSectionsAdapter != null)
			{
				mSectionsAdapter.cancelSectionLoading (serverLoadInProgress);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
	}

	/**
	 * This method will handle the loading of an article into it's fragment. It will do this based on the app configuration.
	 * @param article
	 */
	protected void loadArticle (Article article)
	{
		try
		{
			//If we're on phone then just load fullscreen. We'll do this also if our template isn't
			//Editorial based (as we only support them on tablet).
			if (application.isPhone)
			{
				application.loadArticle (getActivity (), article);
			}
			else
			{
				if (application.mAppConfig != null)
				{
					String template_standard = application.mAppConfig.mTemplate.mGroup.mStandard;
					// On tablets with an Editorial_ template, tapping an article moves the pager
					// to that article's page instead of opening it full screen.
					if (template_standard.startsWith ("Editorial_"))
					{
						int position = 0;
						ArrayList<SectionPage> sections = mSectionsAdapter.mSections;
						Iterator<SectionPage> iterator = sections.iterator();
						// The labelled break leaves both loops at once, so position is the index
						// of the first page that holds the article and uses the standard template.
						// If no page qualifies, position ends equal to the page count.
						sectionLoop:
						while (iterator.hasNext())
						{
							SectionPage sp = iterator.next();
							if (sp.articles != null && sp.articles.size () > 0)
							{
								//The interstitials are also part of the sectionPages but don't have articles (and the application can inject these
								//into the list at various intervals - hence the need to check for articles.
								ArrayList<Article> articles = sp.articles;
								Iterator<Article> iterator1 = articles.iterator();
								while (iterator1.hasNext())
								{
									Article article1 = iterator1.next();
									if (article1.uniqueId.equalsIgnoreCase (article.uniqueId))
									{
										//the same id can appear on more than one page, so the template has to match too
										if(sp.template.equalsIgnoreCase(template_standard))
										{
											//we'll tell the viewpager to change to the first section that contains this articleId
											break sectionLoop;
										}
									}
								}
							}
							position++;
						}
						mSectionPager.setCurrentItem(position, false);
					}
					else
					{
						application.loadArticle (getActivity (), article);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
	}

	/**
	 * This method will allow this fragment to use the style settings of the application
	 * to style it's components.
	 */
	@Override
	public void applyTheme ()
	{
		try
		{
			//we want to set some basic colors regardless of whether a configuration exists
			//then if styles are setup, we'll want to overwrite correctly
			int textColour = getResources ().getColor (R.color.ScrollerForeColor);
			mDefaultTabColour = getResources ().getColor (R.color.ScrollerBgColor);

			if (!usesThinToolBar)
			{
				mSectionsTabStrip.setBackgroundColor (mDefaultTabColour);
				mSectionsTabStrip.setTabTextColors (textColour, textColour);

				if (application.mAppConfig != null)
				{
					//The unselected colour will appear to be the colour with 50% alpha
					int selectedTextColour = application.mStyleHandler.getScrollerForegroundColour ();
					int unSelectedRed = Color.red (selectedTextColour);
					int unSelectedGreen = Color.green (selectedTextColour);
					int unSelectedBlue = Color.blue (selectedTextColour);
					// Only the alpha channel is halved, using integer division: 255 gives 127. The
					// red, green and blue values are kept.
					int unselectedAlpha = Math.round (Color.alpha (selectedTextColour) / 2);
					int unselectedTextColour = Color.argb (unselectedAlpha, unSelectedRed, unSelectedGreen, unSelectedBlue);

					mSectionsTabStrip.setTabTextColors (unselectedTextColour, application.mStyleHandler.getScrollerForegroundColour ());

					// sectionChanged later uses this as the background for sections whose colour
					// is -2.
					mDefaultTabColour = application.mStyleHandler.getScrollerBackgroundColour ();

					Typeface typeface = application.mStyleHandler.mAppTypeface;
					if (typeface != null)
					{
						mSectionsTabStrip.setTypeface (typeface);
					}
				}
			}
			else
			{
				//just apply it to the date and last updated text
				mTodaysDate.setTextColor (application.mStyleHandler.getAppFontColour ());
				application.mStyleHandler.applyAppFont (mTodaysDate);

				mLastUpdated.setTextColor (application.mStyleHandler.getHeaderForegroundColour ());
				application.mStyleHandler.applyAppFont (mLastUpdated);
			}
		} catch (Exception e)
		{
			e.printStackTrace ();
		}
	}

	@Override
	public void loadContent ()
	{
	}

	@Override
	public void onSaveInstanceState (Bundle outState)
	{
		// The key must match the one read in onActivityCreated.
		outState.putBoolean ("usesThinToolBar", usesThinToolBar);
		super.onSaveInstanceState (outState);
	}

	@Override
	protected int getLayout ()
	{
		return R.layout.fragment_sections_paginated;
	}

	@Override
	public void onResume ()
	{
		super.onResume ();
		try
		{
			isPaused = false;
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
	}

	@Override
	public void onPause ()
	{
		try
		{
			// The flag is set before super.onPause, so no swipe is tracked while paused.
			isPaused = true;
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
		super.onPause ();
	}

	protected void trackSectionSwipe (SectionPage sectionPage)
	{
		try
		{
			//catch duplicates (probably from a swipe back)
			if (!isPaused && !sectionPage.name.equalsIgnoreCase (mLastSectionName))
			{
				if (application.mTrackingHandler != null)
				{
					application.mTrackingHandler.trackSectionSwipe (getActivity (), sectionPage);
				}
				mLastSectionName = sectionPage.name;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
	}
}
