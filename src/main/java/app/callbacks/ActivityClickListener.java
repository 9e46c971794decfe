/*
 * Routes view clicks to one of five actions chosen by the kind passed at construction: the camera
 * button, opening settings from the main menu, buying credits from the packs screen, confirming a
 * photo preview, or editing a declaration comment. Each branch casts the stored activity to one
 * concrete class, so a kind paired with the wrong activity throws ClassCastException.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.telvoto.certiphoto.Activity_AchatCredits;
import com.telvoto.certiphoto.Activity_CameraView;
import com.telvoto.certiphoto.Activity_MenuPrincipal;
import com.telvoto.certiphoto.Activity_Packs;
import com.telvoto.certiphoto.Activity_PhotoPreview;
import com.telvoto.certiphoto.Activity_RecapDeclaration;
import com.telvoto.certiphoto.Activity_Settings;

import preferences.PreferencesProvider;

public final class ActivityClickListener implements View.OnClickListener {
    public final int kind;
    public final Activity activity;

    public ActivityClickListener(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        // Kinds 0 to 3 have their own cases; every other value, negatives included, falls through
        // to the comment edit.
        switch (kind) {
            case 0:
                Activity_CameraView.onButtonClick((Activity_CameraView) activity);
                return;
            case 1:
                Activity_MenuPrincipal menu = (Activity_MenuPrincipal) activity;
                // setPackage keeps the intent inside this app, the zero transitions skip the
                // animation, and finish takes the menu off the back stack.
                menu.startActivity
                        ((new Intent(menu, Activity_Settings.class)).setPackage("com.telvoto.certiphoto"));
                menu.overridePendingTransition(0, 0);
                menu.finish();
                return;
            case 2:
                Activity_Packs packs = (Activity_Packs) activity;
                SharedPreferences prefs = PreferencesProvider.getPreferences(packs.getApplicationContext());
                String value = prefs.getString("company", "");
                // Without this guard, a stored null would make isEmpty below throw.
                if (value == null) {
                    value = "";
                }

                // Accounts linked to a company cannot buy credits here
                if (!value.isEmpty()) {
                    // The second string resource is formatted with the stored company name, and
                    // the packs screen stays open.
                    packs.showErrorDialog(packs.getString(2131755156), packs.getString(2131755183, value));
                    return;
                }
                Intent intent = new Intent(packs, Activity_AchatCredits.class);
                intent.setPackage("com.telvoto.certiphoto");
                packs.startActivity(intent);
                packs.overridePendingTransition(0, 0);
                return;
            case 3:
                Activity_PhotoPreview.showConfirmDialog((Activity_PhotoPreview) activity);
                return;
            default:
                Activity_RecapDeclaration.editComment((Activity_RecapDeclaration) activity);
        }
    }
}
