package com.sollario.infinitypro.fragment.content.edition.phone;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sollario.infinitypro.R;
import com.sollario.infinitypro.adapter.edition.Adapter_EditionContent_Basic;
import com.sollario.infinitypro.component.ItemOffsetDecoration;
import com.sollario.infinitypro.fragment.content.Fragment_Content;
import com.sollario.infinitypro.widget.HorizontalDivider;
import com.sollario.readersdk.components.Consts;
import com.sollario.readersdk.components.Listeners;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.subscriptionservice.subscription.component.Listeners.Listener_PaymentResponse;

import java.util.ArrayList;

/**
 * The main screen's editions of the app's publication (InfinityProApplication.getPublicationGuid)
 * as cards: the list in ReaderManager shows at once, and each refresh downloads it again. A card
 * opens its edition in the reader and its button downloads it, each once the payments let it; the
 * button of a downloading edition cancels it.
 */
public class Fragment_Edition_Basic extends Fragment_Content {

    protected RecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected Adapter_EditionContent_Basic mEditionsAdapter;
    protected ArrayList<EditionStub> mEditionList;
    protected SwipeRefreshLayout mSwipeRefresh;
    protected View mArchiveContent, mNoContentContainer;
    /** The tablet's layouts' edition container and divider; none in the phone's. */
    protected View mPrimaryEditionContainer;
    protected HorizontalDivider mHorizontalDivider;
    protected Typeface mTypeface;
    /** The publication shown; a pager of publications sets each page's before it shows. */
    public String publicationGuid;
    /** The layout's background image, where it has one. */
    protected ImageView mBackgroundImage;
    /** Set by the pages of a pager of publications, whose lists download at once (refreshList). */
    protected boolean mIsMultiRefreshOption;

    @Override
    protected int getLayout() {
        return R.layout.fragment_edition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        assignViews();
        return rootView;
    }

    protected void assignViews() {
        mArchiveContent = rootView.findViewById(R.id.editionContent_archiveContent);
        mNoContentContainer = rootView.findViewById(R.id.editionContent_nocontent);
        mSwipeRefresh = rootView.findViewById(R.id.editionContent_swipeRefresh);
        mRecyclerView = rootView.findViewById(R.id.editionContent_recyclerView);
        mBackgroundImage = rootView.findViewById(R.id.editionContent_backgroundImage);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initializeFragment();
        setupLayoutManager();
        setGridViewSpacing();
        setupAdapter();
        applyTheme();
        loadEditions();
        refreshList();
        if (mReadyListener != null) {
            mReadyListener.ready();
        }
    }

    protected void initializeFragment() {
        mTypeface = application.mStyleHandler.mAppTypeface;
        checkPublication();
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setOnRefreshListener(this::refreshList);
        }
    }

    /** Takes the publication given (the argument PUBLICATIONGUID), else the one that the app shows now. */
    public void checkPublication() {
        String given = getArguments() == null ? null : getArguments().getString(Consts.ReaderRelated.READER_BUNDLE_PUBGUID);
        publicationGuid = given != null ? given : application.getPublicationGuid();
    }

    public void setupLayoutManager() {
        mLayoutManager = new GridLayoutManager(getActivity(), application.getSpanCount(getResources().getConfiguration().orientation));
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    protected void setGridViewSpacing() {
        int spacing = getResources().getDimensionPixelSize(R.dimen.screen_padding);
        mRecyclerView.addItemDecoration(new ItemOffsetDecoration(spacing, spacing, true));
    }

    protected void setupAdapter() {
        mEditionsAdapter = getEditionAdapter();
        mEditionsAdapter.mSavedClickListener = view -> onSavedClicked(view, mRecyclerView);
        mEditionsAdapter.mButtonClickListener = view -> onEditionClicked((EditionStub) view.getTag(R.id.tag_editionStub), (Integer) view.getTag(R.id.tag_recyclerPosition));
        mRecyclerView.setAdapter(mEditionsAdapter);
    }

    protected Adapter_EditionContent_Basic getEditionAdapter() {
        return new Adapter_EditionContent_Basic(application, getActivity());
    }

    /** Shows the publication's editions that ReaderManager holds, or that there are none. */
    protected void loadEditions() {
        mEditionList = ReaderManager.mEditionStubs.get(publicationGuid);
        if (mEditionsAdapter != null) {
            mEditionsAdapter.mEditionList = mEditionList;
            mEditionsAdapter.notifyDataSetChanged();
        }
        NoContentAvailable(mEditionList == null || mEditionList.isEmpty());
    }

    /**
     * Downloads the publication's editions again, which then show. ReaderManager tells one
     * listener; with mIsMultiRefreshOption the one before is told too, as the pages of a pager of
     * publications download theirs at once.
     */
    public void refreshList() {
        final Listeners.EditionsDownloadListener before = mIsMultiRefreshOption ? ReaderManager.mEditionsDownloadlistener : null;
        ReaderManager.mEditionsDownloadlistener = new Listeners.EditionsDownloadListener() {
            @Override
            public void editionsDownloaded(ArrayList<EditionStub> editions) {
                rootView.post(() -> loadContent());
                if (before != null) {
                    before.editionsDownloaded(editions);
                }
            }

            @Override
            public void editionsFailed() {
                rootView.post(() -> cancelLoading(false));
                if (before != null) {
                    before.editionsFailed();
                }
            }
        };
        ReaderManager.downloadEditions(publicationGuid);
    }

    @Override
    public void loadContent() {
        if (isAdded()) {
            cancelLoading(false);
            loadEditions();
        }
    }

    @Override
    public void cancelLoading(boolean cancel) {
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    protected void NoContentAvailable(boolean NoContent) {
        mNoContentContainer.setVisibility(NoContent ? View.VISIBLE : View.GONE);
        mSwipeRefresh.setVisibility(NoContent ? View.GONE : View.VISIBLE);
    }

    @Override
    public void applyTheme() {
        mArchiveContent.setBackgroundColor(application.mStyleHandler.getAppBodyColour());
    }

    /** The edition's button: a download is cancelled, else one starts once the payments allow it. */
    protected void onSavedClicked(View itemButton, final RecyclerView recyclerView) {
        final EditionStub edition = (EditionStub) itemButton.getTag(R.id.tag_editionStub);
        final int position = (Integer) itemButton.getTag(R.id.tag_recyclerPosition);
        if (ReaderManager.isDownloadingEdition(edition.mEditionGuid, edition.mPubGuid)) {
            ReaderManager.cancelEditionDownload(edition.mEditionGuid, edition.mPubGuid);
            recyclerView.getAdapter().notifyItemChanged(position);
        } else if (!ReaderManager.isDownloadedEdition(edition.mEditionGuid)) {
            application.checkPaymentsMethod(getActivity(), edition, position, new Listener_PaymentResponse() {
                @Override
                public void onSuccess(Object result, int requestCode) {
                    application.downloadEdition(getActivity(), edition, null, false, false);
                    recyclerView.getAdapter().notifyItemChanged(position);
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

    protected void onEditionClicked(EditionStub edition, int position) {
        application.loadEdition(getActivity(), edition);
    }
}
