/*
 * Uses the same mode-switch scheme as the other dialog listeners: onClick cancels the dialog for
 * modes 2, 4 and 7 and returns without doing anything for modes 0, 1, 3, 5, 6 and any other value.
 */
package app.callbacks;

import android.content.DialogInterface;

// Shared dialog button handler; the mode selects which dialog it serves.
public final class ConnexionDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Chosen by the caller at construction and never changed; the clicked button index is not
     * consulted.
     */
    public final int mode;

    public ConnexionDialogClickListener(int i) {
        this.mode = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
            case 1:
                return;
            case 2:
                // cancel fires any cancel listener set on the dialog and then dismisses it.
                dialogInterface.cancel();
                return;
            case 3:
                return;
            case 4:
                dialogInterface.cancel();
                return;
            case 5:
                return;
            case 6:
                return;
            case 7:
                dialogInterface.cancel();
                return;
            default:
                return;
        }
    }
}
