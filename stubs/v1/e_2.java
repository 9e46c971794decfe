// Stand-in for Play Integrity's token response (obfuscated v1.e): a() is the token.
package v1;

public final class e_2 {
    private final String token;

    e_2(String token) {
        this.token = token;
    }

    public String a() {
        return token;
    }
}
