package com.sollario.subscriptionsdk.managers.login;

import android.app.Activity;

import com.sollario.subscriptionsdk.PS_Misc;

/**
 * The login check of PS_SubscriptionManager, made from the class that it is given. This one holds
 * no login: it grants no product and no edition, and its check is done at once.
 */
public class PS_LoginManager {

	protected Activity mContext;

	public void initialise(Activity context) {
		mContext = context;
	}

	public void doLoginCheck(PS_Misc.SubscriptionsVerifiedListener listener) {
		listener.onSubscriptionsVerified();
	}

	/** Whether the login unlocks the product (a publication GUID, lower case). */
	public boolean containsKey(String productGuid) {
		return false;
	}

	/** Whether the login holds a credit for the edition. */
	public boolean containsCredit(String editionGuid) {
		return false;
	}

	public void destroy() {
		mContext = null;
	}
}
