/*
 * Dispatches a dialog button press to one of several screens, using an integer code fixed at
 * construction. Each code casts target to a different type: a login task, a welcome screen, the
 * main menu or the packs screen. Any other code treats target as MainActivity and finishes it.
 */
package com.telvoto.certiphoto;

import android.content.DialogInterface;
import android.content.Intent;

import app.callbacks.ToastHelper;

import com.google.android.material.snackbar.Snackbar;

public final class DialogClickHandler implements DialogInterface.OnClickListener {

    /**
     * Selects the switch branch in onClick and so fixes the type target must have.
     */
    public final int code;

    /**
     * Cast in onClick to the type its code implies; a mismatched pair throws ClassCastException.
     */
    public final Object target;

    public DialogClickHandler(int code, Object o) {
        this.code = code;
        this.target = o;
    }

    // The code tells which dialog the button belongs to and what kind of object target is
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (code) {
            case 0:
                ((MainActivity.LoginTask)target).recoverPassword();
                break;
            case 1:
                Activity_AccueilConnexion.resetTriesAndLeave((Activity_AccueilConnexion)target);
                break;
            case 2: {
                Activity_MenuPrincipal principal = (Activity_MenuPrincipal) target;
                try {
                    // Opens the system developer settings; if that fails it falls back to a
                    // Snackbar, and if the Snackbar fails too, to a toast with the same string.
                    principal.startActivity(new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS"));
                } catch (Exception e) {
                    try {
                        Snackbar.make(principal.findViewById(android.R.id.content), principal.getString(2131755469), Snackbar.LENGTH_LONG).show();
                    } catch (Exception e1) {
                        ToastHelper.showToastOnMainThread(principal.getApplicationContext(), principal.getString(2131755469));
                    }
                }
                break;
            }
            case 3:
                Activity_Packs p = ((Activity_Packs)target);

                // Leaves the packs screen for the main menu without animation and finishes it.
                p.startActivity(new Intent(p, Activity_MenuPrincipal.class).setPackage("com.example.idpictures"));
                p.overridePendingTransition(0, 0);
                p.finish();

                break;
            // The default branch covers every code other than 0 to 3.
            default:
                ((MainActivity)target).finish();
        }
    }
}
