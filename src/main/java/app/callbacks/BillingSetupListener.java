/*
 * Handles the billing.AcknowledgeListener callback for one credit purchase, carrying the product
 * id and company name given at construction. On success it schedules a PurchaseRunnable on the UI
 * thread of the purchase screen; otherwise it reports the failure in a long Snackbar over the
 * activity's content view.
 */
package app.callbacks;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.telvoto.certiphoto.Activity_AchatCredits;
import com.telvoto.certiphoto.PurchaseRunnable;

public final class BillingSetupListener implements billing.AcknowledgeListener {
    public final Activity_AchatCredits activity;
    public final String productId;
    public final String companyName;

    public BillingSetupListener(Activity_AchatCredits activity, String productId, String companyName) {
        this.activity = activity;
        this.productId = productId;
        this.companyName = companyName;
    }

    public final void showBillingResult(com.android.billingclient.api.d_2 result) {
        String productIdFinal = productId;
        String companyNameFinal = companyName;
        int purchaseId = Activity_AchatCredits.NOT_SET;

        Activity_AchatCredits activity = this.activity;
        String message = null;

        // A zero from result.b() is the only success path; any other value is shown in the
        // message.
        if (result.b() == 0) {
            try {
                activity.runOnUiThread((Runnable) (new PurchaseRunnable(
                        activity, productIdFinal, companyNameFinal)));
            } catch (Exception e) {
                // If posting the runnable throws, a string resource formatted with a fixed number
                // is shown instead.
                message = activity.getString(2131755091, new Object[]{8916});
                Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
            }
        } else {
            message = "An error occurred during the communication with Google Play (code "
                    + result.b() + ")";
            Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
        }
    }

}
