/*
 * A button handler that does nothing, so a click only closes the dialog.
 */
package com.telvoto.certiphoto;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
