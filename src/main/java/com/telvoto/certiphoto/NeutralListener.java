/*
 * Neutral-button handler with no action; the dialog simply closes on click.
 */
package com.telvoto.certiphoto;

import android.content.DialogInterface;

final class NeutralListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}
