/*
 * Stand-in for the licence check library's listeners (com.sollario.googlelicensing): a licence
 * server can't be had here. Only what this project's code uses.
 */
package com.sollario.googlelicensing;

public class Listeners {

    /** The licence check's answer: the response code and the account's e-mail, if it gave one. */
    public interface LicenceListener {
        void success(int responseCode, String email);
        void failed(int responseCode, String email);
        void developerError(int responseCode, String email);
    }
}
