package app.callbacks;

import android.content.DialogInterface;

import com.telvoto.certiphoto.Activity_AccueilConnexion;
import com.telvoto.certiphoto.Activity_MenuPrincipal;
import com.telvoto.certiphoto.Activity_RecapDeclaration;
import com.telvoto.certiphoto.Activity_Settings;

// Shared dialog button handler; the mode selects which dialog it serves.
public final class ConnexionDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public ConnexionDialogClickListener(int i) {
        this.mode = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
            case 1:
                return;
            case 2:
                int connexionTries = Activity_AccueilConnexion.defaultTries;
                dialogInterface.cancel();
                return;
            case 3:
                int menuValue = Activity_MenuPrincipal.ZERO;
                return;
            case 4:
                int menuValueOnCancel = Activity_MenuPrincipal.ZERO;
                dialogInterface.cancel();
                return;
            case 5:
                int menuValueOther = Activity_MenuPrincipal.ZERO;
                return;
            case 6:
                int recapValue = Activity_RecapDeclaration.zero;
                return;
            case 7:
                int settingsValueOnCancel = Activity_Settings.defaultValue;
                dialogInterface.cancel();
                return;
            default:
                int settingsValueDefault = Activity_Settings.defaultValue;
                return;
        }
    }
}
