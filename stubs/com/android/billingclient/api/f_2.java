// Stand-in for Play Billing's product details of one in-app product.
package com.android.billingclient.api;

public final class f_2 {
    final String productId;

    f_2(String productId) {
        this.productId = productId;
    }
}
