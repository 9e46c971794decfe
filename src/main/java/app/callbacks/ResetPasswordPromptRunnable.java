/*
 * Builds and shows a non-cancelable alert on the MainActivity with the given message formatted
 * into a string resource. The positive button opens login and finishes MainActivity, and the
 * negative one opens password reset and keeps it.
 */
package app.callbacks;

import android.app.AlertDialog;
import android.app.Dialog;

import com.telvoto.certiphoto.MainActivity;

public final class ResetPasswordPromptRunnable implements Runnable {

    public final MainActivity activity;
    public final String message;

    public ResetPasswordPromptRunnable(MainActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(2131755036));
        builder.setIcon(2131230976);
        builder.setMessage(activity.getString(2131755689, message)).setCancelable(false)
                .setPositiveButton(activity.getString(2131755591), new GoToLoginAfterDialogListener(activity))
                .setNegativeButton(activity.getString(2131755389), new GoToResetPasswordListener(activity));
        Dialog dialog = builder.create();
        try {
            // show can throw when the activity's window is no longer valid; the fallback toast
            // uses the same resource without the message argument.
            dialog.show();
        } catch (Exception e) {
            ToastHelper.showToastOnMainThread(activity.getApplicationContext(), activity.getString(2131755689));
        }
    }

}
