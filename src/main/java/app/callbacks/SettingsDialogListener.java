/*
 * Dialog handler on the settings screen whose action is picked by the code given at construction.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.content.Intent;

import com.telvoto.certiphoto.Activity_Settings;
import com.telvoto.certiphoto.MainActivity;

public final class SettingsDialogListener implements DialogInterface.OnClickListener {

    public final int code;
    public final Activity_Settings activity;

    public SettingsDialogListener(Activity_Settings activity, int code) {
        this.code = code;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        boolean use = false;
        // Code 0 submits the entered code; every other code returns to MainActivity with two
        // animation resources and finishes settings so Back does not return to it.
        if (this.code == 0) {
            use = true;
        }
        if (use) {
            Activity_Settings.submitCode(this.activity);
        }
        if (!use) {
            // setPackage keeps the intent within this app.
            Intent intent = (new Intent(this.activity,
                    MainActivity.class)).setPackage("com.telvoto.certiphoto");
            this.activity.startActivity(intent);
            this.activity.overridePendingTransition(2130772001, 2130772004);
            this.activity.finish();
        }

    }
}
