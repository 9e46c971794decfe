// Stand-in for Play Billing's owned-purchases query parameters and their builder.
package i0;

public final class e_2 {
    private e_2() {
    }

    public static a_2 a() {
        return new a_2();
    }

    public static final class a_2 {
        // Product type: in-app, the only one the stand-in holds.
        public a_2 b() {
            return this;
        }

        public e_2 a() {
            return new e_2();
        }
    }
}
