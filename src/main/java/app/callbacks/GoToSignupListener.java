/*
 * Starts the sign-up screen within this app's package when its dialog button is clicked, skips the
 * transition animation, and finishes the MainActivity so it leaves the back stack.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.content.Intent;

import com.telvoto.certiphoto.Activity_AccueilInscription;
import com.telvoto.certiphoto.MainActivity;

final class GoToSignupListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    GoToSignupListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(activity, Activity_AccueilInscription.class).setPackage("com.telvoto.certiphoto"));
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }

}
