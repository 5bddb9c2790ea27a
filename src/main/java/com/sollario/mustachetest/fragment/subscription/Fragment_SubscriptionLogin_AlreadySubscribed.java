package com.sollario.mustachetest.fragment.subscription;

import com.sollario.mustachetest.fragment.Fragment_MustacheBasic;

/**
 * The screen of a user who is already subscribed; the fragment holder counts it among the login
 * screens, but none of the app's actions opens it.
 */
public class Fragment_SubscriptionLogin_AlreadySubscribed extends Fragment_MustacheBasic {
}
