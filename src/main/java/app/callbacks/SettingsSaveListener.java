/*
 * Dialog button handler for a password change that passes the settings screen and its old, new and
 * confirmation password fields to Activity_Settings.changePassword on any click.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.widget.EditText;

import com.telvoto.certiphoto.Activity_Settings;

public final class SettingsSaveListener implements DialogInterface.OnClickListener {

    public SettingsSaveListener(Activity_Settings settings, EditText oldpass,
                                EditText newpass, EditText con) {

        this.confirmInput = con;
        this.oldpassword = oldpass;
        this.newpassword = newpass;
        this.settings = settings;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {

        EditText newpass = newpassword;
        EditText con = confirmInput;
        Activity_Settings.changePassword(settings, oldpassword, newpass, con);
    }

    /**
     * The EditText objects are kept, not their text, so changePassword receives the fields as they
     * are at click time.
     */
    public final EditText newpassword;

    public final EditText oldpassword;

    public final EditText confirmInput;

    public final Activity_Settings settings;
}
