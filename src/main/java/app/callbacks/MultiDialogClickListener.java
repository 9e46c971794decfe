/*
 * Another mode-driven dialog listener: onClick cancels the dialog for modes 3, 7, 9, 10, 11 and
 * any value outside 0 to 11, and returns without action for modes 0, 1, 2, 4, 5, 6 and 8.
 */
package app.callbacks;

import android.content.DialogInterface;

// Shared dialog button handler; the mode selects which dialog it serves.
public final class MultiDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Set once by the constructor; the button index argument of onClick plays no part in the
     * choice.
     */
    public final int mode;

    public MultiDialogClickListener(int i) {
        this.mode = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
            case 1:
            case 2:
                return;
            case 3:
                dialogInterface.cancel();
                return;
            case 4:
                return;
            case 5:
                return;
            case 6:
                return;
            case 7:
                dialogInterface.cancel();
                return;
            case 8:
                return;
            case 9:
                dialogInterface.cancel();
                return;
            case 10:
                dialogInterface.cancel();
                return;
            case 11:
                dialogInterface.cancel();
                return;
            default:
                // Unlike the other dialog listeners in this package, an unknown mode here cancels
                // the dialog instead of being ignored.
                dialogInterface.cancel();
                return;
        }
    }
}
