/*
 * Shows supplements as a vertical RecyclerView list for the Vulcan tablet layout, following the
 * same flow as the plain tablet container. The adapter's click listeners route back into this
 * fragment. Supplements whose publication guid has no stubs in ReaderManager.mEditionStubs are
 * queued on a stack, and a static download listener pops and fetches them one at a time until the
 * stack is empty. Its save button differs in allowing only one edition download at a time, warning
 * with a toast while another download runs. onDestroy removes the static listener only if it is
 * still this fragment's.
 */
package com.sollario.mustachetest.fragment.supplements.vulcan;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.object.config.AppConfig_Publication;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.adapter.supplements.Adapter_Mixed_Supplements_Recycled_Vulcan;
import com.sollario.readersdk.components.Listeners;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.statics.ReaderManager;

import java.util.ArrayList;
import java.util.Stack;

public class Fragment_SupplementsContainer_Vulcan_Tablet extends Fragment_SupplementsContainer_Vulcan {
    protected RecyclerView mRecyclerView;
    protected Adapter_Mixed_Supplements_Recycled_Vulcan mAdapter;
    protected Stack<AppConfig_Publication> mMissingSupplements;
    /**
     * The listener this fragment installed, compared by identity in onDestroy.
     */
    private Listeners.EditionsDownloadListener mOwnEditionsDownloadListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = super.onCreateView(inflater,container,savedInstanceState);
        try{
            // Stays null when the layout has no such view; setupSupplements then builds the
            // adapter without attaching it.
            mRecyclerView = root.findViewById(R.id.supplements_recyclerView);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return root;
    }

    @Override
    public void onDestroy() {
        // Leaves the static slot alone if another screen has since replaced the listener.
        if(mOwnEditionsDownloadListener!=null&&ReaderManager.mEditionsDownloadlistener==mOwnEditionsDownloadListener){
            ReaderManager.mEditionsDownloadlistener = null;
        }
        mOwnEditionsDownloadListener = null;
        super.onDestroy();
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        try{
            // Null until setupSupplements has run with at least one supplement. The full refresh
            // rebinds every row with the new header and title colours.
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
                // Filled in list order but popped from the top, so the last missing supplement
                // downloads first: if A and C are missing out of A, B, C, the fetch order is C,
                // then A.
                mMissingSupplements = new Stack<>();
                for(AppConfig_Publication pub:mSupplements){
                    if(!ReaderManager.mEditionStubs.containsKey(pub.mPublicationGuid)){
                        mMissingSupplements.add(pub);
                    }
                }
                mAdapter = new Adapter_Mixed_Supplements_Recycled_Vulcan(mMustacheApplication,getActivity());
                // Leader tiles hold the publication config under the edition-stub tag key, so
                // instanceof separates them from edition tiles and opens the publication.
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
                                // Edition tiles hold an EditionStub under the same key. A tag of
                                // another type throws here and is caught and printed.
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
                        try{
                            onSavedClicked(v);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                };
                mAdapter.mSupplements = mSupplements;
                if(mRecyclerView!=null){
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
                    mRecyclerView.setAdapter(mAdapter);
                }
                if(!mMissingSupplements.empty()) {
                    // This is a single static slot on ReaderManager. Assigning it replaces any
                    // earlier listener, and it stays set until this fragment is destroyed.
                    ReaderManager.mEditionsDownloadlistener = new Listeners.EditionsDownloadListener() {
                        @Override
                        public void editionsDownloaded(ArrayList<EditionStub> editionStubs) {
                            try{
                                // A finished batch can supply stubs that rows were waiting for, so
                                // the list redraws before the next supplement is requested.
                                mAdapter.notifyDataSetChanged();
                                downloadMissingSupplement();
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void editionsFailed() {
                            // Failures also advance the chain, so later supplements are still
                            // requested.
                            downloadMissingSupplement();
                        }
                    };
                    // Read back from the slot right after assignment so onDestroy can compare it
                    // by identity.
                    mOwnEditionsDownloadListener = ReaderManager.mEditionsDownloadlistener;
                    // Only this first pop happens here; every later one is driven by the listener
                    // callbacks.
                    downloadMissingSupplement();
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Handles a row's download button, which must carry the EditionStub, its RecyclerView and its
     * row position as tags. While any edition download is running, tapping the edition being
     * downloaded cancels it and tapping any other only shows a warning toast. When nothing is
     * downloading, an edition not yet stored is started and its row redrawn, and a stored one is
     * left alone.
     */
    protected void onSavedClicked(View v){
        try{
            if(isAdded()&&getActivity()!=null){
                Object editionOBJ = v.getTag(R.id.tag_editionStub);
                if(editionOBJ instanceof EditionStub){
                    final EditionStub editionStub = (EditionStub)editionOBJ;
                    Object recyclerTAG = v.getTag(R.id.tag_recyclerView);
                    if(recyclerTAG instanceof RecyclerView) {
                        RecyclerView recyclerView = (RecyclerView)recyclerTAG;
                        // The no-argument check asks whether any download is running, which is
                        // what limits downloads to one at a time.
                        if(ReaderManager.isDownloadingEdition()) {
                            if (ReaderManager.isDownloadingEdition(editionStub.mEditionGuid, editionStub.mPubGuid)) {
                                //Cancel Download
                                ReaderManager.cancelEditionDownload(editionStub.mEditionGuid, editionStub.mPubGuid);
                                int recyclerPosition = (int) v.getTag(R.id.tag_recyclerPosition);
                                recyclerView.getAdapter().notifyItemChanged(recyclerPosition);
                            } else {
                                // Toasts must be shown on the main thread, so when called from
                                // another thread the toast is posted through the activity.
                                if(Looper.myLooper() == Looper.getMainLooper()) {
                                    Toast.makeText(getActivity(), mMustacheApplication.getTranslatedString(R.string.reader_downloadingwarning), Toast.LENGTH_SHORT).show();
                                }else{
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // The fragment may have been detached by the time
                                                // the posted runnable runs, so it checks again.
                                                if (isAdded() && getActivity() != null) {
                                                    Toast.makeText(getActivity(), mMustacheApplication.getTranslatedString(R.string.reader_downloadingwarning), Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }
                        }else if (editionStub!=null&&!ReaderManager.isDownloadedEdition(editionStub.mEditionGuid)) {
                            int recyclerPosition = (int) v.getTag(R.id.tag_recyclerPosition);
                            mMustacheApplication.downloadEdition(getActivity(), editionStub, null,false,false);
                            // Redraws only that row so its button reflects the download just
                            // started.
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
            if(!mMissingSupplements.empty()){
                // Each call requests editions for one popped publication; an empty stack ends the
                // chain quietly.
                ReaderManager.downloadEditions(mMissingSupplements.pop().mPublicationGuid);//Start next download
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
