// Stand-in for Play Billing's acknowledge-purchase parameters and their builder.
package i0;

public final class b_2 {
    private final String token;

    private b_2(String token) {
        this.token = token;
    }

    public String token() {
        return token;
    }

    public static a_2 b() {
        return new a_2();
    }

    public static final class a_2 {
        private String token;

        public a_2 b(String purchaseToken) {
            token = purchaseToken;
            return this;
        }

        public b_2 a() {
            // A token that was never set stays null here, whereas Play Billing throws.
            return new b_2(token);
        }
    }
}
