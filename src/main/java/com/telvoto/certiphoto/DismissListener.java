/*
 * Button handler that takes no action, so the dialog's own close on click is all that happens.
 */
package com.telvoto.certiphoto;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    DismissListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}
