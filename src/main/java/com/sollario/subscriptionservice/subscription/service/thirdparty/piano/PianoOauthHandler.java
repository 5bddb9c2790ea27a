package com.sollario.subscriptionservice.subscription.service.thirdparty.piano;

import android.content.Context;

import com.sollario.subscriptionservice.R;
import com.sollario.subscriptionservice.subscription.service.thirdparty.oauth.OauthHandler;

/**
 * The Piano sign-in: an OAuth login by the authorization code, with the client and endpoints of
 * the piano_ resources.
 */
public class PianoOauthHandler extends OauthHandler {

    public PianoOauthHandler(Context context) {
        super(context, context.getString(R.string.piano_clientId), context.getString(R.string.piano_redirectUri),
                context.getString(R.string.urls_piano_authorize), context.getString(R.string.urls_piano_token));
    }
}
