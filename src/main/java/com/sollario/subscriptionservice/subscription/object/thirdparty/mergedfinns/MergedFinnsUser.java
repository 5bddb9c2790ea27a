/*
 * Subscription user with alias, name and email fields; its toString indents each field by three
 * spaces so that it nests under the User line printed by MergedFinnsResponse.
 */
package com.sollario.subscriptionservice.subscription.object.thirdparty.mergedfinns;

import androidx.annotation.NonNull;

import com.sollario.subscriptionservice.subscription.object.SubscriptionUser;

import java.io.Serializable;

public class MergedFinnsUser extends SubscriptionUser implements Serializable
{

    public String alias;
    public String firstName;
    public String lastName;
    public String email;

    @NonNull
    public String toString()
    {
        try
        {
            // A null field prints as the text null.
            return "\n   alias: " + alias +
                    "\n   firstName: " + firstName +
                    "\n   lastName: " + lastName +
                    "\n   email: " + email;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return super.toString();
    }

}
