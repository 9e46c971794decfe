/*
 * Shows a non-cancelable alert on the MainActivity with the message formatted into a string
 * resource, offering sign-up as the positive button and login as the negative; both buttons finish
 * MainActivity.
 */
package app.callbacks;

import android.app.AlertDialog;
import android.app.Dialog;

import com.telvoto.certiphoto.MainActivity;

public final class SignupPromptRunnable implements Runnable {

    public final MainActivity activity;
    public final String message;

    public SignupPromptRunnable(MainActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(2131755036));
        builder.setIcon(2131230976);
        builder.setMessage(activity.getString(2131755649, message)).setCancelable(false)
                .setPositiveButton(activity.getString(2131755509), new GoToSignupListener(activity))
                .setNegativeButton(activity.getString(2131755473), new GoToLoginListener(activity));
        Dialog dialog = builder.create();
        try {
            // The isDestroyed check skips showing on a destroyed activity; any other failure of
            // show falls back to a toast with the resource unformatted.
            if (!activity.isDestroyed()) {
                dialog.show();
            }
        } catch (Exception e) {
            ToastHelper.showToastOnMainThread(activity.getApplicationContext(), activity.getString(2131755649));
        }
    }

}
