/*
 * Remembers a message of the day when its dialog button is clicked, by storing it under "lastmotd"
 * in the menu's preferences; apply() writes it to disk asynchronously.
 */
package com.telvoto.certiphoto;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class SaveMotdListener implements DialogInterface.OnClickListener {
    final Activity_MenuPrincipal activity; final String motd;
    SaveMotdListener(Activity_MenuPrincipal activity, String motd) {this.activity = activity; this.motd = motd;}
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = activity.prefs.edit();
        editor.putString("lastmotd", motd);
        editor.apply();
    }
}
