/*
 * Lets a user ask for a password reset by email, with the field prefilled from the "lastemail"
 * preference. The debounced confirm button checks that the address is non-empty and well formed,
 * then asks for confirmation; its yes button goes to ResetPasswordClickListener code 0.
 * ResetPasswordTask posts the email and device fields to the server and reads the integer
 * "success" from the reply. onPostExecute then shows a dialog chosen by that code.
 */
package com.telvoto.certiphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.callbacks.DebouncedClickListener;
import app.callbacks.DeviceUtils;
import app.callbacks.MultiDialogClickListener;
import app.callbacks.ResetPasswordDialogListener;
import app.callbacks.ToastHelper;

import java.util.HashMap;

import network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import preferences.PreferencesProvider;

public class Activity_ResetMdp extends Activity{
	SharedPreferences prefs;
	public static final int NONE = 0;
	/**
	 * Written by requestPasswordReset on the main thread and read by ResetPasswordTask in the
	 * background, so validation has to run before the task.
	 */
	private String email;

	ApiClient apiClient = new ApiClient();

	@Override
	public void onBackPressed() {
		// Back returns to Activity_AccueilConnexion with no animation and closes this screen.
		startActivity(new Intent(Activity_ResetMdp.this, Activity_AccueilConnexion.class).setPackage("com.example.idpictures"));
		overridePendingTransition(0, 0);
		finish();
	}

	/**
	 * Checks run in order, empty first and then the email pattern; the confirmation dialog appears
	 * only when both pass.
	 */
	static void requestPasswordReset(Activity_ResetMdp activity_ResetMdp) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity_ResetMdp);
		activity_ResetMdp.email = ((EditText) activity_ResetMdp.findViewById(R.id.edt_email)).getText().toString().trim();

		if( activity_ResetMdp.email.isEmpty() ) {
			ToastHelper.showToastOnMainThread(activity_ResetMdp.getApplicationContext(),activity_ResetMdp.getString(R.string.rm_msg1)) ;
		} else if(!android.util.Patterns.EMAIL_ADDRESS.matcher(activity_ResetMdp.email).matches()) {
			ToastHelper.showToastOnMainThread(activity_ResetMdp.getApplicationContext(),activity_ResetMdp.getString(R.string.rm_msg2)) ;
		} else {
			builder.setTitle(activity_ResetMdp.getString(R.string.rm_dialog_title22));
			builder.setIcon(R.drawable.ic_help_black_24dp);
			builder.setMessage(activity_ResetMdp.getString(R.string.reset_confirm));
			builder.setPositiveButton(activity_ResetMdp.getString(R.string.yes), new ResetPasswordClickListener(activity_ResetMdp,0));
			builder.setNegativeButton(activity_ResetMdp.getString(R.string.no), new MultiDialogClickListener(9));
			try {
				// The dialog is skipped on a destroyed activity, and any failure while showing it
				// is ignored.
				if (!activity_ResetMdp.isDestroyed()) {
					builder.show();
				}
			} catch (Exception ee) {

			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferencesProvider.getPreferences(getApplicationContext());
		setContentView(R.layout.activity_reset_mdp);
		String lastEmail = prefs.getString("lastemail","");

		// Prefills the last used address and puts the cursor at its end.
		if(!lastEmail.isEmpty()) {
			((EditText)findViewById(R.id.edt_email)).setText(lastEmail);
			((EditText)findViewById(R.id.edt_email)).setSingleLine();
			((EditText)findViewById(R.id.edt_email)).setSelection(lastEmail.length());
		}
		final Activity_ResetMdp that = this;
		// Presses within 1000 ms of each other trigger a single validation.
		findViewById(R.id.buttonConfirm).setOnClickListener(new DebouncedClickListener(1000) {
			@Override
			public void onDebouncedClick(View v) {
				requestPasswordReset(that);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	final class ResetPasswordTask extends AsyncTask<String,Void,Void> {
		/**
		 * Stays NONE when the request returns null or has no integer "success", which leads to the
		 * final generic error branch.
		 */
		private int success=NONE;

		@Override
		protected Void doInBackground(String...ee) {
			HashMap <String,String> postParams = new HashMap<>();
			postParams.put("email",email);
			postParams.put("imei", DeviceUtils.zeroCode);
			postParams.put("secint",DeviceUtils.serialNumber);
			postParams.put("lang", getResources().getString(R.string.app_lang));
			postParams.put("DTK",prefs.getString("fbtk",""));//TOKEN
			// The URL starts with DeviceUtils.randomSalt, and the email goes both into the query
			// and into the posted fields.
			String url = DeviceUtils.randomSalt + "rp?u=" + email;
			JSONObject jsonObj = apiClient.makeHttpRequest(url,postParams,0);
			if (jsonObj != null) {
				try {
					success = jsonObj.getInt("success");
				} catch (JSONException ignored) {
				}
			}

			return null;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// Hides the confirm button while the request runs so it cannot be sent twice.
			findViewById(R.id.buttonConfirm).setVisibility(View.GONE);
			findViewById(R.id.progressBar5).setVisibility(View.VISIBLE);
		}

		protected void onPostExecute(Void result) {

			findViewById(R.id.buttonConfirm).setVisibility(View.VISIBLE);
			findViewById(R.id.progressBar5).setVisibility(View.GONE);


			// Hides the keyboard; with no focused view, a new View's token (null) is passed
			// instead.
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			View focusedView = getCurrentFocus();
			if (focusedView == null) {
				focusedView =  new View(Activity_ResetMdp.this);
			}
			if (imm != null) {
				imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
			}

			// No dialog is built once the activity is finishing or destroyed, since it would have
			// no window to attach to.
			if (isFinishing() || isDestroyed()) {
				return;
			}
			// 1 means the email was sent, 10 a network error, and 3 a failed connection; code 3
			// uses ResetPasswordClickListener 1 and has no icon. Any other value, including NONE,
			// shows the generic rm_msg error.
			if( success == 1 ) {
				String msg = getString(R.string.rm_msg3, email);
				AlertDialog.Builder builder = new AlertDialog.Builder(Activity_ResetMdp.this);
				// Empty strings are skipped, so an empty resource leaves that part of the dialog
				// unset.
				if (!msg.isEmpty()) {
					builder.setMessage(msg);
				}
				builder.setIcon(R.drawable.ic_thumb_up_24px);
				builder.setTitle(getString(R.string.email_title_1));
				builder.setPositiveButton(R.string.ok, new ResetPasswordDialogListener(Activity_ResetMdp.this,0));
				builder.show();
			} else if( success == 10  ) {
				String titre = getString(R.string.network_error);
				String xmsg = getString(R.string.network_error_msg);
				String button = getString(R.string.ok);

				AlertDialog.Builder builder = new AlertDialog.Builder(Activity_ResetMdp.this);
				if (!titre.isEmpty()) {
					builder.setTitle(titre);
				}
				if (!xmsg.isEmpty()) {
					builder.setMessage(xmsg);
				}
				builder.setIcon(R.drawable.ic_warning_black_24dp);
				builder.setPositiveButton(button, new ResetPasswordDialogListener(Activity_ResetMdp.this,1));
				builder.show();
			} else if( success == 3  ) {
				String titre = getString(R.string.connexion_failed);
				String xmsg = getString(R.string.connexion_failed_msg);

				AlertDialog.Builder builder = new AlertDialog.Builder(Activity_ResetMdp.this);
				if (!titre.isEmpty()) {
					builder.setTitle(titre);
				}
				if (!xmsg.isEmpty()) {
					builder.setMessage(xmsg);
				}

				builder.setPositiveButton(R.string.ok, new ResetPasswordClickListener(Activity_ResetMdp.this,1));
				builder.show();
			} else {
				String titre = getString(R.string.connexion_failed);
				String xmsg = getString(R.string.rm_msg);

				AlertDialog.Builder builder = new AlertDialog.Builder(Activity_ResetMdp.this);
				if (!titre.isEmpty()) {
					builder.setTitle(titre);
				}
				if (!xmsg.isEmpty()) {
					builder.setMessage(xmsg);
				}
				builder.setIcon(R.drawable.ic_warning_black_24dp);
				builder.setTitle(getString(R.string.connexion_failed));
				builder.setPositiveButton(R.string.ok, new ResetPasswordDialogListener(Activity_ResetMdp.this,1));
				builder.show();
			}
		}
	}
}
