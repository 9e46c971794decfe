/*
 * Dialog button handler for the sign-up screen that ignores which button was pressed and calls
 * Activity_AccueilInscription.openHome with the activity it was built with.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.telvoto.certiphoto.Activity_AccueilInscription;

public final class InscriptionDialogListener implements DialogInterface.OnClickListener {

    public final Activity_AccueilInscription activity;

    public InscriptionDialogListener(Activity_AccueilInscription activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Activity_AccueilInscription.openHome(this.activity);
    }
}
