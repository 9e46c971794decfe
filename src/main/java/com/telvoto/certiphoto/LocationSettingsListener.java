/*
 * Opens the system location settings when the main menu's dialog button is clicked. If no activity
 * can handle that screen, a snackbar tells the user. If the snackbar itself cannot be shown, a
 * toast carries the same message.
 */
package com.telvoto.certiphoto;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import app.callbacks.ToastHelper;

import com.google.android.material.snackbar.Snackbar;

final class LocationSettingsListener implements DialogInterface.OnClickListener {
    final Activity_MenuPrincipal activity;
    LocationSettingsListener(Activity_MenuPrincipal activity) {this.activity = activity;}
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } catch(Exception hE) {
            // A snackbar needs the activity's content view, whereas the toast needs only the
            // application context.
            try {
                Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.error_no_activity_support), Snackbar.LENGTH_LONG).show();
            } catch (Exception fE) {
                ToastHelper.showToastOnMainThread(activity.getApplicationContext(), activity.getString(R.string.error_no_activity_support));
            }
        }

    }
}
