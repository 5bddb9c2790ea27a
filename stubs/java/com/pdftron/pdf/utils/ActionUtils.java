/*
 * Stand-in for the PDF SDK's com.pdftron.pdf.utils.ActionUtils (the SDK is not served by any
 * registry): runs the action of a tapped link, unless the app's callback takes it. Only what this
 * project's code uses.
 */
package com.pdftron.pdf.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.Action;
import com.pdftron.pdf.ActionParameter;
import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.sdf.Obj;

public class ActionUtils {
    private static final String TAG = "ActionUtils";
    private static final ActionUtils sInstance = new ActionUtils();

    private ActionInterceptCallback mCallback;

    public interface ActionInterceptCallback {
        /** True when the app has handled the action, so it is not run. */
        boolean onInterceptExecuteAction(ActionParameter actionParam, PDFViewCtrl pdfViewCtrl);
    }

    public static ActionUtils getInstance() {
        return sInstance;
    }

    public void setActionInterceptCallback(ActionInterceptCallback callback) {
        mCallback = callback;
    }

    /** Offers the action to the callback, then runs it: a URI action opens its URI. */
    public void executeAction(ActionParameter actionParam, PDFViewCtrl pdfViewCtrl) {
        if (mCallback != null && mCallback.onInterceptExecuteAction(actionParam, pdfViewCtrl)) {
            return;
        }
        try {
            Action action = actionParam.getAction();
            Obj uri = action.getSDFObj().findObj("URI");
            if (action.getType() != Action.e_URI || uri == null) {
                Log.w(TAG, "Only URI actions are run");
                return;
            }
            Context context = pdfViewCtrl.getContext();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.getAsPDFText()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (PDFNetException | ActivityNotFoundException e) {
            Log.e(TAG, "Cannot run the action", e);
        }
    }
}
