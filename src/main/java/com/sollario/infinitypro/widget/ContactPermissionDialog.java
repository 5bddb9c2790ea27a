/*
 * A dialog that cannot be cancelled and shows the contact-permission overlay layout. Its close
 * button dismisses the dialog and then reports BUTTON_POSITIVE to the listener given in the
 * constructor.
 */
package com.sollario.infinitypro.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sollario.infinitypro.R;

public class ContactPermissionDialog extends AlertDialog {
    
    protected DialogInterface.OnClickListener mDialogInterface;

    public ContactPermissionDialog(Context context, DialogInterface.OnClickListener dialogInterface){
        super(context);
        mDialogInterface = dialogInterface;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(null);
        // Back press and outside taps do not close it, so the close button is the only exit
        // defined here.
        setCancelable(false);
        setContentView(R.layout.splashscreen_contactpermission_overlay);

        ((Button) findViewById(R.id.action_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ContactPermissionDialog.this.dismiss();
                    // Runs after dismiss; any exception from the listener, including a null
                    // listener, is caught and printed.
                    mDialogInterface.onClick(ContactPermissionDialog.this, DialogInterface.BUTTON_POSITIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
