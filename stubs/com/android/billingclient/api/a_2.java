// Stand-in for Play Billing's client: connects, lists the products asked for and answers unpaid; a purchase exists only when a test's own call sets it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import billing.AcknowledgeListener;
import billing.BillingSetupListener;
import billing.ProductDetailsListener;
import billing.PurchasesListener;

public final class a_2 {
    private static boolean unavailable;
    private static i0.c_2 purchase;
    private static final Set<String> acknowledged = new HashSet<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final i0.d_2 listener;
    private boolean ready;

    private a_2(i0.d_2 listener) {
        this.listener = listener;
    }

    /** For tests: the device has no billing service. */
    public static void setUnavailable(boolean value) {
        unavailable = value;
    }

    /** For tests: the purchase the store holds (null for none). */
    public static void setPurchase(i0.c_2 value) {
        purchase = value;
        acknowledged.clear();
    }

    public static a_3 e(Context context) {
        return new a_3();
    }

    public static final class a_3 {
        private i0.d_2 listener;

        // Pending purchases enabled.
        public a_3 b() {
            return this;
        }

        public a_3 c(i0.d_2 purchasesListener) {
            listener = purchasesListener;
            return this;
        }

        public a_2 a() {
            return new a_2(listener);
        }
    }

    private static d_2 ok() {
        return new d_2(0, "");
    }

    private static d_2 disconnected() {
        return new d_2(-1, "Service disconnected.");
    }

    public boolean c() {
        return ready;
    }

    public void h(BillingSetupListener setupListener) {
        ready = !unavailable;
        d_2 result = ready ? ok() : new d_2(3, "Billing service unavailable on device.");
        main.post(() -> setupListener.onSetupFinished(result));
    }

    public void b() {
        ready = false;
    }

    /**
     * Every requested id comes back as details here, whether or not it exists; Play Billing
     * returns only products configured for the app.
     */
    public void g(g_2 params, ProductDetailsListener detailsListener) {
        List<f_2> details = new ArrayList<>();
        if (ready) {
            for (String id : params.products) details.add(new f_2(id));
        }
        d_2 result = ready ? ok() : disconnected();
        main.post(() -> detailsListener.handleBillingResult(result, details));
    }

    /**
     * No purchase screen opens in this stub, unlike Play Billing: the listener gets canceled
     * unless the purchase from setPurchase covers the product.
     */
    public d_2 d(Activity activity, c_2 params) {
        if (!ready) return disconnected();
        i0.c_2 owned = purchase != null && purchase.f().contains(params.details.productId) ? purchase : null;
        d_2 result = owned == null ? new d_2(1, "User canceled.")
                : acknowledged.contains(owned.d()) ? new d_2(7, "Item already owned.") : ok();
        main.post(() -> listener.G(result, result.b() == 0 ? Collections.singletonList(owned) : null));
        return ok();
    }

    public void a(i0.b_2 params, AcknowledgeListener acknowledgeListener) {
        boolean owned = ready && purchase != null && purchase.d().equals(params.token());
        if (owned) acknowledged.add(params.token());
        d_2 result = owned ? ok() : new d_2(8, "Item not owned.");
        main.post(() -> acknowledgeListener.showBillingResult(result));
    }

    public void f(i0.e_2 params, PurchasesListener purchasesListener) {
        List<i0.c_2> owned = new ArrayList<>();
        if (ready && purchase != null) owned.add(purchase);
        main.post(() -> purchasesListener.onPurchasesRetrieved(owned));
    }
}
