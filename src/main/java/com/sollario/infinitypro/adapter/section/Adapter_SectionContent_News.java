/*
 * Lays out a news section as RecyclerView rows, each showing several articles in one of seven card
 * layouts; two of the layouts hold a medium-rectangle advert. getItemViewType picks a row type
 * from the orientation, the position, mMaxItems, the article count and whether an ad config
 * (mCubeAd) is set. getLayout and onCreateViewHolder turn that type into a layout and a holder
 * styled through application.mStyleHandler, and getArticleCountForViewType reports each type's
 * article count. onBindViewHolder lets the Magazine superclass bind first, then fills the extra
 * cards that the nested holders add; onViewRecycled cancels image loads, blanks texts and destroys
 * adverts. Every override except getArticleCountForViewType catches and prints exceptions, so a
 * failure yields a superclass result, type 0 or a partly bound row.
 */
package com.sollario.infinitypro.adapter.section;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.object.Article;
import com.sollario.infinitypro.widget.AdvertView;
import com.sollario.utilities.DeviceUtils;

/**
 * The fields used below without a declaration here come from the superclass chain: application,
 * mActivity, mArticles, mCubeAd, mOrientation, mMaxItems, usesWhite, mTypeface,
 * mDescriptionTypeface and the two article listeners.
 */
public class Adapter_SectionContent_News extends Adapter_SectionContent_Magazine {
	/**
	 * Named view types for the two advert rows. The article rows use bare literals 0 to 4, and
	 * getItemViewType never returns 5.
	 */
	public static final int TYPE_CUBEAD = 6;
	public static final int TYPE_CUBEAD_LANDSCAPE = 7;

	public Adapter_SectionContent_News(InfinityProApplication application,
			Activity activity) {
		super(application, activity);
	}

	/**
	 * Builds the holder that matches getLayout's layout for viewType. Headline and body colours
	 * are applied only here, at creation, while some card backgrounds are applied again on each
	 * bind. Any exception from inflating or styling, even one thrown after a holder was assigned,
	 * drops that holder, and the superclass creates the row for the same viewType instead.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		try {
			// The layout comes from this class's getLayout, so an unknown viewType inflates the
			// header layout, and the final else branch builds the NewsHeader holder that fits it.
			View view = LayoutInflater.from(parent.getContext()).inflate(
					getLayout(viewType), parent, false);
			if (viewType == 1) {
				viewHolder = new TabletHolder_NewsTripleText(view,
						mArticleClickListener, mArticleLongClickListener);
				TabletHolder_NewsTripleText tabletHolder = (TabletHolder_NewsTripleText) viewHolder;
				application.mStyleHandler.applyBackground(
						tabletHolder.mArticle, false, usesWhite, true);
				application.mStyleHandler.applyBackground(
						tabletHolder.mArticle2, false, usesWhite, true);
				application.mStyleHandler.applyBackground(
						tabletHolder.mArticle3, false, usesWhite, true);
				
				application.mStyleHandler.applyHeadlineColour(tabletHolder.mHeadline);
				application.mStyleHandler.applyHeadlineColour(tabletHolder.mHeadline2);
				application.mStyleHandler.applyHeadlineColour(tabletHolder.mHeadline3);
				
				application.mStyleHandler.applyBodyColour(tabletHolder.mDescription);
				application.mStyleHandler.applyBodyColour(tabletHolder.mDescription2);
				application.mStyleHandler.applyBodyColour(tabletHolder.mDescription3);
			} else if (viewType == 2) {
				viewHolder = new TabletHolder_NewsDoubleArticle(view,
						mArticleClickListener, mArticleLongClickListener);
				TabletHolder_NewsDoubleArticle tabletHolder = (TabletHolder_NewsDoubleArticle) viewHolder;
				application.mStyleHandler.applyBackground(
						tabletHolder.mArticle, false, usesWhite, true);
				application.mStyleHandler.applyBackground(
						tabletHolder.mArticle2, false, usesWhite, true);
				
				application.mStyleHandler.applyHeadlineColour(tabletHolder.mHeadline);
				application.mStyleHandler.applyHeadlineColour(tabletHolder.mHeadline2);
				
				// The double-article holder declares only one description, so only mDescription
				// gets the body colour, while both headlines are coloured.
				application.mStyleHandler.applyBodyColour(tabletHolder.mDescription);
			} else if (viewType == 3
					|| viewType == TYPE_CUBEAD_LANDSCAPE) {
				// Types 3 and 7 share the styling below. QuintupleCubeAd extends QuintupleArticle,
				// so the cast after this block succeeds for both, and their five cards are styled
				// the same way.
				if (viewType == 3) {
					viewHolder = new TabletHolder_QuintupleArticle(view,
							mArticleClickListener, mArticleLongClickListener);
				} else if (viewType == TYPE_CUBEAD_LANDSCAPE) {
					viewHolder = new TabletHolder_QuintupleCubeAd(mActivity,
							view, mArticleClickListener,
							mArticleLongClickListener);
					TabletHolder_QuintupleCubeAd quintupleCubeAdHolder = (TabletHolder_QuintupleCubeAd) viewHolder;
					// The advert is sized as a medium rectangle and handed the adapter's mCubeAd
					// config; getItemViewType returns type 7 only when mCubeAd is non-null. If the
					// layout had no cubead view, the holder's mCubeAd is null, this dereference
					// throws, and the catch passes creation to the superclass.
					quintupleCubeAdHolder.mCubeAd.mAdSize = AdSize.MEDIUM_RECTANGLE;
					quintupleCubeAdHolder.mCubeAd.setAdConfig(mCubeAd);
					quintupleCubeAdHolder.mCubeAd.setApplication(application);
				}
				TabletHolder_QuintupleArticle tabletHolder = (TabletHolder_QuintupleArticle) viewHolder;
				application.mStyleHandler.applyBackground(
						tabletHolder.mArticle, false, usesWhite, true);
				application.mStyleHandler.applyBackground(
						tabletHolder.mArticle2, false, usesWhite, true);
				application.mStyleHandler.applyBackground(
						tabletHolder.mArticle3, false, usesWhite, true);
				application.mStyleHandler.applyBackground(
						tabletHolder.mArticle4, false, usesWhite, true);
				application.mStyleHandler.applyBackground(
						tabletHolder.mArticle5, false, usesWhite, true);
				
				application.mStyleHandler.applyHeadlineColour(tabletHolder.mHeadline);
				application.mStyleHandler.applyHeadlineColour(tabletHolder.mHeadline2);
				application.mStyleHandler.applyHeadlineColour(tabletHolder.mHeadline3);
				application.mStyleHandler.applyHeadlineColour(tabletHolder.mHeadline4);
				application.mStyleHandler.applyHeadlineColour(tabletHolder.mHeadline5);
				
				application.mStyleHandler.applyBodyColour(tabletHolder.mDescription);
				application.mStyleHandler.applyBodyColour(tabletHolder.mDescription2);
				application.mStyleHandler.applyBodyColour(tabletHolder.mDescription3);
				application.mStyleHandler.applyBodyColour(tabletHolder.mDescription4);
				application.mStyleHandler.applyBodyColour(tabletHolder.mDescription5);
			} else if (viewType == 4) {
				// SextupleArticle also extends QuintupleArticle; a sixth card is styled here on
				// top of the usual five.
				viewHolder = new TabletHolder_SextupleArticle(view,
						mArticleClickListener, mArticleLongClickListener);
				TabletHolder_SextupleArticle tabletHolder = (TabletHolder_SextupleArticle) viewHolder;
				application.mStyleHandler.applyBackground(
						tabletHolder.mArticle, false, usesWhite, true);
				application.mStyleHandler.applyBackground(
						tabletHolder.mArticle2, false, usesWhite, true);
				application.mStyleHandler.applyBackground(
						tabletHolder.mArticle3, false, usesWhite, true);
				application.mStyleHandler.applyBackground(
						tabletHolder.mArticle4, false, usesWhite, true);
				application.mStyleHandler.applyBackground(
						tabletHolder.mArticle5, false, usesWhite, true);
				application.mStyleHandler.applyBackground(
						tabletHolder.mArticle6, false, usesWhite, true);
				
				application.mStyleHandler.applyHeadlineColour(tabletHolder.mHeadline);
				application.mStyleHandler.applyHeadlineColour(tabletHolder.mHeadline2);
				application.mStyleHandler.applyHeadlineColour(tabletHolder.mHeadline3);
				application.mStyleHandler.applyHeadlineColour(tabletHolder.mHeadline4);
				application.mStyleHandler.applyHeadlineColour(tabletHolder.mHeadline5);
				application.mStyleHandler.applyHeadlineColour(tabletHolder.mHeadline6);
				
				application.mStyleHandler.applyBodyColour(tabletHolder.mDescription);
				application.mStyleHandler.applyBodyColour(tabletHolder.mDescription2);
				application.mStyleHandler.applyBodyColour(tabletHolder.mDescription3);
				application.mStyleHandler.applyBodyColour(tabletHolder.mDescription4);
				application.mStyleHandler.applyBodyColour(tabletHolder.mDescription5);
				application.mStyleHandler.applyBodyColour(tabletHolder.mDescription6);
			} else if (viewType == TYPE_CUBEAD) {
				viewHolder = new TabletHolder_NewsCubeAd(mActivity, view,
						mArticleClickListener, mArticleLongClickListener);
				TabletHolder_NewsCubeAd tabletHolder = (TabletHolder_NewsCubeAd) viewHolder;
				// Same advert setup as the landscape row. getItemViewType returns type 6 only when
				// mCubeAd is set and the device counts as an xlarge tablet.
				tabletHolder.mCubeAd.mAdSize = AdSize.MEDIUM_RECTANGLE;
				tabletHolder.mCubeAd.setAdConfig(mCubeAd);
				tabletHolder.mCubeAd.setApplication(application);
				
				application.mStyleHandler.applyBackground(
						tabletHolder.mArticle, false, usesWhite, true);
				application.mStyleHandler.applyBackground(
						tabletHolder.mArticle2, false, usesWhite, true);
				
				application.mStyleHandler.applyHeadlineColour(tabletHolder.mHeadline);
				application.mStyleHandler.applyHeadlineColour(tabletHolder.mHeadline2);
				
				application.mStyleHandler.applyBodyColour(tabletHolder.mDescription);
				application.mStyleHandler.applyBodyColour(tabletHolder.mDescription2);
			} else {
				// Type 0 and any type not listed above land here, which matches getLayout's
				// default header layout.
				viewHolder = new TabletHolder_NewsHeader(view,
						mArticleClickListener, mArticleLongClickListener);
				TabletHolder_NewsHeader tabletHolder = (TabletHolder_NewsHeader) viewHolder;
				application.mStyleHandler.applyBackground(
						tabletHolder.mArticle, false, usesWhite, true);
				application.mStyleHandler.applyBackground(
						tabletHolder.mArticle2, false, usesWhite, true);
				application.mStyleHandler.applyBackground(
						tabletHolder.mArticle3, false, usesWhite, true);
				
				application.mStyleHandler.applyHeadlineColour(tabletHolder.mHeadline);
				application.mStyleHandler.applyHeadlineColour(tabletHolder.mHeadline2);
				application.mStyleHandler.applyHeadlineColour(tabletHolder.mHeadline3);
				
				application.mStyleHandler.applyBodyColour(tabletHolder.mDescription);
				application.mStyleHandler.applyBodyColour(tabletHolder.mDescription2);
				application.mStyleHandler.applyBodyColour(tabletHolder.mDescription3);
			}

			if (viewHolder != null) {
				return viewHolder;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached only after an exception, since every branch above assigns viewHolder.
		return super.onCreateViewHolder(parent, viewType);
	}

	/**
	 * Falls back to 0 (the header) for any row that matches no rule and for any exception.
	 */
	@Override
	public int getItemViewType(int position) {
		try {
			// Landscape rows alternate by position parity and ignore mMaxItems: positions 0, 1, 2,
			// 3 give 3, 7, 3, 7 when an ad config exists, otherwise 3, 4, 3, 4.
			if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (position % 2 == 0) {
					return 3;
				} else if (mCubeAd != null) {
					return TYPE_CUBEAD_LANDSCAPE;
				} else {
					return 4;
				}
			} else {
				// A single-row portrait section uses the double-article layout only when exactly
				// two articles exist; otherwise it uses the header.
				if (mMaxItems == 1) {
					if (mArticles.size() == 2) {
						return 2;
					} else {
						return 0;
					}
				} else if (position == mMaxItems - 1) {
					// The last row gets the double-article layout. This test runs before the
					// position-1 test, so with mMaxItems of 2, position 1 is type 2 and never an
					// advert or triple-text row.
					return 2;
				} else if (position == 1) {
					// Example with mMaxItems = 4: positions 0 to 3 give 0, then 6 or 1, then 0,
					// then 2. The advert needs both an ad config and an xlarge tablet.
					if (mCubeAd != null
							&& DeviceUtils.isXLargeTablet(application)) {
						return TYPE_CUBEAD;
					} else {
						return 1;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * super runs first; the branches below then touch only the views declared by this file's
	 * holders.
	 */
	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		super.onViewRecycled(holder);
		try {
			// The null checks matter because a holder constructor that throws partway through its
			// lookups leaves the later view fields null.
			if (holder instanceof TabletHolder_NewsHeader) {
				TabletHolder_NewsHeader tabletHolder = (TabletHolder_NewsHeader) holder;
				// Image loading is cancelled for each image view this file binds before the holder
				// is reused for another row.
				if (tabletHolder.mImageView3 != null) {
					InfinityProApplication.mImageHandler
							.cancelLoading(tabletHolder.mImageView3);
				}
				if (tabletHolder.mHeadline3 != null) {
					tabletHolder.mHeadline3.setText("");
				}
				if (tabletHolder.mDescription2 != null) {
					tabletHolder.mDescription2.setText("");
				}
				if (tabletHolder.mDescription3 != null) {
					tabletHolder.mDescription3.setText("");
				}
			} else if (holder instanceof TabletHolder_NewsTripleText) {
				TabletHolder_NewsTripleText tabletHolder = (TabletHolder_NewsTripleText) holder;
				if (tabletHolder.mDescription != null) {
					tabletHolder.mDescription.setText("");
				}
				if (tabletHolder.mDescription2 != null) {
					tabletHolder.mDescription2.setText("");
				}
				if (tabletHolder.mDescription3 != null) {
					tabletHolder.mDescription3.setText("");
				}
			} else if (holder instanceof TabletHolder_NewsCubeAd) {
				TabletHolder_NewsCubeAd tabletHolder = (TabletHolder_NewsCubeAd) holder;
				// Advert holders have their advert destroyed here, and onBindViewHolder calls
				// makeAdvert on every bind, so a reused holder requests its advert again.
				tabletHolder.mCubeAd.onDestroy();
			} else if (holder instanceof TabletHolder_NewsDoubleArticle) {
				TabletHolder_NewsDoubleArticle tabletHolder = (TabletHolder_NewsDoubleArticle) holder;
				if (tabletHolder.mDescription != null) {
					// TextView treats a null text as empty, so setText(null) here blanks the view
					// just as setText("") does in the branches above.
					tabletHolder.mDescription.setText(null);
				}
				if (tabletHolder.mImageView != null) {
					InfinityProApplication.mImageHandler
							.cancelLoading(tabletHolder.mImageView);
				}
				if (tabletHolder.mImageView2 != null) {
					InfinityProApplication.mImageHandler
							.cancelLoading(tabletHolder.mImageView2);
				}
			} else if (holder instanceof TabletHolder_QuintupleArticle) {
				// Covers QuintupleArticle and both of its subclasses. The shared card 4 and card 5
				// fields are cleared first, then the nested checks add the cleanup for the advert
				// or the sixth card.
				TabletHolder_QuintupleArticle tabletHolder = (TabletHolder_QuintupleArticle) holder;
				if (tabletHolder.mHeadline4 != null) {
					tabletHolder.mHeadline4.setText(null);
				}
				if (tabletHolder.mHeadline5 != null) {
					tabletHolder.mHeadline5.setText(null);
				}
				if (tabletHolder.mDescription4 != null) {
					tabletHolder.mDescription4.setText(null);
				}
				if (tabletHolder.mDescription5 != null) {
					tabletHolder.mDescription5.setText(null);
				}
				if (tabletHolder.mImageView4 != null) {
					InfinityProApplication.mImageHandler
							.cancelLoading(tabletHolder.mImageView4);
				}

				if (holder instanceof TabletHolder_QuintupleCubeAd) {
					TabletHolder_QuintupleCubeAd adTabletHolder = (TabletHolder_QuintupleCubeAd) holder;
					adTabletHolder.mCubeAd.onDestroy();
				}
				if (holder instanceof TabletHolder_SextupleArticle) {
					TabletHolder_SextupleArticle sextupleTabletHolder = (TabletHolder_SextupleArticle) holder;
					if (sextupleTabletHolder.mImageView5 != null) {
						InfinityProApplication.mImageHandler
								.cancelLoading(sextupleTabletHolder.mImageView5);
					}
					if (sextupleTabletHolder.mHeadline6 != null) {
						sextupleTabletHolder.mHeadline6.setText(null);
					}
					if (sextupleTabletHolder.mDescription6 != null) {
						sextupleTabletHolder.mDescription6.setText(null);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * super.onBindViewHolder runs outside the try, so its exceptions propagate. This method then
	 * fills only the views this file's holders add, at offsets counted from the index that
	 * getArticlePosition returns for the row.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		try {
			int articlePosition = getArticlePosition(position);
			int articleCount = mArticles.size();
			
			// Nothing here runs, not even the advert request, unless an article exists at offset
			// 1. Each further card is shown only if its own index is below articleCount; otherwise
			// it is set to GONE so a recycled holder does not keep showing a card from an earlier
			// row.
			if (articlePosition + 1 < articleCount){
				Article article = getArticle(articlePosition + 1);
				if (holder instanceof TabletHolder_NewsHeader) {
					TabletHolder_NewsHeader tabletHolder = (TabletHolder_NewsHeader) holder;
					// In the header, the article at offset 1 supplies mDescription2, which sits
					// inside the first card, and the article at offset 3 fills the third card.
					loadText(tabletHolder.mDescription2, article.Summary, mDescriptionTypeface, true);
	
					if (articlePosition + 3 < articleCount) {
						application.mStyleHandler.applyBackground(
								tabletHolder.mArticle3, false, usesWhite, true);
						Article article3 = getArticle(articlePosition + 3);
						tabletHolder.mArticle3.setTag(article3);
						loadImage(tabletHolder.mImageView3, article3.Image);
						loadText(tabletHolder.mHeadline3, article3.Headline, mTypeface, false);
						loadText(tabletHolder.mDescription3, article3.Summary, mDescriptionTypeface, true);
						tabletHolder.mArticle3.setVisibility(View.VISIBLE);
					} else {
						tabletHolder.mArticle3.setVisibility(View.GONE);
					}
				} else if (holder instanceof TabletHolder_NewsTripleText) {
					TabletHolder_NewsTripleText tabletHolder = (TabletHolder_NewsTripleText) holder;
					loadText(tabletHolder.mDescription, article.Summary, mDescriptionTypeface, true);
					
					// Example: articleCount 5 and articlePosition 3. Offset 1 (index 4) fills
					// mDescription, but offset 2 (index 5) is not below 5, so cards 2 and 3 are
					// both hidden.
					if (articlePosition + 2 < articleCount) {
						application.mStyleHandler.applyBackground(
								tabletHolder.mArticle2, false, usesWhite, true);
						Article article2 = getArticle(articlePosition + 2);
						loadText(tabletHolder.mDescription2, article2.Summary, mDescriptionTypeface, true);
						tabletHolder.mArticle2.setVisibility(View.VISIBLE);
	
						if (articlePosition + 3 < articleCount) {
							application.mStyleHandler.applyBackground(
									tabletHolder.mArticle3, false, usesWhite, true);
							Article article3 = getArticle(articlePosition + 3);
							loadText(tabletHolder.mDescription3, article3.Summary, mDescriptionTypeface, true);
							tabletHolder.mArticle3.setVisibility(View.VISIBLE);
						} else {
							tabletHolder.mArticle3.setVisibility(View.GONE);
						}
					} else {
						tabletHolder.mArticle2.setVisibility(View.GONE);
						tabletHolder.mArticle3.setVisibility(View.GONE);
					}
				} else if (holder instanceof TabletHolder_NewsDoubleArticle) {
					TabletHolder_NewsDoubleArticle tabletHolder = (TabletHolder_NewsDoubleArticle) holder;
					// The article at offset 1 gets an image and a summary; the one at offset 2
					// gets only its image in the second card.
					loadImage(tabletHolder.mImageView, article.Image);
					loadText(tabletHolder.mDescription, article.Summary, mDescriptionTypeface, true);
	
					if (articlePosition + 2 < articleCount) {
						application.mStyleHandler.applyBackground(
								tabletHolder.mArticle2, false, usesWhite, true);
						Article article2 = getArticle(articlePosition + 2);
						loadImage(tabletHolder.mImageView2, article2.Image);
						tabletHolder.mArticle2.setVisibility(View.VISIBLE);
					} else {
						tabletHolder.mArticle2.setVisibility(View.GONE);
					}
				} else if (holder instanceof TabletHolder_QuintupleArticle) {
					TabletHolder_QuintupleArticle tabletHolder = (TabletHolder_QuintupleArticle) holder;
					loadText(tabletHolder.mHeadline, article.Headline, mTypeface, true);
	
					// Example: articleCount 7 and articlePosition 2. Offset 4 (index 6) shows card
					// 4, while offset 5 (index 7) hides card 5 and, for a sextuple holder, card 6
					// as well.
					if (articlePosition + 4 < articleCount) {
						application.mStyleHandler.applyBackground(
								tabletHolder.mArticle4, false, usesWhite, true);
						Article article4 = getArticle(articlePosition + 4);
						// The Article is stored as the tag of the card view, the same view that
						// carries the click and long-click listeners set in the holder
						// constructor.
						tabletHolder.mArticle4.setTag(article4);
						loadText(tabletHolder.mHeadline4, article4.Headline);
						loadImage(tabletHolder.mImageView4, article4.Image);
						loadText(tabletHolder.mDescription4, article4.Summary, mDescriptionTypeface, true);
						tabletHolder.mArticle4.setVisibility(View.VISIBLE);
	
						if (articlePosition + 5 < articleCount) {
							application.mStyleHandler.applyBackground(
									tabletHolder.mArticle5, false, usesWhite, true);
							Article article5 = getArticle(articlePosition + 5);
							tabletHolder.mArticle5.setTag(article5);
							loadText(tabletHolder.mHeadline5, article5.Headline);
							loadText(tabletHolder.mDescription5, article5.Summary, mDescriptionTypeface, true);
							tabletHolder.mArticle5.setVisibility(View.VISIBLE);
							// Only the sextuple holder has mImageView5 and a sixth card, so the
							// cube-ad quintuple row shows card 5 without an image.
							if (holder instanceof TabletHolder_SextupleArticle) {
								TabletHolder_SextupleArticle sextupleTabletHolder = (TabletHolder_SextupleArticle) holder;
								loadImage(sextupleTabletHolder.mImageView5, article5.Image);
								// The sixth card takes the article at offset 6, under the same
								// bounds rule as the other cards.
								if (articlePosition + 6 < articleCount) {
									application.mStyleHandler.applyBackground(
											sextupleTabletHolder.mArticle6, false,
											usesWhite, true);
									Article article6 = getArticle(articlePosition + 6);
									sextupleTabletHolder.mArticle6.setTag(article6);
									sextupleTabletHolder.mArticle6.setTag(article6);
									loadText(sextupleTabletHolder.mHeadline6, article6.Headline);
									loadText(sextupleTabletHolder.mDescription6,
											article6.Summary, mDescriptionTypeface, true);
									sextupleTabletHolder.mArticle6.setVisibility(View.VISIBLE);
								} else {
									sextupleTabletHolder.mArticle6.setVisibility(View.GONE);
								}
							}
						} else {
							tabletHolder.mArticle5.setVisibility(View.GONE);
							if (holder instanceof TabletHolder_SextupleArticle) {
								TabletHolder_SextupleArticle sextupleTabletHolder = (TabletHolder_SextupleArticle) holder;
								sextupleTabletHolder.mArticle6.setVisibility(View.GONE);
							}
						}
					} else {
						tabletHolder.mArticle4.setVisibility(View.GONE);
						tabletHolder.mArticle5.setVisibility(View.GONE);
						if (holder instanceof TabletHolder_SextupleArticle) {
							TabletHolder_SextupleArticle sextupleTabletHolder = (TabletHolder_SextupleArticle) holder;
							sextupleTabletHolder.mArticle6.setVisibility(View.GONE);
						}
					}
				}
	
				// The two advert holder types are unrelated classes, so at most one branch runs. A
				// fresh advert is requested on every bind, matching the onDestroy call made on
				// recycle.
				if (holder instanceof TabletHolder_NewsCubeAd) {
					TabletHolder_NewsCubeAd adTabletHolder = (TabletHolder_NewsCubeAd) holder;
					adTabletHolder.mCubeAd.makeAdvert();
				} else if (holder instanceof TabletHolder_QuintupleCubeAd) {
					TabletHolder_QuintupleCubeAd adTabletHolder = (TabletHolder_QuintupleCubeAd) holder;
					adTabletHolder.mCubeAd.makeAdvert();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps each view type to its row layout. 5 and any other unknown value get the header layout,
	 * which matches the holder chosen in onCreateViewHolder.
	 */
	@Override
	protected int getLayout(int viewType) {
		try {
			if (viewType == 1) {
				return R.layout.row_section_news_triplelinear;
			} else if (viewType == 2) {
				return R.layout.row_section_news_doublearticle;
			} else if (viewType == 3) {
				return R.layout.row_section_news_quintuplearticle;
			} else if (viewType == 4) {
				return R.layout.row_section_news_sextuplearticle;
			} else if (viewType == TYPE_CUBEAD) {
				return R.layout.row_section_news_cubead;
			} else if (viewType == TYPE_CUBEAD_LANDSCAPE) {
				return R.layout.row_section_news_quintuple_cubead;
			} else {
				return R.layout.row_section_news_header;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return super.getLayout(viewType);
	}

	/**
	 * Returns the mArticleCount constant of the holder that onCreateViewHolder builds for each
	 * type. The header (3), quintuple (5) and sextuple (6) constants are declared in this file.
	 * Types 1, 2 and 6 read a constant that those nested classes inherit, because they declare
	 * none. Type 7 reuses the quintuple count of 5, so a landscape section with an ad config
	 * alternates 5 and 5, and without one alternates 5 and 6.
	 */
	@Override
	protected int getArticleCountForViewType(int viewType) {
		if (viewType == 1) {
			return TabletHolder_NewsTripleText.mArticleCount;
		} else if (viewType == 2) {
			return TabletHolder_NewsDoubleArticle.mArticleCount;
		} else if (viewType == 3) {
			return TabletHolder_QuintupleArticle.mArticleCount;
		} else if (viewType == 4) {
			return TabletHolder_SextupleArticle.mArticleCount;
		} else if (viewType == TYPE_CUBEAD) {
			return TabletHolder_NewsCubeAd.mArticleCount;
		} else if (viewType == TYPE_CUBEAD_LANDSCAPE) {
			return TabletHolder_QuintupleArticle.mArticleCount;
		} else {
			return TabletHolder_NewsHeader.mArticleCount;
		}
	}

	/**
	 * Extends the magazine header holder with a third card and description views; onBindViewHolder
	 * fills them from the articles at offsets 1 and 3.
	 */
	public static class TabletHolder_NewsHeader extends
			Adapter_SectionContent_Magazine.TabletHolder_Header {
		public static final int mArticleCount = 3;

		public View mArticle3;
		public TextView mHeadline3, mDescription2, mDescription3;
		public ImageView mImageView3;

		public TabletHolder_NewsHeader(View view,
				View.OnClickListener articleClickListener,
				View.OnLongClickListener articleLongClickListener) {
			super(view, articleClickListener, articleLongClickListener);
			try{
				// Looked up inside the first card, mArticle, not inside a second card.
				mDescription2 = (TextView) mArticle
						.findViewById(R.id.article_description);

				// The third card gets the same click and long-click listeners as the inherited
				// cards. If card_article_three is missing, the listener call throws, the catch
				// prints it, and mHeadline3, mDescription3 and mImageView3 stay null.
				mArticle3 = view.findViewById(R.id.card_article_three);
				mArticle3.setOnClickListener(articleClickListener);
				mArticle3.setOnLongClickListener(articleLongClickListener);
				mHeadline3 = (TextView) mArticle3
						.findViewById(R.id.article_headline);
				mDescription3 = (TextView) mArticle3
						.findViewById(R.id.article_description);
				mImageView3 = (ImageView) mArticle3
						.findViewById(R.id.article_image);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adds a description view to each of the three inherited cards; it declares no mArticleCount
	 * of its own.
	 */
	public static class TabletHolder_NewsTripleText extends
			Adapter_SectionContent_Panel.TabletHolder_TripleText {
		
		public TextView mDescription, mDescription2, mDescription3;

		public TabletHolder_NewsTripleText(View view,
				View.OnClickListener articleClickListener,
				View.OnLongClickListener articleLongClickListener) {
			super(view, articleClickListener, articleLongClickListener);
			try{
				mDescription = (TextView) mArticle
						.findViewById(R.id.article_description);
				mDescription2 = (TextView) mArticle2
						.findViewById(R.id.article_description);
				mDescription3 = (TextView) mArticle3
						.findViewById(R.id.article_description);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adds a description for the first card and an image for each of the two cards; the second
	 * card gets no description view.
	 */
	public static class TabletHolder_NewsDoubleArticle extends Adapter_SectionContent_Panel.TabletHolder_DoubleText {

		public TextView mDescription;
		public ImageView mImageView, mImageView2;

		public TabletHolder_NewsDoubleArticle(View view,
				View.OnClickListener articleClickListener,
				View.OnLongClickListener articleLongClickListener) {
			super(view, articleClickListener, articleLongClickListener);
			try{
				mDescription = (TextView) mArticle
						.findViewById(R.id.article_description);
				mImageView = (ImageView) mArticle
						.findViewById(R.id.article_image);
				mImageView2 = (ImageView) mArticle2
						.findViewById(R.id.article_image);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Extends the magazine triple-article holder with cards 4 and 5. Only card 4's image is looked
	 * up here; card 5's image exists only in the sextuple subclass.
	 */
	public static class TabletHolder_QuintupleArticle extends
			Adapter_SectionContent_Magazine.TabletHolder_TripleArticle {
		public static final int mArticleCount = 5;

		public View mArticle4, mArticle5;
		public TextView mHeadline4, mHeadline5, mDescription4, mDescription5;
		public ImageView mImageView4;

		public TabletHolder_QuintupleArticle(View view,
				View.OnClickListener articleClickListener,
				View.OnLongClickListener articleLongClickListener) {
			super(view, articleClickListener, articleLongClickListener);

			try {
				mArticle4 = view.findViewById(R.id.card_article_four);
				mHeadline4 = (TextView) mArticle4
						.findViewById(R.id.article_headline);
				mDescription4 = (TextView) mArticle4
						.findViewById(R.id.article_description);
				mImageView4 = (ImageView) mArticle4
						.findViewById(R.id.article_image);
				mArticle4.setOnClickListener(articleClickListener);
				mArticle4.setOnLongClickListener(articleLongClickListener);

				mArticle5 = view.findViewById(R.id.card_article_five);
				mHeadline5 = (TextView) mArticle5
						.findViewById(R.id.article_headline);
				mDescription5 = (TextView) mArticle5
						.findViewById(R.id.article_description);
				mArticle5.setOnClickListener(articleClickListener);
				mArticle5.setOnLongClickListener(articleLongClickListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Its own mArticleCount of 6 hides the quintuple value of 5 whenever the constant is
	 * referenced through this class name.
	 */
	public static class TabletHolder_SextupleArticle extends
			TabletHolder_QuintupleArticle {
		public static final int mArticleCount = 6;

		public View mArticle6;
		public TextView mHeadline6, mDescription6;
		public ImageView mImageView5;

		public TabletHolder_SextupleArticle(View view,
				View.OnClickListener articleClickListener,
				View.OnLongClickListener articleLongClickListener) {
			super(view, articleClickListener, articleLongClickListener);

			try {
				// Card 5 is inherited, so its image is looked up after super has set mArticle5.
				mImageView5 = (ImageView) mArticle5
						.findViewById(R.id.article_image);
				mArticle6 = view.findViewById(R.id.card_article_six);
				mArticle6.setOnClickListener(articleClickListener);
				mArticle6.setOnLongClickListener(articleLongClickListener);
				mHeadline6 = (TextView) mArticle6
						.findViewById(R.id.article_headline);
				mDescription6 = (TextView) mArticle6
						.findViewById(R.id.article_description);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adds an advert view to the magazine double-text-with-description holder, whose two cards and
	 * descriptions are styled in onCreateViewHolder.
	 */
	public static class TabletHolder_NewsCubeAd extends
			Adapter_SectionContent_Magazine.TabletHolder_DoubleTextWithDescription {
		public AdvertView mCubeAd;

		public TabletHolder_NewsCubeAd(Activity activity, View view,
				View.OnClickListener articleClickListener,
				View.OnLongClickListener articleLongClickListener) {
			super(view, articleClickListener, articleLongClickListener);
			try {
				mCubeAd = (AdvertView) view.findViewById(R.id.cubead);
				// setActivity is called only when the layout contains the cubead view. A null
				// mCubeAd is left for onCreateViewHolder, where the dereference throws into its
				// catch.
				if (mCubeAd != null) {
					mCubeAd.setActivity(activity);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Keeps all five quintuple cards and, by inheritance, the count of 5 that
	 * getArticleCountForViewType uses for type 7, and adds an advert view found the same way as in
	 * the portrait advert holder.
	 */
	public static class TabletHolder_QuintupleCubeAd extends
			TabletHolder_QuintupleArticle {
		public AdvertView mCubeAd;

		public TabletHolder_QuintupleCubeAd(Activity activity, View view,
				View.OnClickListener articleClickListener,
				View.OnLongClickListener articleLongClickListener) {
			super(view, articleClickListener, articleLongClickListener);
			try {
				mCubeAd = (AdvertView) view.findViewById(R.id.cubead);
				if (mCubeAd != null) {
					mCubeAd.setActivity(activity);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
