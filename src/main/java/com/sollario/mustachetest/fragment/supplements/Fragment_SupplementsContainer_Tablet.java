/*
 * Shows a publication's supplements as a vertical RecyclerView list for the tablet layout,
 * building on the base container's setup, theming and empty-state handling. setupSupplements
 * builds the adapter and wires its three click listeners back into this fragment. It also puts on
 * a stack every supplement whose publication guid has no entry in ReaderManager.mEditionStubs.
 * Those supplements are fetched one at a time: each success or failure callback of the static
 * download listener refreshes the list on success and pops the next guid, and the chain stops when
 * the stack is empty. onDestroy detaches that listener only if it is still the one installed.
 */
package com.sollario.mustachetest.fragment.supplements;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.object.config.AppConfig_Publication;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.adapter.supplements.Adapter_Mixed_Supplements_Recycled;
import com.sollario.readersdk.components.Listeners;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.statics.ReaderManager;

import java.util.ArrayList;
import java.util.Stack;

public class Fragment_SupplementsContainer_Tablet extends Fragment_SupplementsContainer {
    protected RecyclerView mRecyclerView;
    protected Adapter_Mixed_Supplements_Recycled mAdapter;
    /**
     * Supplements with no edition stubs yet. They are filled in list order and popped from the
     * end, so they download in reverse: missing A, B and C fetch C first, then B, then A.
     */
    protected Stack<AppConfig_Publication> mMissingSupplements;
    /**
     * Kept so onDestroy can tell whether the static slot still holds this fragment's listener
     * before clearing it.
     */
    private Listeners.EditionsDownloadListener mOwnEditionsListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout. The recycler view is looked up in it and stays null
        // if absent, which setupSupplements checks before attaching the adapter.
        final View root = super.onCreateView(inflater,container,savedInstanceState);
        try{
            mRecyclerView = root.findViewById(R.id.supplements_recyclerView);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return root;
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        try{
            // The adapter exists only after setupSupplements has found supplements, so theming
            // before that, or with none, changes nothing here. The full refresh redraws every row
            // with the new colours.
            if(mAdapter!=null) {
                mAdapter.mForegroundColour = mMustacheApplication.mStyleHandler.getHeaderForegroundColour();
                mAdapter.mBackgroundColour = mMustacheApplication.mStyleHandler.getHeaderBackgroundColour();
                mAdapter.mTitleColour = mMustacheApplication.mStyleHandler.getAppFontColour();
                mAdapter.notifyDataSetChanged();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void setupSupplements() {
        super.setupSupplements();
        try{
            if(mSupplements!=null&&mSupplements.size()>0){
                // A new stack is built on every setup, so guids still pending from an earlier call
                // are no longer popped.
                mMissingSupplements = new Stack<>();
                for(AppConfig_Publication pub:mSupplements){
                    // A supplement counts as missing when the shared stub map has no key for its
                    // publication guid.
                    if(!ReaderManager.mEditionStubs.containsKey(pub.mPublicationGuid)){
                        mMissingSupplements.add(pub);
                    }
                }
                mAdapter = new Adapter_Mixed_Supplements_Recycled(mMustacheApplication,getActivity());
                // Leader tiles carry the publication config itself under the edition-stub tag key.
                // The instanceof check tells them apart from edition tiles and opens the whole
                // publication.
                mAdapter.mLeaderTileClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            if(isAdded()&&getActivity()!=null&&v!=null){
                                Object tagOBJ = v.getTag(R.id.tag_editionStub);
                                if(tagOBJ instanceof AppConfig_Publication){
                                    AppConfig_Publication supp = (AppConfig_Publication)tagOBJ;
                                    mMustacheApplication.loadPublication(getActivity(),supp.mPublicationGuid);
                                }
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                };
                mAdapter.mTileClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            if(isAdded()&&getActivity()!=null&&v!=null){
                                // Ordinary tiles carry an EditionStub under the same key. The cast
                                // is direct, and any exception it throws is caught and printed.
                                EditionStub editionStub = (EditionStub)v.getTag(R.id.tag_editionStub);
                                if(editionStub!=null){
                                    mMustacheApplication.loadEdition(getActivity(),editionStub);
                                }
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                };
                mAdapter.mButtonClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Save/download buttons are routed to onSavedClicked, which reads
                        // everything it needs from the button's tags.
                        onSavedClicked(v);
                    }
                };
                // The adapter is given the same list instance this fragment holds, not a copy.
                mAdapter.mSupplements = mSupplements;
                if(mRecyclerView!=null){
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
                    mRecyclerView.setAdapter(mAdapter);
                }
                if(!mMissingSupplements.empty()) {
                    // This is a single static slot on ReaderManager. Assigning it replaces any
                    // earlier listener, and it stays set until this fragment is destroyed.
                    ReaderManager.mEditionsDownloadlistener = mOwnEditionsListener = new Listeners.EditionsDownloadListener() {
                        @Override
                        public void editionsDownloaded(ArrayList<EditionStub> editionStubs) {
                            try{
                                // A finished batch may add stubs that rows were waiting for, so
                                // the whole list redraws before the next missing supplement is
                                // requested.
                                mAdapter.notifyDataSetChanged();
                                downloadMissingSupplement();
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void editionsFailed() {
                            // A failure still advances the chain, so one failing publication does
                            // not stop the rest from being requested.
                            downloadMissingSupplement();
                        }
                    };
                    // Starts the chain with the first pop; every later pop comes from the listener
                    // callbacks.
                    downloadMissingSupplement();
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Toggles the download for the edition behind a row's button. A download in progress for that
     * edition and publication is cancelled; otherwise one is started unless the edition is already
     * stored, in which case nothing happens. The button must carry the stub, its RecyclerView and
     * its row position as tags, and that row is redrawn so the button shows the new state.
     */
    protected void onSavedClicked(View v){
        try{
            if(isAdded()&&getActivity()!=null){
                Object editionOBJ = v.getTag(R.id.tag_editionStub);
                if(editionOBJ instanceof EditionStub){
                    EditionStub editionStub = (EditionStub)editionOBJ;
                    Object recyclerTAG = v.getTag(R.id.tag_recyclerView);
                    if(recyclerTAG instanceof RecyclerView) {
                        RecyclerView recyclerView = (RecyclerView)recyclerTAG;
                        if (ReaderManager.isDownloadingEdition(editionStub.mEditionGuid,editionStub.mPubGuid)) {
                            //Cancel Download
                            ReaderManager.cancelEditionDownload(editionStub.mEditionGuid,editionStub.mPubGuid);
                            int recyclerPosition = (int)v.getTag(R.id.tag_recyclerPosition);
                            recyclerView.getAdapter().notifyItemChanged(recyclerPosition);
                        } else if (!ReaderManager.isDownloadedEdition(editionStub.mEditionGuid)) {
                            int recyclerPosition = (int)v.getTag(R.id.tag_recyclerPosition);
                            mMustacheApplication.downloadEdition(getActivity(), editionStub, null,false,false);
                            recyclerView.getAdapter().notifyItemChanged(recyclerPosition);
                        }
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    protected void downloadMissingSupplement(){
        try{
            // Pops one publication and asks ReaderManager for its editions. An empty stack means
            // the chain is done and nothing happens.
            if(!mMissingSupplements.empty()){
                ReaderManager.downloadEditions(mMissingSupplements.pop().mPublicationGuid);//Start next download
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the static slot only if it still holds this fragment's listener, so a listener
        // installed later by another screen is left in place.
        if(mOwnEditionsListener!=null&&ReaderManager.mEditionsDownloadlistener==mOwnEditionsListener){
            ReaderManager.mEditionsDownloadlistener = null;
        }
        mOwnEditionsListener = null;
        super.onDestroy();
    }

    @Override
    protected void showNoneAvailable() {
        super.showNoneAvailable();
        try{
            // Hides the list when the base class reports that none are available; a null recycler
            // view only logs the exception.
            mRecyclerView.setVisibility(View.GONE);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
