/*
 * Shows the user's credit packs fetched from the server. onCreate hides the empty-message view and
 * starts PacksLoadTask when connected; otherwise it shows an error dialog. The task posts the
 * stored credentials off the UI thread. doInBackground parses "credits_liste" into the packs list
 * and keeps the success code and the pack count in fields, because its return value is always
 * null. onPostExecute reads those fields to fill the list and header, or shows the error dialog.
 */
package com.telvoto.certiphoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.callbacks.ActivityClickListener;
import app.callbacks.DeviceUtils;
import app.callbacks.PackAdapter;
import app.callbacks.PackInfo;

import network.ApiClient;
import preferences.PreferencesProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Packs extends Activity {

	/**
	 * Passed as both animation resources to overridePendingTransition, so the switch to the main
	 * menu has no animation.
	 */
	public static final int NO_CODE = 0;
	private final ArrayList<PackInfo> packs = new ArrayList<>();
	private final ApiClient httpClient = new ApiClient();
	SharedPreferences preferences;
	private TextView emptyView;
	private ListView listView;

	/**
	 * The dialog is skipped once the activity is destroyed, and its OK button is handled by
	 * DialogClickHandler.
	 */
	public final void showErrorDialog(String paramString1, String paramString2) {
		AlertDialog localAlertDialog = new AlertDialog.Builder(this).setTitle(paramString1).
			setIcon(R.drawable.qu).
			setMessage(paramString2).
			setPositiveButton(getString(R.string.ok), new DialogClickHandler(3, this)).
			create();
		if(!isDestroyed()) {
			localAlertDialog.show();
		}
		return;
	}

	/**
	 * Back always opens the main menu explicitly and finishes this screen.
	 */
	public final void onBackPressed() {
		startActivity(new Intent(this, Activity_MenuPrincipal.class).setPackage("com.example.app"));
		overridePendingTransition(NO_CODE, NO_CODE);
		finish();
	}

	protected final void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		overridePendingTransition(2130772001, 2130772004);
		preferences = PreferencesProvider.getPreferences(getApplicationContext());
		setContentView(R.layout.activity_packs);
		listView = (ListView)findViewById(R.id.register_list);
		this.emptyView = ((TextView)findViewById(R.id.MessageEmptyListeCredits));
		this.emptyView.setVisibility(View.INVISIBLE);
		if (DeviceUtils.isNetworkConnected(getApplicationContext())) {
			new PacksLoadTask().execute();
		} else {
			DeviceUtils.online = true;
			showErrorDialog(getString(R.string.generic_dialog_list_not_found), getString(R.string.generic_dialog_no_connection));
		}
		View buttonback = findViewById(R.id.buttonHomeTransfer);
		buttonback.setOnClickListener(new ActivityClickListener(this, 2));
		return;
	}

	/**
	 * The inner task holds a reference to the activity, and the lint warning about that is
	 * suppressed.
	 */
	@SuppressLint("StaticFieldLeak")
	private final class PacksLoadTask extends AsyncTask<String, Void, String> {
		ProgressDialog progressDialog;
		/**
		 * Stays 0 when the response is null, so onPostExecute reports a bad result with code 0.
		 */
		private int success = 0;
		private int packCount = 0;

		PacksLoadTask() {}

		/**
		 * The fields are set in order. If "success" is 1 but "packs" is missing, the exception
		 * leaves success at 1 with an empty list, and the empty message is shown. A pack missing a
		 * field stops the loop, but entries added before it are kept.
		 */
		protected final String doInBackground(String... params) {
			Map<String, String> postParams = new HashMap<>();
			postParams.put("email", preferences.getString("email", ""));
			postParams.put("userid", preferences.getString("userid", ""));
			postParams.put("authid", preferences.getString("authid", ""));
			postParams.put("mdp", DeviceUtils.xorBase64Decode(preferences.getString("mdp", "")));
			postParams.put("imei", DeviceUtils.zeroCode);
			postParams.put("secint", DeviceUtils.serialNumber);
			postParams.put("lang",getResources().getString(R.string.current_lang_code));
			JSONObject response = httpClient.makeHttpRequest(DeviceUtils.randomSalt + "spa?u=" + preferences.getString("email", "unknown"), postParams, 0);
			if (response != null) {
				try {
					success = response.getInt("success");
					packCount = response.getInt("packs");
					if (this.success == 1) {
						JSONArray packsList = response.getJSONArray("credits_liste");
						for (int i = 0; i < packsList.length(); ++i) {
							JSONObject pack = packsList.getJSONObject(i);
							packs.add(new PackInfo(
									pack.getString("current_stock"),
									pack.getString("initial_stock"),
									pack.getString("type"),
									pack.getString("exp"),
									pack.getString("purchaseDate")
							));
						}
					}
				} catch (JSONException ex) {
					return null;
				}
			}
			return null;
		}

		/**
		 * The parameter is always null and is reused to hold the header text. The progress dialog
		 * is only dismissed while the activity is alive.
		 */
		protected final void onPostExecute(String url) {
			if (!Activity_Packs.this.isFinishing() && !isDestroyed()) {
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					} 
				} catch (IllegalArgumentException ex) {
				}
			}
			String company = PreferencesProvider.getPreferences(getApplicationContext()).getString("company", "");
			if(company == null) {
				company = "";
			}
			if (this.success == 1) {
				PackAdapter localPackAdapter = new PackAdapter(Activity_Packs.this, packs);
				listView.setAdapter(localPackAdapter);
				if ((emptyView != null) && (listView != null)) {
					// An empty list shows the pack_list_empty text in place of the list.
					if (packs.size() == 0) {
						emptyView.setText(R.string.pack_list_empty);
						emptyView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					} else {
						// The count in the header comes from the response's "packs" field, not
						// from the list size. A stored company name adds a second line with a
						// greeting.
						if (company.isEmpty()) {
							url = getString(R.string.pack_list_success, Integer.valueOf(packCount));
						} else {
							url = getString(R.string.pack_list_success, packCount) + "\n" + getString(R.string.pack_hello, company);
						}
						emptyView.setText(url);
						emptyView.setVisibility(View.VISIBLE);
						PackAdapter adapter = new PackAdapter(Activity_Packs.this, packs);
						listView.setAdapter(adapter);
						listView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// Any code other than 1 ends here, including 0 when the request or parsing failed.
				showErrorDialog(getString(R.string.generic_dialog_list_not_found), getString(R.string.DIALOG_TITLE_BAD_RESULT, Integer.valueOf(this.success)));
			}
		}

		/**
		 * The dialog cannot be dismissed by the user and is shown unconditionally before the
		 * request starts.
		 */
		protected final void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(Activity_Packs.this);
			progressDialog.setMessage(getString(2131755116));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
			return;
		}
	}
}
