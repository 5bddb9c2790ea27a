/*
 * Shows a switch reflecting whether the device is registered with the push SDK, and lets the user
 * change it. Turning it off stores a false user preference and clears the registration. Turning it
 * on asks the application for contacts permission, but only when the device is not yet registered.
 */
package com.sollario.mustachetest.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.sollario.mustachetest.R;
import com.sollario.mustachetest.fragment.Fragment_MustacheBasic;
import com.sollario.pushsuite.InfinityPushSuiteSDK;

public class Fragment_Setting_Notifications extends Fragment_MustacheBasic {

    public boolean mIsLoadedAsFragment = false;
    protected SwitchCompat mPushSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = super.onCreateView(inflater, container, savedInstanceState);
        try {
            mPushSwitch = baseView.findViewById(R.id.settings_pushToggle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            if(mPushSwitch != null) {
                // Attached before setChecked below, so it also runs if that call changes the
                // state. For a registered device the checked branch then does nothing more, since
                // isDeviceRegistered is already true.
                mPushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        try {
                            if(isChecked) {
                                if(!InfinityPushSuiteSDK.isDeviceRegistered(buttonView.getContext())){
                                    mMustacheApplication.requestContactsPermission(getActivity());
                                }
                            } else {
                                InfinityPushSuiteSDK.setUserPreference(mMustacheApplication, false);
                                InfinityPushSuiteSDK.clearRegistration(mMustacheApplication);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // The starting state comes from SDK registration, not from the stored user
                // preference.
                boolean isPushEnabled = InfinityPushSuiteSDK.isDeviceRegistered(getActivity());
                mPushSwitch.setChecked(isPushEnabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_setting_notifications;
    }
}
