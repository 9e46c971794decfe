/*
 * Shows the home screen with the app version and three buttons: two open the login or sign-up
 * screen and close this one, and the third opens a language picker through LanguageChoiceListener,
 * which writes the choice into prefs. Pressing back leaves the whole app.
 */
package com.telvoto.certiphoto;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import preferences.PreferencesProvider;
import app.callbacks.DeviceUtils;

public class Activity_Accueil extends Activity {
	/**
	 * Loaded in onCreate; LanguageItemListener reaches it through the activity it holds to store
	 * the chosen language.
	 */
	SharedPreferences prefs;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferencesProvider.getPreferences(getApplicationContext());

		setContentView(R.layout.activity_accueil);

		TextView versiontv = findViewById(R.id.version_tv);
		versiontv.setText("Version " + DeviceUtils.appVersion + " (v" + DeviceUtils.versionCode + ")");

		findViewById(R.id.conn_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				startActivity(new Intent(Activity_Accueil.this, Activity_AccueilConnexion.class).setPackage("com.telvoto.certiphoto"));
				// Passing 0, 0 skips the transition animation, and finish removes this screen, so
				// the next screen's back handler restarts it instead of returning to it.
				overridePendingTransition(0, 0);
				finish();
			}
		});

		findViewById(R.id.bouton_inscription).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				startActivity(new Intent(Activity_Accueil.this, Activity_AccueilInscription.class).setPackage("com.telvoto.certiphoto"));
				overridePendingTransition(0, 0);
				finish();
			}
		});

		findViewById(R.id.bouton_langue).setOnClickListener(new LanguageChoiceListener(this));
	}

	@Override
	public final void onBackPressed() {
		super.onBackPressed();
		// super finishes only this activity; finishAffinity then closes the task's remaining
		// activities below it, and System.exit ends the process.
		finishAffinity();
		System.exit(0);
	}

	@Override
	public final void onResume() {
		super.onResume();
	}
}
