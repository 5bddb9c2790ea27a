/*
 * Shows a horizontal strip of page-group thumbnails in a RecyclerView whose adapter is supplied by
 * the caller. setAdapter must come before setThumbnails, which does nothing without an adapter.
 * setThumbnails pushes the folder, edition id, page groups and paging flags into that adapter and
 * attaches it. showThumbnails and hideThumbnails attach or detach the same adapter through the
 * shared Handler, and updateThumbnails moves the selection highlight, remembering the last group
 * in previousPage. Most methods catch and print exceptions instead of propagating them.
 */
package com.sollario.readersdk.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.readersdk.R;
import com.sollario.readersdk.adapters.InfinityThumbnailGroupAdapter;
import com.sollario.readersdk.components.Listeners;
import com.sollario.readersdk.components.objects.ReaderPage;

import java.io.File;
import java.util.ArrayList;

public class ThumbnailsView extends RelativeLayout {

    protected Runnable mThumbnailRunnable;
    public Listeners.ThumbClickListener thumbClickListener;
    protected RecyclerView mThumbnails;
    /**
     * Holds the group index last passed to updateThumbnails; it starts at 0 because nothing
     * assigns it earlier, so the first update also rebinds group 0.
     */
    protected int previousPage;
    protected TextView mThumbnailCloseBtn;
    protected Typeface mCustomTypeface;
    protected Handler mHandler;
    protected Runnable mShowRunner;
    protected Runnable mHideRunner;
    public Listeners.CloseThumbsClickedListener mCloseThumbsClickedListener;
    protected String folderPath, editionGuid;
    protected LinearLayoutManager layoutManager;
    /**
     * Handed to the adapter unchanged in setThumbnails; this view never reads its contents.
     */
    protected ArrayList<ArrayList<ArrayList<ReaderPage>>> pageGroups;
    protected boolean isDoublePaged, isReversePaged;
    protected InfinityThumbnailGroupAdapter thumbnailGroupAdapter;

    public ThumbnailsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    public ThumbnailsView(Context context) {
        super(context);

        init(context);
    }

    public ThumbnailsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    @SuppressLint("NewApi")
    public ThumbnailsView(Context context, AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init(context);
    }

    protected void init(Context context) {
        try {
            // In the layout editor nothing is inflated and every field stays null, so the null
            // guards in the other methods turn them into no-ops.
            if (!isInEditMode()) {
                // A Handler built with no arguments posts to the looper of the thread running the
                // constructor, so the show and hide runnables run there.
                mHandler = new Handler();

                LayoutInflater.from(context).inflate(R.layout.widget_thumbnails, this, true);

                View thumbnails = findViewById(R.id.readerFragment_thumbnails);
                // If the inflated layout lacks this id or it is not a RecyclerView, the layout
                // manager and both runnables are never created, and show, hide, update and timeout
                // do nothing.
                if (thumbnails instanceof RecyclerView) {
                    mThumbnails = (RecyclerView) thumbnails;
                    layoutManager = new LinearLayoutManager(context);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    mThumbnails.setLayoutManager(layoutManager);
                    // Hiding detaches the adapter rather than changing visibility, which drops the
                    // bound thumbnail rows; mShowRunner reattaches the same adapter instance.
                    mHideRunner = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mThumbnails != null) {
                                    mThumbnails.setAdapter(null);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    };
                    mShowRunner = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mThumbnails != null && thumbnailGroupAdapter != null) {
                                    mThumbnails.setAdapter(thumbnailGroupAdapter);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    };
                }

                View closeButton = findViewById(R.id.readerFragment_thumbnails_close);
                if (closeButton instanceof TextView) {
                    mThumbnailCloseBtn = (TextView) closeButton;
                    mThumbnailCloseBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // A registered listener takes precedence; the view hides itself
                                // only when no listener is set.
                                if (mCloseThumbsClickedListener != null) {
                                    mCloseThumbsClickedListener.closeClicked();
                                } else if (getVisibility() == View.VISIBLE) {
                                    setVisibility(View.GONE);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Example: selecting 3 and then 5 first rebinds groups 3 and 0, then rebinds 5 and 3, leaving
     * previousPage at 5.
     */
    public void updateThumbnails(final int position) {
        try {
            if (thumbnailGroupAdapter != null && mThumbnails != null) {
                thumbnailGroupAdapter.selectedGroup = position;
                thumbnailGroupAdapter.notifyItemChanged(position);
                // The scroll is delayed 100 ms and only brings the group into view; it does not
                // centre it.
                mThumbnails.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mThumbnails.getLayoutManager().scrollToPosition(position);
                    }
                }, 100);

                // previousPage only equals -1 if a subclass assigns it, since this class never
                // does.
                if (previousPage != -1) {
                    thumbnailGroupAdapter.notifyItemChanged(previousPage);
                }

                previousPage = position;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each call cancels the pending hide and posts it again, so the view goes GONE 4000 ms after
     * the last call. The runnable is created once and reused because removeCallbacks matches the
     * same instance.
     */
    protected void setThumbnailTimeout() {
        try {
            if (mThumbnails != null) {
                if (mThumbnailRunnable == null) {
                    mThumbnailRunnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (ThumbnailsView.this.getVisibility() == VISIBLE) {
                                    ThumbnailsView.this.setVisibility(GONE);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    };
                }

                mThumbnails.removeCallbacks(mThumbnailRunnable);
                mThumbnails.postDelayed(mThumbnailRunnable, 4000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setAdapter(InfinityThumbnailGroupAdapter adapter) {
        try {
            thumbnailGroupAdapter = adapter;
            // The cover size is passed to the adapter as a decimal string of pixels read from the
            // dimension resource.
            thumbnailGroupAdapter.mEditionCoverSize = Integer.toString(getResources().getDimensionPixelSize(R.dimen.editionCoverSize));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Without an earlier setAdapter call every argument is dropped. mkdirs creates the folder and
     * any missing parents, and its result is ignored.
     */
    public void setThumbnails(String folderPath, ArrayList<ArrayList<ArrayList<ReaderPage>>> pageGroups, String editionGuid, boolean isDoublePaged, boolean isReversePaged) {
        try {
            if (thumbnailGroupAdapter != null) {
                this.folderPath = folderPath;
                File directory = new File(this.folderPath);
                directory.mkdirs();
                thumbnailGroupAdapter.rootDir = this.folderPath;
                // The listener is read at this moment, so assigning thumbClickListener later
                // reaches the adapter only after setThumbnails runs again.
                thumbnailGroupAdapter.pageClickListener = thumbClickListener;
                this.editionGuid = editionGuid;
                thumbnailGroupAdapter.mEditionGuid = this.editionGuid;
                mThumbnails.setAdapter(thumbnailGroupAdapter);
                this.pageGroups = pageGroups;
                this.isDoublePaged = isDoublePaged;
                this.isReversePaged = isReversePaged;
                thumbnailGroupAdapter.pageGroups = this.pageGroups;
                thumbnailGroupAdapter.isDoublePaged = this.isDoublePaged;
                thumbnailGroupAdapter.isReversePaged = this.isReversePaged;
                // The data-set change is signalled after all fields are assigned, so the rebinding
                // sees the new groups and flags.
                thumbnailGroupAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void hideThumbnails() {
        try {
            if (this.mHandler != null && this.mHideRunner != null) {
                // Removing before posting collapses repeated calls into a single pending run on
                // the handler's thread.
                this.mHandler.removeCallbacks(this.mHideRunner);
                this.mHandler.post(this.mHideRunner);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showThumbnails() {
        try {
            if (this.mHandler != null && this.mShowRunner != null) {
                this.mHandler.removeCallbacks(this.mShowRunner);
                this.mHandler.post(this.mShowRunner);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setTypeface(Typeface customTypeface) {
        mCustomTypeface = customTypeface;
    }
}
