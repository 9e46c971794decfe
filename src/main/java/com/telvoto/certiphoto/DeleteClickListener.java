/*
 * Handles the delete icon of one list row. The constructor captures the PhotoData at the row's
 * position when the row is bound. A click opens a non-cancelable warning dialog: its positive
 * button passes this listener to ConfirmDeleteListener, which runs the delete, and its negative
 * button only closes the dialog. The dialog is not shown for a destroyed activity.
 */
package com.telvoto.certiphoto;

import android.app.AlertDialog;
import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
    final CertificateAdapter adapter;
    final PhotoData certificate;

    DeleteClickListener(CertificateAdapter adapter, int i) {
        this.adapter       = adapter;
        this.certificate = adapter.certificates.get(i);
       }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(adapter.context);
        alertDialogBuilder.setIcon(R.drawable.warning);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle(adapter.context.getString(R.string.t094));
        alertDialogBuilder.setMessage(adapter.context.getString(R.string.t028));
        alertDialogBuilder.setPositiveButton(R.string.t337, new ConfirmDeleteListener(this));
        alertDialogBuilder.setNegativeButton(R.string.t0164, new CancelDeleteListener());
        try {
            if (!((Activity_MesCertificats) adapter.context).isDestroyed())
                alertDialogBuilder.show();
        } catch (Exception ignored) {
        }
    }
}
