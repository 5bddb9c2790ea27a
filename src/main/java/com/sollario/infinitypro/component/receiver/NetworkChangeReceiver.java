/*
 * Turns connectivity broadcasts into online or offline calls on a listener that is set from
 * outside, and tells an online listener whether Wi-Fi or mobile data is connected.
 */
package com.sollario.infinitypro.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sollario.infinitypro.component.Listeners;

public class NetworkChangeReceiver extends BroadcastReceiver {

    public Listeners.Listener_NetworkChanged mNetworkListener;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try{
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // The no-connectivity extra defaults to false, so a broadcast without it goes on to
            // the Wi-Fi check and then the mobile check.
            boolean isOffline = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE);

            if (mNetworkListener != null) {
                // Wi-Fi is reported when both links are connected. If neither Wi-Fi nor mobile is
                // connected, offline is reported even when the extra said connectivity exists.
                if(isOffline){
                    mNetworkListener.offline();
                }else if (wifiInfo != null && wifiInfo.isConnected()) {
                    mNetworkListener.online(true);
                }else if(mobileInfo != null && mobileInfo.isConnected()){
                    mNetworkListener.online(false);
                }else{
                    mNetworkListener.offline();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
