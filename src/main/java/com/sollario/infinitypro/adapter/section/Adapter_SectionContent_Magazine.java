/*
 * Lays out a section's articles as magazine-style tablet rows in a RecyclerView, where each row
 * holds several article cards, an advert or a cover wrap. getItemViewType picks a row type from
 * the row index and the orientation in a repeating cycle of four. getLayout and onCreateViewHolder
 * inflate and style the matching holder, and getArticleCountForViewType tells the superclass how
 * many articles each type uses up. onBindViewHolder fills the cards with consecutive articles and
 * hides cards past the end of the list, while onViewRecycled clears text, cancels image loads and
 * destroys the cube advert. The nested holder classes build on one another, each adding a card or
 * a field to its parent.
 */
package com.sollario.infinitypro.adapter.section;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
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
import com.sollario.infinitypro.object.config.AppConfig_Advert;
import com.sollario.infinitypro.widget.AdvertView;
import com.sollario.utilities.DeviceUtils;

/**
 * Relies on the superclass for the article list, the position-to-article mapping, typefaces,
 * orientation, the cover wrap, the leaderboard advert config and the text and image loaders. It
 * only decides which row types appear and how their cards are built, styled and filled.
 */
public class Adapter_SectionContent_Magazine extends Adapter_SectionContent_Panel {

    /**
     * Row type for the advert strip. It uses no articles, and its ad size is chosen at bind time
     * from the current orientation.
     */
    protected static final int TYPE_LEADERBOARD=9;
    /**
     * Passed as the third argument of applyBackground for every card style except type 6, which
     * always passes false. It is read only in onCreateViewHolder, so it must be set before rows
     * are created to take effect.
     */
    public boolean usesWhite=false;
    /**
     * Medium-rectangle advert config, left null unless the app config supplies an MPU entry with
     * both an ad unit and a network. While it is null, getItemViewType never picks the type 2
     * advert row.
     */
    public AppConfig_Advert mCubeAd;

    /**
     * Lets the superclass set up its shared state, then looks up the optional MPU advert. A
     * failure during the lookup is logged and only leaves mCubeAd null.
     */
    public Adapter_SectionContent_Magazine(final InfinityProApplication application,final Activity activity)
    {
        super(application,activity);
        try {
            // Either level of the advert config may be absent; in that case no cube advert is
            // offered.
            if (application.mAppConfig != null && application.mAppConfig.mAdverts != null) {
                AppConfig_Advert configAdvert =  application.mAppConfig.mAdverts.mMpu;
                // An entry missing its ad unit or its network is treated as no entry at all.
                if (configAdvert != null && !TextUtils.isEmpty(configAdvert.mAdUnit) && !TextUtils.isEmpty(configAdvert.mNetwork)) {
                    mCubeAd = configAdvert;
                }
            }
        }
        catch(Exception l_Ex){l_Ex.printStackTrace();}
    }

    /**
     * Inflates the layout that getLayout gives for the view type, wraps it in the matching holder
     * and applies the style handler's background, headline and body colours to that holder's cards
     * and text. Types 1 and 4 share a holder class, as do 0 and 5 in their header base. Any
     * exception is logged and null is returned.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder cholder=null;
        try
        {
            // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
            // only so the layout params resolve against it.
            View myView =  LayoutInflater.from(parent.getContext()).inflate(getLayout(viewType), parent, false);

            if(viewType==0)
            {
                // Portrait header row: two cards, where only card two carries a description.
                TabletHolder_Header holder=new TabletHolder_Header(myView, mArticleClickListener,mArticleLongClickListener);
                cholder=holder;
                application.mStyleHandler.applyBackground(holder.mArticle,false,usesWhite, true);
                application.mStyleHandler.applyBackground(holder.mArticle2,false,usesWhite, true);
                application.mStyleHandler.applyHeadlineColour(holder.mHeadline2);
                application.mStyleHandler.applyBodyColour(holder.mDescription);
            }
            else if(viewType==5)
            {
                // Landscape header row: the portrait header plus a third card with image, headline
                // and description.
                TabletHolder_Header_Landscape holder=new TabletHolder_Header_Landscape(myView, mArticleClickListener,mArticleLongClickListener);
                cholder=holder;
                application.mStyleHandler.applyBackground(holder.mArticle,false,usesWhite, true);
                application.mStyleHandler.applyBackground(holder.mArticle2,false,usesWhite, true);
                application.mStyleHandler.applyBackground(holder.mArticle3,false,usesWhite, true);
                application.mStyleHandler.applyHeadlineColour(holder.mHeadline2);
                application.mStyleHandler.applyHeadlineColour(holder.mRightHeadline2);
                application.mStyleHandler.applyBodyColour(holder.mDescription);
                application.mStyleHandler.applyBodyColour(holder.mRightDescription2);
            }
            else if(viewType==1)
            {
                // Portrait three-card row in the linear layout; all three headlines and
                // descriptions are coloured.
                TabletHolder_TripleArticle holder=new TabletHolder_TripleArticle(myView, mArticleClickListener,mArticleLongClickListener);
                cholder=holder;
                application.mStyleHandler.applyBackground(holder.mArticle,false,usesWhite, true);
                application.mStyleHandler.applyBackground(holder.mArticle2,false,usesWhite, true);
                application.mStyleHandler.applyBackground(holder.mArticle3,false,usesWhite, true);
                application.mStyleHandler.applyHeadlineColour(holder.mHeadline);
                application.mStyleHandler.applyHeadlineColour(holder.mHeadline2);
                application.mStyleHandler.applyHeadlineColour(holder.mHeadline3);
                application.mStyleHandler.applyBodyColour(holder.mDescription);
                application.mStyleHandler.applyBodyColour(holder.mDescription2);
                application.mStyleHandler.applyBodyColour(holder.mDescription3);
            }
            else if(viewType==6)
            {
                // Landscape two-card row. Unlike the other types, its backgrounds ignore usesWhite
                // and always pass false.
                TabletHolder_DoubleArticle holder=new TabletHolder_DoubleArticle(myView, mArticleClickListener,mArticleLongClickListener);
                cholder=holder;
                application.mStyleHandler.applyBackground(holder.mArticle,false,false, true);
                application.mStyleHandler.applyBackground(holder.mArticle2,false,false, true);
                application.mStyleHandler.applyHeadlineColour(holder.mHeadline);
                application.mStyleHandler.applyHeadlineColour(holder.mHeadline2);
                application.mStyleHandler.applyBodyColour(holder.mDescription);
                application.mStyleHandler.applyBodyColour(holder.mDescription2);
            }
            else if(viewType==3)
            {
                // Two text-only cards with headlines and descriptions, used for the last slot of
                // the portrait cycle.
                TabletHolder_DoubleTextWithDescription holder=new TabletHolder_DoubleTextWithDescription(myView, mArticleClickListener,mArticleLongClickListener);
                cholder=holder;
                application.mStyleHandler.applyBackground(holder.mArticle,false,usesWhite, true);
                application.mStyleHandler.applyBackground(holder.mArticle2,false,usesWhite, true);
                application.mStyleHandler.applyHeadlineColour(holder.mHeadline);
                application.mStyleHandler.applyHeadlineColour(holder.mHeadline2);
                application.mStyleHandler.applyBodyColour(holder.mDescription);
                application.mStyleHandler.applyBodyColour(holder.mDescription2);
            }
            else if(viewType==2)
            {
                // Two cards beside a medium-rectangle advert, chosen only on extra-large tablets
                // when ads are on and mCubeAd is set.
                TabletHolder_DoubleArticleWithAdvert holder=new TabletHolder_DoubleArticleWithAdvert(mActivity,myView, mArticleClickListener,mArticleLongClickListener);
                cholder=holder;
                application.mStyleHandler.applyBackground(holder.mArticle,false,usesWhite, true);
                application.mStyleHandler.applyBackground(holder.mArticle2,false,usesWhite, true);
                application.mStyleHandler.applyHeadlineColour(holder.mHeadline);
                application.mStyleHandler.applyBodyColour(holder.mDescription);
                // The size and config are set here, once per holder. The advert itself is built
                // later by makeAdvert in onBindViewHolder.
                holder.mCubeAd.mAdSize= AdSize.MEDIUM_RECTANGLE;
                holder.mCubeAd.setAdConfig(mCubeAd);
                holder.mCubeAd.setApplication(application);
            }
            else if(viewType==7)
            {
                // Three cards beside the advert. It shares the advert layout with type 2.
                TabletHolder_TripleArticleWithAdvert holder=new TabletHolder_TripleArticleWithAdvert(mActivity,myView, mArticleClickListener,mArticleLongClickListener);
                cholder=holder;
                application.mStyleHandler.applyBackground(holder.mArticle,false,usesWhite, true);
                application.mStyleHandler.applyBackground(holder.mArticle2,false,usesWhite, true);
                application.mStyleHandler.applyBackground(holder.mArticle3,false,usesWhite, true);
                application.mStyleHandler.applyHeadlineColour(holder.mHeadline);
                application.mStyleHandler.applyHeadlineColour(holder.mHeadline2);
                application.mStyleHandler.applyHeadlineColour(holder.mHeadline3);
                application.mStyleHandler.applyBodyColour(holder.mDescription);
                application.mStyleHandler.applyBodyColour(holder.mDescription2);
                application.mStyleHandler.applyBodyColour(holder.mDescription3);
            }
            else if(viewType==4)
            {
                // Same holder class as type 1 but a different layout, used for the portrait slot 2
                // when no advert row is chosen.
                TabletHolder_TripleArticle holder=new TabletHolder_TripleArticle(myView, mArticleClickListener,mArticleLongClickListener);
                cholder=holder;
                application.mStyleHandler.applyBackground(holder.mArticle,false,usesWhite, true);
                application.mStyleHandler.applyBackground(holder.mArticle2,false,usesWhite, true);
                application.mStyleHandler.applyBackground(holder.mArticle3,false,usesWhite, true);
                application.mStyleHandler.applyHeadlineColour(holder.mHeadline);
                application.mStyleHandler.applyHeadlineColour(holder.mHeadline2);
                application.mStyleHandler.applyBodyColour(holder.mDescription);
                application.mStyleHandler.applyBodyColour(holder.mDescription2);
                application.mStyleHandler.applyBodyColour(holder.mDescription3);
            }

            else if(viewType==8)
            {
                // Landscape four-card row: the triple-article holder plus a fourth text-only card.
                TabletHolder_QuadArticleWithoutAdvert holder=new TabletHolder_QuadArticleWithoutAdvert(myView, mArticleClickListener,mArticleLongClickListener);
                cholder=holder;
                application.mStyleHandler.applyBackground(holder.mArticle,false,usesWhite, true);
                application.mStyleHandler.applyBackground(holder.mArticle2,false,usesWhite, true);
                application.mStyleHandler.applyBackground(holder.mArticle3,false,usesWhite, true);
                application.mStyleHandler.applyBackground(holder.mArticle4,false,usesWhite, true);

                application.mStyleHandler.applyHeadlineColour(holder.mHeadline);
                application.mStyleHandler.applyHeadlineColour(holder.mHeadline2);
                application.mStyleHandler.applyHeadlineColour(holder.mHeadline3);
                application.mStyleHandler.applyHeadlineColour(holder.mHeadline4);

                application.mStyleHandler.applyBodyColour(holder.mDescription);
                application.mStyleHandler.applyBodyColour(holder.mDescription2);
                application.mStyleHandler.applyBodyColour(holder.mDescription3);
                application.mStyleHandler.applyBodyColour(holder.mDescription4);
            }
            else if(viewType==TYPE_LEADERBOARD)
            {
                // Advert holder, whose class and constructor are provided by the superclass.
                TabletHolder_Advert holder=new TabletHolder_Advert(myView,application,mActivity);
                cholder=holder;
                // mLeaderBoardAd comes from the superclass. When it is null, or ads are disabled,
                // the advert view is hidden; this covers the landscape leaderboard slot, which is
                // chosen without checking for a config.
                if(mLeaderBoardAd!=null && application.isAdsEnabled) {
                    holder.mAdvert.setAdConfig(mLeaderBoardAd);
                } else {
                    holder.mAdvert.setVisibility(View.GONE);
                }
            }
            else if(viewType==TYPE_COVER_WRAP)
            {
                // The cover wrap holder is built by the superclass.
                cholder=getCoverWrap(myView);
            }
        }
        catch(Exception l_Ex){l_Ex.printStackTrace();cholder=null;}
        // Stays null for any view type not listed above, and is set back to null after an
        // exception.
        return cholder;
    }

    /**
     * Maps each view type to its row layout. Types 0 and 5 share the header layout, and types 2
     * and 7 share the advert layout. Any other type, or an exception, falls through to the
     * superclass layout.
     */
    @Override
    protected int getLayout(int viewType) {
        try
        {
            // The landscape header uses the same layout as the portrait one; its third card is
            // looked up and used only when the layout provides card_article_three.
            if(viewType==0 || viewType==5)
            {
                return R.layout.row_section_mag_header;
            }
            else if(viewType==1)
            {
                return R.layout.row_section_mag_triplelinear;
            }
            else if(viewType==3)
            {
                return R.layout.row_section_mag_doubletextonly;
            }
            else if(viewType==6)
            {
                return R.layout.row_section_mag_doublearticle;
            }
            else if(viewType==2 || viewType==7)
            {
                // The two-article advert holder binds only the first two cards of this three-card
                // layout.
                return R.layout.row_section_mag_triplearticleadvert;
            }
            else if(viewType==4)
            {
                return R.layout.row_section_mag_triplearticlenoadvert;
            }
            else if(viewType==8)
            {
                return R.layout.row_section_mag_quadarticlenoadvert;
            }
            else if(viewType==TYPE_LEADERBOARD)
            {
                return R.layout.row_advert_leaderboard;
            }
            else if(viewType==TYPE_COVER_WRAP)
            {
                return R.layout.row_article_coverwrap;
            }
        }
        catch(Exception l_Ex){l_Ex.printStackTrace();}
        // Reached for unknown types and after a caught exception.
        return super.getLayout(viewType);
    }

    /**
     * Fills a row with consecutive articles. The first card gets the article at
     * getArticlePosition(position)+1, and each further card takes the next index. A card whose
     * article would be past the end is set GONE, and a card that has an article is set VISIBLE
     * again, because a recycled holder may still carry the GONE state from an earlier row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The superclass binds first, so its own row types, such as the cover wrap, are handled
        // there.
        super.onBindViewHolder(holder, position);
        try {
            // Example: articlePos 4 with 6 articles gives a1 at index 5; the index 6 needed for a2
            // fails the bound check, so card two is hidden.
            int articlePos = getArticlePosition(position);
            int articleCount = mArticles.size();
            // The whole body, including the advert branch, is skipped when not even the first
            // article exists.
            if (articlePos + 1 < articleCount) {
                Article a1 = getArticle(articlePos + 1);

                // This check also catches TabletHolder_Header_Landscape, which extends
                // TabletHolder_Header; its third card is handled inside.
                if (holder instanceof TabletHolder_Header) {
                    TabletHolder_Header l_Holder = (TabletHolder_Header) holder;
                    loadImage(l_Holder.mImageView, a1.Image);
                    loadText(l_Holder.mHeadline, a1.Headline, mTypeface, false);
                    // The tag carries the Article, so the shared click listeners, which receive
                    // only the view, can tell which article was tapped.
                    l_Holder.mArticle.setTag(a1);

                    if (articlePos + 2 < articleCount) {
                        Article a2 = getArticle(articlePos + 2);

                        loadImage(l_Holder.mImageView2, a2.Image);
                        loadText(l_Holder.mHeadline2, a2.Headline, mTypeface, false);
                        loadText(l_Holder.mDescription, a2.Summary, mDescriptionTypeface, true);
                        l_Holder.mArticle2.setTag(a2);
                        l_Holder.mArticle2.setVisibility(View.VISIBLE);


                        // Only the landscape header has a third card, and it may be null if the
                        // inflated layout lacks card_article_three.
                        if (holder instanceof TabletHolder_Header_Landscape) {
                            TabletHolder_Header_Landscape l_LandscapeHolder = (TabletHolder_Header_Landscape) holder;
                            if (l_LandscapeHolder.mArticle3 != null) {
                                if (articlePos + 3 < articleCount) {
                                    Article a3 = getArticle(articlePos + 3);
                                    loadImage(l_LandscapeHolder.mRightImageView2, a3.Image);
                                    loadText(l_LandscapeHolder.mRightHeadline2, a3.Headline, mTypeface, false);
                                    loadText(l_LandscapeHolder.mRightDescription2, a3.Summary, mDescriptionTypeface, true);
                                    l_LandscapeHolder.mArticle3.setTag(a3);
                                    l_LandscapeHolder.mArticle3.setVisibility(View.VISIBLE);
                                } else {
                                    l_LandscapeHolder.mArticle3.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    else
                    {
                        // With no second article, the landscape third card is hidden as well,
                        // since cards must fill in order.
                        l_Holder.mArticle2.setVisibility(View.GONE);

                        if(holder instanceof TabletHolder_Header_Landscape)
                        {
                            TabletHolder_Header_Landscape l_LandscapeHolder=(TabletHolder_Header_Landscape)holder;
                            if(l_LandscapeHolder.mArticle3!=null)
                            {
                                l_LandscapeHolder.mArticle3.setVisibility(View.GONE);
                            }
                        }
                    }
                } else if (holder instanceof TabletHolder_DoubleArticle) {
                    TabletHolder_DoubleArticle l_DoubleHolder = (TabletHolder_DoubleArticle) holder;
                    loadImage(l_DoubleHolder.mImageView, a1.Image);
                    loadText(l_DoubleHolder.mHeadline, a1.Headline, mTypeface, false);
                    loadText(l_DoubleHolder.mDescription, a1.Summary, mDescriptionTypeface, true);
                    l_DoubleHolder.mArticle.setTag(a1);

                    if (articlePos + 2 < articleCount) {
                        Article a2 = getArticle(articlePos + 2);

                        loadImage(l_DoubleHolder.mImageView2, a2.Image);
                        loadText(l_DoubleHolder.mHeadline2, a2.Headline, mTypeface, false);
                        loadText(l_DoubleHolder.mDescription2, a2.Summary, mDescriptionTypeface, true);
                        l_DoubleHolder.mArticle2.setTag(a2);
                        l_DoubleHolder.mArticle2.setVisibility(View.VISIBLE);
                        // Each nested instanceof step adds one card, so a missing article hides
                        // that card and every card after it.
                        if (holder instanceof TabletHolder_TripleArticle) {
                            TabletHolder_TripleArticle l_TripleHolder = (TabletHolder_TripleArticle) holder;
                            if (articlePos + 3 < articleCount) {
                                Article a3 = getArticle(articlePos + 3);

                                loadImage(l_TripleHolder.mImageView3, a3.Image);
                                loadText(l_TripleHolder.mHeadline3, a3.Headline, mTypeface, false);
                                loadText(l_TripleHolder.mDescription3, a3.Summary, mDescriptionTypeface, true);
                                l_TripleHolder.mArticle3.setTag(a3);
                                l_TripleHolder.mArticle3.setVisibility(View.VISIBLE);
                                if (holder instanceof TabletHolder_QuadArticleWithoutAdvert) {
                                    TabletHolder_QuadArticleWithoutAdvert l_QuadHolder = (TabletHolder_QuadArticleWithoutAdvert) holder;

                                    if (articlePos + 4 < articleCount) {
                                        // The fourth card has no image field, so only its headline
                                        // and description are filled.
                                        Article a4 = getArticle(articlePos + 4);
                                        loadText(l_QuadHolder.mHeadline4, a4.Headline, mTypeface, false);
                                        loadText(l_QuadHolder.mDescription4, a4.Summary, mDescriptionTypeface, true);
                                        l_QuadHolder.mArticle4.setTag(a4);
                                        l_QuadHolder.mArticle4.setVisibility(View.VISIBLE);
                                    } else {
                                        l_QuadHolder.mArticle4.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // The quad row's fourth card is hidden too whenever the third has
                                // no article.
                                l_TripleHolder.mArticle3.setVisibility(View.GONE);
                                if (holder instanceof TabletHolder_QuadArticleWithoutAdvert) {
                                    TabletHolder_QuadArticleWithoutAdvert l_QuadHolder = (TabletHolder_QuadArticleWithoutAdvert) holder;
                                    l_QuadHolder.mArticle4.setVisibility(View.GONE);
                                }

                            }
                        }
                    }
                    else
                    {
                        // With no second article, every later card in a triple or quad row is
                        // hidden.
                        l_DoubleHolder.mArticle2.setVisibility(View.GONE);

                        if(holder instanceof TabletHolder_TripleArticle)
                        {
                            TabletHolder_TripleArticle l_TripleHolder=(TabletHolder_TripleArticle)holder;
                            l_TripleHolder.mArticle3.setVisibility(View.GONE);
                            if(holder instanceof TabletHolder_QuadArticleWithoutAdvert)
                            {
                                TabletHolder_QuadArticleWithoutAdvert l_QuadHolder=(TabletHolder_QuadArticleWithoutAdvert)holder;
                                l_QuadHolder.mArticle4.setVisibility(View.GONE);
                            }
                        }
                    }

                }
                else if (holder instanceof TabletHolder_DoubleArticleWithAdvert) {
                    TabletHolder_DoubleArticleWithAdvert l_DoubleHolder = (TabletHolder_DoubleArticleWithAdvert) holder;
                    loadText(l_DoubleHolder.mHeadline, a1.Headline, mTypeface, false);
                    loadText(l_DoubleHolder.mDescription, a1.Summary, mDescriptionTypeface, true);
                    l_DoubleHolder.mArticle.setTag(a1);

                    if (articlePos + 2 < articleCount) {
                        Article a2 = getArticle(articlePos + 2);
                        loadText(l_DoubleHolder.mHeadline2, a2.Headline, mTypeface, false);
                        l_DoubleHolder.mArticle2.setTag(a2);
                        l_DoubleHolder.mArticle2.setVisibility(View.VISIBLE);
                        // In the triple advert row, a1's image goes to mImageView and a2's to
                        // mImageView2. Card two's headline is loaded again with the last loadText
                        // flag set to true, and its description is filled.
                        if (holder instanceof TabletHolder_TripleArticleWithAdvert) {
                            TabletHolder_TripleArticleWithAdvert l_TripleHolder = (TabletHolder_TripleArticleWithAdvert) holder;

                            loadImage(l_DoubleHolder.mImageView, a1.Image);
                            loadImage(l_TripleHolder.mImageView2, a2.Image);

                            loadText(l_DoubleHolder.mHeadline2, a2.Headline, mTypeface, true);
                            loadText(l_TripleHolder.mDescription2, a2.Summary, mDescriptionTypeface, true);

                            if (articlePos + 3 < articleCount) {
                                Article a3 = getArticle(articlePos + 3);
                                loadText(l_TripleHolder.mHeadline3, a3.Headline, mTypeface, false);
                                loadText(l_TripleHolder.mDescription3, a3.Summary, mDescriptionTypeface, true);
                                l_TripleHolder.mArticle3.setTag(a3);
                                l_TripleHolder.mArticle3.setVisibility(View.VISIBLE);
                            } else {
                                l_TripleHolder.mArticle3.setVisibility(View.GONE);
                            }
                        } else {
                            // In the two-article advert row, the only image view belongs to card
                            // two, so it shows a2's image. When a2 is missing, no image is loaded.
                            loadImage(l_DoubleHolder.mImageView, a2.Image);
                        }
                    }
                    else
                    {
                        l_DoubleHolder.mArticle2.setVisibility(View.GONE);

                        if(holder instanceof TabletHolder_TripleArticleWithAdvert)
                        {
                            TabletHolder_TripleArticleWithAdvert l_TripleHolder=(TabletHolder_TripleArticleWithAdvert)holder;
                            l_TripleHolder.mArticle3.setVisibility(View.GONE);
                        }
                    }
                    // Runs whether or not the second card has an article; the advert was
                    // configured in onCreateViewHolder.
                    l_DoubleHolder.mCubeAd.makeAdvert();
                }
                else if(holder instanceof TabletHolder_DoubleTextWithDescription)
                {
                    TabletHolder_DoubleTextWithDescription l_DoubleHolder=(TabletHolder_DoubleTextWithDescription)holder;
                    loadText(l_DoubleHolder.mHeadline,a1.Headline,mTypeface,false);
                    loadText(l_DoubleHolder.mDescription,a1.Summary,mDescriptionTypeface,true);
                    l_DoubleHolder.mArticle.setTag(a1);

                    if(articlePos+2<articleCount)
                    {
                        Article a2 = getArticle(articlePos + 2);
                        loadText(l_DoubleHolder.mHeadline2,a2.Headline,mTypeface,false);
                        loadText(l_DoubleHolder.mDescription2,a2.Summary,mDescriptionTypeface,true);
                        l_DoubleHolder.mArticle2.setTag(a2);
                        l_DoubleHolder.mArticle2.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        l_DoubleHolder.mArticle2.setVisibility(View.GONE);
                    }
                }
                else if(holder instanceof TabletHolder_DoubleText)
                {
                    TabletHolder_DoubleText l_DoubleHolder=(TabletHolder_DoubleText)holder;
                    loadText(l_DoubleHolder.mHeadline,a1.Headline,mTypeface,false);
                    l_DoubleHolder.mArticle.setTag(a1);

                    if(articlePos+2<articleCount)
                    {
                        Article a2 = getArticle(articlePos + 2);
                        loadText(l_DoubleHolder.mHeadline2,a2.Headline,mTypeface,false);
                        l_DoubleHolder.mArticle2.setTag(a2);
                        l_DoubleHolder.mArticle2.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        l_DoubleHolder.mArticle2.setVisibility(View.GONE);

                    }
                }
                else if(holder instanceof TabletHolder_Advert)
                {
                    TabletHolder_Advert l_Holder=(TabletHolder_Advert)holder;

                    // The config is set only when onCreateViewHolder found a leaderboard config
                    // and ads enabled. Otherwise the view was hidden there and nothing is built.
                    if(l_Holder.mAdvert.mAdvertConfig!=null) {

                        // Reads the live resource orientation rather than mOrientation, which
                        // getItemViewType uses, so the size follows the device at bind time.
                        if(application.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
                        {
                            l_Holder.mAdvert.mAdSize = AdSize.BANNER;
                        }
                        else
                        {
                            l_Holder.mAdvert.mAdSize = AdSize.LEADERBOARD;
                        }


                        l_Holder.mAdvert.makeAdvert();
                   }
                }
            }
        }
        catch(Exception l_Ex){l_Ex.printStackTrace();}
    }

    /**
     * Tells the superclass how many articles each row type uses up, which is how row positions map
     * to article indexes. Worked per cycle of four rows: portrait 0,1,4,3 uses 2+3+3+2 = 10
     * articles; with a leaderboard in slot 2 it uses 2+3+0+2 = 7; with the cube row it uses
     * 2+3+2+2 = 9. Landscape 5,6,9,8 uses 3+2+0+4 = 9.
     */
    @Override
    protected int getArticleCountForViewType(int type) {
        if(type==0)
        {
            return TabletHolder_Header.mArticleCount;
        }
        else if(type==5)
        {
            return TabletHolder_Header_Landscape.mArticleCount;
        }
        else if(type==1)
        {
            return TabletHolder_TripleArticle.mArticleCount;
        }
        else if(type==4)
        {
            // Type 4 uses the triple-article holder, so it uses three articles like type 1.
            return TabletHolder_TripleArticle.mArticleCount;
        }
        else if(type==6)
        {
            return TabletHolder_DoubleArticle.mArticleCount;
        }
        else if(type==2)
        {
            return TabletHolder_DoubleArticleWithAdvert.mArticleCount;
        }
        else if(type==7)
        {
            return TabletHolder_TripleArticleWithAdvert.mArticleCount;
        }
        else if(type==3)
        {
            return TabletHolder_DoubleTextWithDescription.mArticleCount;
        }
        else if(type==8)
        {
            return TabletHolder_QuadArticleWithoutAdvert.mArticleCount;
        }
        else if(type==TYPE_COVER_WRAP || type==TYPE_LEADERBOARD)
        {
            // Neither the cover wrap nor the advert strip shows an article.
            return 0;
        }

        // Covers any type this class does not define.
        return super.getArticleCountForViewType(type);
    }

    /**
     * Picks a row type from the position. A cover wrap, when set, takes row 0 and shifts the cycle
     * by one. The remaining rows repeat a four-slot cycle that depends on mOrientation, and only
     * slot 2 varies with the advert settings. Example: with a cover wrap in portrait, position 3
     * gives readPos 2, which gives type 4, 2 or TYPE_LEADERBOARD.
     */
    @Override
    public int getItemViewType(int position) {
        // Default used only if no branch below sets a type.
        int type=1;
        int readPos=position;
        try
        {
            // The cover wrap, when present, takes the first row; the other rows cycle through four layouts
            if(mCoverWrap!=null)
            {
                if(position==0)
                return TYPE_COVER_WRAP;
                // Later rows count from 0 again so the cycle starts right after the cover wrap.
                readPos=position-1;
            }
            if(mOrientation==Configuration.ORIENTATION_PORTRAIT)
            {
                if(readPos%4==0)
                {
                    type=0;
                }
                else if(readPos%4==1)
                {
                    type=1;
                }
                else if(readPos%4==2)
                {
                    // Slot 2 precedence: the cube row on extra-large tablets when mCubeAd is set,
                    // else the leaderboard when its config exists, else the advert-free three-card
                    // row. With ads disabled it is always type 4.
                    type = 4;
                    if (application.isAdsEnabled) {
                        if (mCubeAd!=null&&DeviceUtils.isXLargeTablet(application)) {
                            type = 2;
                        }
                        else if(mLeaderBoardAd!=null)
                        {
                            type=TYPE_LEADERBOARD;
                        }
                    }
                }
                else if(readPos%4==3)
                {
                    type=3;
                }
            }
            else
            {
                if(readPos%4==0)
                {
                    type=5;
                }
                else if(readPos%4==1)
                {
                    type=6;
                }
                else if(readPos%4==2)
                {
                    // Landscape places the advert strip here regardless of config;
                    // onCreateViewHolder hides it when there is none.
                    type=TYPE_LEADERBOARD;
                }
                else if(readPos%4==3)
                {
                    type=8;
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            // Falls back to the superclass with the cover-adjusted index, not the raw position.
            type=super.getItemViewType(readPos);
        }
        return type;
    }

    /**
     * Releases per-row resources before a holder is reused. It destroys the cube advert, cancels
     * pending image loads so an old article's image does not land in a reused card, and clears
     * text. Plain TabletHolder_DoubleText and advert-strip holders get only the superclass call.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        try {
           // Also catches TabletHolder_TripleArticleWithAdvert, whose extra fields are cleared
           // below.
           if(holder instanceof TabletHolder_DoubleArticleWithAdvert)
            {
               TabletHolder_DoubleArticleWithAdvert l_Dolder =(TabletHolder_DoubleArticleWithAdvert)holder;
                // The advert is rebuilt by makeAdvert on the next bind of this holder.
                l_Dolder.mCubeAd.onDestroy();
                if(l_Dolder.mHeadline!=null)
                    l_Dolder.mHeadline.setText(null);
                if(l_Dolder.mHeadline2!=null)
                    l_Dolder.mHeadline2.setText(null);
                if(l_Dolder.mDescription!=null)
                    l_Dolder.mDescription.setText(null);
                if(l_Dolder.mImageView!=null)
                    InfinityProApplication.mImageHandler.cancelLoading(l_Dolder.mImageView);
                if(holder instanceof TabletHolder_TripleArticleWithAdvert)
                {
                    TabletHolder_TripleArticleWithAdvert l_Holder=(TabletHolder_TripleArticleWithAdvert)holder;
                    if(l_Holder.mImageView2!=null)
                    InfinityProApplication.mImageHandler.cancelLoading(l_Holder.mImageView2);
                    if(l_Holder.mHeadline3!=null)
                        l_Holder.mHeadline3.setText(null);
                    if(l_Holder.mDescription2!=null)
                        l_Holder.mDescription2.setText(null);
                    if(l_Holder.mDescription3!=null)
                        l_Holder.mDescription3.setText(null);
                }
            }
            else if(holder instanceof TabletHolder_DoubleTextWithDescription)
            {
                TabletHolder_DoubleTextWithDescription l_Holder=(TabletHolder_DoubleTextWithDescription)holder;
                if(l_Holder.mDescription!=null)
                    l_Holder.mDescription.setText(null);
                if(l_Holder.mDescription2!=null)
                    l_Holder.mDescription2.setText(null);
                if(holder instanceof TabletHolder_DoubleArticle)
                {
                    TabletHolder_DoubleArticle l_DoubleHolder=(TabletHolder_DoubleArticle)holder;
                    if(l_DoubleHolder.mImageView!=null)
                        InfinityProApplication.mImageHandler.cancelLoading(l_DoubleHolder.mImageView);
                    if(l_DoubleHolder.mImageView2!=null)
                        InfinityProApplication.mImageHandler.cancelLoading(l_DoubleHolder.mImageView2);
                    if(holder instanceof TabletHolder_TripleArticle)
                    {
                        TabletHolder_TripleArticle l_TripleHolder=(TabletHolder_TripleArticle)holder;
                        if(l_TripleHolder.mHeadline3!=null)
                            l_TripleHolder.mHeadline3.setText(null);
                        if(l_TripleHolder.mDescription3!=null)
                            l_TripleHolder.mDescription3.setText(null);
                        if(l_TripleHolder.mImageView3!=null)
                            InfinityProApplication.mImageHandler.cancelLoading(l_TripleHolder.mImageView3);

                        if(holder instanceof TabletHolder_QuadArticleWithoutAdvert)
                        {
                            TabletHolder_QuadArticleWithoutAdvert l_QuadHolder=(TabletHolder_QuadArticleWithoutAdvert)holder;
                            if(l_QuadHolder.mHeadline4!=null)
                                l_QuadHolder.mHeadline4.setText(null);
                            if(l_QuadHolder.mDescription4!=null)
                                l_QuadHolder.mDescription4.setText(null);
                        }
                    }
                }
            }
            else if(holder instanceof TabletHolder_Header)
            {
                TabletHolder_Header l_Holder=(TabletHolder_Header)holder;
                if(l_Holder.mImageView!=null)
                    InfinityProApplication.mImageHandler.cancelLoading(l_Holder.mImageView);
                if(l_Holder.mImageView2!=null)
                    InfinityProApplication.mImageHandler.cancelLoading(l_Holder.mImageView2);
                if(l_Holder.mHeadline!=null)
                    l_Holder.mHeadline.setText(null);
                if(l_Holder.mHeadline2!=null)
                    l_Holder.mHeadline2.setText(null);
                if(l_Holder.mDescription!=null)
                    l_Holder.mDescription.setText(null);

                if(holder instanceof TabletHolder_Header_Landscape)
                {
                    TabletHolder_Header_Landscape l_LandscapeHolder=(TabletHolder_Header_Landscape)holder;
                    if(l_LandscapeHolder.mRightImageView2!=null)
                        InfinityProApplication.mImageHandler.cancelLoading(l_LandscapeHolder.mRightImageView2);
                    if(l_LandscapeHolder.mRightHeadline2!=null)
                        l_LandscapeHolder.mRightHeadline2.setText(null);
                    if(l_LandscapeHolder.mRightDescription2!=null)
                        l_LandscapeHolder.mRightDescription2.setText(null);
                }
            }
        }catch(Exception l_Ex){l_Ex.printStackTrace();}
    }

    /**
     * Four-card row: the three-card row plus a text-only fourth card, used for landscape slot 3.
     */
    public static class TabletHolder_QuadArticleWithoutAdvert extends TabletHolder_TripleArticle
    {

        /**
         * Evaluates to 4, following the chain 2, 2, 3 of its parents.
         */
        public static final int mArticleCount=TabletHolder_TripleArticle.mArticleCount+1;
        public View mArticle4;
        public TextView mHeadline4,mDescription4;

        public TabletHolder_QuadArticleWithoutAdvert(View view,View.OnClickListener l_onArticleClickListener, View.OnLongClickListener l_onArticleLongClickListener)
        {
            super(view,l_onArticleClickListener,l_onArticleLongClickListener);

            try
            {
                // The fourth card is optional; if the layout lacks it, the fields stay null and no
                // listeners are set.
                mArticle4 =view.findViewById(R.id.card_article_four);
                if(mArticle4!=null) {
                    mHeadline4 = (TextView) mArticle4.findViewById(R.id.article_headline);
                    mDescription4 = (TextView) mArticle4.findViewById(R.id.article_description);

                    mArticle4.setOnClickListener(l_onArticleClickListener);
                    mArticle4.setOnLongClickListener(l_onArticleLongClickListener);
                }
            }catch(Exception l_Ex){l_Ex.printStackTrace();}

        }
    }

    /**
     * Three-card row used for portrait types 1 and 4; adds a third card with image, headline and
     * description to the two-card row.
     */
    public static class TabletHolder_TripleArticle extends TabletHolder_DoubleArticle
    {
        /**
         * Evaluates to 3.
         */
        public static final int mArticleCount=TabletHolder_DoubleArticle.mArticleCount+1;
        public View mArticle3;
        public TextView mHeadline3,mDescription3;
        public ImageView mImageView3;

        public TabletHolder_TripleArticle(View view,View.OnClickListener l_onArticleClickListener, View.OnLongClickListener l_onArticleLongClickListener)
        {
            super(view,l_onArticleClickListener,l_onArticleLongClickListener);

            try
            {
                // Looked up in the whole row because card three is a sibling of the inherited
                // cards, not nested in them.
                mArticle3 =view.findViewById(R.id.card_article_three);
                if(mArticle3!=null) {
                    mHeadline3 = (TextView) mArticle3.findViewById(R.id.article_headline);
                    mDescription3 = (TextView) mArticle3.findViewById(R.id.article_description);
                    mImageView3 = (ImageView) mArticle3.findViewById(R.id.article_image);

                    mArticle3.setOnClickListener(l_onArticleClickListener);
                    mArticle3.setOnLongClickListener(l_onArticleLongClickListener);
                }
            }catch(Exception l_Ex){l_Ex.printStackTrace();}

        }
    }

    /**
     * Adds an image to each of the two cards found by its parents. The card views are already set
     * when this runs, because the superclass constructors run first.
     */
    public static class TabletHolder_DoubleArticle extends TabletHolder_DoubleTextWithDescription
    {
        /**
         * Still 2, since images add no cards.
         */
        public static final int mArticleCount=TabletHolder_DoubleTextWithDescription.mArticleCount;
        public ImageView mImageView,mImageView2;



        public TabletHolder_DoubleArticle(View view,View.OnClickListener l_onArticleClickListener, View.OnLongClickListener l_onArticleLongClickListener)
        {
            super(view,l_onArticleClickListener,l_onArticleLongClickListener);

            try
            {
                if(mArticle!=null)
                    mImageView = (ImageView) mArticle.findViewById(R.id.article_image);

                if(mArticle2!=null)
                    mImageView2 = (ImageView) mArticle2.findViewById(R.id.article_image);
            }catch(Exception l_Ex){l_Ex.printStackTrace();}

        }
    }

    /**
     * Adds a description to each of the two cards. mArticle and mArticle2 come from the
     * TabletHolder_DoubleText constructor, which runs first.
     */
    public static class TabletHolder_DoubleTextWithDescription extends TabletHolder_DoubleText
    {
        /**
         * Base of the image-card chain; every count in that chain is built on top of this 2.
         */
        public static final int mArticleCount=2;
        public TextView mDescription,mDescription2;

        public TabletHolder_DoubleTextWithDescription(View view,View.OnClickListener l_onArticleClickListener, View.OnLongClickListener l_onArticleLongClickListener)
        {
            super(view,l_onArticleClickListener,l_onArticleLongClickListener);

            try
            {

                if(mArticle!=null)
                mDescription = (TextView) mArticle.findViewById(R.id.article_description);

                if(mArticle2!=null)
                mDescription2 = (TextView) mArticle2.findViewById(R.id.article_description);
            }catch(Exception l_Ex){l_Ex.printStackTrace();}

        }
    }

    /**
     * Three cards beside the cube advert. It adds card two's image and description and a text-only
     * third card to the two-card advert holder.
     */
    public static class TabletHolder_TripleArticleWithAdvert extends TabletHolder_DoubleArticleWithAdvert
    {
        /**
         * Evaluates to 3, matching the three cards this holder binds.
         */
        public static final int mArticleCount=2+1;
        public View mArticle3;
        public ImageView mImageView2;
        public TextView mHeadline3,mDescription2,mDescription3;

        public TabletHolder_TripleArticleWithAdvert(Activity activity,View view,View.OnClickListener l_onArticleClickListener, View.OnLongClickListener l_onArticleLongClickListener)
        {
            super(activity,view,l_onArticleClickListener,l_onArticleLongClickListener);

            try
            {
                // Reuses the card two view found by the parent constructor, so it must run after
                // super.
                if(mArticle2!=null) {
                    mImageView2 = (ImageView) mArticle2.findViewById(R.id.article_image);
                    mDescription2 = (TextView) mArticle2.findViewById(R.id.article_description);
                }

                mArticle3 =view.findViewById(R.id.card_article_three);
                if(mArticle3!=null) {
                    mHeadline3 = (TextView) mArticle3.findViewById(R.id.article_headline);
                    mDescription3 = (TextView) mArticle3.findViewById(R.id.article_description);

                    mArticle3.setOnClickListener(l_onArticleClickListener);
                    mArticle3.setOnLongClickListener(l_onArticleLongClickListener);
                }
            }catch(Exception l_Ex){l_Ex.printStackTrace();}

        }
    }

    /**
     * Two cards beside a cube advert. Card one has headline and description, card two has image
     * and headline, and the advert view sits in the row outside both cards.
     */
    public static class TabletHolder_DoubleArticleWithAdvert extends RecyclerView.ViewHolder
    {
        public static final int mArticleCount=2;
        public View mArticle, mArticle2;
        public TextView mHeadline,mDescription,mHeadline2;
        public ImageView mImageView;
        public AdvertView mCubeAd;

        public TabletHolder_DoubleArticleWithAdvert(Activity activity,View view,View.OnClickListener l_onArticleClickListener, View.OnLongClickListener l_onArticleLongClickListener)
        {
            super(view);

            try
            {

                // Each lookup is guarded, so a layout without a card leaves its fields null
                // instead of failing.
                mArticle = view.findViewById(R.id.card_article_one);
                if(mArticle!=null) {

                    mHeadline = (TextView) mArticle.findViewById(R.id.article_headline);
                    mDescription = (TextView) mArticle.findViewById(R.id.article_description);

                    mArticle.setOnClickListener(l_onArticleClickListener);
                    mArticle.setOnLongClickListener(l_onArticleLongClickListener);
                }

                mArticle2 =view.findViewById(R.id.card_article_two);
                if(mArticle2!=null) {

                    mImageView = (ImageView) mArticle2.findViewById(R.id.article_image);
                    mHeadline2 = (TextView) mArticle2.findViewById(R.id.article_headline);

                    mArticle2.setOnClickListener(l_onArticleClickListener);
                    mArticle2.setOnLongClickListener(l_onArticleLongClickListener);
                }

                // The advert view is found in the whole row. It needs the activity before
                // setAdConfig and makeAdvert are used.
                mCubeAd=(AdvertView)itemView.findViewById(R.id.cubead);
                if(mCubeAd!=null)
                mCubeAd.setActivity(activity);
            }catch(Exception l_Ex){l_Ex.printStackTrace();}

        }
    }

    /**
     * Two-card header. Card one has image and headline; card two adds a description. An exception
     * while looking up views is logged, and the fields found so far are kept.
     */
    public static class TabletHolder_Header extends RecyclerView.ViewHolder
    {
        /**
         * Two cards in portrait; the landscape subclass adds one.
         */
        public static final int mArticleCount=2;
        public View mArticle,mArticle2;
        public TextView mHeadline,mDescription,mHeadline2;
        public ImageView mImageView,mImageView2;

        public TabletHolder_Header(View view,View.OnClickListener onArticleClickListener, View.OnLongClickListener onArticleLongClickListener)
        {
            super(view);

            try {
                mArticle = view.findViewById(R.id.card_article_one);
                if(mArticle!=null) {

                    mImageView = (ImageView) mArticle.findViewById(R.id.article_image);
                    mHeadline = (TextView) mArticle.findViewById(R.id.article_headline);

                    mArticle.setOnClickListener(onArticleClickListener);
                    mArticle.setOnLongClickListener(onArticleLongClickListener);
                }

                mArticle2 =view.findViewById(R.id.card_article_two);
                if(mArticle2!=null) {

                    mImageView2 = (ImageView) mArticle2.findViewById(R.id.article_image);
                    mHeadline2 = (TextView) mArticle2.findViewById(R.id.article_headline);
                    mDescription = (TextView) mArticle2.findViewById(R.id.article_description);

                    mArticle2.setOnClickListener(onArticleClickListener);
                    mArticle2.setOnLongClickListener(onArticleLongClickListener);
                }

            }catch(Exception l_Ex){l_Ex.printStackTrace();}
        }
    }

    /**
     * Landscape header: the two header cards plus an optional third card on the right with image,
     * headline and description.
     */
    public static class TabletHolder_Header_Landscape extends TabletHolder_Header
    {
        /**
         * Evaluates to 3.
         */
        public static final int mArticleCount=TabletHolder_Header.mArticleCount+1;
        public View mArticle3;
        public ImageView mRightImageView2;
        public TextView mRightHeadline2,mRightDescription2;

        public TabletHolder_Header_Landscape(View view,View.OnClickListener onArticleClickListener, View.OnLongClickListener onArticleLongClickListener)
        {
            super(view,onArticleClickListener,onArticleLongClickListener);

            try {
                // Null when the inflated header layout has no third card; onBindViewHolder checks
                // this before using it.
                mArticle3 =view.findViewById(R.id.card_article_three);
                if(mArticle3!=null) {

                    mRightImageView2 = (ImageView) mArticle3.findViewById(R.id.article_image);
                    mRightHeadline2 = (TextView) mArticle3.findViewById(R.id.article_headline);
                    mRightDescription2 = (TextView) mArticle3.findViewById(R.id.article_description);

                    mArticle3.setOnClickListener(onArticleClickListener);
                    mArticle3.setOnLongClickListener(onArticleLongClickListener);
                }

            }catch(Exception l_Ex){l_Ex.printStackTrace();}
        }
    }
}
