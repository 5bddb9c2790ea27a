/*
 * Holds the extra key for the push Bundle sent to ForwardingReceiver.
 */
package com.sollario.pushsuite.component;

public class PushConsts
{
    public static final String BUNDLE_PUSH  = "pushNotification";
}
