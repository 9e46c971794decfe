/*
 * Dispatches dialog clicks on the declaration summary screen by a code fixed at construction: code
 * 0 opens the system developer options, and codes 1 to 3 and every other value call distinct
 * Activity_RecapDeclaration methods.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.content.Intent;

import com.telvoto.certiphoto.Activity_RecapDeclaration;

public final class RecapActionListener implements DialogInterface.OnClickListener {

    public final int code;
    public final Activity_RecapDeclaration activity;

    public RecapActionListener(Activity_RecapDeclaration activity, int code) {
        this.code = code;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.code) {

            case 0:

                Intent intent = new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                // resolveActivity returns null when no installed app handles the developer
                // settings action, so the toast is shown instead of letting startActivity throw
                // ActivityNotFoundException.
                if (intent.resolveActivity(this.activity.getPackageManager()) != null) {
                    try {
                        this.activity.startActivity(intent);
                    } catch (Exception it) {
                        // A failed start shows the same toast as a missing handler, posted to the
                        // main thread.
                        ToastHelper.showToastOnMainThread
                                (this.activity.getApplicationContext(),
                                        this.activity.getString(2131755469));
                    }
                } else {
                    ToastHelper.showToastOnMainThread
                            (this.activity.getApplicationContext(),
                                    this.activity.getString(2131755469));
                }
                return;
            case 1:
                Activity_RecapDeclaration.cancelAndGoToMenu(this.activity);
                return;
            case 2:
                Activity_RecapDeclaration.restartApp(this.activity);
                return;
            case 3:
                Activity_RecapDeclaration.cancelAndShowRetryDialog(this.activity);
                return;
            default:
                // Any code above 3 or below 0 lands here and calls clearLocation.
                Activity_RecapDeclaration.clearLocation(this.activity);
                return;
        }
    }
}
