package com.sollario.readersdkv3.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sollario.utilities.NetworkUtils;

/**
 * Registered for connectivity broadcasts. Each one calls connected() or disconnected() for the
 * state the network is in then; the hooks do nothing here and are meant to be overridden.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (NetworkUtils.isConnected(context)) {
			connected();
		} else {
			disconnected();
		}
	}

	protected void connected() {
	}

	protected void disconnected() {
	}
}
