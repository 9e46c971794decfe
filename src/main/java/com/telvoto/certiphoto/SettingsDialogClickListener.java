/*
 * Confirms actions from the settings screen. Kind 0 starts DeleteAccountTask on the serial
 * executor. Any other kind empties the stored email, mdp and userid preferences, then opens the
 * login screen with custom enter and exit animations and finishes the settings screen.
 */
package com.telvoto.certiphoto;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

// kind 0 runs the confirmed request, any other kind logs the user out.
public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Activity_Settings activity;

    public SettingsDialogClickListener(Activity_Settings activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity_Settings outer = activity;
        if (kind == 0) {
            outer.new DeleteAccountTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[0]);
            return;
        }
        // The keys are overwritten with empty strings rather than removed, so later reads return
        // "" instead of their defaults.
        SharedPreferences.Editor editor = outer.prefs.edit();
        editor.putString("email", "");
        editor.putString("mdp", "");
        editor.putString("userid", "");
        editor.apply();
        final Intent intent = new Intent(outer, Activity_AccueilConnexion.class);
        intent.setPackage("com.telvoto.certiphoto");
        outer.startActivity(intent);
        outer.overridePendingTransition(2130772001, 2130772004);
        // Finishing takes the settings screen off the back stack, so Back does not return to it
        // after logout.
        outer.finish();
    }
}
