/*
 * Handles a dialog button press in one of two ways, chosen by kind. Kind 0 reads the typed number,
 * clamps it and saves it under gps_accuracy in the settings screen's preferences, with a toast
 * only when the stored value changes. Any other kind hands the EditText to
 * Activity_RecapDeclaration.clearComment.
 */
package com.telvoto.certiphoto;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import app.callbacks.DeviceUtils;
import app.callbacks.ToastHelper;

// kind 0 stores the GPS accuracy typed in the dialog, clamped to 5..250.
public final class AccuracyDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;
    public final EditText input;

    public AccuracyDialogClickListener(Object owner, EditText input, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 0) {
            // Owner is cast according to kind, so callers must pass a GpsClickListener for kind 0
            // and an Activity_RecapDeclaration otherwise, or a ClassCastException follows.
            Activity_Settings.GpsClickListener outer = (Activity_Settings.GpsClickListener) owner;
            final String inStr = input.getText().toString().trim();
            if (!inStr.isEmpty()) {
                // The parsed double is capped, then cast, which drops the fraction. "12.9" gives
                // 12, "900" gives 250, and "3" becomes 5 on the next line. Text that is not a
                // number makes parseDouble throw NumberFormatException, which is not caught here.
                int accuracy = (int) Math.min(Double.parseDouble(inStr), 250);
                if (accuracy < 5) accuracy = 5;
                if (accuracy > 250) accuracy = 250;
                // DeviceUtils.minAccuracy is the default when nothing is saved; an unchanged value
                // writes nothing and shows no toast.
                if (outer.outer.prefs.getInt("gps_accuracy", DeviceUtils.minAccuracy) != accuracy) {
                    final Activity_Settings outer2 = outer.outer;
                    SharedPreferences.Editor editor = outer2.prefs.edit();
                    editor.putInt("gps_accuracy", accuracy);
                    editor.apply();
                    ToastHelper.showToastOnMainThread(outer2.getApplicationContext(), outer2.getString(2131755273, accuracy));
                }
            }
            return;
        }
        Activity_RecapDeclaration.clearComment((Activity_RecapDeclaration) owner, input);
    }
}
