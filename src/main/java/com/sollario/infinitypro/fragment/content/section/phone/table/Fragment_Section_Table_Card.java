/*
 * Table section variant whose rows are recycled cards, each with its own share and bookmark
 * buttons. It replaces setupAdapter completely. The base class's advert row, its null checks and
 * its build-once guard therefore do not apply here, and each call creates a new adapter. Every
 * listener given to the adapter reads the clicked view's tag and acts only when that tag is an
 * Article. Long-press and the bookmark button both route to saveArticle, which toggles the
 * bookmark and redraws the icon.
 */
package com.sollario.infinitypro.fragment.content.section.phone.table;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.R;
import com.sollario.infinitypro.adapter.section.Adapter_SectionContent_CardRecycled;
import com.sollario.infinitypro.component.PressedEffectStateListDrawable;
import com.sollario.infinitypro.object.Article;

public class Fragment_Section_Table_Card
        extends Fragment_Section_Table {

    public Fragment_Section_Table_Card() {
        //Empty Constructor
      }

    protected Adapter_SectionContent_CardRecycled mAdapter;

    @Override
    protected void onRefreshPulled() {
        try {
            // Turns the spinner on explicitly and passes false to downloadSections, where the base
            // class passes true.
            mSwipeRefreshLayout.setRefreshing(true);
            application.downloadSections(false);

            if (application.mTrackingHandler != null) {
                application.mTrackingHandler.trackContentRefreshPulled(getActivity());
              }
          } catch (Exception e) {
            e.printStackTrace();
          }
      }

    @Override
    protected void setupAdapter(int scrolly) {
        try {
            LinearLayoutManager layoutManagerVertical = new LinearLayoutManager(getActivity());
            layoutManagerVertical.setOrientation(RecyclerView.VERTICAL);
            mRecyclerView.setLayoutManager(layoutManagerVertical);

            mAdapter = new Adapter_SectionContent_CardRecycled(application, getActivity());
            mAdapter.mArticles = mArticles;
            mAdapter.mArticleClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Object tag = v.getTag();
                        if (tag instanceof Article) {
                            loadArticle((Article) tag);
                          }
                      } catch (Exception e) {
                        e.printStackTrace();
                      }
                }
            };
            mAdapter.mArticleLongClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        // Long-press toggles the bookmark, like the bookmark button.
                        saveArticle(v);
                      } catch (Exception e) {
                        e.printStackTrace();
                      }
                    // Returning true consumes the long press, so no ordinary click fires after it.
                    return true;
                }
            };
            mAdapter.mShareClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Object tag = v.getTag();
                        if (tag instanceof Article) {
                            doShare((Article) tag);
                          }
                      } catch (Exception e) {
                        e.printStackTrace();
                      }
                }
            };
            mAdapter.mBookmarkClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        saveArticle(v);
                      } catch (Exception e) {
                        e.printStackTrace();
                      }
                }
            };

            mRecyclerView.setAdapter(mAdapter);
          } catch (Exception e) {
            e.printStackTrace();
          }
      }

    /**
     * Toggles the bookmark for the Article tagged on v and then redraws the icon. If v is an
     * ImageView it is updated directly. Otherwise the bookmark button is looked up inside v. If no
     * button is found, the bookmark still changes but no icon is updated.
     */
    protected void saveArticle(View v) {
        try {
            Object tag = v.getTag();
            if (tag instanceof Article) {
                Article mArticle = (Article) tag;

                int iconId;
                ImageView bookmarkIcon;

                if (!application.mBookmarkHandler.isBookmarked(mArticle)) {
                    application.mBookmarkHandler.doBookmark(getActivity(), mArticle);
                    iconId = R.drawable.ic_full_bookmarks;
                  } else {
                    application.mBookmarkHandler.removeBookmark(getActivity(), mArticle);
                    iconId = R.drawable.ic_open_bookmarks;
                  }

                if (v instanceof ImageView) {
                    bookmarkIcon = (ImageView) v;
                  } else {
                    bookmarkIcon = (ImageView) v.findViewById(R.id.article_bookmarkButton);
                  }

                if (bookmarkIcon != null) {
                    // mutate() gives this icon its own drawable state, so the colour filter below
                    // does not spread to other uses of the same icon.
                    Drawable setDrawable = ContextCompat.getDrawable(application, iconId).mutate();
                    bookmarkIcon.setImageDrawable(setDrawable);

                    int tintColor = application.mStyleHandler.getTintColour();
                    int colorPressed = application.mStyleHandler.getInvertedTintColour();
                    Drawable tintedDrawable = bookmarkIcon.getDrawable();
                    // SRC_ATOP keeps the icon's shape and replaces its colour with the tint.
                    tintedDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);

                    // The tinted icon is wrapped, together with both colours, in a
                    // PressedEffectStateListDrawable, which then becomes the button's image.
                    PressedEffectStateListDrawable mColorDrawable = new PressedEffectStateListDrawable(bookmarkIcon.getDrawable(), colorPressed, tintColor);

                    bookmarkIcon.setImageDrawable(mColorDrawable);
                  }
              }
          } catch (Exception e) {
            e.printStackTrace();
          }
      }

    /**
     * Protected wrapper, so a subclass can change how a tapped card opens its article.
     */
    protected void loadArticle(Article mArticle) {
        try {
            application.loadArticle(getActivity(), mArticle);
          } catch (Exception e) {
            e.printStackTrace();
          }
      }

    /**
     * Protected wrapper, so a subclass can change how a card's share button shares its article.
     */
    protected void doShare(Article mArticle) {
        try {
            application.doShare(mArticle, getActivity());
          } catch (Exception e) {
            e.printStackTrace();
          }
      }
  }
