/*
 * Payments helper set up for Google. The constructor sets isGoogle from DeviceUtils.isGoogle()
 * after the base constructor runs, and getPublicKey returns the constant Google public key from
 * PublicKey.
 */
package com.sollario.mustachetest.component.helper;

import android.app.Application;

import com.sollario.subscriptionservice.subscription.component.helper.PaymentsHelper;
import com.sollario.subscriptionservice.subscription.service.thirdparty.google.payments.PublicKey;
import com.sollario.utilities.DeviceUtils;

public class MixedPaymentHelper extends PaymentsHelper {

    public MixedPaymentHelper(Application application) {
        super(application);
        isGoogle = DeviceUtils.isGoogle();
    }

    @Override
    protected String getPublicKey() {
        return PublicKey.GOOGLE_PUBLIC_KEY;
    }
}
