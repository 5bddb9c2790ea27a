/*
 * Shows one article as a compact stub with a summary, a timestamp, share and bookmark buttons, and
 * a tap on the whole view that opens the full article. The parent supplies the view and the
 * article. onCreateView finds the views and wires the button listeners. onActivityCreated styles
 * the buttons and picks the bookmark icon from the stored bookmark state. The setupArticle
 * override fills in the text and makes the view clickable. The bookmark icon is chosen in two
 * places, at start and after each toggle, from the same bookmark handler query, so both must stay
 * in step. Each step catches and prints its own exceptions, so a failure leaves the stub partly
 * set up instead of crashing.
 */
package com.sollario.infinitypro.fragment.content.section.phone.card;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sollario.infinitypro.R;
import com.sollario.infinitypro.fragment.Fragment_ArticleStub;
import com.sollario.infinitypro.utils.ProStaticUtils;

public class Fragment_SectionArticle
        extends Fragment_ArticleStub {

    protected static final String TAG = "ArticleFragment";

    public Fragment_SectionArticle() {
        //Empty Constructor
    }

    protected View.OnClickListener mArticleClickListener;

    protected TextView mDescription;
    protected TextView mTimestamp;

    protected ImageView mShareButton;
    protected ImageView mBookmarkButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view comes from the parent. Any lookup below returns null if the layout lacks that
        // id, which is why the two buttons are null-checked.
        View mView = super.onCreateView(inflater, container, savedInstanceState);
        try {
            mDescription = (TextView) mView.findViewById(R.id.article_description);
            mTimestamp = (TextView) mView.findViewById(R.id.article_timeStamp);

            // The field is an ImageView but the cast is to ImageButton, so the id must name an
            // ImageButton. Otherwise a ClassCastException skips the rest of this block and the
            // bookmark button stays unwired.
            mShareButton = (ImageButton) mView.findViewById(R.id.article_shareButton);
            if (mShareButton != null) {
                // mArticle is read when the click happens, not now, so the share uses whatever
                // article the fragment holds at that moment.
                mShareClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            application.doShare(mArticle, getActivity());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                mShareButton.setOnClickListener(mShareClickListener);
            }

            mBookmarkButton = (ImageButton) mView.findViewById(R.id.article_bookmarkButton);
            if (mBookmarkButton != null) {
                // Toggles the bookmark and swaps the icon to match the new state: full after
                // adding, open after removing.
                mBookmarkClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int iconId;
                            if (!application.mBookmarkHandler.isBookmarked(mArticle)) {
                                application.mBookmarkHandler.doBookmark(getActivity(), mArticle);
                                iconId = R.drawable.ic_full_bookmarks;
                              } else {
                                application.mBookmarkHandler.removeBookmark(getActivity(), mArticle);
                                iconId = R.drawable.ic_open_bookmarks;
                              }
                            // mutate() gives this button its own drawable state, so the tint
                            // applied below does not spread to other users of the same icon
                            // resource.
                            Drawable setDrawable = ContextCompat.getDrawable(application, iconId).mutate();
                            mBookmarkButton.setImageDrawable(setDrawable);

                            // A freshly loaded drawable is untinted, so the tint has to be applied
                            // again after every swap.
                            application.mStyleHandler.applyTint(mBookmarkButton.getDrawable());
                          } catch (Exception e) {
                            e.printStackTrace();
                          }
                    }
                };
                mBookmarkButton.setOnClickListener(mBookmarkClickListener);
            }

          } catch (Exception e) {
            e.printStackTrace();
          }

        return mView;
      }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            application.mStyleHandler.applyBackground(rootView, false, true);

            if (mShareButton != null) {
                application.mStyleHandler.applyTint(mShareButton.getDrawable());
                application.mStyleHandler.applyBackground(mShareButton, false, false);
            }

            if (mBookmarkButton != null) {
                application.mStyleHandler.applyBackground(mBookmarkButton, false, false);

                // Sets the starting icon from the stored bookmark state, using the same choice the
                // click listener makes after a toggle.
                int iconId = application.mBookmarkHandler.isBookmarked(mArticle) ? R.drawable.ic_full_bookmarks : R.drawable.ic_open_bookmarks;
                Drawable setDrawable = ContextCompat.getDrawable(application, iconId).mutate();
                mBookmarkButton.setImageDrawable(setDrawable);
                application.mStyleHandler.applyTint(setDrawable);
            }

          } catch (Exception e) {
            e.printStackTrace();
          }
      }

    @Override
    protected void setupArticle() {
        super.setupArticle();
        try {
            if (mArticle != null) {
                // Summary holds HTML and is rendered through Html.fromHtml. A null or empty
                // summary leaves the description with whatever text it already had.
                if (!TextUtils.isEmpty(mArticle.Summary)) {
                    mDescription.setText(Html.fromHtml(mArticle.Summary));
                  }
                // LastUpdated is formatted by convertLastUpdated together with a per-build boolean
                // resource.
                mTimestamp.setText(ProStaticUtils.convertLastUpdated(mArticle.LastUpdated, getResources().getBoolean(R.bool.buildFlags_useXhoursAgo)));

                // A null body typeface keeps the fonts set in the layout.
                Typeface mTypefaceBody = application.mStyleHandler.mBodyTypeface;
                if (mTypefaceBody != null) {
                    mDescription.setTypeface(mTypefaceBody);
                    mTimestamp.setTypeface(mTypefaceBody);
                  }

                application.mStyleHandler.applyBodyColour(mDescription);
                application.mStyleHandler.applyBodyColour(mTimestamp);

                // The click handler is wired only when an article is present, so a stub without an
                // article does not respond to taps.
                setOnClickListener();

                // The line cap is added after the text is set, so it is computed on the laid-out
                // description.
                addTextViewObserver(mDescription);
              }
          } catch (Exception e) {
            e.printStackTrace();
          }
      }

    /**
     * Limits the TextView to the whole lines that fit in its laid-out height, so the last visible
     * line is not cut off. The listener waits for the next global layout, when getHeight is known,
     * and then removes itself so it runs only once. For example, a height of 310 px with a line
     * height of 48 px gives 310 / 48 = 6 lines.
     */
    protected void addTextViewObserver(final TextView textView) {
        try {
            ViewTreeObserver vto = textView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // Integer division drops the partial line. A height of 0 at this point
                        // would give a cap of 0 lines.
                        int numberDesiredLines = textView.getHeight() / textView.getLineHeight();
                        textView.setMaxLines(numberDesiredLines);
                        textView.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                      } catch (Exception e) {
                        e.printStackTrace();
                      }
                }
            });
          } catch (Exception e) {
            e.printStackTrace();
          }

      }

    /**
     * Makes the whole root view clickable. The listener reads mArticle at click time and asks the
     * application to open it in the current activity.
     */
    protected void setOnClickListener() {
        try {
            mArticleClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        application.loadArticle(getActivity(), mArticle);
                      } catch (Exception e) {
                        e.printStackTrace();
                      }
                }
            };
            rootView.setOnClickListener(mArticleClickListener);
          } catch (Exception e) {
            e.printStackTrace();
          }
      }

    @Override
    protected int getLayout() {
        return R.layout.fragment_article_stub;
    }
  }
