/*
 * Lets a signed-in user send a support message and keeps an unsent draft under the "support_msg"
 * preference. onCreate restores the draft and wires the send button. The button needs non-blank
 * text and a network connection before it starts SendSupportTask; offline, it shows a dialog
 * instead. The task posts the stored account fields and the message, shows a toast for the result
 * code and finishes the activity. The finish triggers onStop, which clears the draft when
 * messageSent is true and otherwise saves it.
 */
package com.telvoto.certiphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.callbacks.DeviceUtils;
import app.callbacks.ToastHelper;

import java.util.HashMap;

import network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import preferences.PreferencesProvider;

public class Activity_Support extends Activity {
	public static final int NONE = 0;

	SharedPreferences prefs;
	SharedPreferences.Editor editor;

	/**
	 * Becomes true only when the server answers with 1; onStop reads it to decide whether to keep
	 * the draft.
	 */
	boolean messageSent = false;

	@Override
	public void onStart() {
		super.onStart();
	}

	// Keeps an unsent draft so it can be restored on the next visit
	@Override
	public void onStop() {

		// onStop also runs after onPostExecute calls finish, so a sent message clears the draft
		// there.
		String msg = ((EditText) findViewById(R.id.edt_support_message)).getText().toString().trim();

		editor = prefs.edit();

		if(!messageSent) {

			if(!msg.isEmpty()) {
				editor.putString("support_msg", msg);
				ToastHelper.showToastOnMainThread(getApplicationContext(), getString(R.string.msg_saved));
			} else {
				editor.putString("support_msg", "");
			}
		} else {
			editor.putString("support_msg", "");
		}
		// apply writes the preference asynchronously, so onStop does not block on disk.
		editor.apply();
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferencesProvider.getPreferences(getApplicationContext());
		setContentView(R.layout.activity_support_main);

		String msgRestore = prefs.getString("support_msg", "");
		((EditText) findViewById(R.id.edt_support_message)).setText(msgRestore);

		findViewById(R.id.btn_support).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Text that is blank after trimming shows the sup_blanck toast and sends nothing.
				if(!((EditText)findViewById(R.id.edt_support_message)).getText().toString().trim().isEmpty()) {
					if(DeviceUtils.isNetworkConnected(getApplicationContext())) {
						new SendSupportTask(((EditText)findViewById(R.id.edt_support_message)).getText().toString().trim()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
					} else{
						final String offlineMessage = getString(R.string.support_offline);
						AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Support.this);
						// Not cancelable, so only the OK button with its DismissListener closes
						// it.
						builder.setCancelable(false);
						builder.setIcon(R.drawable.ic_help_black_24dp);
						builder.setTitle(getString(R.string.rm_dialog_title22));
						builder.setMessage(offlineMessage);
						builder.setPositiveButton(R.string.ok, new DismissListener());
						builder.show();
					}
				} else {
					ToastHelper.showToastOnMainThread(getApplicationContext(), getString(R.string.sup_blanck));
				}
			}
		});
	}

	private final class SendSupportTask extends AsyncTask<String,Void,Double> {
		private String message;

		private int success=NONE;

		SendSupportTask(String mes) {
			message = mes;
		}

		@Override
		protected Double doInBackground(String...ee) {

			HashMap <String,String> postParams = new HashMap<>();
			postParams.put("email",prefs.getString("email",""));
			postParams.put("userid",prefs.getString("userid",""));
			// The stored "mdp" value is passed through DeviceUtils.xorBase64Decode before being
			// posted.
			postParams.put("mdp",DeviceUtils.xorBase64Decode(prefs.getString("mdp","")));
			postParams.put("imei",DeviceUtils.zeroCode);
			postParams.put("lang",getResources().getString(R.string.app_lang));
			postParams.put("message",message);
			postParams.put("secint",DeviceUtils.serialNumber);

			// A missing email becomes "[]" in the URL but "" in the posted fields.
			String url = DeviceUtils.randomSalt + "sm?u=" + prefs.getString("email", "[]");

			JSONObject jsonObj = ApiClient.makeHttpRequest(url,postParams,0);

			if (jsonObj != null) {
				try {
					success = jsonObj.getInt("success");
				} catch (JSONException ignored) {
				}
			}
			// Returns null; the outcome travels to onPostExecute through the success field.
			return null;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			findViewById(R.id.btn_support).setEnabled(false);
			findViewById(R.id.progressBar5).setVisibility(View.VISIBLE);
		}

		protected void onPostExecute(Double result) {

			findViewById(R.id.btn_support).setEnabled(true);
			// INVISIBLE hides the spinner but keeps its layout space.
			findViewById(R.id.progressBar5).setVisibility(View.INVISIBLE);

			// 1 marks the message sent and 15 shows ssu_ns; anything else, including a failed
			// request, shows rm_msg. The activity finishes in every case.
			if( success == 1 ) {
				ToastHelper.showToastOnMainThread(getApplicationContext(), getString(R.string.sup_sent));
				messageSent = true;
			} else if ( success == 15 ) {
				ToastHelper.showToastOnMainThread(getApplicationContext(), getString(R.string.ssu_ns));
			}else {
				ToastHelper.showToastOnMainThread(getApplicationContext(), getString(R.string.rm_msg));
			}

			finish();
		}
	}
}
