package com.sollario.subscriptionservice.subscription.object;

import java.io.Serializable;

/**
 * A login saved by an earlier login service, which Merged_Finns_Service takes over.
 */
public class LoginResult implements Serializable {
}
