package com.sollario.mustachetest.fragment.subscription;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.sollario.mustachetest.R;
import com.sollario.mustachetest.component.Listeners;

/**
 * Consent dialog whose title, message and button labels come from the arguments under the GDPR_*
 * keys. The answer is stored as "GDPR_dialog_response" in the "userPreferences" preferences and
 * reported to mListener.
 */
public class GDPRDialogFragment extends DialogFragment {
    public static final String GDPR_TITLE = "GDPR_title";
    public static final String GDPR_MSG = "GDPR_msg";
    public static final String GDPR_POSITIVE = "GDPR_positive";
    public static final String GDPR_NEGATIVE = "GDPR_negative";
    protected Listeners.GDPRDialogResponseListener mListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        try {
            Activity activity = getActivity();
            if(activity != null) {
                Bundle args = getArguments();
                if(args != null) {
                    final SharedPreferences.Editor userSP = activity.getSharedPreferences("userPreferences", Context.MODE_PRIVATE).edit();
                    View promptView = activity.getLayoutInflater().inflate(R.layout.dialog_gdpr, null, false);
                    TextView msgView = promptView.findViewById(R.id.gdpr_message);
                    String title = args.getString(GDPR_TITLE);
                    String msg = args.getString(GDPR_MSG);
                    String pos = args.getString(GDPR_POSITIVE);
                    String neg = args.getString(GDPR_NEGATIVE);
                    // Without both a title and a message no dialog is built, and the method falls
                    // through to return null. The button labels are not checked.
                    if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(msg)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // The message is parsed as HTML, and the movement method below makes
                            // its links tappable. Older platforms use the single-argument
                            // overload.
                            msgView.setText(Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY));
                        } else { //noinspection deprecation
                            msgView.setText(Html.fromHtml(msg));
                        }

                        msgView.setMovementMethod(LinkMovementMethod.getInstance());
                        Dialog dialog = new AlertDialog.Builder(activity)
                                .setTitle(title)
                                .setPositiveButton(pos, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // commit() writes synchronously, so the stored answer is
                                        // in place before the listener runs.
                                        userSP.putBoolean("GDPR_dialog_response", true).commit();
                                        // mListener must be set through
                                        // setGDPRDialogResponseListener before any button or back
                                        // press, since it is called unchecked.
                                        mListener.userAgreed();
                                    }
                                })
                                .setNegativeButton(neg, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        userSP.putBoolean("GDPR_dialog_response", false).commit();
                                        mListener.userDisagreed();
                                    }
                                })
                                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {
                                        // Back counts as a refusal but stores nothing, unlike the
                                        // negative button. Returning true consumes the key, so the
                                        // dialog is not cancelled by it.
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                            mListener.userDisagreed();
                                            return true;
                                        }
                                        return false;
                                    }
                                })
                                .setView(promptView)
                                .create();

                        // prevent dismiss dialog if user presses outside of it
                        dialog.setCanceledOnTouchOutside(false);
                        return dialog;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setGDPRDialogResponseListener(Listeners.GDPRDialogResponseListener listener) {
        mListener = listener;
    }
}
