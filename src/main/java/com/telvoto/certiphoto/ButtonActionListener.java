/*
 * Dispatches view clicks by an integer action code fixed at construction and casts the stored
 * activity to the screen that code belongs to. Code 0 opens the terms page in a browser, 1 hands
 * off to the camera screen, 2 shows an account details dialog and 3 queues a 270 degree photo
 * rotation; any other code opens the declaration screen's location help. The activity given must
 * match the code's screen, because each case casts it.
 */
package com.telvoto.certiphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import app.callbacks.ConnexionDialogClickListener;
import app.callbacks.DeviceUtils;
import app.callbacks.ToastHelper;

public final class ButtonActionListener implements View.OnClickListener {
    public final int action; public final Activity activity;
    public ButtonActionListener(Activity a, int action) { this.action = action; activity = a; }
    @Override public final void onClick(View v) { switch(action) {
        case 0: {
            Activity_AccueilInscription activityCasted = (Activity_AccueilInscription) activity;
            final String lang = activityCasted.prefs.getString("langue", "none");
            // The stored "langue" preference, lowercased, becomes the hl parameter: "FR" gives
            // "/tos/?hl=fr&o=android", and with no stored preference the link carries "hl=none".
            final String topath = "/tos/?hl=" + lang.toLowerCase() + "&o=android";
            Intent majBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example" + topath));
            try {
                activityCasted.startActivity(majBrowserIntent);
            } catch (Exception bE) {
                // Starting the browser fails when no app handles the view intent, and a toast then
                // reports it instead of the click crashing.
                ToastHelper.showToastOnMainThread(activityCasted.getApplicationContext(), activityCasted.getString(R.string.error_no_browser));
            }
            break;
        } case 2: {
            Activity_MenuPrincipal activityCasted = (Activity_MenuPrincipal) activity;
            String shortuserid = activityCasted.prefs.getString("userid", "");
            if(!shortuserid.isEmpty()) {
                // Only the part before the first hyphen is shown, so "ab12-cd34" becomes "ab12". A
                // userid made only of hyphens splits into an empty array and shows "[?]", while an
                // empty userid skips this block and stays empty.
                final String[] splitted = shortuserid.split("-");
                if(splitted.length > 0) shortuserid = splitted[0];
                else shortuserid = "[?]";
            }
            // An empty stored company falls back to "N/A", just like a missing one.
            String companyMessage = activityCasted.prefs.getString("company", "N/A"); if(companyMessage.isEmpty()) companyMessage = "N/A";
            final String accountDetailsMessage = activityCasted.getString(R.string.account_details_message,
                    activityCasted.prefs.getString("email", "N/A"),
                    activityCasted.prefs.getString("date_creation", "N/A"),
                    shortuserid,
                    activityCasted.prefs.getInt("nblogin", 0),
                    DeviceUtils.zeroCode,
                    activityCasted.prefs.getString("ip", "N/A"),
                    DeviceUtils.appVersion + " (build " + DeviceUtils.versionCode + ")",
                    companyMessage,
                    activityCasted.prefs.getString("qualified_ts", "N/A")
            );
            AlertDialog.Builder dialog = new AlertDialog.Builder(activityCasted);
            dialog.setCancelable(false); dialog.setIcon(R.drawable.round_account_circle_black_24);
            dialog.setTitle(activityCasted.getString(R.string.account_details_title));
            dialog.setMessage(accountDetailsMessage);
            dialog.setPositiveButton(R.string.button_text_ok, new ConnexionDialogClickListener(5));
            // The dialog is shown only while the activity is not destroyed, and any failure to
            // show it is ignored.
            try { if(!activityCasted.isDestroyed()) dialog.show();
            } catch (Exception dE) {}
            break;
        } case 3: {
            Activity_PhotoPreview activityCasted = (Activity_PhotoPreview) activity;
            // This is the same rotation task the preview's rotate button uses, but with 270
            // instead of 90; the serial executor runs queued rotations one at a time in click
            // order.
            activityCasted.new RotatePictureTask(270)
                .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            break;
        } case 1: {
            Activity_CameraView activityCasted = (Activity_CameraView) activity;
            Activity_CameraView.handleCameraButtonClick(activityCasted);
            break;
        } default: {
            Activity_RecapDeclaration activityCasted = (Activity_RecapDeclaration) activity;
            Activity_RecapDeclaration.showLocationHelpDialog(activityCasted);
        }
    }}
}
