/*
 * Extends the inherited subscription login fragment with a subscribe section that sits inside an
 * optional container and holds a title, a description, a subscribe button and an optional
 * free-edition button. onCreateView looks up the section's views only when the container exists.
 * onActivityCreated then resolves a typeface and wires the buttons. The subscribe button either
 * opens a configured purchase URL in an external viewer, substituting the edition's publication
 * id, or starts the in-app purchase flow with request code 1012. onActivityResult closes the host
 * on success. The login and logout style overrides show the container and resize the hero image,
 * and getLayout picks a legacy or current layout from an application flag.
 */
package com.sollario.mustachetest.fragment.subscription;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sollario.mustachetest.R;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.readersdk.widgets.FontCache;

import java.util.ArrayList;

public class Fragment_SubscriptionsLogin_WithSubscribe extends Fragment_SubscriptionLogin {
    protected ViewGroup mSubscribeContainer;
    protected TextView mSubscribeTitle;
    protected TextView mSubscribeDescription;
    protected Button mSubscribeButton;
    protected Button mFreeEditionButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = super.onCreateView(inflater, container, savedInstanceState);
        try{
            //The subscribe container may be absent from the layout
            mSubscribeContainer = mainView.findViewById(R.id.subscriptionsLogin_subscribeContainer);

            // Without the container, all four fields stay null. Every later step checks them, so
            // the whole subscribe section is then skipped.
            if(mSubscribeContainer!=null){
                mSubscribeTitle = mainView.findViewById(R.id.subscriptionsLogin_subscribeTitle);
                mSubscribeDescription = mainView.findViewById(R.id.subscriptionsLogin_subscribeDescription);
                mSubscribeButton = mainView.findViewById(R.id.subscriptionsLogin_subscribeButton);
                mFreeEditionButton = mainView.findViewById(R.id.subscriptionsLogin_freeEditionButton);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Typeface typeface = null;
        try{
            // When settings exist, the typeface defaults to the app typeface and is replaced by
            // the mFont2 font if one is configured. Without a config root or settings, it stays
            // null and text keeps the layout fonts.
            if(mMustacheApplication.mAppConfigRoot!=null
                && mMustacheApplication.mAppConfigRoot.mSettings!=null) {
                typeface = mMustacheApplication.mStyleHandler.mAppTypeface;
                if(!TextUtils.isEmpty(mMustacheApplication.mAppConfigRoot.mSettings.mFont2)) {
                    //Pull font if present
                    typeface = FontCache.get(mMustacheApplication.mFontsHelper.mFontsMap.get(mMustacheApplication.mAppConfigRoot.mSettings.mFont2), getActivity(), true);
                }
            }


            if(mSubscribeButton!=null){
                mSubscribeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            // A non-empty purchase URL takes priority and is opened in an external
                            // viewer. Only a null or empty URL falls back to the in-app purchase
                            // flow.
                            if(mSubscriptionsConfig.mPurchaseURL != null && !mSubscriptionsConfig.mPurchaseURL.isEmpty()) {

                                // The {{PBID}} placeholder is replaced only when an edition with a
                                // non-empty publication id is known. Otherwise the URL is opened
                                // with the placeholder still in it.
                                if (mEdition != null && !TextUtils.isEmpty(mEdition.mPubGuid) && mSubscriptionsConfig.mPurchaseURL.contains("{{PBID}}")) {
                                    // The result is written back into the shared config, so the
                                    // placeholder is gone afterwards and later clicks reuse the
                                    // substituted URL. For example, "buy?pub={{PBID}}" with a
                                    // publication id of "abc" becomes "buy?pub=abc" for this click
                                    // and every later one.
                                    mSubscriptionsConfig.mPurchaseURL = mSubscriptionsConfig.mPurchaseURL.replace("{{PBID}}", mEdition.mPubGuid);

                                }

                                Intent openURLIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(mSubscriptionsConfig.mPurchaseURL));

                                // If no app can handle the URL, startActivity throws. The catch
                                // below only logs this, so the click does nothing.
                                startActivity(openURLIntent);

                            } else {
                                // Request code 1012 is the code that onActivityResult checks.
                                mMustacheApplication.showSubscriptionsPurchase(getActivity(), mEdition, getString(R.string.drawer_subscriptions), 1012);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                // The label is changed before styling, so the style applies to the final text.
                modifySubsButton();

                setButtonStyle(mSubscribeButton, typeface);
            }

            // The button is made visible only when at least one free edition is listed. Only the
            // first one is opened, and the host activity is then closed.
            if(mFreeEditionButton!=null){
                if(mMustacheApplication.mPaymentsHelper!=null
                    && mMustacheApplication.mPaymentsHelper.mProductsUnlock!=null){
                    final ArrayList<String> freeEditions = mMustacheApplication.mPaymentsHelper.mProductsUnlock.mFreeEditions;

                    if(freeEditions!=null
                        && freeEditions.size()>0){
                        //We support free edition
                        mFreeEditionButton.setVisibility(View.VISIBLE);

                        mFreeEditionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try{
                                    mMustacheApplication.loadEdition(getActivity(),ReaderManager.findEdition(freeEditions.get(0)));
                                    getActivity().finish();
                                } catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }
                }

                setButtonStyle(mFreeEditionButton, typeface);
            }

            if(mSubscribeTitle != null){
                if(typeface!=null) {
                    // Unlike the description, the title is set in bold on the resolved typeface.
                    mSubscribeTitle.setTypeface(typeface, Typeface.BOLD);
                }
                mSubscribeTitle.setTextColor(mMustacheApplication.mStyleHandler.getAppFontColour());
                mSubscribeTitle.setText(mMustacheApplication.getTranslatedString(R.string.payments_subscriptions_title));
            }

            if(mSubscribeDescription != null){
                if(typeface!=null) {
                    mSubscribeDescription.setTypeface(typeface);
                }
                mSubscribeDescription.setTextColor(mMustacheApplication.mStyleHandler.getAppFontColour());
                mSubscribeDescription.setText(mMustacheApplication.getTranslatedString(R.string.payments_subscriptions_description));
            }

        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Relabels the subscribe button only when an external purchase URL is configured. It reads
     * mSubscribeButton without a null check, so it may only be called after the button has been
     * found.
     */
    private void modifySubsButton() {
        if (mSubscriptionsConfig.mPurchaseURL != null && !mSubscriptionsConfig.mPurchaseURL.isEmpty()) {
            mSubscribeButton.setText(R.string.articles_noAccess_subscribe);
        }
    }

    /**
     * After the parent's login styling, makes sure the subscribe section is visible and sets the
     * hero image's height on its existing layout params to MATCH_PARENT. The cast requires the
     * hero image to sit in a LinearLayout, and any error is only logged.
     */
    @Override
    protected void applyLoginStyle(){
        super.applyLoginStyle();
        try{
            if(mSubscribeContainer!=null
                    && mSubscribeContainer.getVisibility()!=View.VISIBLE){
                mSubscribeContainer.setVisibility(View.VISIBLE);
            }
            LinearLayout.LayoutParams layoutParams;
            if(mHeroImage!=null){
                layoutParams = (LinearLayout.LayoutParams)mHeroImage.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * After the parent's logout styling, sets the hero image's height back to the fixed
     * login_heroImage_height dimension, converted to pixels, undoing the MATCH_PARENT height set
     * at login.
     */
    @Override
    protected void applyLogOutStyle(){
        super.applyLogOutStyle();
        try{
            LinearLayout.LayoutParams layoutParams;
            if(mHeroImage!=null){
                layoutParams = (LinearLayout.LayoutParams)mHeroImage.getLayoutParams();
                layoutParams.height = getResources().getDimensionPixelSize(R.dimen.login_heroImage_height);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }






    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the purchase request code is handled here, and any other code goes to the parent
        // alone.
        if (requestCode == 1012) {
            try{
                //Finish if a login exists or the edition is now accessible
                if(!"noLogin".equals(mMustacheApplication.mSubscriptionsHelper.hasLogin())) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {
                    // With no login, the screen closes only if the known edition is now
                    // accessible. Otherwise it stays open.
                    if(mEdition!=null){
                        if(mMustacheApplication.mSubscriptionsHelper.canAccessEdition(mEdition.mEditionGuid)) {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    }
                }
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * The application's legacy flag chooses between the two subscribe layouts. If reading the flag
     * throws, the exception is logged and the current layout is used.
     */
    @Override
    protected int getLayout() {
        try{

            if(mMustacheApplication.mSubscriptionsUsesLegacyLayout) {
                return R.layout.fragment_subscriptions_login_withsubs_legacy;
            }

            return R.layout.fragment_subscriptions_login_withsubs;
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return R.layout.fragment_subscriptions_login_withsubs;
    }
}
