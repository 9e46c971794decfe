/*
 * Waits for the billing client setup to finish for one product of Activity_AchatCredits. When b()
 * of the setup result returns 0, it asks the activity to query that product's details. Otherwise
 * it shows a snackbar with "Error #1" and the result's a(). Disconnects are ignored.
 */
package com.telvoto.certiphoto;

import billing.BillingSetupListener;

import com.google.android.material.snackbar.Snackbar;

final class BillingResponseListener implements BillingSetupListener {
    final Activity_AchatCredits activity;
    final String productId;
    BillingResponseListener(Activity_AchatCredits activity, String productId) {this.activity = activity; this.productId = productId;}
    @Override public final void onServiceDisconnected() {}
    @Override public final void onSetupFinished(com.android.billingclient.api.d_2 x) {
        if(x.b() == 0) {
            activity.queryProductDetails(productId);
        } else { Snackbar.make(activity.findViewById(android.R.id.content), "Error #1 : " + x.a(), Snackbar.LENGTH_LONG).show(); }
    }
}
