/*
 * Dialog button handler that opens the login screen within this app's package and without a
 * transition animation, then finishes the MainActivity so Back does not lead to it.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.content.Intent;

import com.telvoto.certiphoto.Activity_AccueilConnexion;
import com.telvoto.certiphoto.MainActivity;

final class GoToLoginAfterDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    GoToLoginAfterDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(activity, Activity_AccueilConnexion.class).setPackage("com.telvoto.certiphoto"));
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }

}
