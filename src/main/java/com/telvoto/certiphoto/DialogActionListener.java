/*
 * Handles dialog clicks for several screens, chosen by a kind code and an owner object that each
 * case casts to the type it needs. The cases cover language choice, leaving registration for the
 * welcome screen, reopening the main menu, closing the terms screen, opening notification channel
 * settings, and showing the code dialog after registration. Any other kind logs out. The owner
 * passed must match the kind, or the cast fails.
 */
package com.telvoto.certiphoto;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;

import app.callbacks.ToastHelper;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int kind; public final Object uself;
    public DialogActionListener(int kind, Object uself) { this.kind = kind; this.uself = uself; }
    @Override
    public final void onClick(DialogInterface dialog, int id) { switch(kind) {
        case 3: {
            Activity_Settings.LanguageListener uselfCasted = (Activity_Settings.LanguageListener) uself;
            final String currentLanguage = uselfCasted.outer.getResources().getString(R.string.locale_language);
            String targetLanguage = ""; boolean save = false;
            // Here id is the chosen list item: 0 selects "fr", 1 "en" and 2 "it", and any other
            // index changes nothing. Picking the language already in use only shows a toast, so
            // save stays false.
            switch(id) {
                case 0: {
                    targetLanguage = "fr"; if(currentLanguage.equalsIgnoreCase(targetLanguage)) {
                        ToastHelper.showToastOnMainThread(uselfCasted.outer.getApplicationContext(), uselfCasted.outer.getString(R.string.error_same_language, currentLanguage));
                    } else save = true;
                    break;
                } case 1: {
                    targetLanguage = "en"; if(currentLanguage.equalsIgnoreCase(targetLanguage)) {
                        ToastHelper.showToastOnMainThread(uselfCasted.outer.getApplicationContext(), uselfCasted.outer.getString(R.string.error_same_language, currentLanguage));
                    }else save = true;
                    break;
                } case 2: {
                    targetLanguage = "it"; if(currentLanguage.equalsIgnoreCase(targetLanguage)) {
                        ToastHelper.showToastOnMainThread(uselfCasted.outer.getApplicationContext(), uselfCasted.outer.getString(R.string.error_same_language, currentLanguage));
                    } else save = true;
                    break;
                } default: {
                }
            }
            // The preference is written before the restart so the restarted MainActivity sees the
            // new "langue". apply() updates the in-memory preferences at once, even though the
            // disk write is asynchronous. The same key also sets the hl parameter of the terms
            // link in ButtonActionListener.
            if(save) {
                SharedPreferences.Editor editor = uselfCasted.outer.prefs.edit(); editor.putString("langue", targetLanguage); editor.apply();
            }
            if(save) {
                ToastHelper.showToastOnMainThread(uselfCasted.outer.getApplicationContext(), uselfCasted.outer.getString(R.string.success_language_changed));
                // MainActivity is started and the settings screen is finished, so the app restarts
                // from MainActivity instead of returning to the old settings screen.
                uselfCasted.outer.startActivity(new Intent(uselfCasted.outer.getApplicationContext(), MainActivity.class).setPackage("com.example.certiphoto"));
                uselfCasted.outer.finish();
            }
            break;
        } case 4: {
            Activity_AccueilInscription uselfCasted = (Activity_AccueilInscription) uself;
            dialog.cancel();
            uselfCasted.startActivity(new Intent(uselfCasted, Activity_Accueil.class).setPackage("com.example.certiphoto"));
            uselfCasted.overridePendingTransition(0, 0);
            uselfCasted.finish();
            break;
        } case 1: {
            Activity_MenuPrincipal.InitSessionTask uselfCasted = (Activity_MenuPrincipal.InitSessionTask) uself;
            // A new menu activity is started without animation and this one is finished, so the
            // main menu is reloaded in place.
            uselfCasted.outer.startActivity(new Intent(uselfCasted.outer, Activity_MenuPrincipal.class).setPackage("com.example.certiphoto"));
            uselfCasted.outer.overridePendingTransition(0, 0);
            uselfCasted.outer.finish();
            break;
        } case 5: {
            dialog.cancel();
            ((Activity_CGU)uself).finish();
            break;
        } case 2: {
            Activity_Settings.NotificationSettingsListener uselfCasted = (Activity_Settings.NotificationSettingsListener) uself;
            // Opens the system settings page of the "MSG" channel, which is the channel ServiceMSG
            // posts its notifications to.
            Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, uselfCasted.outer.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, "MSG");
            uselfCasted.outer.startActivity(intent);
            break;
        } case 0: {
            dialog.cancel();
            // Here the owner is the registration task, and its outer activity and that activity's
            // email drive the code dialog.
            Activity_AccueilInscription inscription = ((Activity_AccueilInscription.RegisterTask) uself).outer;
            // The account is registered: the code dialog follows the server's message.
            inscription.showCodeDialog(inscription.email);
            break;
        } default: {
            Activity_Settings uselfCasted = (Activity_Settings) uself;
            // Logout runs as a task on the serial executor, after any task already queued there.
            uselfCasted.new LogoutTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }}
}
