/*
 * Leaves the photo preview for the main menu. The dialog is cancelled, the menu starts without a
 * transition animation, and the preview is finished so it is not left behind.
 */
package com.telvoto.certiphoto;

import android.content.DialogInterface;
import android.content.Intent;

final class ReturnToMenuListener implements DialogInterface.OnClickListener {
    final Activity_PhotoPreview activity;
    ReturnToMenuListener(Activity_PhotoPreview activity) { this.activity = activity; }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        activity.startActivity(new Intent(activity, Activity_MenuPrincipal.class).setPackage("com.example.certiphoto"));
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }
}
