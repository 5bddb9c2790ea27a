/*
 * Lets the user enable background refresh and choose how often it runs. The switch writes
 * "updateEnabled" and the button writes "updateInterval" to the private "prefsFile" preferences,
 * and each change is passed on to proApplication.mBackgroundRefreshHandler. setupComponents
 * restores the saved switch state and replays it through the listener so the controls and handler
 * match it. applyTheme fills the typeface and colour fields that the spinner adapter reads each
 * time it draws a row.
 */
package com.sollario.infinitypro.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.sollario.infinitypro.R;

public class Activity_Settings_BackgroundRefresh extends Activity_BasicTitleToolbar {

    protected SwitchCompat mEnableSwitch;
    protected ViewGroup mUpdateControls;
    protected Spinner mUpdateInterval;
    protected Button mUpdateButton;
    protected TextView mHintText;

    protected ArrayAdapter<String> mIntervalAdapter;

    protected CompoundButton.OnCheckedChangeListener mSwitchListener;
    protected View.OnClickListener mUpdateClickListener;

    /**
     * Set in applyTheme and read by the adapter whenever it builds a row view, so rows drawn after
     * theming pick up these values.
     */
    protected Typeface mCustomTypeface;
    protected int mCustomFontColour;

    @Override
    protected int getLayout() {
        return R.layout.activity_settings_background_refresh;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        try {

            mEnableSwitch = (SwitchCompat)findViewById(R.id.backgroundRefresh_switch);
            mHintText = (TextView)findViewById(R.id.backgroundRefresh_hintText);
            mUpdateControls = (ViewGroup)findViewById(R.id.backgroundRefresh_updateControls);
            mUpdateInterval = (Spinner) findViewById(R.id.backgroundRefresh_updateInterval);
            mUpdateButton = (Button)findViewById(R.id.backgroundRefresh_updateButton);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();
        try {

            // The spinner uses the widget_spinner_custom layout, and each row view is cast to
            // TextView, so that layout's root must be a TextView. A null typeface passed to
            // setTypeface falls back to the default font.
            mIntervalAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.widget_spinner_custom, getResources().getStringArray(R.array.backgroundRefresh_updateIntervals)) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    TextView textView = (TextView) v;
                    textView.setTypeface(mCustomTypeface);
                    textView.setTextColor(mCustomFontColour);
                    return v;
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View v = super.getDropDownView(position, convertView, parent);
                    TextView textView = (TextView) v;
                    textView.setTypeface(mCustomTypeface);
                    textView.setTextColor(mCustomFontColour);
                    return v;
                }
            };

            mUpdateInterval.setAdapter(mIntervalAdapter);

            mUpdateClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // The selected text is compared case-insensitively against the same array
                        // that fills the spinner, so a match on the fifth entry, intervalArray[4],
                        // gives 3600000 ms.
                        String selectedItem = (String)mUpdateInterval.getSelectedItem();
                        // Stays 0 when no entry matches, and 0 is then both saved and passed to
                        // the handler.
                        long interval = 0;

                        String[] intervalArray = getResources().getStringArray(R.array.backgroundRefresh_updateIntervals);
                        if(selectedItem.equalsIgnoreCase(intervalArray[0])) {
                            //5 minutes
                            interval = 300000L;
                        } else if(selectedItem.equalsIgnoreCase(intervalArray[1])) {
                            //10 minutes
                            interval = 600000L;
                        } else if(selectedItem.equalsIgnoreCase(intervalArray[2])) {
                            //20 minutes
                            interval = 1200000L;
                        } else if(selectedItem.equalsIgnoreCase(intervalArray[3])) {
                            //30 minutes
                            interval = 1800000L;
                        } else if(selectedItem.equalsIgnoreCase(intervalArray[4])) {
                            //1 hour
                            interval = 3600000L;
                        } else if(selectedItem.equalsIgnoreCase(intervalArray[5])) {
                            //2 hours
                            interval = 7200000L;
                        } else if(selectedItem.equalsIgnoreCase(intervalArray[6])) {
                            //24 hours
                            interval = 86400000L;
                        }

                        // commit writes the preference synchronously before the handler is
                        // updated.
                        SharedPreferences prefs = getSharedPreferences("prefsFile", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putLong("updateInterval", interval);
                        edit.commit();

                        // The cast to int cannot overflow, because the largest value here,
                        // 86400000, is well under Integer.MAX_VALUE.
                        proApplication.mBackgroundRefreshHandler.updateBackgroundRefresh((int)interval);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            mUpdateButton.setOnClickListener(mUpdateClickListener);

            mSwitchListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        // Only direct children of the update controls group are enabled or
                        // disabled, so the interval controls follow the switch.
                        int childCount = mUpdateControls.getChildCount();
                        for(int i = 0; i < childCount; i++) {
                            mUpdateControls.getChildAt(i).setEnabled(isChecked);
                        }

                        proApplication.mBackgroundRefreshHandler.toggleBackgroundRefresh(isChecked);

                        SharedPreferences prefs = getSharedPreferences("prefsFile", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putBoolean("updateEnabled", isChecked);
                        edit.commit();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            mEnableSwitch.setOnCheckedChangeListener(mSwitchListener);

            SharedPreferences prefs = getSharedPreferences("prefsFile", Context.MODE_PRIVATE);
            // Refresh counts as enabled when no value has been saved yet.
            boolean switchEnabled = prefs.getBoolean("updateEnabled", true);

            mEnableSwitch.setChecked(switchEnabled);

            // setChecked notifies the listener only when the checked state changes, so the
            // listener is called directly to make sure the controls, the handler and the stored
            // preference match the restored value. The null buttonView is allowed because the
            // listener never uses it.
            mSwitchListener.onCheckedChanged(null, switchEnabled);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        try {

            //Typefaces
            mCustomTypeface = proApplication.mStyleHandler.mAppTypeface;
            if (mCustomTypeface != null) {
                mUpdateButton.setTypeface(mCustomTypeface);
                mHintText.setTypeface(mCustomTypeface);
            }

            //Font Colour
            mCustomFontColour = proApplication.mStyleHandler.getAppFontColour();
            mHintText.setTextColor(mCustomFontColour);

            //Colours
            proApplication.mStyleHandler.applyBackground(mUpdateButton, true, false);

            // The button text and the switch thumb both use a selector built from the inverted
            // tint colour and mNavTint; the thumb is mutated first so its tint applies only to
            // this switch.
            int buttonBackground = proApplication.mStyleHandler.getInvertedTintColour();
            mUpdateButton.setTextColor(proApplication.mStyleHandler.selectorText(buttonBackground, mNavTint));

            ColorStateList csl = proApplication.mStyleHandler.selectorText(buttonBackground, mNavTint, mNavTint);
            DrawableCompat.setTintList(DrawableCompat.wrap(mEnableSwitch.getThumbDrawable().mutate()), csl);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
