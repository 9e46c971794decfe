// Stand-in for Play Billing's product-details query parameters and their builder.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class g_2 {
    final List<String> products;

    private g_2(List<String> products) {
        this.products = products;
    }

    public static a_2 c() {
        return new a_2();
    }

    public static final class a_2 {
        private final List<String> products = new ArrayList<>();

        public a_2 b(List<String> ids) {
            products.addAll(ids);
            return this;
        }

        // Product type: in-app, the only one the stand-in holds.
        public a_2 c() {
            return this;
        }

        public g_2 a() {
            return new g_2(products);
        }
    }
}
