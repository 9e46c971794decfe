package app.callbacks;

import android.content.DialogInterface;

import com.telvoto.certiphoto.Activity_AccueilInscription;
import com.telvoto.certiphoto.Activity_MenuPrincipal;
import com.telvoto.certiphoto.Activity_PhotoPreview;
import com.telvoto.certiphoto.Activity_RecapDeclaration;
import com.telvoto.certiphoto.Activity_ResetMdp;
import com.telvoto.certiphoto.Activity_Settings;

// Shared dialog button handler; the mode selects which dialog it serves.
public final class MultiDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public MultiDialogClickListener(int i) {
        this.mode = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
            case 1:
            case 2:
                return;
            case 3:
                int inscriptionFlags = Activity_AccueilInscription.NO_FLAGS;
                dialogInterface.cancel();
                return;
            case 4:
                int menuValue = Activity_MenuPrincipal.ZERO;
                return;
            case 5:
                int menuValueOther = Activity_MenuPrincipal.ZERO;
                return;
            case 6:
                int previewValue = Activity_PhotoPreview.NONE;
                return;
            case 7:
                int recapValueOnCancel = Activity_RecapDeclaration.zero;
                dialogInterface.cancel();
                return;
            case 8:
                int recapValue = Activity_RecapDeclaration.zero;
                return;
            case 9:
                int resetValue = Activity_ResetMdp.NONE;
                dialogInterface.cancel();
                return;
            case 10:
                int resetValueOther = Activity_ResetMdp.NONE;
                dialogInterface.cancel();
                return;
            case 11:
                int settingsValue = Activity_Settings.defaultValue;
                dialogInterface.cancel();
                return;
            default:
                int settingsValueDefault = Activity_Settings.defaultValue;
                dialogInterface.cancel();
                return;
        }
    }
}
