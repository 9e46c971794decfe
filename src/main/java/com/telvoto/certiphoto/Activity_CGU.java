/*
 * Shows terms text fetched from the server. onCreate first checks connectivity. When offline, it
 * shows a non-cancelable dialog whose OK button is handled by DialogActionListener with code 5,
 * and no request is sent. Otherwise TermsFetchTask shows the progress bar, posts the stored
 * credentials and keeps the server's success and message values. On success the message is
 * rendered as HTML with clickable links, and any other outcome closes the activity.
 */
package com.telvoto.certiphoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.callbacks.DeviceUtils;
import network.ApiClient;
import preferences.PreferencesProvider;

public class Activity_CGU extends Activity {
    public static final int NOT_SET = 0x0;
    ApiClient api = new ApiClient();
    SharedPreferences prefs;

    @SuppressLint("StaticFieldLeak")
    private final class TermsFetchTask extends AsyncTask<String, Void, String> {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * writes visible to the post step.
         */
        private String message = "";
        private int success = 0;

        TermsFetchTask() {
        }

        @Override
        protected final String doInBackground(String[] strArr) {
            JSONObject response;
            HashMap hashMap = new HashMap();
            hashMap.put("email", Activity_CGU.this.prefs.getString("email", ""));
            hashMap.put("userid", Activity_CGU.this.prefs.getString("userid", ""));
            hashMap.put("mdp", DeviceUtils.xorBase64Decode(Activity_CGU.this.prefs.getString("mdp", "")));
            hashMap.put("lang", Activity_CGU.this.getResources().getString(R.string.serveur_lang));
            hashMap.put("secint", DeviceUtils.serialNumber);
            response = ApiClient.makeHttpRequest(DeviceUtils.randomSalt + "cg" + "?u=" + Activity_CGU.this.prefs.getString("email", "[]"), hashMap, 0);
            if (response != null) {
                try {
                    this.success = response.getInt("success");
                    this.message = response.getString("message");
                    return null;
                } catch (JSONException e) {
                    return null;
                }
            }
            return null;
        }

        @Override
        protected final void onPostExecute(String str) {
            Activity_CGU.this.findViewById(R.id.progress_bar).setVisibility(View.GONE);
            // A null message forces the failure path even if success was 1.
            if (this.message == null) {
                this.success = 0;
            }
            if (this.success == 1) {
                ((TextView) Activity_CGU.this.findViewById(R.id.cgu_text)).setText(Html.fromHtml(this.message));
                ((TextView) Activity_CGU.this.findViewById(R.id.cgu_text)).setMovementMethod(LinkMovementMethod.getInstance());
                return;
            }
            // Any success other than 1 closes the screen without showing a message.
            Activity_CGU.this.finish();
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            Activity_CGU.this.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onBackPressed() {
        // Passing 0, 0 turns off the transition animation before the activity closes.
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_cgu);
        this.prefs = PreferencesProvider.getPreferences(getApplicationContext());
        if (!DeviceUtils.isNetworkConnected(getApplicationContext())) {
            String title = getString(R.string.mobile_connexion);
            String message = getString(R.string.fromserver_labyrinthefind);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(getString(R.string.ok), new DialogActionListener(5, this));
            builder.show();
            return;
        }
        // SERIAL_EXECUTOR runs tasks one at a time in the order they were submitted.
        new TermsFetchTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[0]);
    }
}
