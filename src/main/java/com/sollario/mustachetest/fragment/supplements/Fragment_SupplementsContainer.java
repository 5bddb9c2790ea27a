/*
 * Shows the supplement publications available to the reader. onCreateView binds the selection
 * label and the none-available label. onActivityCreated then reads the showZones argument, picks
 * the supplement list and applies theme colours and typeface. Subclasses override
 * setupSupplements, applyTheme and showNoneAvailable to build and style their own views from
 * mSupplements. A null or empty list switches the screen to the none-available state.
 */
package com.sollario.mustachetest.fragment.supplements;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sollario.infinitypro.object.config.AppConfig_Publication;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.fragment.Fragment_MustacheBasic;
import com.sollario.mustachetest.object.config.AppConfig_Zone;

import java.util.ArrayList;

public class Fragment_SupplementsContainer extends Fragment_MustacheBasic {

    /**
     * Argument key; when it is absent, showZones keeps its false default.
     */
    public static final String ARGS_SHOW_ZONES = "showZones";

    protected TextView mSelectPublicationText, mNoneAvailableText;

    protected boolean showZones = false;

    /**
     * Set in applyTheme from the style handler; subclasses may reassign them after calling the
     * base method.
     */
    protected int mTextColour, mTintColour, mInvertedTint;
    protected ArrayList<AppConfig_Publication> mSupplements;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = super.onCreateView(inflater, container, savedInstanceState);

        try{
            mSelectPublicationText = (TextView) mView.findViewById(R.id.supplements_selectionText);
            mNoneAvailableText = (TextView) mView.findViewById(R.id.supplements_noneAvailable);
        }catch (Exception e){
            e.printStackTrace();
        }

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try{
            Bundle args = getArguments();
            if (args != null && args.containsKey(ARGS_SHOW_ZONES)){
                this.showZones = args.getBoolean(ARGS_SHOW_ZONES);
            }

            // Runs after the argument is read, because showZones chooses which source fills
            // mSupplements.
            setupSupplements();
            applyTheme();

            if (mMustacheApplication.mUsesTracking)
                mMustacheApplication.mTrackingHelper.trackViewEditionSupplements(getActivity());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void applyTheme(){
        try{
            mTextColour = mMustacheApplication.mStyleHandler.getAppFontColour();
            mTintColour = mMustacheApplication.mStyleHandler.getHeaderForegroundColour();
            mInvertedTint = mMustacheApplication.mStyleHandler.getHeaderBackgroundColour();

            mSelectPublicationText.setTextColor(mTextColour);
            mSelectPublicationText.setBackgroundColor(mInvertedTint);

            mNoneAvailableText.setTextColor(mTextColour);

            if (mMustacheApplication.getMixedStyleHandler() != null) {
                Typeface mTypeface = mMustacheApplication.getMixedStyleHandler().mAppTypeface;
                mSelectPublicationText.setTypeface(mTypeface);
                mNoneAvailableText.setTypeface(mTypeface);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void setupSupplements(){
        try{
            // With showZones, the publications of the first configured zone are used, regardless
            // of which zone is selected.
            if (showZones) {
                mSupplements = mMustacheApplication.mAppConfigRoot.mReader.mZones.get(0).mPublications;
            }
            else if (mMustacheApplication.mZoneHelper.hasZones()){
                // With no selected zone, mSupplements keeps its previous value, null on first
                // setup, which leads to the none-available state.
                AppConfig_Zone mZone = mMustacheApplication.mZoneHelper.getSelectedZone();
                if (mZone != null)
                    mSupplements = mZone.mSupplements;
            }else{
                // Copying into a new list keeps the removal below from changing the configuration
                // list; e.g. publications [A, B, C] give supplements [B, C].
                mSupplements = new ArrayList<>();
                mSupplements.addAll(mMustacheApplication.mAppConfigRoot.mReader.mPublications);

                // The first publication is excluded. An empty publication list throws
                // IndexOutOfBoundsException here, and the exception is caught below before the
                // empty check runs.
                mSupplements.remove(0);
            }

            if (mSupplements == null || mSupplements.size() == 0){
                showNoneAvailable();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hides the selection label and shows the none-available label; subclasses extend it to hide
     * their own views.
     */
    protected void showNoneAvailable(){
        try{
            mSelectPublicationText.setVisibility(View.GONE);
            mNoneAvailableText.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_supplements_container;
    }
}
