/*
 * Builds the settings screen, which has feedback, section reorder, background refresh, help and
 * push-notification rows. setupViews looks up every row, button, switch and divider.
 * setupComponents then wires the buttons to an email chooser or to other activities, hides rows by
 * edition and push configuration, and links the push switch to device registration. applyTheme
 * styles those same views from proApplication.mStyleHandler, and trackPage reports the view.
 * setupComponents and applyTheme rely on the fields that setupViews filled, so the views must be
 * looked up before either one runs.
 */
package com.sollario.infinitypro.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.utils.ProStaticUtils;
import com.sollario.pushsuite.InfinityPushSDK;
import com.sollario.pushsuite.InfinityPushSuiteSDK;
import com.sollario.pushsuite.object.PushSuiteConfig;
import com.sollario.readersdkv3.core.V3_Application;
import com.sollario.utilities.DeviceUtils;

public class Activity_Settings extends Activity_BasicTitleToolbar {

    /**
     * Buttons that each open one settings action; their listeners are attached in setupComponents.
     */
    protected Button mFeedbackButton;
    protected Button mBackgroundRefreshButton;
    protected Button mHelpButton;

    protected TextView mSendFeedBackTitle;
    protected TextView mSendFeedbackBody;

    /**
     * Row for the section reorder entry. Like the other rows, it is hidden as a whole for content
     * editions.
     */
    protected View mEditSectionsContainer;
    protected TextView mSectionReorderTitle;
    protected TextView mSectionReorderBody;
    protected Button mSectionsButton;

    protected TextView mBackgroundRefreshTitle;
    protected TextView mBackgroundRefreshBody;

    protected TextView mHelpTitle;
    protected TextView mHelpBody;

    protected View mFeedbackContainer;
    protected View mBackgroundRefreshContainer;
    protected View mHelpContainer;

    /**
     * Separators between rows. All four are hidden for content editions, and mDivider4 is shown
     * again when push is configured.
     */
    protected View mDivider1;
    protected View mDivider2;
    protected View mDivider3;
    protected View mDivider4;

    /**
     * Listeners are kept in fields and assigned in setupComponents; each one catches its own
     * exceptions, so a failed launch only prints a stack trace.
     */
    protected View.OnClickListener mFeedbackClickListener;
    protected View.OnClickListener mSectionsClickListener;
    protected View.OnClickListener mBackgroundRefreshClickListener;
    protected View.OnClickListener mHelpClickListener;

    /**
     * Push row. It stays visible only when the app config carries push settings.
     */
    protected View mPushContainer;
    protected TextView mPushTitle;
    protected TextView mPushBody;
    protected SwitchCompat mPushSwitch;

    @Override
    protected int getLayout() {
        return R.layout.activity_settings;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // A single try covers every lookup, so an exception such as a failed cast stops the
        // remaining lookups and leaves the later fields null.
        try {

            mFeedbackContainer = findViewById(R.id.settings_sendFeedbackContainer);
            // Title and body are looked up only when their container exists in the layout, so
            // layouts without a row leave those text fields null.
            if (mFeedbackContainer != null) {
                mSendFeedBackTitle = (TextView) findViewById(R.id.settings_sendFeedbackTitle);
                mSendFeedbackBody = (TextView) findViewById(R.id.settings_sendFeedbackBody);
            }

            mEditSectionsContainer = findViewById(R.id.settings_sectionReorderContainer);
            if (mEditSectionsContainer != null) {
                mSectionReorderTitle = (TextView) findViewById(R.id.settings_sectionReorderTitle);
                mSectionReorderBody = (TextView) findViewById(R.id.settings_sectionReorderBody);
            }

            mBackgroundRefreshContainer = findViewById(R.id.settings_backgroundRefreshContainer);
            if (mBackgroundRefreshContainer != null) {
                mBackgroundRefreshTitle = (TextView) findViewById(R.id.settings_backgroundRefreshTitle);
                mBackgroundRefreshBody = (TextView) findViewById(R.id.settings_backgroundRefreshBody);
            }

            mHelpContainer = findViewById(R.id.settings_helpContainer);
            if (mHelpContainer != null) {
                mHelpTitle = (TextView) findViewById(R.id.settings_helpTitle);
                mHelpBody = (TextView) findViewById(R.id.settings_helpBody);
            }

            mFeedbackButton = (Button) findViewById(R.id.settings_feedbackButton);
            mSectionsButton = (Button) findViewById(R.id.settings_sectionsReorderButton);
            mBackgroundRefreshButton = (Button) findViewById(R.id.settings_backgroundRefreshButton);
            mHelpButton = (Button) findViewById(R.id.settings_helpButton);

            mPushContainer = findViewById(R.id.settings_pushContainer);
            // Unlike the other rows, the push children are searched inside their container rather
            // than across the whole activity.
            if(mPushContainer != null) {
                mPushTitle = (TextView)mPushContainer.findViewById(R.id.settings_pushTitle);
                mPushBody = (TextView)mPushContainer.findViewById(R.id.settings_pushBody);
                mPushSwitch = (SwitchCompat)mPushContainer.findViewById(R.id.settings_pushToggle);
            }

            mDivider1 = findViewById(R.id.settings_divider1);
            mDivider2 = findViewById(R.id.settings_divider2);
            mDivider3 = findViewById(R.id.settings_divider3);
            mDivider4 = findViewById(R.id.settings_divider4);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void setupComponents() {
        super.setupComponents();
        try {

            mFeedbackClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Builds a plain-text ACTION_SEND intent addressed to the feedback address
                        // from resources, with body text from ProStaticUtils.getFeedbackText, and
                        // shows it through a chooser so the user picks the mail app.
                        Intent email = new Intent(android.content.Intent.ACTION_SEND);
                        email.setType("text/plain");
                        email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.settings_feedback_emailAddress)});
                        String titleString = getResources().getString(R.string.settings_feedback_subject);
                        // A subject is attached only when the subject string resource is
                        // non-empty; otherwise the mail app gets no subject extra.
                        if (!TextUtils.isEmpty(titleString)) {
                            email.putExtra(android.content.Intent.EXTRA_SUBJECT, titleString);
                        }
                        email.putExtra(android.content.Intent.EXTRA_TEXT, ProStaticUtils.getFeedbackText(proApplication));
                        startActivity(Intent.createChooser(email, proApplication.getTranslatedString(R.string.feedback_sendEmail)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            mFeedbackButton.setOnClickListener(mFeedbackClickListener);

            mSectionsClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent sectionsIntent = new Intent(v.getContext(), Activity_Settings_ReorderSections.class);
                        startActivity(sectionsIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            mSectionsButton.setOnClickListener(mSectionsClickListener);

            mBackgroundRefreshClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent refreshIntent = new Intent(v.getContext(), Activity_Settings_BackgroundRefresh.class);
                        startActivity(refreshIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            mBackgroundRefreshButton.setOnClickListener(mBackgroundRefreshClickListener);

            mHelpClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent helpIntent = new Intent(v.getContext(), InfinityReaderHelpActivity.class);
                        startActivity(helpIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            mHelpButton.setOnClickListener(mHelpClickListener);


            // Content editions keep only the feedback row and, if configured, the push row; the
            // other rows and all four dividers are removed from the layout with GONE.
            if (proApplication.mIsContentEdition) {
                mEditSectionsContainer.setVisibility(View.GONE);
                mBackgroundRefreshContainer.setVisibility(View.GONE);
                mHelpContainer.setVisibility(View.GONE);

                mDivider1.setVisibility(View.GONE);
                mDivider2.setVisibility(View.GONE);
                mDivider3.setVisibility(View.GONE);
                mDivider4.setVisibility(View.GONE);
            }

            // This runs after the content-edition block on purpose, so when push is configured
            // mDivider4 comes back even though that block hid it.
            if(proApplication.mAppConfig != null && proApplication.mAppConfig.mPush != null) {

                if(mDivider4.getVisibility() == View.GONE) {
                    mDivider4.setVisibility(View.VISIBLE);
                }

                // The listener is attached before setChecked below. The initial sync therefore
                // goes through it whenever the switch's current state differs from the
                // registration state.
                mPushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        try {
                            // Turning the switch on registers the device only if it is not
                            // registered yet, so repeated checks don't register it twice.
                            if(isChecked) {
                                if (!InfinityPushSDK.isDeviceRegistered(buttonView.getContext())) {
                                    PushSuiteConfig push = InfinityProApplication.getPushSuiteConfig();
                                    // The platform constant is AMAZON when proApplication.isKindle
                                    // is set and GOOGLE otherwise. The key, secret and app id come
                                    // from the push suite config, and the device is identified by
                                    // DeviceUtils.getUdid.
                                    InfinityPushSuiteSDK.registerDevice(buttonView.getContext(), proApplication.isKindle ? V3_Application.AMAZON : V3_Application.GOOGLE,
                                            push.mKey, push.mSecret, push.mAppId, DeviceUtils.getUdid(buttonView.getContext()), null);
                                }
                            } else {
                                // Turning the switch off first stores a false user preference and
                                // then clears the registration.
                                InfinityPushSDK.setUserPreference(application, false);
                                InfinityPushSDK.clearRegistration(application);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // The switch reflects actual registration rather than a saved preference. For
                // example, an unregistered device shows the switch off.
                boolean deviceRegistered = InfinityPushSDK.isDeviceRegistered(this);

                mPushSwitch.setChecked(deviceRegistered);

            } else {
                // Without push settings in the app config, the whole push row is hidden and its
                // switch gets no listener.
                mPushContainer.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        try {
            // The custom typeface is applied only when the style handler has one; otherwise the
            // views keep their layout fonts.
            Typeface customTypeface = proApplication.mStyleHandler.mAppTypeface;
            if (customTypeface != null) {
                mSendFeedBackTitle.setTypeface(customTypeface);
                mSendFeedbackBody.setTypeface(customTypeface);
                mSectionReorderTitle.setTypeface(customTypeface);
                mSectionReorderBody.setTypeface(customTypeface);
                mBackgroundRefreshTitle.setTypeface(customTypeface);
                mBackgroundRefreshBody.setTypeface(customTypeface);
                mHelpTitle.setTypeface(customTypeface);
                mHelpBody.setTypeface(customTypeface);

                mFeedbackButton.setTypeface(customTypeface);
                mSectionsButton.setTypeface(customTypeface);
                mBackgroundRefreshButton.setTypeface(customTypeface);
                mHelpButton.setTypeface(customTypeface);

                mPushTitle.setTypeface(customTypeface);
                mPushBody.setTypeface(customTypeface);
            }

            // Font colour is applied to every title and body text whether or not a custom typeface
            // exists.
            proApplication.mStyleHandler.applyAppFontColour(mSendFeedBackTitle);
            proApplication.mStyleHandler.applyAppFontColour(mSendFeedbackBody);
            proApplication.mStyleHandler.applyAppFontColour(mSectionReorderTitle);
            proApplication.mStyleHandler.applyAppFontColour(mSectionReorderBody);
            proApplication.mStyleHandler.applyAppFontColour(mHelpTitle);
            proApplication.mStyleHandler.applyAppFontColour(mHelpBody);
            proApplication.mStyleHandler.applyAppFontColour(mBackgroundRefreshTitle);
            proApplication.mStyleHandler.applyAppFontColour(mBackgroundRefreshBody);
            proApplication.mStyleHandler.applyAppFontColour(mPushTitle);
            proApplication.mStyleHandler.applyAppFontColour(mPushBody);

            //Colours
            int backgroundColour = proApplication.mStyleHandler.getScrollerBackgroundColour();
            int fontColour = proApplication.mStyleHandler.getScrollerForegroundColour();

            // The 493 branch styles buttons with applyBackground(button, true, false) and selector
            // text from the scroller colours in (font, background) order. The other branch
            // switches to header colours and calls selectorText with the two colours in reverse
            // order.
            if (proApplication.mAppConfig.mAppPlatId == 493) {
                proApplication.mStyleHandler.applyBackground(mFeedbackButton, true, false);
                proApplication.mStyleHandler.applyBackground(mSectionsButton, true, false);
                proApplication.mStyleHandler.applyBackground(mBackgroundRefreshButton, true, false);
                proApplication.mStyleHandler.applyBackground(mHelpButton, true, false);

                mFeedbackButton.setTextColor(proApplication.mStyleHandler.selectorText(fontColour, backgroundColour));
                mSectionsButton.setTextColor(proApplication.mStyleHandler.selectorText(fontColour, backgroundColour));
                mBackgroundRefreshButton.setTextColor(proApplication.mStyleHandler.selectorText(fontColour, backgroundColour));
                mHelpButton.setTextColor(proApplication.mStyleHandler.selectorText(fontColour, backgroundColour));

            } else {
                backgroundColour = proApplication.mStyleHandler.getHeaderBackgroundColour();
                fontColour = proApplication.mStyleHandler.getHeaderForegroundColour();
                proApplication.mStyleHandler.applyBackground(mFeedbackButton, fontColour, backgroundColour, true);
                proApplication.mStyleHandler.applyBackground(mSectionsButton, fontColour, backgroundColour, true);
                proApplication.mStyleHandler.applyBackground(mBackgroundRefreshButton, fontColour, backgroundColour, true);
                proApplication.mStyleHandler.applyBackground(mHelpButton, fontColour, backgroundColour, true);

                mSectionsButton.setTextColor(proApplication.mStyleHandler.selectorText(backgroundColour, fontColour));
                mFeedbackButton.setTextColor(proApplication.mStyleHandler.selectorText(backgroundColour, fontColour));
                mBackgroundRefreshButton.setTextColor(proApplication.mStyleHandler.selectorText(backgroundColour, fontColour));
                mHelpButton.setTextColor(proApplication.mStyleHandler.selectorText(backgroundColour, fontColour));
            }

            // The thumb drawable is mutated before tinting so the tint list stays on this switch
            // rather than on other views that share the same drawable state.
            int customTint = proApplication.mStyleHandler.getInvertedTintColour();
            ColorStateList csl = proApplication.mStyleHandler.selectorText(customTint, mNavTint, mNavTint);
            DrawableCompat.setTintList(DrawableCompat.wrap(mPushSwitch.getThumbDrawable().mutate()), csl);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void trackPage() {
        super.trackPage();
        try {
            // Tracking is skipped when no tracking handler exists.
            if (proApplication.mTrackingHandler != null) {
                proApplication.mTrackingHandler.trackViewSettings(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
