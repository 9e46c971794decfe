/*
 * Implements billing.ProductDetailsListener for the credit purchase screen by handing each billing
 * result and its list of purchase items straight to Activity_AchatCredits.launchBillingFlow with
 * the stored activity.
 */
package app.callbacks;

import com.telvoto.certiphoto.Activity_AchatCredits;

import java.util.List;

public final class BillingResultHandler implements billing.ProductDetailsListener {
    public final Activity_AchatCredits activity;

    public BillingResultHandler(Activity_AchatCredits activity, String str) {
        this.activity = activity;
    }

    public final void handleBillingResult(com.android.billingclient.api.d_2 result, List purchaseItems) {
        Activity_AchatCredits.launchBillingFlow(activity, result, purchaseItems);
    }

}
