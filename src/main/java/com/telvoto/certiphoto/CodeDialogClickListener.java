/*
 * Handles a dialog button press by kind. Kind 0 trims the typed code and stores it in the settings
 * screen's companyCode. It then checks the code, showing a toast when it is empty or malformed and
 * an error dialog when offline. Otherwise it starts CompanyCodeTask. Any other kind passes the
 * input to Activity_RecapDeclaration.validateComment.
 */
package com.telvoto.certiphoto;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

import app.callbacks.DeviceUtils;
import app.callbacks.ToastHelper;

// kind 0 validates the 8-character code typed in the dialog and submits it.
public final class CodeDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;
    public final EditText input;

    public CodeDialogClickListener(Object owner, EditText input, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 0) {
            Activity_Settings.CompanyCodeClickListener outer = (Activity_Settings.CompanyCodeClickListener) owner;
            final String inStr = input.getText().toString().trim();
            final Activity_Settings outer2 = outer.outer;
            // The value is stored before any check, so companyCode keeps even an empty or rejected
            // entry.
            outer2.companyCode = inStr;
            if ("".equalsIgnoreCase(outer2.companyCode)) {
                ToastHelper.showToastOnMainThread(outer2.getApplicationContext(), "Code vide");
            } else {
                // The code must be exactly eight characters from 0-9, a-z or A-Z. "AB12cd34"
                // passes, while "AB12cd3" (seven characters) and "AB12-d34" (a hyphen) fail.
                if (outer2.companyCode.matches("^[0-9a-zA-Z]{8}$")) {
                    if (!DeviceUtils.isNetworkConnected(outer2.getApplicationContext())) {
                        outer2.showErrorDialog(outer2.getString(2131755524), outer2.getString(2131755042));
                    } else {
                        // SERIAL_EXECUTOR runs tasks one after another, so repeated confirmations
                        // queue up instead of running in parallel.
                        outer2.new CompanyCodeTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[0]);
                    }
                } else {
                    ToastHelper.showToastOnMainThread(outer2.getApplicationContext(), outer2.getString(2131755070));
                }
            }
            return;
        }
        Activity_RecapDeclaration.validateComment((Activity_RecapDeclaration) owner, input);
    }
}
