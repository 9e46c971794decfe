/*
 * Dialog handler for the main menu whose action depends on the code passed at construction.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.telvoto.certiphoto.Activity_MenuPrincipal;

public final class MenuDialogListener implements DialogInterface.OnClickListener {

    public final int code;
    public final Activity_MenuPrincipal activity;

    public MenuDialogListener(Activity_MenuPrincipal activity, int code) {
        this.code = code;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.code) {
            case 0:
                // Code 0 closes every activity in the task, then System.exit ends the process; any
                // other code calls restartFlow instead.
                this.activity.finishAffinity();
                System.exit(0);
                return;
            default:
                Activity_MenuPrincipal.restartFlow(this.activity);
                return;
        }
    }
}
