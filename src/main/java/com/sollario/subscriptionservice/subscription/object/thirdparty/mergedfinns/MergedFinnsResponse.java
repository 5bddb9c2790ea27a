/*
 * Holds the parsed result of a login reply (the user, access and refresh tokens with their
 * lifetime, the login type, an error text and a list of unlock keys) and renders it as a
 * multi-line string for logging.
 */
package com.sollario.subscriptionservice.subscription.object.thirdparty.mergedfinns;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;

public class MergedFinnsResponse implements Serializable
{

    public MergedFinnsUser user;
    public String accessToken;
    public String refreshToken;
    public long expiresIn;
    public String loginType;
    public String error;
    public ArrayList<String> unlocks;

    @NonNull
    public String toString()
    {
        try
        {
            // Null fields print as the text null, and the unlocks line is left out entirely when
            // the list is null.
            return "\nUser: " +
                    user +
                    "\naccessToken: " +
                    accessToken +
                    "\nrefresToken: " +
                    refreshToken +
                    "\nexpiresIn: " +
                    expiresIn +
                    "\nloginType: " +
                    loginType +
                    "\nerror: " +
                    error +
                    (unlocks != null ? "\nunlocks: " + unlocks : "");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return super.toString();
    }

}
