/*
 * Handles the reset-password dialog buttons for Activity_ResetMdp. For kind 0, network
 * connectivity decides the path: offline shows an alert whose only button uses
 * MultiDialogClickListener(10), and online starts ResetPasswordTask on the serial executor, which
 * queues tasks one after another.
 */
package com.telvoto.certiphoto;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.TextView;

import app.callbacks.DeviceUtils;
import app.callbacks.MultiDialogClickListener;

// kind 0 starts the reset request, any other kind cancels and clears the e-mail field.
public final class ResetPasswordClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Activity_ResetMdp activity;

    public ResetPasswordClickListener(Activity_ResetMdp activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity_ResetMdp outer = activity;
        if (kind == 0) {
            if (!DeviceUtils.isNetworkConnected(outer.getApplicationContext())) {
                // No request task is started on this offline path; only the alert is shown.
                AlertDialog.Builder builder = new AlertDialog.Builder(outer);
                builder.setTitle(2131755524);
                builder.setIcon(2131230871);
                builder.setMessage(2131755042);
                builder.setPositiveButton(2131755500, new MultiDialogClickListener(10));
                builder.show();
            } else {
                outer.new ResetPasswordTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[0]);
            }
            return;
        }
        // Cancelling here closes the dialog before the e-mail field is emptied.
        dialog.cancel();
        //noinspection ConstantConditions
        ((TextView) outer.findViewById(R.id.edt_email)).setText("");
    }
}
