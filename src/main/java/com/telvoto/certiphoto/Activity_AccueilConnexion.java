/*
 * Login screen that checks the typed email and password and, when the device is online, saves them
 * with an attempt counter in preferences before handing over to MainActivity. The counter is read
 * from "nbtry" in onCreate, and once it exceeds 3 a warning dialog is shown whose button handler
 * receives this activity; resetTriesAndLeave puts it back to 1. The debounced button and the
 * static onEnterKey both lead to the same private login method.
 */
package com.telvoto.certiphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import preferences.PreferencesProvider;
import app.callbacks.ConnexionDialogClickListener;
import app.callbacks.ConnexionKeyListener;
import app.callbacks.DebouncedClickListener;
import app.callbacks.DeviceUtils;
import app.callbacks.ToastHelper;

public class Activity_AccueilConnexion extends Activity {

	private SharedPreferences prefs;
	/**
	 * Reassigned from prefs.edit() before each write, so it keeps nothing between writes.
	 */
	private SharedPreferences.Editor editor;

	/**
	 * Nombre d'essais de de connexion en cours
	 */
	int tryCount;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accueil_connexion);
		prefs = PreferencesProvider.getPreferences(getApplicationContext());

		//Get the current 'tries' value
		tryCount = prefs.getInt("nbtry", 1);

		//Display alert dialog
		if (tryCount > 3) {
			AlertDialog.Builder trywarning = new AlertDialog.Builder(Activity_AccueilConnexion.this);
			trywarning.setIcon(R.drawable.alert_icon);
			trywarning.setTitle(getString(R.string.label_back));
			trywarning.setMessage(getString(R.string.resetconn));
			trywarning.setPositiveButton(getString(R.string.label_ok),new DialogClickHandler(1, Activity_AccueilConnexion.this));
			// Skipped once the activity is destroyed, because showing a dialog on a destroyed
			// activity's window fails.
			if (!isDestroyed()) trywarning.show();
		}

		//Login functionality
		findViewById(R.id.bouton_login).setOnClickListener(new DebouncedClickListener(1000L) {
			@Override
			public final void onDebouncedClick(View v) {
				login();
			}
		});

		//Login through Enter key
		findViewById(R.id.pwd_edt).setOnKeyListener(new ConnexionKeyListener(this));

		//Prefill the last used email
		String last_email;
		// An email held in DeviceUtils.linkEmail takes precedence over the one stored under
		// "lastemail"; when either is present, focus moves straight to the password field.
		if (!DeviceUtils.linkEmail.isEmpty()) {
			last_email = DeviceUtils.linkEmail;
		}else {
			last_email = prefs.getString("lastemail", "");
		}

		if (!last_email.isEmpty()) {
			((EditText) findViewById(R.id.adr_email_edt)).setText(last_email);
			findViewById(R.id.pwd_edt).requestFocus();
		}

	}


	@Override
	public final void onBackPressed() {
		//back to the previous activity
		startActivity(new Intent(Activity_AccueilConnexion.this, Activity_Accueil.class).setPackage("com.telvoto.certiphoto"));
		overridePendingTransition(0, 0);
		finish();
	}

	@Override
	public final void onResume() {
		super.onResume();
	}


	/**
	 * @param keyCode la touche clavier
	 * @param event l'evenement {@link KeyEvent}
	 * @return vrai si le clic valide le encrage de la touche enter
	 */
	public static boolean onEnterKey(Activity_AccueilConnexion activity, int keyCode, KeyEvent event) {
		// Only ACTION_DOWN triggers login, so the ACTION_UP of the same press does not log in a
		// second time; returning true consumes the key, while other keys return false and keep
		// their normal editing effect.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
					activity.login();
					return true;
			}
		}
		return false;
	}

	/**
	 * Remet le compteur d'essais à 1, passe l'application en arrière-plan et ferme l'activité
	 */
	public static void resetTriesAndLeave(Activity_AccueilConnexion activity) {
		activity.editor = activity.prefs.edit();
		activity.editor.putInt("nbtry", 1);
		activity.editor.apply();
		// moveTaskToBack(true) sends the whole task behind other apps before this activity
		// finishes.
		activity.moveTaskToBack(true);
		activity.finish();
	}

	/**
	 * Valide les identifiants saisis, les enregistre et lance l'activité principale
	 */
	private void login() {
		String courriel = ((EditText) findViewById(R.id.adr_email_edt)).getText().toString().trim();
		String mpass = ((EditText) findViewById(R.id.pwd_edt)).getText().toString().trim();

		// Checks run in order and stop at the first failure with a single toast: empty email,
		// empty password, email pattern, then password pattern. For example, a blank email with a
		// blank password reports only the email.
		int msg;

		if (courriel.isEmpty()) {
			msg = R.string.label_adr_email_vide;
			ToastHelper.showToastOnMainThread(getApplicationContext(), getString(msg));
		}else{
			if (mpass.isEmpty()) {
				msg = R.string.label_pwd_vide;
				ToastHelper.showToastOnMainThread(getApplicationContext(), getString(msg));
			}else{
				if(!Patterns.EMAIL_ADDRESS.matcher(courriel).matches()){
					msg = R.string.label_adr_email_invalide;
					ToastHelper.showToastOnMainThread(getApplicationContext(), getString(msg));
				}else {
					// Accepts 1 to 128 characters, each an ASCII letter or digit, one of the
					// listed accented letters or one of the punctuation marks at the end of the
					// class; inner spaces are rejected, and the leading and trailing ones were
					// already trimmed.
					if (!mpass.matches("^[a-zA-Z0-9\u00e0\u00e1\u00e2\u00e4\u00e3\u00e5\u0105\u010d\u0107\u0119\u00e8\u00e9\u00ea\u00eb\u0117\u012f\u00ec\u00ed\u00ee\u00ef\u0142\u0144\u00f2\u00f3\u00f4\u00f6\u00f5\u00f8\u00f9\u00fa\u00fb\u00fc\u0173\u016b\u00ff\u00fd\u017c\u017a\u00f1\u00e7\u0161\u017e\u00c0\u00c1\u00c2\u00c4\u00c3\u00c5\u0104\u0106\u010c\u0116\u0118\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u012e\u0141\u0143\u00d2\u00d3\u00d4\u00d6\u00d5\u00d8\u00d9\u00da\u00db\u00dc\u0172\u016a\u0178\u00dd\u017b\u0179\u00d1\u00df\u00c7\u0152\u00c6\u0160\u017d\u2202\u00f0@/!*%$&#,._+-]{1,128}$")) {
						msg = R.string.label_pwd_invalide;
						ToastHelper.showToastOnMainThread(getApplicationContext(), getString(msg));
					} else {
						final Context context = this.getApplicationContext();
						if (DeviceUtils.isNetworkConnected(context)) {
							// The counter grows only when the device is online; offline attempts
							// leave it unchanged. The user id is cleared, and the email and
							// encoded password are saved.
							tryCount = tryCount + 1;
							editor = prefs.edit();
							editor.putInt("nbtry", tryCount);
							editor.putString("userid", "");
							editor.putString("email", courriel);
							editor.putString("mdp", DeviceUtils.xorBase64Encode(mpass));
							editor.apply();
							//start the main Activity
							startActivity(new Intent(Activity_AccueilConnexion.this, MainActivity.class).setPackage("com.telvoto.certiphoto"));
							//no transition animation
							overridePendingTransition(0, 0);
							this.finish();
						}else{
							//Alert dialog to warn user about no network available
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setTitle(getString(R.string.label_network_icon));
							builder.setIcon(R.drawable.no_internet);
							builder.setMessage(getString(R.string.message_connexion));
							builder.setPositiveButton(getString(R.string.label_close), new ConnexionDialogClickListener(2));
							// If the dialog fails to show, the error is ignored and the user stays
							// on this screen with the fields as typed.
							try {
								builder.show();
							}catch(RuntimeException ignored) {
							}
						}
					}
				}
			}
		}
	}
}
