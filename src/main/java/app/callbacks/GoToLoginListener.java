/*
 * On any button of its dialog, starts Activity_AccueilConnexion inside this app's package with no
 * animation and finishes the MainActivity, removing it from the back stack.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.content.Intent;

import com.telvoto.certiphoto.Activity_AccueilConnexion;
import com.telvoto.certiphoto.MainActivity;

final class GoToLoginListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    GoToLoginListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(activity, Activity_AccueilConnexion.class).setPackage("com.telvoto.certiphoto"));
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }

}
