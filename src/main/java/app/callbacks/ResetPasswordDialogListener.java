/*
 * Dialog handler for the password reset screen that sends the user back to the login screen. The
 * code given at construction chooses between two branches, and both build the same intent, so code
 * 0 and every other code behave alike.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.content.Intent;

import com.telvoto.certiphoto.Activity_AccueilConnexion;
import com.telvoto.certiphoto.Activity_ResetMdp;

public final class ResetPasswordDialogListener implements DialogInterface.OnClickListener {

    public final int code;
    public final Activity_ResetMdp resetActivity;

    public ResetPasswordDialogListener(Activity_ResetMdp reset, int code) {
        this.code = code;
        this.resetActivity = reset;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        boolean tempBoolean;

        switch (this.code) {

            case 0:
                tempBoolean = true;
                break;

            default:
                tempBoolean = false;
                break;

        }

        // Both choices lead back to the login screen
        if (tempBoolean) {

            Activity_ResetMdp resetActivity = this.resetActivity;
            // The intent is built from the application context but started from the activity, so
            // it runs in the activity's task without FLAG_ACTIVITY_NEW_TASK.
            Intent intent = new Intent(resetActivity.getApplicationContext(),
                    Activity_AccueilConnexion.class);
            intent.setPackage("com.telvoto.certiphoto");
            resetActivity.startActivity(intent);
            resetActivity.overridePendingTransition(0, 0);
            // finish removes the reset screen so Back from login does not reopen it.
            resetActivity.finish();

        } else {

            Activity_ResetMdp resetActivity = this.resetActivity;
            Intent intent = new Intent(resetActivity.getApplicationContext(),
                    Activity_AccueilConnexion.class);
            intent.setPackage("com.telvoto.certiphoto");
            resetActivity.startActivity(intent);
            resetActivity.overridePendingTransition(0, 0);
            resetActivity.finish();
        }
    }
}
