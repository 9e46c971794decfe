/*
 * Positive button of the delete confirmation. It starts the adapter's CertificateDeleteTask for
 * the certificate that DeleteClickListener captured, queued on the shared serial executor behind
 * any pending thumbnail downloads.
 */
package com.telvoto.certiphoto;

import android.content.DialogInterface;
import android.os.AsyncTask;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    private final DeleteClickListener deleteListener;

    ConfirmDeleteListener(DeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DeleteClickListener listener = deleteListener;
        // The id sent to the server is getCertificateId().
        listener.adapter.new CertificateDeleteTask(listener.certificate.getCertificateId()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }
}
