/*
 * Fills a fixed set of five card views in the layout from the page's first articles. It reuses the
 * inherited style handler, headline typeface and article click and long-click listeners, so a
 * click handler gets the card's article from its tag. The layout must contain every id listed in
 * CARDS.
 */
package com.sollario.infinitypro.fragment.content.section.tablet.editorial;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.object.Article;

/**
 * The front page of an Editorial_ template: the section front's card for each of the page's
 * first five articles.
 */
public class Fragment_Editorial_FrontPage extends Fragment_Editorial_SectionFrontPage {

	/**
	 * Card ids in display order: article i goes into CARDS[i], so the array's length caps how many
	 * articles are shown.
	 */
	protected static final int[] CARDS = {R.id.card_article_one, R.id.card_article_two, R.id.card_article_three,
			R.id.card_article_four, R.id.card_article_five};

	@Override
	protected void loadArticles() {
		// The loop stops at whichever runs out first. A null list fills nothing. With eight
		// articles only the first five get cards. With three articles the last two cards keep
		// whatever they held before.
		for (int i = 0; mArticles != null && i < mArticles.size() && i < CARDS.length; i++) {
			View card = rootView.findViewById(CARDS[i]);
			Article article = mArticles.get(i);
			application.mStyleHandler.applyBackground(card, false, false, true);
			TextView headline = card.findViewById(R.id.article_headline);
			headline.setText(article.Headline);
			((TextView) card.findViewById(R.id.article_section)).setText(article.Section);
			if (mHeadlineTypeface != null) {
				headline.setTypeface(mHeadlineTypeface);
			}
			ImageView image = card.findViewById(R.id.article_image);
			InfinityProApplication.mImageHandler.cancelLoading(image);
			image.setTag(article.Image);
			InfinityProApplication.mImageHandler.loadImage(image, article.Image, false, null);
			card.setTag(article);
			card.setOnClickListener(mArticleClickListener);
			card.setOnLongClickListener(mArticleLongClickListener);
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_section_editorial_frontpage;
	}
}
