// Stand-in for Play Integrity's token request and its builder: carries the nonce.
package com.google.android.play.core.integrity;

public final class IntegrityTokenRequest {
    final String nonce;

    IntegrityTokenRequest(String nonce) {
        this.nonce = nonce;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String nonce;

        public Builder setNonce(String nonce) {
            this.nonce = nonce;
            return this;
        }

        public IntegrityTokenRequest build() {
            return new IntegrityTokenRequest(nonce);
        }
    }
}
