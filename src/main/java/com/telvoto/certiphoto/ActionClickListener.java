/*
 * Routes a view click by kind. Kind 0 shows address choices on the recap screen, reached through
 * an AddressLookupTask's outer. Kind 1 builds a dialog on the main menu whose positive button
 * opens OpenAppStoreListener and whose negative button does nothing. Any other kind stops the
 * recap screen's location search.
 */
package com.telvoto.certiphoto;

import android.app.AlertDialog;
import android.view.View;

// Shared view click handler; kind selects which screen action runs.
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            Activity_RecapDeclaration.showAddressChoices(((Activity_RecapDeclaration.AddressLookupTask) target).outer);
            return;
        }
        if (kind == 1) {
            Activity_MenuPrincipal outer = (Activity_MenuPrincipal) target;
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(outer);
            // With cancelable off, the dialog can only be closed with one of its two buttons.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setIcon(2131230966);
            alertDialogBuilder.setTitle(outer.getString(2131755576));
            alertDialogBuilder.setMessage(outer.getString(2131755575));
            alertDialogBuilder.setPositiveButton(2131755330, new OpenAppStoreListener(outer));
            alertDialogBuilder.setNegativeButton(2131755328, new EmptyDialogClickListener());
            // The dialog is not shown once the activity is destroyed, and any exception from show
            // is swallowed, so this click cannot crash the menu.
            try {
                if (!outer.isDestroyed()) {
                    alertDialogBuilder.show();
                }
            } catch (Exception ignored) {}
            return;
        }
        Activity_RecapDeclaration.stopLocationSearch((Activity_RecapDeclaration) target);
    }

}
