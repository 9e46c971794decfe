/*
 * Reopens the main menu without animation from a dialog shown during session setup. Unlike
 * DialogActionListener kind 1, it does not finish the current menu activity.
 */
package com.telvoto.certiphoto;

import android.content.DialogInterface;
import android.content.Intent;

final class RestartMenuListener implements DialogInterface.OnClickListener {
    final Activity_MenuPrincipal.InitSessionTask parent;
    RestartMenuListener(Activity_MenuPrincipal.InitSessionTask parentT) {this.parent = parentT;}
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        parent.outer.startActivity(new Intent(parent.outer, Activity_MenuPrincipal.class).setPackage("com.example.certiphoto"));
        parent.outer.overridePendingTransition(0, 0);
    }
}
