package app.callbacks;

import android.content.DialogInterface;

import com.telvoto.certiphoto.Activity_AccueilInscription;
import com.telvoto.certiphoto.Activity_RecapDeclaration;
import com.telvoto.certiphoto.Activity_Settings;

// Shared dialog button handler; the mode selects which dialog it serves.
public final class ActivityDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public ActivityDialogClickListener(int i) {
        this.mode = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
            case 1:
                return;
            case 2:
                int inscriptionFlags = Activity_AccueilInscription.NO_FLAGS;
                return;
            case 3:
                int recapValue = Activity_RecapDeclaration.zero;
                return;
            case 4:
                int recapValueOnDismiss = Activity_RecapDeclaration.zero;
                dialogInterface.dismiss();
                return;
            case 5:
                int settingsValue = Activity_Settings.defaultValue;
                return;
            case 6:
                int settingsValueOnCancel = Activity_Settings.defaultValue;
                dialogInterface.cancel();
                return;
            default:
                int settingsValueDefault = Activity_Settings.defaultValue;
                return;
        }
    }
}
