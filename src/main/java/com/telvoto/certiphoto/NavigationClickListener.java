/*
 * Dispatches a dialog button press on kind, casting target to the type that kind expects. Kind 0
 * opens the system location settings. Kind 1 submits a photo's certificate through its
 * CertificateAdapter when online. Kinds 2 and 3 replace the current screen with the login or
 * welcome screen. Any other kind shows a toast and returns to the main menu. Each screen change
 * starts the new activity, turns off the transition animation and finishes the old activity, which
 * leaves the back stack.
 */
package com.telvoto.certiphoto;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.provider.Settings;

import app.callbacks.DeviceUtils;
import app.callbacks.ToastHelper;

// Shared dialog click handler; kind selects which screen action runs.
public final class NavigationClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public NavigationClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 0) {
            Activity_Settings.GpsClickListener outer = (Activity_Settings.GpsClickListener) target;
            Context context = outer.outer;
            // If no activity handles this settings action, startActivity throws; the exception is
            // caught and a toast is shown instead.
            try {
                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            } catch (Exception ignored) {
                ToastHelper.showToastOnMainThread(context.getApplicationContext(), "Unable to swith to GPS parameters");
            }
            return;
        }
        if (kind == 1) {
            CertificateAdapter.PhotoSubmitterListener outer = (CertificateAdapter.PhotoSubmitterListener) target;
            CertificateAdapter adapter = outer.outer;
            // When offline, the adapter shows an alert and no task is created.
            if (!DeviceUtils.isNetworkConnected(adapter.context)) {
                adapter.showAlert(adapter.context.getString(2131755524), adapter.context.getString(2131755042));
            } else {
                // The photo's certificate id is passed to the submit task to identify it.
                String certificateId = outer.photo.getCertificateId();
                adapter.new CertificateInfoTask(certificateId).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[0]);
            }
            return;
        }
        if (kind == 2) {
            MainActivity.LoginTask outer = (MainActivity.LoginTask) target;
            MainActivity activity = outer.getActivity();
            final Intent intent = new Intent(activity, Activity_AccueilConnexion.class);
            // setPackage limits intent resolution to this app's own package.
            intent.setPackage("com.telvoto.certiphoto");
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
            activity.finish();
            return;
        }
        if (kind == 3) {
            Activity_AccueilInscription outer = (Activity_AccueilInscription) target;
            // The dialog is cancelled explicitly before this activity is left and finished.
            dialog.cancel();
            final Intent intent = new Intent(outer, Activity_Accueil.class);
            intent.setPackage("com.telvoto.certiphoto");
            outer.startActivity(intent);
            outer.overridePendingTransition(0, 0);
            outer.finish();
            return;
        }
        // Every kind other than 0 to 3 ends up here, so target must then be an
        // Activity_PhotoPreview.
        Activity_PhotoPreview outer = (Activity_PhotoPreview) target;
        final Context ctx = outer.getApplicationContext();
        final String msg = outer.getString(2131755537);
        ToastHelper.showToastOnMainThread(ctx, msg);
        final Intent intent = new Intent(outer, Activity_MenuPrincipal.class);
        intent.setPackage("com.telvoto.certiphoto");
        outer.startActivity(intent);
        outer.overridePendingTransition(0, 0);
        outer.finish();
    }
}
