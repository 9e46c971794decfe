/*
 * Decides what the main menu's pack button does, based on the message given at construction. An
 * empty message leads to the credit check, which either opens the packs screen or shows a full
 * quota alert. A non-empty message is inserted into an alert asking the user to complete the
 * profile.
 */
package com.telvoto.certiphoto;

import android.content.Intent;
import android.view.View;

import app.callbacks.DeviceUtils;

public final class PackButtonListener implements View.OnClickListener {
    public final Activity_MenuPrincipal activity; public final String message;
    public PackButtonListener(Activity_MenuPrincipal a, String message) { this.activity = a; this.message = message; }
    @Override
    public final void onClick(View view) {
        String packTitle;
        String packMessage;
        // messageParams stays 1 for the full quota alert and becomes 4 for the profile alert, and
        // it goes to showAlert together with the title and text.
        int messageParams = 1;
        if(message.isEmpty()) {
            // Packs open only while credits are below DeviceUtils.maxCredits. At or above it, a
            // full-quota alert appears.
            if(activity.credits < DeviceUtils.maxCredits) {
                activity.startActivity(new Intent(activity, Activity_Packs.class).setPackage("com.example.certiphoto"));
                activity.overridePendingTransition(0, 0);
                // Returns early because no alert is shown once the packs screen opens.
                return;
            } else {
                packTitle = activity.getString(R.string.dialog_full_quota_title);
                packMessage = activity.getString(R.string.dialog_full_quota_message);
            }
        } else {
            messageParams = 4;
            packTitle = activity.getString(R.string.dialog_account_information_required_title);
            packMessage = activity.getString(R.string.button_pack_text_complete_profile, message);
        }
        activity.showAlert(messageParams, packTitle, packMessage);
    }
}
