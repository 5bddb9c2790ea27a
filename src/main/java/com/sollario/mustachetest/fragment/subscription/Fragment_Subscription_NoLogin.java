/*
 * Extends the inherited subscription login fragment with a subscribe prompt made of a title, a
 * description, a subscribe button and an optional free-edition button. onCreateView looks these
 * views up after the parent has built the view. onActivityCreated then reads the edition argument,
 * resolves an optional font, and wires and styles whichever views were found, so the lookup has to
 * happen first. The subscribe button opens the purchase flow with request code 1012.
 * onActivityResult handles that code and finishes the host activity with RESULT_OK once a login
 * exists or the edition has become accessible.
 */
package com.sollario.mustachetest.fragment.subscription;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sollario.mustachetest.R;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.readersdk.widgets.FontCache;

import java.util.ArrayList;

public class Fragment_Subscription_NoLogin extends Fragment_SubscriptionLogin {
    protected TextView mSubscribeTitle;
    protected TextView mSubscribeDescription;
    protected Button mSubscribeButton;
    protected Button mFreeEditionButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the view. findViewById returns null for any id the layout lacks, which
        // is why every later use of these fields is null-checked.
        View mainView = super.onCreateView(inflater, container, savedInstanceState);
        try{
            mSubscribeTitle = mainView.findViewById(R.id.subscriptionsLogin_subscribeTitle);
            mSubscribeDescription = mainView.findViewById(R.id.subscriptionsLogin_subscribeDescription);
            mSubscribeButton = mainView.findViewById(R.id.subscriptionsLogin_subscribeButton);
            mFreeEditionButton = mainView.findViewById(R.id.subscriptionsLogin_freeEditionButton);
        } catch (Exception ex) {
            // A failed lookup is only logged, and the view is still returned, so the fragment can
            // show with some prompt views missing.
            ex.printStackTrace();
        }
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The typeface stays null unless a second font is configured, and in that case the title
        // and description keep their layout fonts.
        Typeface typeface = null;
        try{
            Bundle extras = getArguments();
            // The "singleedition" argument replaces the inherited mEdition only when the key is
            // present. Otherwise the edition keeps whatever value it already had.
            if(extras != null && extras.containsKey("singleedition")){
                mEdition = extras.getParcelable("singleedition");
            }





            // The font is loaded only when the config root, its settings and a non-empty mFont2
            // all exist. mFont2 serves as the key into the fonts map.
            if(mMustacheApplication.mAppConfigRoot!=null
                    && mMustacheApplication.mAppConfigRoot.mSettings!=null
                    && !TextUtils.isEmpty(mMustacheApplication.mAppConfigRoot.mSettings.mFont2)){
                //Pull font if present
                typeface = FontCache.get(mMustacheApplication.mFontsHelper.mFontsMap.get(mMustacheApplication.mAppConfigRoot.mSettings.mFont2), getActivity(),  true);
            }





            if(mSubscribeButton!=null){
                mSubscribeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            // Request code 1012 must match the check in onActivityResult, or
                            // returning from the purchase screen will not close this screen.
                            mMustacheApplication.showSubscriptionsPurchase(getActivity(), mEdition,getString(R.string.drawer_subscriptions), 1012);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                // The style is applied whether or not a typeface was found, so a null typeface is
                // passed on as is.
                setButtonStyle(mSubscribeButton, typeface);
            }





            if(mFreeEditionButton!=null){
                if (mMustacheApplication.mPaymentsHelper != null && mMustacheApplication.mPaymentsHelper.mProductsUnlock != null) {
                    // The list is captured as final so the click listener below can read it later.
                    final ArrayList<String> freeEditions = mMustacheApplication.mPaymentsHelper.mProductsUnlock.mFreeEditions;

                    // The button is made visible only for a non-empty list. With no payments
                    // helper, no unlock data or an empty list, it keeps the visibility set in the
                    // layout and gets no click handler.
                    if (freeEditions != null && freeEditions.size() > 0) {
                        //We support free edition
                        mFreeEditionButton.setVisibility(View.VISIBLE);

                        mFreeEditionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try{
                                    // Only the first free edition is opened. For a list ["a",
                                    // "b"], edition "a" is looked up and loaded, and then the host
                                    // activity is closed.
                                    mMustacheApplication.loadEdition(getActivity(), ReaderManager.findEdition(freeEditions.get(0)));
                                    getActivity().finish();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }
                }

                // Styling runs even when the button stayed hidden and has no listener.
                setButtonStyle(mFreeEditionButton, typeface);
            }

            if(mSubscribeTitle != null){
                if(typeface!=null) {
                    mSubscribeTitle.setTypeface(typeface);
                }
                // Only the title gets the app font colour here. The description keeps the colour
                // set in its layout.
                mSubscribeTitle.setTextColor(mMustacheApplication.mStyleHandler.getAppFontColour());
                mSubscribeTitle.setText(mMustacheApplication.getTranslatedString(R.string.payments_subscriptions_title));
            }

            if(mSubscribeDescription != null){
                if(typeface!=null) {
                    mSubscribeDescription.setTypeface(typeface);
                }
                mSubscribeDescription.setText(mMustacheApplication.getTranslatedString(R.string.payments_subscriptions_description));
            }

        } catch (Exception ex){
            ex.printStackTrace();
        }
    }




    @Override
    protected int getLayout() {
        return R.layout.fragment_subscription_nologin;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are left entirely to the parent implementation.
        if (requestCode == 1012) {
            try {
                //Finish if a login exists or the edition is now accessible
                if (!"noLogin".equals(mMustacheApplication.mSubscriptionsHelper.hasLogin())) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {
                    // With no login, the screen closes only when an edition is known and is now
                    // accessible. Otherwise it stays open so the user can try again.
                    if (mEdition != null) {
                        if (mMustacheApplication.mSubscriptionsHelper.canAccessEdition(mEdition.mEditionGuid)) {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
