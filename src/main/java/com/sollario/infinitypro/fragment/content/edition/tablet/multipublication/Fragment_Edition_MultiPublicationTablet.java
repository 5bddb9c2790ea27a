/*
 * Tablet layout for the multi-publication edition screen, adding a supplements list beside the
 * parent's main edition grid. assignViews finds the optional supplement views, and
 * setupLayoutManager builds managers for both lists. setupAdapter then attaches the supplements
 * adapter using the mSupplementsLayoutManager field, so it depends on the layout step having run
 * first. loadEditions calls loadSupplements, which collects one stub for each publication other
 * than the main one and prefetches their covers. loadContent hands that list to the adapter.
 * refreshList asks ReaderManager to download editions for those same other publications, and
 * NoContentAvailable swaps the content panes for the empty-state view.
 */
package com.sollario.infinitypro.fragment.content.edition.tablet.multipublication;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.activity.Activity_FragmentHolderPro;
import com.sollario.infinitypro.adapter.edition.Adapter_EditionContent_Basic;
import com.sollario.infinitypro.adapter.edition.Adapter_EditionContent_MultiPublication;
import com.sollario.infinitypro.component.ItemOffsetDecoration;
import com.sollario.infinitypro.fragment.content.edition.phone.multipublication.Fragment_Edition_MultiPublication;
import com.sollario.infinitypro.fragment.reader.subsections.Fragment_EditionSupplements;
import com.sollario.infinitypro.object.config.AppConfig_Publication;
import com.sollario.infinitypro.widget.HorizontalDivider;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.utilities.EncryptionUtils;
import com.sollario.utilities.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Fragment_Edition_MultiPublicationTablet extends Fragment_Edition_MultiPublication
{
    /**
     * Holds at most one stub per non-main publication. It stays null until loadSupplements sees
     * more than one publication.
     */
    protected ArrayList<EditionStub> mSupplements;
    protected Adapter_EditionContent_Basic mSupplementsAdapter;
    protected RecyclerView mSupplementsRecyclerView;
    protected RecyclerView.LayoutManager mSupplementsLayoutManager;

    protected View mSupplementArchiveButton;
    protected View mSupplementArchive;
    protected View mCoreArchive;
    protected HorizontalDivider mSupplementsDivider;
    protected View mSupplementKeylineTop;
    protected View mSupplementKeylineBottom;

    @Override
    protected void assignViews()
    {
        super.assignViews();
        try
        {
            // Any of these views may be missing from the layout and then stays null, which is why
            // every later use checks for null.
            mCoreArchive = rootView.findViewById(R.id.editionContent_coreContent);
            mSupplementArchive = rootView.findViewById(R.id.editionContent_supplementArchiveContent);

            if (mSupplementArchive != null)
            {
                // These ids are looked up inside the supplement container, not the whole root
                // view.
                mSupplementArchiveButton = mSupplementArchive.findViewById(R.id.editionContent_supplementmoreButton);
                mSupplementsRecyclerView = (RecyclerView) mSupplementArchive.findViewById(R.id.editionContent_supplementrecyclerView);
                mSupplementsDivider = (HorizontalDivider) mSupplementArchive.findViewById(R.id.editionContent_supplementhorizontalDivider);
                mSupplementKeylineTop = mSupplementArchive.findViewById(R.id.editionContent_supplementkeylineTop);
                mSupplementKeylineBottom = mSupplementArchive.findViewById(R.id.editionContent_supplementkeylineBottom);
            }
        }
        catch (Exception e){e.printStackTrace();}
    }


    @Override
    protected void initializeFragment()
    {
        super.initializeFragment();
        try
        {
            if (mHorizontalDivider != null)
            {
                mHorizontalDivider.hideBars();
            }

            if (mSupplementArchiveButton != null)
            {
                mSupplementArchiveButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            showSupplements();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }

            if (mSupplementsDivider != null)
            {
                mSupplementsDivider.hideBars();
                mSupplementsDivider.mTitle.setText(application.getTranslatedString(R.string.reader_supplements));
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void setupAdapter()
    {
        super.setupAdapter();
        try
        {
            if (mSupplementsRecyclerView != null)
            {
                // Uses the manager built by setupLayoutManager. If that step has not run, the list
                // gets a null manager.
                mSupplementsRecyclerView.setLayoutManager(mSupplementsLayoutManager);
                mSupplementsRecyclerView.setHasFixedSize(true);
                setupSupplementsAdapter();
                mSupplementsRecyclerView.setAdapter(mSupplementsAdapter);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    protected void setupSupplementsAdapter()
    {
        try
        {
            // The adapter is created only once, so later calls keep the existing adapter and its
            // listeners.
            if (mSupplementsAdapter == null)
            {
                mSupplementsAdapter = getSupplementsAdapter();
                mSupplementsAdapter.mSavedClickListener = new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            // The supplements RecyclerView is passed so the shared saved-click
                            // handler acts on this list rather than the main one.
                            onSavedClicked(v, mSupplementsRecyclerView);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                };

                // Copies the main adapter's button listener, so mEditionsAdapter must already
                // exist. If it does not, the exception is printed and the adapter keeps only the
                // saved listener.
                mSupplementsAdapter.mButtonClickListener = mEditionsAdapter.mButtonClickListener;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Subclasses can override this factory to supply a different adapter for the supplements list.
     */
    protected Adapter_EditionContent_Basic getSupplementsAdapter()
    {
        return new Adapter_EditionContent_MultiPublication(application, getActivity());
    }

    @Override
    public void setupLayoutManager()
    {
        try
        {
            if (mRecyclerView != null)
            {
                // The main grid uses the multi-edition span count for the current orientation and
                // scrolls vertically.
                mLayoutManager = new GridLayoutManager(getActivity(), application.getMultiEditionSpanCount(getResources().getConfiguration().orientation));
                ((GridLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager(mLayoutManager);
            }

            if (mSupplementsRecyclerView != null)
            {
                mSupplementsLayoutManager = new LinearLayoutManager(getActivity());
                // In portrait the supplements scroll as a horizontal row. In landscape, undefined
                // or any other orientation they scroll as a vertical column.
                switch (getResources().getConfiguration().orientation)
                {
                    case Configuration.ORIENTATION_PORTRAIT:
                    {
                        ((LinearLayoutManager) mSupplementsLayoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
                        break;
                    }
                    case Configuration.ORIENTATION_LANDSCAPE:
                    case Configuration.ORIENTATION_UNDEFINED:
                    default:
                    {
                        ((LinearLayoutManager) mSupplementsLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
                        break;
                    }
                }

                mSupplementsRecyclerView.setLayoutManager(mSupplementsLayoutManager);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    protected void loadEditions()
    {
        super.loadEditions();
        try
        {
            loadSupplements();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void loadSupplements()
    {
        try
        {
            if (application != null && application.mAppConfig != null && application.mAppConfig.mContent != null)
            {
                ArrayList<AppConfig_Publication> mPublications = application.mAppConfig.mContent.mPublications;
                // With one publication or fewer there is nothing besides the main publication, so
                // mSupplements is left untouched.
                if (mPublications != null && mPublications.size() > 1)
                {
                    mSupplements = new ArrayList<>();
                    // ReaderManager.mEditionStubs is keyed by publication GUID, and each value is
                    // the list of stubs for that publication.
                    HashMap<String, ArrayList<EditionStub>> mEditions = ReaderManager.mEditionStubs;

                    String mainGuid = application.getPublicationGuid();
                    for (AppConfig_Publication p : mPublications)
                    {
                        // The GUIDs are compared without regard to case. For example, with
                        // publications A (main), B and C, where B has [b1, b2] and C has none, the
                        // result is [b1].
                        if (!p.mPublicationGuid.equalsIgnoreCase(mainGuid))
                        {
                            //Get first ed and add to supplement archive
                            ArrayList<EditionStub> supp = mEditions.get(p.mPublicationGuid);
                            if (supp != null && supp.size() > 0)
                            {
                                // Only the stub at index 0 of each publication's list becomes its
                                // supplement entry.
                                mSupplements.add(supp.get(0));
                            }
                        }
                    }

                    //Trim
                    mSupplements.trimToSize();

                    // mSupplements was just created, so in practice this only checks whether any
                    // publication contributed a stub.
                    if (mSupplements != null && mSupplements.size() > 0)
                    {
                        // Covers are prefetched only on Wi-Fi. On other networks no requests are
                        // sent from here.
                        if (NetworkUtils.isConnectedWifi(getActivity()))
                        {
                            for (EditionStub supplement : mSupplements)
                            {
                                // The request asks for page 1 of each supplement at
                                // ReaderManager.mEditionCoverSize, keyed by the edition and
                                // publication GUIDs. The encrypted flag chooses which URL form
                                // EncryptionUtils builds.
                                Map<String, String> coverParams = new HashMap<>();
                                coverParams.put("eid", supplement.mEditionGuid);
                                coverParams.put("pbid", supplement.mPubGuid);
                                coverParams.put("pnum", Integer.toString(1));
                                coverParams.put("h", ReaderManager.mEditionCoverSize);
                                String coverURL = EncryptionUtils.getImageURL(supplement.mIsEncrypted, coverParams);

                                // The key is derived from the same two GUIDs and is sent with the
                                // URL so the image handler receives both together.
                                byte[] decryptKey = EncryptionUtils.getDecryptionKey(supplement.mEditionGuid, supplement.mPubGuid);
                                InfinityProApplication.mImageHandler.makeImageRequest(coverURL, decryptKey);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    public void refreshList()
    {
        super.refreshList();
        try
        {
            if (application != null && application.mAppConfig != null && application.mAppConfig.mContent != null)
            {
                ArrayList<AppConfig_Publication> mPublications = application.mAppConfig.mContent.mPublications;
                if (mPublications != null && mPublications.size() > 1)
                {
                    // The main publication is skipped by a case-insensitive GUID match, so it is
                    // not requested here. The rest are fetched by GUID.
                    String mainGuid = application.getPublicationGuid();
                    for (int i = 0; i < mPublications.size(); i++)
                    {
                        if (!mPublications.get(i).mPublicationGuid.equalsIgnoreCase(mainGuid))
                        {
                            // One download is requested for each non-main publication, in list
                            // order.
                            ReaderManager.downloadEditions(mPublications.get(i).mPublicationGuid);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    public void checkPublication()
    {
        // Adds nothing to the parent's behaviour and only forwards to it.
        super.checkPublication();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
            // Redraws the supplements on resume so that state changed while the screen was away is
            // shown.
            if (mSupplementsAdapter != null)
            {
                mSupplementsAdapter.notifyDataSetChanged();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void loadContent()
    {
        super.loadContent();
        try
        {
            updateSupplements();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void updateSupplements()
    {
        try
        {
            // The adapter receives the same list object, not a copy. If mSupplements is still
            // null, the adapter keeps its previous list.
            if (mSupplementsAdapter != null && mSupplements != null)
            {
                mSupplementsAdapter.mEditionList = mSupplements;
                mSupplementsAdapter.notifyDataSetChanged();
            }
        }
        catch (Exception e){e.printStackTrace();}
    }

    @Override
    protected void NoContentAvailable(boolean NoContent)
    {
        try
        {
            // When there is no content, the core archive, primary edition and supplements are
            // hidden and only the empty-state container shows. Otherwise the reverse applies.
            if (NoContent)
            {
                //No Item (If showing then hide)
                if(mCoreArchive != null)
                {
                    mCoreArchive.setVisibility(View.GONE);
                }

                if(mPrimaryEditionContainer != null)
                {
                    mPrimaryEditionContainer.setVisibility(View.GONE);
                }

                if(mSupplementArchive != null)
                {
                    mSupplementArchive.setVisibility(View.GONE);
                }

                if(mNoContentContainer != null)
                {
                    mNoContentContainer.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                if(mCoreArchive != null)
                {
                    mCoreArchive.setVisibility(View.VISIBLE);
                }

                if(mPrimaryEditionContainer != null)
                {
                    mPrimaryEditionContainer.setVisibility(View.VISIBLE);
                }

                if(mSupplementArchive != null)
                {
                    mSupplementArchive.setVisibility(View.VISIBLE);
                }

                if(mNoContentContainer != null)
                {
                    mNoContentContainer.setVisibility(View.GONE);
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void applyTheme()
    {
        super.applyTheme();
        try
        {
            // Redraws the rows so that the supplement items pick up the new theme.
            if (mSupplementsAdapter != null)
            {
                mSupplementsAdapter.notifyDataSetChanged();
            }

            //Remove colour from base
            mArchiveContent.setBackgroundColor(Color.TRANSPARENT);

            if (mSupplementsDivider != null)
            {
                mSupplementsDivider.applyTheme();
            }

            if (mSupplementKeylineTop != null)
            {
                mSupplementKeylineTop.setBackgroundColor(application.mStyleHandler.getTintColour());
            }

            if (mSupplementKeylineBottom != null)
            {
                mSupplementKeylineBottom.setBackgroundColor(application.mStyleHandler.getTintColour());
            }

            // The instanceof test skips both null and non-text buttons, so only a TextView gets
            // the typeface and colours.
            if (mSupplementArchiveButton instanceof TextView)
            {
                ((TextView) mSupplementArchiveButton).setTypeface(mTypeface);

                if (application.mStyleHandler != null)
                {
                    // The button text colour is built by selectorText from the header foreground
                    // colour and the tint colour.
                    int headerTextColour = application.mStyleHandler.getHeaderForegroundColour();
                    int highlightColour = application.mStyleHandler.getTintColour();

                    ((TextView) mSupplementArchiveButton).setTypeface(mTypeface);
                    ((TextView) mSupplementArchiveButton).setTextColor(application.mStyleHandler.selectorText(headerTextColour, highlightColour));
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void setGridViewSpacing()
    {
        try
        {
            // getDimension returns pixels, which are truncated to an int for the offset.
            int sideSpacing = (int) getResources().getDimension(R.dimen.edition_multi_side);

            if (mRecyclerView != null)
            {
                // Both lists get the same side spacing and zero centre spacing.
                mRecyclerView.addItemDecoration(new ItemOffsetDecoration(sideSpacing, 0, false));
            }


            if (mSupplementsRecyclerView != null)
            {
                mSupplementsRecyclerView.addItemDecoration(new ItemOffsetDecoration(sideSpacing, 0, false));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Opens Activity_FragmentHolderPro and names Fragment_EditionSupplements as the fragment to
     * load, along with a translated title and the fromMenu flag.
     */
    protected void showSupplements()
    {
        try
        {
            //Push into full screen fragment
            Intent i = new Intent(getActivity(), Activity_FragmentHolderPro.class);
            i.putExtra("loadThisFragment", Fragment_EditionSupplements.class.getName());
            i.putExtra("fragmentTitle", application.getTranslatedString(R.string.reader_supplements));
            i.putExtra("fromMenu", true);
            getActivity().startActivity(i);
        }
        catch (Exception e){e.printStackTrace();}
    }

    @Override
    protected int getLayout()
    {
        // Supplies the layout that holds both the main archive and the supplements container.
        return R.layout.fragment_edition_multipublication;
    }

}
