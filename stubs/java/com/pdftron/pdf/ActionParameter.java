/*
 * Stand-in for the PDF SDK's com.pdftron.pdf.ActionParameter (the SDK is not served by any
 * registry): the action that a tap is about to run. Only what this project's code uses.
 */
package com.pdftron.pdf;

public class ActionParameter {
    private final Action mAction;

    public ActionParameter(Action action) {
        mAction = action;
    }

    public Action getAction() {
        return mAction;
    }
}
