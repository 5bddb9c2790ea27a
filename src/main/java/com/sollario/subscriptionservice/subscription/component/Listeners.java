package com.sollario.subscriptionservice.subscription.component;

import com.sollario.subscriptionservice.subscription.service.SubscriptionService;

/**
 * The listeners of the login services and of the payments helper.
 */
public class Listeners {

    public interface Listener_SubscriptionLogin {
        void successful();
        void failed(SubscriptionService.LOGIN_FAILURE cause, String message);
    }

    public interface Listener_PaymentResponse {
        void onSuccess(Object result, int requestCode);
        void onFailure();
    }

    /** What a login service tells its holder; the services in the build are given none. */
    public interface Listener_Services {
    }

    public interface PaymentsListener {
        void paymentsReady();
        void paymentsFailed();
    }

    public interface AccountListener {
        void accountIdFound();
    }
}
