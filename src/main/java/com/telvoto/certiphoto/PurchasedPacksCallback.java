/*
 * Receives the packs bought earlier. An empty list does nothing; otherwise a snackbar shows the
 * count, such as "(2)" for two purchases, and the whole list goes to the activity's
 * processPurchases.
 */
package com.telvoto.certiphoto;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public final class PurchasedPacksCallback implements billing.PurchasesListener {
    public final Activity_AchatCredits activity;
    public PurchasedPacksCallback(Activity_AchatCredits activity) { this.activity = activity;}
    public final void onPurchasesRetrieved(final List purchases) {
        if (!purchases.isEmpty()) {
            Snackbar.make(activity.findViewById(android.R.id.content), "Retrieving already purchased packs (" + purchases.size() + ")", Snackbar.LENGTH_LONG)
                    .show();
            activity.processPurchases(purchases);
        }
    }
}
