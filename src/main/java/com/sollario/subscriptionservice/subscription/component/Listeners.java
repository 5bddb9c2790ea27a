package com.sollario.subscriptionservice.subscription.component;

import com.sollario.subscriptionservice.subscription.service.SubscriptionService;
import com.sollario.subscriptionservice.subscription.service.thirdparty.sollario.SollaRioCustomService;

/**
 * The listeners of the login services and of the payments helper.
 */
public class Listeners {

    public interface Listener_SubscriptionLogin {
        void successful();
        void failed(SubscriptionService.LOGIN_FAILURE cause, String message);
    }

    /** The answer to a password request of SollaRioCustomService (1 change, 2 mail, 3 restore). */
    public interface Listener_SubscriptionPassword {
        void successful(int type);
        void failed(int type, boolean loadingView, SollaRioCustomService.PASSWORD_FAILURE failure);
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
