/*
 * Dismisses the main menu's location warning. The click sets the shared DeviceUtils.debugMode flag
 * to true, then shows an info message as a snackbar or, if that fails, as a toast.
 */
package com.telvoto.certiphoto;

import android.content.DialogInterface;

import app.callbacks.DeviceUtils;
import app.callbacks.ToastHelper;

import com.google.android.material.snackbar.Snackbar;

final class LocationWarningDismissListener implements DialogInterface.OnClickListener {
    final Activity_MenuPrincipal activity;
    LocationWarningDismissListener(Activity_MenuPrincipal activity) {this.activity = activity;}
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // The flag is set before any message, so it holds even when showing the message fails.
        DeviceUtils.debugMode = true;
        try {
            Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.location_warning_hide_info), Snackbar.LENGTH_LONG).show();
        } catch (Exception fE) {
            ToastHelper.showToastOnMainThread(activity.getApplicationContext(), activity.getString(R.string.location_warning_hide_info));
        }
    }
}
