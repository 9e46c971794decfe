/*
 * Forwards key events from a view on the login screen to Activity_AccueilConnexion.onEnterKey; its
 * boolean becomes onKey's result, where true tells Android the key was consumed.
 */
package app.callbacks;

import android.view.KeyEvent;
import android.view.View;

import com.telvoto.certiphoto.Activity_AccueilConnexion;

public final class ConnexionKeyListener implements View.OnKeyListener {

    public final Activity_AccueilConnexion activity;

    public ConnexionKeyListener(Activity_AccueilConnexion activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        return Activity_AccueilConnexion.onEnterKey(this.activity, keyCode, event);
    }
}
