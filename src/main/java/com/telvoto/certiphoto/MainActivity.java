/*
 * Launch screen that gets a device id, a Firebase push token and a Play Integrity token, and
 * applies the stored or device language. It reads launch parameters from an intent extra or an
 * https deep link into DeviceUtils statics, and one second later attempts a login.
 * checkLoginAndProceed takes credentials from the deep link or from preferences and runs
 * LoginTask. LoginTask's background request and UI-thread result handler either store the session
 * and open the main menu or show a dialog. The static prefs field is set in onCreate and is read
 * by the callbacks and tasks, so none of them may run before onCreate.
 */
package com.telvoto.certiphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.callbacks.DeviceUtils;
import app.callbacks.ErrorCallback;
import app.callbacks.ResetPasswordPromptRunnable;
import app.callbacks.SignupPromptRunnable;
import app.callbacks.ToastHelper;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.integrity.IntegrityManager;
import com.google.android.play.core.integrity.IntegrityManagerFactory;
import com.google.android.play.core.integrity.IntegrityTokenRequest;
import com.google.android.play.core.integrity.IntegrityTokenResponse;
import com.google.firebase.messaging.FirebaseMessaging;

import network.ApiClient;

import preferences.PreferencesProvider;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	private String email = "";
	private String password = "";
	public static SharedPreferences prefs;
	private final ApiClient httpClient = new ApiClient();
	private String pushToken;

	// Enregistre le push token Firebase une fois la tâche terminée
	public static void handlePushTokenResult(MainActivity activity, Task task) {
		// On success the token is cached on the activity and written to the static prefs, so prefs
		// must already be set. A failed task leaves pushToken null and writes nothing.
		if (!task.isSuccessful()) {
			task.getException();
		} else {
			activity.pushToken = (String) task.getResult();
			SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.putString("", activity.pushToken);
			prefsEditor.apply();
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared on every launch so that a deep-link email from an earlier launch cannot reach
		// checkLoginAndProceed. The device id is cached for the request parameters.
		DeviceUtils.linkEmail = "";
		DeviceUtils.zeroCode = DeviceUtils.getDeviceId(getApplicationContext());
		// Assigned before anything below reads prefs, including the asynchronous token and login
		// callbacks.
		prefs = PreferencesProvider.getPreferences(getApplicationContext());

		// Récupere le push token unique Firebase
		try {
			FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new TaskResultListener(this));
		}
		catch(Exception e) {
			// Only exceptions thrown while starting the request land here; a task that fails later
			// does not reach this catch.
			ToastHelper.showToastOnMainThread(getApplicationContext(), getString(2131755490));
		}


		// Chaîne aléatoire de 50 caractères pour la requête d'intégrité
		String nonce = "";
		String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		SecureRandom random = new SecureRandom();
		// Each of the 50 picks is a uniform index from 0 to 61 into the 62-character alphabet. For
		// example, index 0 gives 'A' and index 61 gives '9'.
		for ( int i = 0; i < 50; i++ ) {
			nonce += alphabet.charAt(random.nextInt(alphabet.length()));
		}
		IntegrityManager integrityManager = IntegrityManagerFactory.create(getApplicationContext());
		IntegrityTokenRequest.Builder builder = IntegrityTokenRequest.builder();
		builder.setNonce(nonce);
		IntegrityTokenRequest request = builder.build();

		// The request runs asynchronously. Success and failure go to separate listeners while
		// onCreate carries on.
		Task<IntegrityTokenResponse> task = integrityManager.requestIntegrityToken(request);
		task.addOnSuccessListener(new TaskResultListener(this));
		task.addOnFailureListener(new ErrorCallback(this));

		// On recupere la langue sélectionnee
		String language = prefs.getString("langue", "none");
		// A stored choice other than empty or the "none" default is applied directly.
		if ( (!"".equals(language)) && (!"none".equals(language)) ) {
			setLanguage(language);
		}
		else {
			// With no stored choice, the primary locale of the current configuration is compared
			// to pick the language handed to setLanguage.
			Configuration config = getResources().getConfiguration();
			final LocaleList locales = config.getLocales();
			final Locale locale = locales.get(0);
			if ( !(locale.getLanguage().equalsIgnoreCase(new Locale("").getLanguage())) ) {
				if ( !(locale.getLanguage().equalsIgnoreCase(new Locale("").getLanguage())) ) {
					if ( locale.getLanguage().equalsIgnoreCase(new Locale("").getLanguage()) ) {
						setLanguage("");
					} else {
						setLanguage("");
					}
				} else {
					setLanguage("");
				}
			} else {
				setLanguage("");
			}
		}

		// Inflated after setLanguage, so the layout's strings resolve with the updated
		// configuration.
		setContentView(R.layout.activity_main);
		findViewById(R.id.mainimg).setVisibility(View.VISIBLE);

		CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

		SharedPreferences.Editor editor = prefs.edit();
		// The retry counter is reset to 1 on each launch; a successful login stores 1 again.
		editor.putInt("nbtry", 1);
		editor.apply();


		// ************** Debut de la partie Gestion de la fonction propre à l'application ***********************
		
		// Charge la classe AsyncTask à l'avance
		try {
			// Forces AsyncTask's class initialisation on the main thread before any task is
			// created.
			Class.forName("android.os.AsyncTask");
		} catch(ClassNotFoundException ignored) {}

		// On verifie les paramatres passes lors du lancement
		Intent myIntent = getIntent();
		String photoComment = "";
		// A Code_client extra takes precedence over a deep link. Only a matching client code
		// switches DeviceUtils to enabled mode; any other value, or null, just shows a toast.
		if ( myIntent != null && myIntent.hasExtra("Code_client") ) {
			String clientCode = myIntent.getStringExtra("Code_client");
			if ( clientCode != null && clientCode.equals("") ) {
				DeviceUtils.enabled = true;
				DeviceUtils.buildMode = DeviceUtils.xorBase64Decode("");
				ToastHelper.showToastOnMainThread(getApplicationContext(), getString(2131755198));	
				if ( myIntent.hasExtra("Commentaire_photo") ) {
					String comment = myIntent.getStringExtra("Commentaire_photo");
					if ( comment != null ) {
						// Normalised, e.g. " site a " becomes "SITE A". An absent extra keeps the
						// empty comment and shows a toast instead.
						photoComment = comment.toUpperCase().trim();
					}
				}
				else ToastHelper.showToastOnMainThread(getApplicationContext(), getString(2131755158));
				// Stored even when empty, so a comment from an earlier launch is overwritten.
				DeviceUtils.cachedText1 = photoComment;
				if ( myIntent.hasExtra("Sami_URL") ) {
					myIntent.getStringExtra("Sami_URL");
				}
			}
			else ToastHelper.showToastOnMainThread(getApplicationContext(), getString(2131755648));
		}
		else if (myIntent != null && Intent.ACTION_VIEW.equals(myIntent.getAction())) {
			Uri webpage = myIntent.getData();
			// The link is honoured only when scheme, host and path all match exactly. Anything
			// else leaves the DeviceUtils link fields untouched.
			if (webpage != null && "https".equals(webpage.getScheme()) && "app.example".equals(webpage.getHost()) && "/start".equals(webpage.getPath())) {
				String queryValue = webpage.getQueryParameter("");
				if ( queryValue != null ) {
					// A missing parameter becomes an empty comment rather than null.
					DeviceUtils.linkComment = queryValue;
				}
				else {
					DeviceUtils.linkComment = "";
				}
				queryValue = webpage.getQueryParameter("");
				if ( queryValue != null ) {
					final Pattern EMAIL_ADDRESS = Patterns.EMAIL_ADDRESS;
					if ( !queryValue.isEmpty() ) {
						Matcher matcher = EMAIL_ADDRESS.matcher(queryValue);
						if ( matcher.matches() ) {
							// A valid-looking address longer than 256 characters is rejected and
							// clears the email, so no password is read for it.
							if ( queryValue.length() > 256 ) {
								DeviceUtils.linkEmail = "";
							}
							else {
								DeviceUtils.linkEmail = queryValue;
								// The password parameter is read only after the email is accepted.
								// It is stored with passwordPrefix prepended when it passes the
								// pattern check.
								queryValue = webpage.getQueryParameter("");
								if ( queryValue != null && !queryValue.isEmpty() && Pattern.matches("", queryValue) ) {
									DeviceUtils.linkPassword = DeviceUtils.passwordPrefix + queryValue;
								}
							}
						}
						else {
							DeviceUtils.linkEmail = "";
						}
					}
				}
			}
		}
		else {
			// Ordinary launches disable DeviceUtils and reset the mode to "Normal".
			DeviceUtils.enabled = false;
			DeviceUtils.buildMode = "Normal";
		}
		
		// Delays the login attempt by one second. The Handler is created here on the main thread,
		// so checkLoginAndProceed runs on the UI thread, where it may touch views.
		new Handler().postDelayed(() -> checkLoginAndProceed(this), 1000L);
		
	}
	

	// Thread qui va se charger d'effectuer l'argumentation et la connexion

    final class LoginTask extends AsyncTask<String, String, JSONObject> {
		/**
		 * Filled in doInBackground. A new task is created for each attempt, so the map starts
		 * empty each time.
		 */
		HashMap<String, String> params = new HashMap<>();
		/**
		 * Sent as the "mode" parameter and also placed in the request path.
		 */
		String mode = "login";



		/**
		 * Passed as the third argument of makeHttpRequest; IntegrityCheckTask passes 8000 in that
		 * position.
		 */
		public static final int DEFAULT_CODE = 0;

		// Activité englobante
		MainActivity getActivity() {
			// Lets dialog listeners built with this task reach the enclosing activity, for example
			// to start activities from its context.
			return MainActivity.this;
		}

		// Ouvre la réinitialisation du mot de passe
		void recoverPassword() {
			startActivity(new Intent(MainActivity.this, Activity_ResetMdp.class).setPackage("com.telvoto.certiphoto"));
			overridePendingTransition(0, 0);
		}

		@Override
		protected final JSONObject doInBackground(String[] args) {
			// Runs off the UI thread and reads the email and password fields that
			// checkLoginAndProceed set before executing. The request path joins randomSalt, mode
			// and the email. The returned JSON, or null, goes to onPostExecute.
			params.put("lang", getResources().getString(2131755326));
			params.put("secint", DeviceUtils.serialNumber);
			params.put("imei", DeviceUtils.zeroCode);
			params.put("hashtab", DeviceUtils.getAppSignatureHash(getApplicationContext()));
			params.put("mode", mode);
			params.put("appmode", DeviceUtils.buildMode);
			params.put("appnbcert", String.valueOf(prefs.getInt("nbcert", 0)));
			params.put("email", email);
			params.put("", password);
			params.put("", prefs.getString("", ""));
			params.put("keyid", DeviceUtils.randomDigitString(2));
			return httpClient.makeHttpRequest(
					DeviceUtils.randomSalt + "" + mode + "" + email,
					params, DEFAULT_CODE);
		}

		@Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // Shown for the duration of the request and hidden again by onPostExecute or
            // showErrorDialog.
            findViewById(2131296648).setVisibility(View.VISIBLE);
            findViewById(2131296644).setVisibility(View.VISIBLE);
        }
		
		@Override
        protected final void onPostExecute(JSONObject json) {
			findViewById(2131296648).setVisibility(View.GONE);
			findViewById(2131296644).setVisibility(View.GONE);
			String sttmsg = "";
			String tit;

			SharedPreferences.Editor prefsEditor = prefs.edit();
			// The attempted email is remembered whatever the outcome, including a null response.
			prefsEditor.putString("lastemail", email);
			prefsEditor.apply();

			// No response at all: an error dialog is shown and nothing else changes.
			if (json == null) {
				tit = getString(2131755220);
				showErrorDialog(tit, getString(2131755129));
				return;
			}

			int success;
			try {
				success = json.getInt("success");
				sttmsg = json.optString("message");
			} catch(JSONException e) {
				// A response without an integer "success" becomes 111. That code matches no branch
				// below and ends in the generic message formatted with 111.
				success = 111;
			}

			// Credentials refused: the saved identity is dropped and a reset-password prompt is
			// posted to the UI thread.
			if (success == -2) {
				prefsEditor.remove("email");
				prefsEditor.remove("userid");
				prefsEditor.apply();
				runOnUiThread(new ResetPasswordPromptRunnable(MainActivity.this, email));
				return;
			}

			// The account is unknown: the stored identity and credential are dropped and the
			// sign-up prompt is shown.
			if (success == -1) {
				prefsEditor.remove("email");
				prefsEditor.remove("userid");
				prefsEditor.remove("");
				prefsEditor.apply();
				runOnUiThread(new SignupPromptRunnable(MainActivity.this, email));
				return;
			}

			// All fields are staged on the editor and applied together. If a key read before
			// apply() is missing, the exception means none of the staged values are stored. logo
			// and showlogo are read after apply, so if they are absent the error dialog appears
			// after the session has already been saved.
			if (success == 1) {
				try {
					prefsEditor.putString("userid", json.getString("userid"));
					prefsEditor.putString("authid", json.getString("authid"));
					prefsEditor.putString("email", email);
					prefsEditor.putString("company", json.getString("company"));
					prefsEditor.putString("lastlog", json.getString("lastlog"));
					prefsEditor.putString("date_creation", json.getString("date_creation"));				
					prefsEditor.putString("", DeviceUtils.xorBase64Encode(password));
					prefsEditor.putString("", json.getString(""));
					prefsEditor.putString("motd", json.getString("motd"));
					prefsEditor.putString("broadcast", json.getString("broadcast"));
					prefsEditor.putString("qualified_ts", json.getString("qualified_ts"));
					prefsEditor.putString("key_ap", json.getString("key_ap"));
					prefsEditor.putInt("nbtry", 1);
					prefsEditor.putInt("nbcert", json.getInt("nbcert"));
					prefsEditor.putInt("nblogin", json.getInt("nblogin"));
					prefsEditor.putInt("compress", json.getInt(""));
                    // Each of these flags is normalised to 0 or 1; a server value of 2, for
                    // example, is stored as 0.
                    if ( json.getInt("") == 1) prefsEditor.putInt("", 1);
					else prefsEditor.putInt("", 0);
					if ( json.getInt("") == 1) prefsEditor.putInt("", 1);
					else prefsEditor.putInt("", 0);
					if ( json.getInt("") == 1) prefsEditor.putInt("", 1);
					else prefsEditor.putInt("", 0);
					DeviceUtils.debugMode = false;
					prefsEditor.apply();
					DeviceUtils.online = true;
					DeviceUtils.logo = json.getString("logo");
					DeviceUtils.showLogo = json.getString("showlogo");
				} catch (JSONException e) {
					tit = getString(2131755220);
					sttmsg = getString(2131755499);
					showErrorDialog(tit, sttmsg);
					return;
				}
				ToastHelper.showToastOnMainThread(getApplicationContext(), getString(2131755167));

				String compagnie = "";
				try {
					// Already read successfully above, so this normally returns the same value. An
					// empty name skips the second toast.
					compagnie = json.getString("company");
				} catch(Exception ignored) {}

				if (!compagnie.isEmpty()) {
					ToastHelper.showToastOnMainThread(getApplicationContext(), getString(2131755157, compagnie));
				}

				Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				if (vibrator != null) {
					vibrator.vibrate(300L);
				}
				// The finish() call afterwards removes the login screen from the back stack.
				Intent nextIntent = new Intent(MainActivity.this, Activity_MenuPrincipal.class).setPackage("com.example.certiphoto");
				startActivity(nextIntent);
				overridePendingTransition(0, 0);
				finish();
				return;
			}

			// Codes 4, 7, 144 and 255 only choose the title and message for the common dialog at
			// the end.
			if (success == 4) {
				tit = getString(2131755220);  
				sttmsg = getString(2131755159);
			} 
			else if (success == 7) {
				tit = getString(2131755220);
				sttmsg = getString(2131755072, "");
			}
			else if (success == 18) {
				try {
					json.getString("version_check");
				} catch(JSONException ignored) {}

				// Code 18 shows its own dialog with two buttons: exit, or open the store page
				// through StoreRedirectListener.
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setIcon(2131230884);
				tit = getString(2131755062);
				sttmsg = getString(2131755406);
				builder.setTitle(tit);
				builder.setMessage(sttmsg);
				builder.setNegativeButton(getString(2131755232), new ExitClickListener(this));
				builder.setPositiveButton(getString(2131755654), new StoreRedirectListener(this));
                // The response may arrive after the activity is destroyed. Showing a dialog then
                // fails, so the result is dropped instead.
                if (isDestroyed()) return;
				builder.show();
				return;
			}
			else if (success == 144) {
				tit = getString(2131755220);  
				sttmsg = getString(2131755072, "");
			}
			else if (success == 206) {
				// Code 206 also builds its own dialog, with its two choices handled by
				// NavigationClickListener and DialogClickHandler.
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setIcon(2131230884);
				tit = getString(2131755062);
				sttmsg = getString(2131755629);
				builder.setTitle(tit);
				builder.setMessage(sttmsg);
				builder.setNegativeButton(getString(2131755500), new NavigationClickListener(2, this));
				builder.setPositiveButton(getString(2131755389), new DialogClickHandler(0, this));
                if (isDestroyed()) return;
				builder.show();
				return;
			}
			else if (success == 255) {
				tit = getString(2131755220);  
				sttmsg = getString(2131755646);
			}
			else if ( success == 929 || success == 930 ) {
				// Token JWT invalide, on le supprime
				SharedPreferences.Editor editor = prefs.edit();
				// Uses a separate editor, since the earlier prefsEditor has already been applied.
				editor.putString("", "");
				editor.apply();
				tit = getString(2131755220);  
				sttmsg = getString(2131755166);
			}
			else if ( success == 999 ) {
				// At this point sttmsg holds the server "message". Only messages containing one of
				// the listed markers get the detailed text with the "extra" field; others show the
				// generic text with the message as the code.
				boolean isCustomError = false;
				if ( sttmsg.contains("") || sttmsg.contains("") || sttmsg.contains("") ) isCustomError = true;
				if ( !(isCustomError) ) {
					tit = getString(2131755220);
					sttmsg = getString(2131755567) + " (code " + sttmsg + ")";
					showErrorDialog(tit, sttmsg);
					return;
				}
				// Shown when the response has no "extra" field.
				String extra = "No extra information found";
				try {
					extra = json.getString("extra");
				} catch (JSONException ignored) {}
				tit = getString(2131755220);
				sttmsg = getString(2131755478, sttmsg + " : " + extra);
				showErrorDialog(tit, sttmsg);
				return;
			}
			else {
				tit = getString(2131755220);
				// Any other code, including 111 from an unreadable response, is formatted into the
				// generic message, e.g. 42.
				sttmsg = getString(2131755563, success);
			}
			showErrorDialog(tit, sttmsg);
		}
	}

	/**
	 * Hides the progress views and shows a non-cancellable dialog. Its only button opens
	 * Activity_Accueil and closes this screen.
	 */
	public final void showErrorDialog(String title, String message) {
		findViewById(2131296648).setVisibility(View.GONE);
        findViewById(2131296644).setVisibility(View.GONE);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainActivity.this);
		builder.setCancelable(false);
		builder.setIcon(2131230886);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(2131755500, new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				Intent accueil = new Intent(MainActivity.this, Activity_Accueil.class).setPackage("com.example.certiphoto");
				startActivity(accueil);
				overridePendingTransition(0, 0);
				finish();
			}
		});
        // show() can throw when the window is gone; the failure is ignored and the screen stays as
        // it is.
        try {
            if (isDestroyed()) return;
            builder.show();
        } catch (Exception ignored) {}
	}

	// On effectue l'identification et si ca passe, alors on lance l'activite du menu principal
	public static void checkLoginAndProceed(MainActivity activity) {
		// A network is required before anything else. Credentials come from the deep link or from
		// storage. When both are non-empty a LoginTask starts; otherwise Activity_Accueil opens.
		// Must run on the UI thread because it changes views.
		if (!DeviceUtils.isNetworkConnected(activity.getApplicationContext())) {
			activity.findViewById(2131296648).setVisibility(View.GONE);
			activity.findViewById(2131296644).setVisibility(View.GONE);
            activity.findViewById(2131296523).setVisibility(View.GONE);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setIcon(2131230913);
			builder.setTitle(2131755524);
			builder.setMessage(2131755042);
			// The flow ends at this dialog; no login is attempted without a network.
			builder.setPositiveButton(2131755573, new DialogClickHandler(4, activity));
			if (activity.isDestroyed()) return;
			builder.show();
			return;
		}

		// Deep-link credentials replace the stored identity, and the previously stored values are
		// cleared first.
		if ( (!DeviceUtils.linkEmail.isEmpty()) && (!DeviceUtils.linkPassword.isEmpty()) ) {
			// On commence par supprimer les donnees precedentes
			SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.putString("email", "");
			prefsEditor.putString("", "");
			prefsEditor.putString("userid", "");			
			prefsEditor.apply();
			ToastHelper.showToastOnMainThread(activity.getApplicationContext(), activity.getString(2131755066, DeviceUtils.linkEmail));
			activity.email = DeviceUtils.linkEmail;
			activity.password = DeviceUtils.linkPassword;
		}
		else {
			// On recupere les dernieres informations connues
			activity.email = prefs.getString("email", "");
			// The stored password is written with xorBase64Encode after a successful login and
			// read back here through xorBase64Decode.
			activity.password = DeviceUtils.xorBase64Decode(prefs.getString("", ""));
		}
		
		if (!activity.email.isEmpty() && !activity.password.isEmpty()) {
			// Lance l'authentification en tâche de fond
            activity.findViewById(2131296523).setVisibility(View.GONE);
			// SERIAL_EXECUTOR runs tasks one at a time, so a second LoginTask would wait for the
			// first to finish.
			activity.new LoginTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		} 
		else {	  
			Intent intent = new Intent(activity, Activity_Accueil.class).setPackage("com.example.certiphoto");
			activity.startActivity(intent);
			activity.overridePendingTransition(0, 0);
			activity.finish();
		}				
	}
	
	
	// On configure la langue (local/global)
	public final void setLanguage(String language) {
		// Records the choice under "langue" and updates this context's resource configuration with
		// new Locale(language), so later getString calls and inflated layouts use it. Must run
		// before setContentView for the layout to pick it up.
		Locale mylocale;
        SharedPreferences.Editor prefsEditor = prefs.edit();
		if ( language.equalsIgnoreCase("") ) {
			mylocale = new Locale("", "");
			// setDefault changes the process-wide default locale, which affects formatting beyond
			// this activity.
			Locale.setDefault(mylocale);
			prefsEditor.putString("langue", "");
		}
		else if ( !(language.equalsIgnoreCase("")) ) {
			mylocale = new Locale("", "");
			Locale.setDefault(mylocale);
			prefsEditor.putString("langue", "");
		}
		else {
			mylocale = new Locale("", "");
			Locale.setDefault(mylocale);
			prefsEditor.putString("langue", "");
		}
		prefsEditor.apply();
		Locale locale = new Locale(language);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.setLocale(locale);
		res.updateConfiguration(conf, dm);
	}



	// Vérifie l'intégrité de l'appareil auprès du serveur
    final class IntegrityCheckTask extends AsyncTask<String, String, JSONObject> {
		private final String checkValue;

		IntegrityCheckTask(String checkValue) {
			this.checkValue = checkValue;
		}


		@Override
		protected final JSONObject doInBackground(String[] args) {
			HashMap<String, String> params = new HashMap<>();
            params.put("email", prefs.getString("email", ""));
			params.put("userid", prefs.getString("userid", ""));
            params.put("", DeviceUtils.xorBase64Decode(prefs.getString("", "")));       
			params.put("imei", DeviceUtils.zeroCode);
			params.put("secint", DeviceUtils.serialNumber);
			return httpClient.makeHttpRequest(
                    DeviceUtils.randomSalt + "gpi?check=" + checkValue,
                    params, 8000);
		}
		
		@Override
        protected final void onPostExecute(JSONObject json) {
			SharedPreferences.Editor prefsEditor = prefs.edit();

			// Le check est passe, on le sauve
			int success = 0;
			if ( json != null) {
				try {
					success = json.getInt("success");
				} catch(JSONException ignored) {}
			}
			// success stays 0 when json is null, so json is non-null whenever this test reaches
			// has().
			if ( (success == 1) && json.has("deviceIntegrity") ) {
				prefsEditor.putString("snet", json.toString());   
				prefsEditor.apply();            
			}

		}
	}

@Override
    public final void onBackPressed() {
        // Back closes this screen without starting any other activity.
        finish();
}


}
