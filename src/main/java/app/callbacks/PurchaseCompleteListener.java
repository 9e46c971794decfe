/*
 * Dialog handler shown after a credit purchase that returns the user to the main menu.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.content.Intent;

import com.telvoto.certiphoto.Activity_AchatCredits;
import com.telvoto.certiphoto.Activity_MenuPrincipal;

public final class PurchaseCompleteListener implements DialogInterface.OnClickListener {
    public final Activity_AchatCredits activity;
    public final boolean restart;

    public PurchaseCompleteListener(Activity_AchatCredits activity) {
        this.activity = activity;
        this.restart = true;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        int NOT_SET = Activity_AchatCredits.NOT_SET;
        Activity_AchatCredits s = activity;
        boolean restart = this.restart;

        // The only constructor sets restart to true and the field is final, so every click starts
        // Activity_MenuPrincipal without animation and finishes the purchase screen, keeping it
        // off the back stack.
        if (restart) {

            s.startActivity
                    ((new Intent(s, Activity_MenuPrincipal.class)).setPackage("com.telvoto.certiphoto"));
            s.overridePendingTransition(0, 0);
            s.finish();
        }
    }
}
