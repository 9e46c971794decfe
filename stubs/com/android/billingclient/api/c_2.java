// Stand-in for Play Billing's purchase-flow parameters and their builder.
package com.android.billingclient.api;

public final class c_2 {
    final f_2 details;

    private c_2(f_2 details) {
        this.details = details;
    }

    public static a_2 a() {
        return new a_2();
    }

    public static final class a_2 {
        private f_2 details;

        public a_2 b(f_2 productDetails) {
            details = productDetails;
            return this;
        }

        public c_2 a() {
            return new c_2(details);
        }
    }
}
