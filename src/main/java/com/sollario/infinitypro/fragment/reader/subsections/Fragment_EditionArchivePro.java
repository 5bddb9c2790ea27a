/*
 * Lists a publication's editions for selection, capped by the configured archive size, and routes
 * each pick through the application's payment check before acting on it. A plain item tap returns
 * the edition to the calling activity as a result. The button path opens an already-downloaded
 * edition the same way, or else starts a download and refreshes that row. The adapter is styled
 * from the application's style handler and is blanked and detached in onDestroy. On creation, the
 * default edition, or else the first listed one, is reported to the tracking handler.
 */
package com.sollario.infinitypro.fragment.reader.subsections;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.adapter.reader.Adapter_EditionArchivePro;
import com.sollario.readersdk.adapters.ArchiveAdapter;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.readersdk.fragments.subsections.Fragment_EditionArchiveWithSelector;
import com.sollario.subscriptionservice.subscription.component.Listeners;

import java.util.ArrayList;

public class  Fragment_EditionArchivePro extends Fragment_EditionArchiveWithSelector {

    /**
     * Fetched once when the fragment instance is created and reused by downloadEdition and
     * getTranslatedString.
     */
    protected InfinityProApplication proApplication = InfinityProApplication.getInstance();
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The tracked stub is the publication's default edition if there is one, and otherwise
            // the first entry of getStubs; with neither, nothing is tracked.
            EditionStub stub = ReaderManager.getDefaultEdition(publicationGuid);
            if (stub == null) {
                //if not, grab first an edition from the list
                if (getStubs() != null && getStubs().size() > 0) {
                    stub = getStubs().get(0);
                }
            }

            if (stub != null && proApplication.mTrackingHandler != null) {
                proApplication.mTrackingHandler.trackViewEditionArchive(getActivity(), stub);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected ArchiveAdapter getArchiveAdapter() {
        // The adapter is created before the try, so it is still returned if styling fails partway;
        // any fields not yet assigned keep their defaults.
        Adapter_EditionArchivePro adapter = new Adapter_EditionArchivePro();
        try {
            InfinityProApplication application = InfinityProApplication.getInstance();
            adapter.mTypeface = application.mStyleHandler.mAppTypeface;
            adapter.mApplication = application;
            adapter.mTintColour = application.mStyleHandler.getTintColour();
            adapter.mButtonClickListener = getButtonClickListener();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return adapter;
    }

    /**
     * Handles button clicks on archive rows. The view must carry an EditionStub under
     * tag_editionStub and an Integer under tag_recyclerPosition, or the click is ignored.
     */
    protected View.OnClickListener getButtonClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isAdded() && getActivity() != null && v != null && v.getTag(R.id.tag_editionStub) != null) {
                        InfinityProApplication application = InfinityProApplication.getInstance();

                        Object tag = v.getTag(R.id.tag_editionStub);
                        if (tag instanceof EditionStub && v.getTag(R.id.tag_recyclerPosition) != null) {
                            // The row position travels through the payment check and comes back in
                            // onSuccess, so downloadEdition can refresh that row.
                            int position = (Integer) v.getTag(R.id.tag_recyclerPosition);
                            EditionStub stub = ((EditionStub) tag);
                            application.checkPaymentsMethod(getActivity(), stub, position, new Listeners.Listener_PaymentResponse() {
                                @Override
                                public void onSuccess(Object result, int postion) {
                                    try {
                                        if (isAdded() && getActivity() != null && result != null) {
                                            // A successful check selects the edition with
                                            // isDownloadMenuClicked true, which opens it if it is
                                            // downloaded and otherwise starts a download.
                                            onEditionSelected(true, (EditionStub) result, postion);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    try {
                                        if (isAdded() && getActivity() != null) {
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    protected void setItemClickListener() {
        try {
            // Plain item clicks take the stub from the view's default tag and pass -2 as the
            // position, since this path returns the edition and never refreshes a row.
            itemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (isAdded() && getActivity() != null && v != null && v.getTag() != null) {
                            // A tag of another type throws here and is caught below, so that click
                            // does nothing.
                            EditionStub stub = (EditionStub) v.getTag();
                            if (stub != null) {
                                InfinityProApplication.getInstance().checkPaymentsMethod(getActivity(), stub, -2, new Listeners.Listener_PaymentResponse() {
                                    @Override
                                    public void onSuccess(Object result, int position) {
                                        try {
                                            if (isAdded() && getActivity() != null && result != null) {
                                                onEditionSelected(false, (EditionStub) result, -2);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure() {
                                        try {
                                            if (isAdded() && getActivity() != null) {
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selection finishes the activity with RESULT_OK and the stub under "edition" in every case
     * except a download-button pick of an edition not yet downloaded, which starts the download
     * and keeps the fragment open.
     */
    protected void onEditionSelected(boolean isDownloadMenuClicked, EditionStub stub,  int position) {
        try {
            if (isDownloadMenuClicked) {
                //Check if already downloaded, if so open it, otherwise download it
                if (ReaderManager.isDownloadedEdition(stub.mEditionGuid)) {
                    Intent in = new Intent();
                    // The cast needs EditionStub to be Parcelable; the result Intent carries it
                    // back to the activity that started this one.
                    in.putExtra("edition", (Parcelable) stub);
                    getActivity().setResult(Activity.RESULT_OK,  in);
                    getActivity().finish();
                } else {
                    downloadEdition(stub, position);
                }
            } else {
                Intent in = new Intent();
                in.putExtra("edition", (Parcelable) stub);
                //Return the selected edition
                getActivity().setResult(Activity.RESULT_OK,  in);
                getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void downloadEdition(final EditionStub stub, final int position) {
        try {
            // While ReaderManager reports a download in progress, no new download is started and a
            // warning toast is shown instead.
            if (ReaderManager.isDownloadingEdition()) {
                // Toasts must be shown from the main thread. Off that thread, the toast is posted
                // with runOnUiThread and isAdded is checked again, because the fragment may detach
                // before the runnable runs.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Toast.makeText(getActivity(), InfinityProApplication.getInstance().getTranslatedString(R.string.reader_downloadingwarning), Toast.LENGTH_SHORT).show();
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (isAdded() && getActivity() != null) {
                                    Toast.makeText(getActivity(), InfinityProApplication.getInstance().getTranslatedString(R.string.reader_downloadingwarning), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                proApplication.downloadEdition(getActivity(), stub, null, false, false);
                // Position comes from the button tag, and notifyItemChanged makes the adapter
                // rebind that row once the download has been requested.
                recyclerView.getAdapter().notifyItemChanged(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected ArrayList<EditionStub> getStubs() {
        try {
            // The list comes from the app's own publicationGuid resource. It is replaced by the
            // lookup for the fragment's publicationGuid when that value is non-empty, and if the
            // lookup finds nothing the result is null.
            ArrayList<EditionStub> stubs = ReaderManager.mEditionStubs.get(getString(R.string.publicationGuid));

            //Check passed guid
            if(!TextUtils.isEmpty(publicationGuid)) {
                stubs = ReaderManager.mEditionStubs.get(publicationGuid);
            }

            if (stubs != null) {
                int i = 0;
                int size = stubs.size();
                InfinityProApplication application = InfinityProApplication.getInstance();

                //-1 means no archive limit
                int limit = -1;
                if (application.mAppConfig != null && application.mAppConfig.mContent != null && application.mAppConfig.mContent.mArchive != -2) {
                    limit = application.mAppConfig.mContent.mArchive;
                }

                // Stubs are copied into a new list in their original order, so the list stored in
                // ReaderManager.mEditionStubs is not trimmed.
                ArrayList<EditionStub> newStubs = new ArrayList<>();
                for (EditionStub stub : stubs) {
                    if (!(i < size)) {
                        break;
                    }
                    if (!(limit == -1 || i < limit)) {
                        //Archive limit reach, stop loading in more
                        break;
                    }

                    newStubs.add(stub);
                    i++;
                }

                return newStubs;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onDestroy() {
        // The adapter is blanked and detached before super.onDestroy. An adapter that is not an
        // Adapter_EditionArchivePro makes the cast throw, which is caught and skips the release.
        try {
            //Release the adapter
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                ((Adapter_EditionArchivePro) recyclerView.getAdapter()).blankAdapter();
                recyclerView.setAdapter(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    protected String getTranslatedString(int resourceId) {
        return proApplication.getTranslatedString(resourceId);
    }
}
