/*
 * When run, starts purchase verification for one product on Activity_AchatCredits by putting a
 * VerifyPurchaseTask with the product id and name on the serial executor. If starting the task
 * throws, a snackbar reports the purchase error instead.
 */
package com.telvoto.certiphoto;

import android.os.AsyncTask;

import com.google.android.material.snackbar.Snackbar;

public final class PurchaseRunnable implements Runnable {
    public final Activity_AchatCredits activity; public final String productId; public final String productname;
    public PurchaseRunnable(Activity_AchatCredits activity, String productId, String productname) { this.activity = activity; this.productId = productId; this.productname = productname; }
    @Override
    public final void run() {
        try {
            activity.new VerifyPurchaseTask(productId, productname).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        } catch (Exception e) {
            Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.request_initiate_purchase_error, 8914), Snackbar.LENGTH_LONG)
                    .show();
        }
    }
}
