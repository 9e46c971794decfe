/*
 * Negative-button handler for the delete confirmation; a click only closes the dialog.
 */
package com.telvoto.certiphoto;

import android.content.DialogInterface;

final class CancelDeleteListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}
