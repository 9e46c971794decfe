package app.callbacks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.telvoto.certiphoto.Activity_AccueilInscription;
import com.telvoto.certiphoto.Activity_RecapDeclaration;
import com.telvoto.certiphoto.Activity_Settings;

import java.util.List;

/**
 * Shared dialog click handler that carries two untyped arguments and a code choosing which
 * activity method receives them. The types the arguments must have depend on the code, and a
 * mismatched activity or argument throws ClassCastException at the cast.
 */
public final class MultiActionClickListener implements DialogInterface.OnClickListener {

    public final int code;
    public final Activity activity;
    public final Object firstArg;
    public final Object secondArg;

    public MultiActionClickListener(Activity activity, Object param, Object param1, int param2) {
        this.firstArg = param;
        this.activity = activity;
        this.secondArg = param1;
        this.code = param2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.code) {
            case 0:
                // Code 0 expects an AlertDialog and a String for sign-up code verification.
                Activity_AccueilInscription.verifyCode((Activity_AccueilInscription) this.activity,
                        (AlertDialog) this.firstArg, (String) this.secondArg);
                return;
            case 1:
                // Code 1 expects a List and a String array, and also passes on the dialog and the
                // clicked item index.
                Activity_RecapDeclaration.onAddressChosen((Activity_RecapDeclaration) this.activity,
                        (List) this.firstArg, (String[]) this.secondArg, dialog, which);
                return;
            default:
                // Any other code expects two EditText fields for the email change.
                Activity_Settings.changeEmail((Activity_Settings) this.activity,
                        (EditText) this.firstArg, (EditText) this.secondArg);
        }
    }
}
