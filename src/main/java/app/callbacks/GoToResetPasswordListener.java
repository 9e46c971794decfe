/*
 * Opens the password reset screen from a MainActivity dialog, using two animation resources for
 * the transition; it does not finish MainActivity, so Back returns there.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.content.Intent;

import com.telvoto.certiphoto.Activity_ResetMdp;
import com.telvoto.certiphoto.MainActivity;

final class GoToResetPasswordListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    GoToResetPasswordListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(activity, Activity_ResetMdp.class).setPackage("com.telvoto.certiphoto"));
        activity.overridePendingTransition(2130772002, 2130772003);
    }

}
