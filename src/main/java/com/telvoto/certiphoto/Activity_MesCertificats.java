/*
 * Fetches the signed-in user's certificate list from the server on a background task and shows it
 * in a list, eight entries at a time, with a footer button that reveals the next eight. onCreate
 * checks connectivity, then loadCertificates builds the footer button and starts
 * CertificateLoadTask. The task shows a progress dialog, posts the stored credentials off the UI
 * thread, and then branches on the response's "success" code. Parsed entries wait in
 * pendingCertificates, and showNextPage moves them into shownCertificates, the list the adapter is
 * built on. Failures either show a dialog whose OK button leaves the screen or show a toast and
 * return straight to the main menu.
 */
package com.telvoto.certiphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.callbacks.DebouncedClickListener;
import app.callbacks.DeviceUtils;
import app.callbacks.ToastHelper;

import network.ApiClient;
import preferences.PreferencesProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_MesCertificats extends Activity {
	/**
	 * Set in loadCertificates and used only to check that the app's files directory exists.
	 */
	String filesDir;
	SharedPreferences preferences;
	private CertificateAdapter adapter;
	private ListView listView;
	private ProgressDialog progressDialog;
	/**
	 * Raw "cert_liste" array from the last successful response; it is null before that and after a
	 * parse failure.
	 */
	JSONArray certificateList = null;
	/**
	 * Entries parsed but not yet displayed. showNextPage takes from the head and appends to
	 * shownCertificates, so server order is kept. It is set to null only on a parse failure, just
	 * before the activity finishes.
	 */
	private ArrayList<PhotoData> pendingCertificates = new ArrayList<>();
	private ArrayList<PhotoData> shownCertificates = new ArrayList<>();
	ApiClient httpClient = new ApiClient();
	private Button loadMoreButton;

	/**
	 * Returns early with a dialog if the files directory is missing. The footer button is created
	 * here but only attached by the task when more than eight entries arrive. The serial executor
	 * runs load tasks one at a time.
	 */
	private void loadCertificates() {
		this.filesDir = getApplicationContext().getFilesDir().getAbsolutePath();
		if (!new File(this.filesDir).exists()) {
			showMenuDialog(getString(R.string.generic_dialog_list_not_found), getString(R.string.generic_dialog_list_not_found_2));
			return;
		}
		loadMoreButton = new Button(this);
		loadMoreButton.setText(R.string.generic_dialog_load_more);
		loadMoreButton.setOnClickListener(new DebouncedClickListener(1000L) {
			@Override
			public void onDebouncedClick(View v) {
				showNextPage();
			}
		});
		new CertificateLoadTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}

	/**
	 * Moves up to eight entries per tap. With 20 entries, the first load shows 8 and leaves 12.
	 * One tap shows 16 and leaves 4. The next tap takes the else branch, moves the last 4 and
	 * removes the footer. With exactly 8 left, the else branch also runs, so the button disappears
	 * together with the last page.
	 */
	private void showNextPage() {
		if (pendingCertificates.size() > 8) {
			for (int i = 0; i < 8; ++i) {
				shownCertificates.add(pendingCertificates.get(0));
				pendingCertificates.remove(0);
			}
		} else {
			// The size is captured before the loop because each remove(0) shrinks the list.
			int n = pendingCertificates.size() ;
			for (int i = 0; i < n; ++i) {
				shownCertificates.add(pendingCertificates.get(0));
				pendingCertificates.remove(0);
			}
			listView.removeFooterView(loadMoreButton);
		}
		// Runs after shownCertificates has changed, so the ListView redraws with the appended
		// rows.
		adapter.refresh();
		adapter.notifyDataSetChanged();
	}

	/**
	 * The dialog keeps the default cancelable setting. Only the OK button leads to the main menu,
	 * with no transition animation, and finishes this screen. It is not shown once the activity is
	 * destroyed, and a RuntimeException from show() is swallowed so a late result cannot crash the
	 * screen.
	 */
	public final void showMenuDialog(String paramString1, String paramString2) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(paramString1);
		builder.setIcon(R.drawable.alerte);
		builder.setMessage(paramString2);
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
				startActivity(new Intent(Activity_MesCertificats.this, Activity_MenuPrincipal.class).setPackage("com.example.app"));
				overridePendingTransition(0, 0);
				finish();
				return;
			}
		});
		try {
			if (!this.isDestroyed()) {
				builder.show();
			}
		} catch (RuntimeException e) {
		}
		return;
	}

	/**
	 * Not cancelable, so OK is the only way out. Unlike showMenuDialog, it leads to MainActivity
	 * instead of the main menu.
	 */
	public final void showMainDialog(String paramString1, String paramString2) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setIcon(R.drawable.warning);
		builder.setTitle(paramString1);
		builder.setMessage(paramString2);
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
				paramDialogInterface.cancel();
				startActivity(new Intent(Activity_MesCertificats.this, MainActivity.class).setPackage("com.example.app"));
				overridePendingTransition(0, 0);
				finish();
				return;
			}
		});
		try {
			if (!this.isDestroyed()) {
				builder.show();
			}
		} catch (RuntimeException e) {
		}
		return;
	}

	/**
	 * Back always opens the main menu explicitly and finishes, instead of popping to whatever
	 * activity lies below.
	 */
	public final void onBackPressed() {
		startActivity(new Intent(this, Activity_MenuPrincipal.class).setPackage("com.example.app"));
		overridePendingTransition(0, 0);
		finish();
		return;
	}

	/**
	 * The list view and preferences are set before the connectivity check, and the credits header
	 * shows 0 until a response replaces it. Without a network, loadCertificates never runs.
	 */
	protected final void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		overridePendingTransition(2130772001, 2130772004);
		setContentView(R.layout.activity_mescertificats);
		listView = (ListView)findViewById(R.id.register_list);
		preferences = PreferencesProvider.getPreferences(getApplicationContext());
		if (!DeviceUtils.isNetworkConnected(getApplicationContext())) {
			showMenuDialog(getString(R.string.generic_dialog_list_not_found), getString(R.string.generic_dialog_no_connection));
			return;
		}
		((TextView)findViewById(R.id.MessageCreditsHeader)).setText(getString(R.string.credits_header, 0));
		loadCertificates();
		return;
	}

	/**
	 * Only request code 124 is expected. A first result of 0 (PackageManager.PERMISSION_GRANTED)
	 * reloads the list. An empty or denied result shows the permission dialog. Any other code
	 * shows the invalid-parameters dialog with 212.
	 */
	public final void onRequestPermissionsResult(int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt) {
		switch (paramInt) {
			default:
				showMainDialog(getString(R.string.generic_dialog_list_not_found), getString(R.string.generic_dialog_invalid_parameters, Integer.valueOf(212)));
				break;
			case 124:
				if (paramArrayOfInt.length > 0 && paramArrayOfInt[0] == 0) {
					loadCertificates();
				}
				else {
					showMainDialog(getString(R.string.generic_dialog_list_not_found), getString(R.string.generic_dialog_permission_not_granted));
					return;
				}
				break;
		}
		return;
	}
	
	
	private final class CertificateLoadTask extends AsyncTask<String, Void, JSONObject>
	{
		CertificateLoadTask() {}
		
		/**
		 * Sends the request only when email, userid, authid and mdp are all non-empty; otherwise
		 * it returns null, which onPostExecute reports as a connection failure. Preferences are
		 * reloaded if the field is still null.
		 */
		protected final JSONObject doInBackground(String... paramVarArgs)
		{
			
			JSONObject jsonResponse = null;
			Map<String, String> params = new HashMap<String, String>();
			if (preferences == null) {
				preferences = PreferencesProvider.getPreferences(getApplicationContext());
			}			
			String email = preferences.getString("email", "");
			String userid = preferences.getString("userid", "");
			String authid = preferences.getString("authid", "");
			String mdp = preferences.getString("mdp", "");
			if (!"".equals(email) && !"".equals(userid) && !"".equals(authid) && !"".equals(mdp)) {
				params.put("email",preferences.getString("email",""));
				params.put("userid", preferences.getString("userid",""));
				// The password is stored encoded and is decoded with DeviceUtils.xorBase64Decode
				// just before sending.
				params.put("mdp",DeviceUtils.xorBase64Decode(preferences.getString("mdp", "")));
				params.put("imei", DeviceUtils.zeroCode);
				params.put("lang",getResources().getString(R.string.current_lang_code));
				params.put("secint", DeviceUtils.serialNumber);
				// A null result from makeHttpRequest reaches onPostExecute unchanged and is
				// handled there as no connection.
				jsonResponse = httpClient.makeHttpRequest(DeviceUtils.randomSalt + "li?u=" + preferences.getString("email","[]"), params, 0);
			}
			return jsonResponse;
		}
		
		/**
		 * Runs on the UI thread. The progress dialog set in onPreExecute is dismissed first, so it
		 * never stays over a result dialog.
		 */
		protected final void onPostExecute(JSONObject jsonObject)
		{
			if (progressDialog != null && progressDialog.isShowing()) {
		    		try {
		    			progressDialog.dismiss();
		    		} catch (Exception e) {
		    		}
		    } 	
			if (jsonObject != null) {
				// The value 128 is kept when "success" is missing or not an integer. After the
				// toast, it falls through to the default case and is shown as a bad result.
				int success = 128;
				try {
					success = jsonObject.getInt("success");
				}
				catch (final JSONException ex) {
					ToastHelper.showToastOnMainThread(getApplicationContext(), getString(R.string.generic_dialog_list_not_found) + " : " + ex.getMessage());
				}
				// A code of -1 means missing data, 1 carries the list, and 15 uses the
				// non-cancelable dialog that leads to MainActivity. Any other code shows the
				// bad-result dialog with that number.
				switch (success) {
					case -1:
						showMenuDialog(getString(R.string.generic_dialog_list_not_found), getString(R.string.error_missing_data));
						break;
					case 1:
						// The list is only read when "message" parses to a non-zero integer. A
						// parse failure leaves 0 and takes the empty-list path.
						int credits = 0;
						try {
							credits = jsonObject.getInt("message");
						}
						catch (final JSONException ex) {
							ToastHelper.showToastOnMainThread(getApplicationContext(), getString(R.string.generic_dialog_list_not_found_3, Integer.valueOf(128), ex.getMessage()));
						}
						// The header shows "token_processing", or 0 if that field is missing.
						int token_processing = 0;
						try {
							token_processing = jsonObject.getInt("token_processing");
							jsonObject.getInt("token_total");
						}
						catch (final JSONException ex) {
						}
						PreferencesProvider.getPreferences(getApplicationContext()).getInt("nbcert",0);
						((TextView)findViewById(R.id.MessageCreditsHeader)).setText(getString(R.string.credits_header, token_processing));
						if (credits != 0) {
							try {
								certificateList = jsonObject.getJSONArray("cert_liste");
							}
							catch (final JSONException ex) {
								ToastHelper.showToastOnMainThread(getApplicationContext(), getString(R.string.generic_dialog_list_not_found) + " : " + ex.getMessage());
								certificateList = null;
								startActivity(new Intent(Activity_MesCertificats.this, Activity_MenuPrincipal.class).setPackage("com.example.app"));
								overridePendingTransition(0, 0);
								finish();
								return;
							}
							if ( certificateList.length() <= 0 ) {
								ToastHelper.showToastOnMainThread(getApplicationContext(), getString(R.string.generic_dialog_list_empty));
								startActivity(new Intent(Activity_MesCertificats.this, Activity_MenuPrincipal.class).setPackage("com.example.app"));
								overridePendingTransition(0, 0);
								finish();
								return;
							}
							// Each entry must carry all seven string fields. One missing field
							// discards the whole list, shows a toast and returns to the main menu.
							try {
								for (int n = 0; n < certificateList.length(); n++) {
									JSONObject item = certificateList.getJSONObject(n);
									String date = item.getString("date");
									String lieu = item.getString("lieu");
									String com = item.getString("com");
									String certid = item.getString("certid");
									String taille = item.getString("taille");
									String tailleOctets = item.getString("taille_octets");
									// read but not stored
									item.getString("seckey");
									pendingCertificates.add(new PhotoData(
										date, 
										lieu,
										com,
										certid, 
										taille, 
										tailleOctets)
									);
								}
							}
							catch (final JSONException ex) {
								ToastHelper.showToastOnMainThread(getApplicationContext(), getString(R.string.generic_dialog_list_not_found) + " : " + ex.getMessage());
								pendingCertificates = null;
								startActivity(new Intent(Activity_MesCertificats.this, Activity_MenuPrincipal.class).setPackage("com.example.app"));
								overridePendingTransition(0, 0);
								finish();
								return;
							}
							if (pendingCertificates == null || pendingCertificates.size() == 0) {
								ToastHelper.showToastOnMainThread(getApplicationContext(), getString(R.string.generic_dialog_list_empty));
								startActivity(new Intent(Activity_MesCertificats.this, Activity_MenuPrincipal.class).setPackage("com.example.app"));
								overridePendingTransition(0, 0);
								finish();
								return;
							}
							// PAGINATION
							if (pendingCertificates.size() <= 8) {
								shownCertificates = new ArrayList<>(pendingCertificates);
								adapter = new CertificateAdapter(Activity_MesCertificats.this, shownCertificates);
								listView.setAdapter(adapter);
								listView.setVisibility(View.VISIBLE);
							} else {
								for (int i = 0; i < 8; ++i) {
								    shownCertificates.add(pendingCertificates.get(0));
								    pendingCertificates.remove(0);
							    }
								adapter = new CertificateAdapter(Activity_MesCertificats.this, shownCertificates);
								listView.setAdapter(adapter);
								listView.setVisibility(View.VISIBLE);
								listView.addFooterView(loadMoreButton);	
							}
						}
						else {
							ToastHelper.showToastOnMainThread(getApplicationContext(), getString(R.string.generic_dialog_list_empty));
							startActivity(new Intent(Activity_MesCertificats.this, Activity_MenuPrincipal.class).setPackage("com.example.app"));
							overridePendingTransition(0, 0);
							finish();
							return;
						}
						break;
					case 15:
						showMainDialog(getString(R.string.generic_dialog_list_not_found), getString(R.string.generic_dialog_title_message_unblocked));
						break;
					default:
						showMenuDialog(getString(R.string.generic_dialog_list_not_found), getString(R.string.generic_dialog_title_bad_result, Integer.valueOf(success)));
						break;
				}
			} else {
				showMenuDialog(getString(R.string.generic_dialog_list_not_found), getString(R.string.generic_dialog_title_no_connection));
			} 
			return;
		}
		
		/**
		 * The dialog is kept in the activity's field so onPostExecute can dismiss it. It is not
		 * cancelable, so it stays until the response arrives.
		 */
		protected final void onPreExecute() {
			super.onPreExecute();
		
			progressDialog = new ProgressDialog(Activity_MesCertificats.this);
			progressDialog.setMessage(getString(R.string.please_wait));
			progressDialog.setCancelable(false);
			if (!isDestroyed() && progressDialog != null) {
				progressDialog.show();
			}
		
		}
	}
}
