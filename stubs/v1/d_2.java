// Stand-in for Play Integrity's token request (obfuscated v1.d) and its builder: carries the nonce.
package v1;

public final class d_2 {
    final String nonce;

    d_2(String nonce) {
        this.nonce = nonce;
    }

    public static a_2 a() {
        return new a_2();
    }

    public static final class a_2 {
        private String nonce;

        public a_2 b(String nonce) {
            this.nonce = nonce;
            return this;
        }

        public d_2 a() {
            return new d_2(nonce);
        }
    }
}
