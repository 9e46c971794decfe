/*
 * Lets one listener class serve several dialogs: the constructor stores an int mode, and onClick
 * branches on it, dismissing the dialog for mode 4, cancelling it for mode 6 and returning without
 * action for every other mode.
 */
package app.callbacks;

import android.content.DialogInterface;

// Shared dialog button handler; the mode selects which dialog it serves.
public final class ActivityDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Fixed per instance; the button index passed to onClick is ignored, so every button of a
     * dialog behaves the same.
     */
    public final int mode;

    public ActivityDialogClickListener(int i) {
        this.mode = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
            case 1:
                return;
            case 2:
                return;
            case 3:
                return;
            case 4:
                // dismiss closes the dialog without firing its cancel listener, unlike the cancel
                // call for mode 6.
                dialogInterface.dismiss();
                return;
            case 5:
                return;
            case 6:
                dialogInterface.cancel();
                return;
            default:
                return;
        }
    }
}
