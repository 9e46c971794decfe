/*
 * Screen for buying one of three credit packs. Each button passes a pack id to startPurchase,
 * which either queries product details at once or first rebuilds the billing client;
 * launchBillingFlow then starts the flow from the first returned product. Purchase updates arrive
 * in G, which hands successful lists to processPurchases; that checks each signature against
 * publicKey and passes verified ones to BillingSetupListener with their pack id and order id.
 * VerifyPurchaseTask posts a pack id and order id with the stored credentials to the server and
 * shows a success dialog or an error Snackbar. The progressDialog field is shared by that task's
 * pre- and post-execute steps.
 */
package com.telvoto.certiphoto;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.callbacks.BillingResultHandler;
import app.callbacks.BillingSetupListener;
import app.callbacks.DebouncedClickListener;
import app.callbacks.DeviceUtils;
import app.callbacks.PurchaseCompleteListener;
import network.ApiClient;
import preferences.PreferencesProvider;

public class Activity_AchatCredits extends AppCompatActivity implements i0.d_2 {
    // Key used to verify the signature of purchases
    private static final String publicKey = DeviceUtils.xorBase64Decode("ZVVOVwNAOtxduxvT9j0ONDRSNNBPND8NZVVOPtXPNDRNgepc8Bge/3blSjKM+NR8xADfSNPm7wmqSjNEWMeES5X4ryChj1zFQF5UJjgSMpd80mkPUEnQKAH04PPSkxEV6spn4WXykgWRgGRqX9kHbfXpl3YSgwaO5PBDPKh/M7GCaGj2qNjjV12g78+ppiO8i50FqoHJp60M8jUX39HxyxmsAAnv51DKAmt1oaeAYoLPlZstCPLSNhd+225hebyTznKpEp6KN0PK8iAg2l4MWYqRU4wZvfQfC1ByWtRi/FAVEQioUxdi6RHbPuK5aqgA26WWhoqXGxFcrQtiD18SdKrn/U0RFh/JCsoVLz6bQPjdaJ1Z+AhfPQYsYYchdu//BDVQNDNO");
    public static final int NOT_SET = 0x0;
    /**
     * Built in onCreate and replaced by startPurchase when it builds a new client, so later
     * callers of this field use the newest instance; onDestroy calls b on whichever instance is
     * current.
     */
    private com.android.billingclient.api.a_2 billingClient;
    SharedPreferences prefs;
    /**
     * Set in onPreExecute and cleared in onPostExecute after dismissal, so it is null again once a
     * task has finished.
     */
    private ProgressDialog progressDialog;
    /**
     * Pack ids accepted by processPurchases; the buttons in onCreate pass the same three literals,
     * and a purchase's first product id is matched here with indexOf.
     */
    private static final ArrayList<String> productIds = new ArrayList<String>() {
        {
            add("0x10f1e");
            add("0x25b2f");
            add("0x50a3f");
        }
    };

    @SuppressLint("StaticFieldLeak")
    final class VerifyPurchaseTask extends AsyncTask<String, Void, JSONObject> {
        private final String packId;
        private final String orderId;

        /**
         * str is the pack id and str2 the order id; they are sent as packid and oid.
         */
        VerifyPurchaseTask(String str, String str2) {
            this.packId = str;
            this.orderId = str2;
        }

        @Override
        protected final JSONObject doInBackground(String[] strArr) {
            JSONObject N;
            HashMap hashMap = new HashMap();
            if (Activity_AchatCredits.this.prefs == null) {
                N = null;
            } else {
                // Missing preference values fall back to empty strings, so the request is still
                // sent with blank fields.
                hashMap.put("email", Activity_AchatCredits.this.prefs.getString("email", ""));
                hashMap.put("userid", Activity_AchatCredits.this.prefs.getString("userid", ""));
                hashMap.put("authid", Activity_AchatCredits.this.prefs.getString("authid", ""));
                // The mdp value is stored encoded in preferences and is decoded before it is put
                // in the form.
                hashMap.put("mdp", DeviceUtils.xorBase64Decode(Activity_AchatCredits.this.prefs.getString("mdp", "")));
                hashMap.put("imei", DeviceUtils.zeroCode);
                hashMap.put("packid", this.packId);
                hashMap.put("oid", this.orderId);
                hashMap.put("lang", Activity_AchatCredits.this.getResources().getString(R.string.serveur_lang));
                hashMap.put("secint", DeviceUtils.serialNumber);
                String xorBase64Encode = DeviceUtils.xorBase64Encode(DeviceUtils.buildUserInfo(Activity_AchatCredits.this.getApplicationContext()));
                // The URL is randomSalt plus the ac path, with an encoded user-info string as rts
                // and the stored email as u, which falls back to [] when it is unset.
                N = ApiClient.makeHttpRequest(DeviceUtils.randomSalt + "ac" + "?rts=" + xorBase64Encode + "&u=" + Activity_AchatCredits.this.prefs.getString("email", "[]"), hashMap, 0);
            }
            return N;
        }

        @Override
        protected final void onPostExecute(JSONObject jSONObject) {
            // i stays 0 when the response is null or lacks an integer success key. A null response
            // therefore shows both the unreachable Snackbar and, below, err_purchase with code 0.
            int i = 0;
            JSONObject jSONObject2 = jSONObject;
            if (jSONObject2 != null) {
                try {
                    i = jSONObject2.getInt("success");
                } catch (JSONException e) {
                }
            } else {
                Snackbar.make(Activity_AchatCredits.this.findViewById(android.R.id.content), Activity_AchatCredits.this.getString(R.string.err_server_unreachable) + " (code 823)", Snackbar.LENGTH_LONG).show();
            }
            // The dialog is dismissed before either outcome is shown. An exception from dismiss is
            // swallowed and the field is still cleared.
            if (Activity_AchatCredits.this.progressDialog != null && Activity_AchatCredits.this.progressDialog.isShowing()) {
                try {
                    Activity_AchatCredits.this.progressDialog.dismiss();
                } catch (Exception e2) {
                }
                Activity_AchatCredits.this.progressDialog = null;
            }
            // Only success == 1 counts. It sets the shared online flag and shows a non-cancelable
            // dialog whose OK button runs PurchaseCompleteListener.
            if (i == 1) {
                DeviceUtils.online = true;
                if (!Activity_AchatCredits.this.isDestroyed()) {
                    String string = Activity_AchatCredits.this.getString(R.string.success_purchase_title);
                    String string2 = Activity_AchatCredits.this.getString(R.string.success_purchase);
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(Activity_AchatCredits.this);
                    // string was just read from success_purchase_title, so this comparison holds
                    // and the success icon is chosen.
                    builder.setIcon(string.equalsIgnoreCase(Activity_AchatCredits.this.getString(R.string.success_purchase_title)) ? R.drawable.ic_success_dialog : R.drawable.ic_dialog_error);
                    builder.setTitle(string);
                    builder.setMessage(string2);
                    builder.setCancelable(false);
                    builder.setPositiveButton(Activity_AchatCredits.this.getString(R.string.ok), new PurchaseCompleteListener(Activity_AchatCredits.this));
                    if (!Activity_AchatCredits.this.isDestroyed()) {
                        builder.create().show();
                        return;
                    }
                    return;
                }
                return;
            }
            if (!Activity_AchatCredits.this.isDestroyed()) {
                // Any other value is formatted into err_purchase. For example, a server reply with
                // success 3 shows code 3.
                Snackbar.make(Activity_AchatCredits.this.findViewById(android.R.id.content), Activity_AchatCredits.this.getString(R.string.err_purchase, Integer.valueOf(i)), Snackbar.LENGTH_LONG).show();
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            try {
                // The dialog is stored in the outer field so that onPostExecute can find and
                // dismiss it.
                Activity_AchatCredits.this.progressDialog = new ProgressDialog(Activity_AchatCredits.this);
            } catch (Exception e) {
            }
            Activity_AchatCredits.this.progressDialog.setIcon(R.drawable.ic_action_sync);
            Activity_AchatCredits.this.progressDialog.setMessage(Activity_AchatCredits.this.getString(R.string.loading));
            Activity_AchatCredits.this.progressDialog.setCancelable(false);
            // The dialog is shown only while the activity is alive. Because it is non-cancelable,
            // it stays until onPostExecute dismisses it.
            if (!Activity_AchatCredits.this.isDestroyed()) {
                if (Activity_AchatCredits.this.progressDialog != null) {
                    Activity_AchatCredits.this.progressDialog.show();
                }
            }
        }
    }

    /**
     * Static entry point used by the three buttons. A Snackbar is shown first, then the result of
     * billingClient.c() chooses between querying at once and building a new client.
     */
    static void startPurchase(Activity_AchatCredits activity_AchatCredits, String str) {
        Snackbar.make(activity_AchatCredits.findViewById(android.R.id.content), "Purchasing item...", Snackbar.LENGTH_LONG).show();
        if (activity_AchatCredits.billingClient.c()) {
            activity_AchatCredits.queryProductDetails(str);
            return;
        }
        // Not connected: reconnect before querying the product
        com.android.billingclient.api.a_2.a_3 builder = com.android.billingclient.api.a_2.e(activity_AchatCredits);
        // The new client is configured the same way as in onCreate, with the activity passed to c.
        // BillingResponseListener receives the pack id str along with the activity.
        builder.b();
        builder.c(activity_AchatCredits);
        activity_AchatCredits.billingClient = builder.a();
        activity_AchatCredits.billingClient.h(new BillingResponseListener(activity_AchatCredits, str));
    }

    final void queryProductDetails(String str) {
        // Wraps the single pack id in a list. The query result goes to BillingResultHandler
        // together with str.
        ArrayList arrayList = new ArrayList();
        arrayList.add(str);
        com.android.billingclient.api.g_2.a_2 builder = com.android.billingclient.api.g_2.c();
        builder.b(arrayList);
        builder.c();
        this.billingClient.g(builder.a(), new BillingResultHandler(this, str));
    }

    public static void launchBillingFlow(Activity_AchatCredits activity_AchatCredits, com.android.billingclient.api.d_2 result, List list) {
        // Runs only when the result code is 0 and at least one product came back. Only the first
        // product is used, which matches the single-id query built by queryProductDetails; any
        // other result does nothing and shows no message.
        if (result.b() == 0 && list != null && !list.isEmpty()) {
            com.android.billingclient.api.c_2.a_2 builder = com.android.billingclient.api.c_2.a();
            builder.b((com.android.billingclient.api.f_2) list.get(0));
            com.android.billingclient.api.c_2 flowParams = builder.a();
            activity_AchatCredits.billingClient.d(activity_AchatCredits, flowParams);
        }
    }

    final void processPurchases(List<i0.c_2> list) {
        // str keeps the last matched pack id across iterations. The state-0 branch writes false
        // under that key: if an earlier purchase matched 0x10f1e and a later unknown one has state
        // 0, the write goes to 0x10f1e, and with no earlier match the key is empty.
        String str = "";
        for (i0.c_2 purchase : list) {
            // Only the first product id of each purchase is looked up.
            int indexOf = productIds.indexOf(purchase.f().get(0));
            if (indexOf > -1) {
                str = productIds.get(indexOf);
                // For a known pack only state 1 is handled; known packs in any other state get no
                // action or message.
                if (purchase.c() == 1) {
                    String signedData = purchase.b();
                    String signature = purchase.e();
                    boolean verified = false;
                    try {
                        // An IOException during verification leaves verified false, so the
                        // purchase is skipped just like one with a bad signature.
                        verified = ApiClient.verifyPurchase(publicKey, signedData, signature);
                    } catch (IOException e2) {
                    }
                    // Purchases with an invalid signature are skipped
                    if (!verified) {
                        continue;
                    }
                    String orderId = purchase.a();
                    Snackbar.make(findViewById(android.R.id.content), "Synchronizing with CertiPhoto and Play Store ", Snackbar.LENGTH_LONG).show();
                    i0.b_2.a_2 ackBuilder = i0.b_2.b();
                    ackBuilder.b(purchase.d());
                    // The pack id and order id travel with the callback; they correspond to the
                    // packid and oid fields that VerifyPurchaseTask sends.
                    this.billingClient.a(ackBuilder.a(), new BillingSetupListener(this, str, orderId));
                }
            } else if (purchase.c() == 2) {
                Snackbar.make(findViewById(android.R.id.content), "Purchase is pending, please complete Transaction.", Snackbar.LENGTH_LONG).show();
            } else if (purchase.c() == 0) {
                // commit writes the preference synchronously on the calling thread.
                getApplicationContext().getSharedPreferences("PurchasesPrefs", 0).edit().putBoolean(str, false).commit();
                Snackbar.make(findViewById(android.R.id.content), "Purchase status unspecified, transaction aborted.", Snackbar.LENGTH_LONG).show();
            } else {
                Snackbar.make(findViewById(android.R.id.content), "No purchase processed, end of transaction.", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void G(com.android.billingclient.api.d_2 result, List<i0.c_2> list) {
        if (result.b() == 0 && list != null) {
            processPurchases(list);
        } else if (result.b() == 7) {
            com.android.billingclient.api.a_2 client = this.billingClient;
            i0.e_2.a_2 queryBuilder = i0.e_2.a();
            queryBuilder.b();
            client.f(queryBuilder.a(), new PurchasedPacksCallback(this));
        } else if (result.b() == 1) {
            Snackbar.make(findViewById(android.R.id.content), getString(R.string.err_purchase_cancelled), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.activity_achatcredits);
        this.prefs = PreferencesProvider.getPreferences(getApplicationContext());
        ((TextView) findViewById(R.id.iapbutton1text)).setText(Html.fromHtml(getString(R.string.iap_text_sm)));
        ((TextView) findViewById(R.id.iapbutton2text)).setText(Html.fromHtml(getString(R.string.iap_text_md)));
        ((TextView) findViewById(R.id.iapbutton3text)).setText(Html.fromHtml(getString(R.string.iap_text_lg)));
        // Each button passes its own productIds entry to startPurchase, and DebouncedClickListener
        // is given 2000L.
        findViewById(R.id.iapbutton1).setOnClickListener(new DebouncedClickListener(2000L) { 
            @Override
            public final void onDebouncedClick(View view) {
                Activity_AchatCredits.startPurchase(Activity_AchatCredits.this, "0x10f1e");
            }
        });
        findViewById(R.id.iapbutton2).setOnClickListener(new DebouncedClickListener(2000L) { 
            @Override
            public final void onDebouncedClick(View view) {
                Activity_AchatCredits.startPurchase(Activity_AchatCredits.this, "0x25b2f");
            }
        });
        findViewById(R.id.iapbutton3).setOnClickListener(new DebouncedClickListener(2000L) { 
            @Override
            public final void onDebouncedClick(View view) {
                Activity_AchatCredits.startPurchase(Activity_AchatCredits.this, "0x50a3f");
            }
        });
        // The first client is built here. The setup callback only reports the outcome in a
        // Snackbar, and a disconnect is ignored.
        com.android.billingclient.api.a_2.a_3 builder = com.android.billingclient.api.a_2.e(this);
        builder.b();
        builder.c(this);
        this.billingClient = builder.a();
        this.billingClient.h(new billing.BillingSetupListener() { 
            @Override
            public final void onSetupFinished(com.android.billingclient.api.d_2 result) {
                if (result.b() == 0) {
                    Snackbar.make(Activity_AchatCredits.this.findViewById(android.R.id.content), "Connected to the Google Play Store", Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(Activity_AchatCredits.this.findViewById(android.R.id.content), Activity_AchatCredits.this.getString(R.string.err_google_sync), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public final void onServiceDisconnected() {
            }
        });
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        com.android.billingclient.api.a_2 client = this.billingClient;
        // b is called only if a client was built.
        if (client != null) {
            client.b();
        }
    }
}
