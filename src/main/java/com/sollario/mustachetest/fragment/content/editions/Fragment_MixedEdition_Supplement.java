/*
 * Shows a grid of supplement editions, switching between the grid and a no-content label, with
 * fixed colours, and opens, downloads or cancels editions on tap. The superclass drives the
 * lifecycle. onCreateView looks up the label after the inherited code inflates the layout from
 * getLayout. loadEditions then posts visibility changes to mHandler, based on the loaded
 * mEditionList. getEditionAdapter builds the grid adapter with colours from the application
 * config. onSavedClicked reads the edition and its row position from tags on the tapped button.
 */
package com.sollario.mustachetest.fragment.content.editions;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.adapter.edition.Adapter_EditionContent_Basic;
import com.sollario.infinitypro.fragment.content.edition.phone.Fragment_Edition_Basic;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.adapter.supplements.Adapter_Mixed_Supplements_Editions;
import com.sollario.mustachetest.object.config.AppConfig_ColourScheme;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.statics.ReaderManager;

public class Fragment_MixedEdition_Supplement extends Fragment_Edition_Basic {

    /**
     * Application singleton used here for styling, span counts, placeholders, downloads and
     * opening editions.
     */
    protected MustacheApplication mApplication = MustacheApplication.getInstance();

    /**
     * Stays null if the layout has no such view, which is why later code tests it with instanceof
     * before use.
     */
    protected TextView mNoEditionsAvailable;

    protected int mTextColour, mTintColour, mInvertedTint;

    @Override
    protected int getLayout() {
        return R.layout.fragment_edition_supplement;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View parent = super.onCreateView(inflater, container, savedInstanceState);

        try {
            mNoEditionsAvailable = parent.findViewById(R.id.editionContent_nocontent_text);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return parent;
    }

    @Override
    protected void initializeFragment() {
        // Set before the superclass initialises, so its setup already sees multi-refresh mode.
        mIsMultiRefreshOption = true;
        super.initializeFragment();
    }

    @Override
    protected void loadEditions() {
        // The superclass load runs first, so mEditionList holds the new data before this method
        // picks which view to show.
        super.loadEditions();

        try {
            // A null or empty list counts as no editions. For example, a list of three shows the
            // grid and hides the label, and an empty list does the reverse.
            if (mEditionList != null && mEditionList.size() > 0) {
                // Visibility is checked first so nothing is posted when the view is already in the
                // wanted state; the change itself is applied later on mHandler.
                if (mRecyclerView.getVisibility() != View.VISIBLE && mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // The fragment may be detached between posting and running, so
                                // attachment is checked again before touching the view.
                                if (isAdded() && getActivity() != null && mRecyclerView != null) {
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }

                if (mNoEditionsAvailable instanceof TextView && mNoEditionsAvailable.getVisibility() != View.INVISIBLE && mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                if (isAdded() && getActivity() != null && mNoEditionsAvailable != null) {
                                    mNoEditionsAvailable.setVisibility(View.INVISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            } else {
                // INVISIBLE rather than GONE keeps the grid's space in the layout while the label
                // shows.
                if (mRecyclerView.getVisibility() != View.INVISIBLE && mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                if (isAdded() && getActivity() != null && mRecyclerView != null) {
                                    mRecyclerView.setVisibility(View.INVISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }

                if (mNoEditionsAvailable instanceof TextView && mNoEditionsAvailable.getVisibility() != View.VISIBLE && mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                if (isAdded() && getActivity() != null && mNoEditionsAvailable != null) {
                                    mNoEditionsAvailable.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }
        } catch (Exception e) {
            // A failure here, such as a null mRecyclerView, is printed and leaves both views as
            // they were.
            e.printStackTrace();
        }

    }

    @Override
    public void applyTheme() {
        super.applyTheme();

        try {
            // These fixed colours override the theme the superclass has just applied: black text
            // on the app's default grey background.
            mTextColour = Color.BLACK;
            mTintColour = getResources().getColor(R.color.FeedAppDefaultGrey);
            mInvertedTint = Color.WHITE;

            rootView.setBackgroundColor(mTintColour);

            if(mNoEditionsAvailable instanceof TextView) {
                mNoEditionsAvailable.setTextColor(mTextColour);
                // The typeface comes from the mixed style handler only when one exists; otherwise
                // the label keeps its current typeface.
                if (mApplication.getMixedStyleHandler() != null) {
                    mNoEditionsAvailable.setTypeface(mApplication.getMixedStyleHandler().mAppTypeface);
                }
            }

            mApplication.applyPlaceHolder(mBackgroundImage, "Main");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setupLayoutManager() {
        try {
            // The column count comes from the application for the orientation current at the time
            // of the call.
            mLayoutManager = new GridLayoutManager(getActivity(), mApplication.getSpanCount(getResources().getConfiguration().orientation));
            mRecyclerView.setLayoutManager(mLayoutManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Adapter_EditionContent_Basic getEditionAdapter() {
        Adapter_Mixed_Supplements_Editions adapter = new Adapter_Mixed_Supplements_Editions(application, getActivity());
        try {
            // Only the "App" entry of the colour-scheme map sets the adapter's main background;
            // without it the adapter keeps its own value.
            if(mApplication.mAppConfigRoot != null && mApplication.mAppConfigRoot.mColourScheme != null) {
                AppConfig_ColourScheme schemeApp = mApplication.mAppConfigRoot.mColourScheme.get("App");
                if(schemeApp != null) {
                    adapter.mainBackgroundColor = schemeApp.mDownloadBackgroundColor;
                }
            }

            // With no mixed style handler this throws, the catch prints it, and the adapter is
            // still returned with any background set above.
            adapter.mTitleColour = mApplication.getMixedStyleHandler().getLabelColour();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adapter;
    }

    @Override
    protected void onEditionClicked(EditionStub edition, int position) {
        try {
            MustacheApplication.getInstance().loadEdition(getActivity(), edition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            if (mEditionsAdapter != null) {
                // Rebinds every row on each resume, so edition state that changed while the
                // fragment was away is redrawn.
                mEditionsAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSavedClicked(View itemButton, RecyclerView recyclerView) {
        try {
            if (isAdded() && getActivity() != null) {
                // The button carries its edition and row position as view tags; a tag that is not
                // an EditionStub makes the tap do nothing.
                Object objEStub = itemButton.getTag(R.id.tag_editionStub);
                if (objEStub instanceof EditionStub) {

                    EditionStub edition = (EditionStub) objEStub;

                    // A tap cancels an edition that is still downloading and starts a download for
                    // one not yet downloaded. An edition already downloaded is left alone. Only
                    // the tapped row is rebound.
                    if (ReaderManager.isDownloadingEdition(edition.mEditionGuid, edition.mPubGuid)) {
                        ReaderManager.cancelEditionDownload(edition.mEditionGuid, edition.mPubGuid);
                        // If the position tag is missing, unboxing it throws after the cancel, and
                        // the catch below skips the row refresh.
                        int iPosition = (int) (itemButton.getTag(R.id.tag_recyclerPosition));
                        recyclerView.getAdapter().notifyItemChanged(iPosition);
                    } else if (!ReaderManager.isDownloadedEdition(edition.mEditionGuid)) {
                        int iPosition = (int) (itemButton.getTag(R.id.tag_recyclerPosition));
                        mApplication.downloadEdition(getActivity(), edition, null, false, false);
                        recyclerView.getAdapter().notifyItemChanged(iPosition);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Left empty so the superclass publication check does not run for this screen.
     */
    @Override
    public void checkPublication() {
        // Not needed
    }
}
