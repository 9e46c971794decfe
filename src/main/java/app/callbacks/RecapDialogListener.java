/*
 * Maps the code given at construction to one of four Activity_RecapDeclaration actions when a
 * dialog button is clicked, ignoring which button it was.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.telvoto.certiphoto.Activity_RecapDeclaration;

public final class RecapDialogListener implements DialogInterface.OnClickListener {

    public final int code;
    public final Activity_RecapDeclaration activity;

    public RecapDialogListener(Activity_RecapDeclaration activity, int code) {
        this.code = code;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int index = this.code;

        // Codes 0, 1 and 2 select forceComment, closeAlertAndGoToMenu and useCoordinates; every
        // other value falls to exitToMenu.
        if (index == 0)
            Activity_RecapDeclaration.forceComment(this.activity);
        else if (index == 1)
            Activity_RecapDeclaration.closeAlertAndGoToMenu(this.activity);
        else if (index == 2)
            Activity_RecapDeclaration.useCoordinates(this.activity);
        else
            Activity_RecapDeclaration.exitToMenu(this.activity);
    }
}
