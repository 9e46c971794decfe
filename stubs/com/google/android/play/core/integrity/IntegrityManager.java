// Stand-in for Play Integrity's manager: requestIntegrityToken(request) answers a token that carries the request's nonce.
package com.google.android.play.core.integrity;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public final class IntegrityManager {
    private final Context context;

    IntegrityManager(Context context) {
        this.context = context;
    }

    public Task<IntegrityTokenResponse> requestIntegrityToken(IntegrityTokenRequest request) {
        try {
            String nonce = request.nonce;
            if (nonce == null || nonce.isEmpty()) throw new IllegalArgumentException("nonce missing");
            JSONObject payload = new JSONObject().put("nonce", nonce)
                    .put("packageName", context.getPackageName())
                    .put("timestampMillis", System.currentTimeMillis());
            // This token is unsigned base64url JSON built locally, not an encrypted token from
            // Play Integrity.
            return Tasks.forResult(new IntegrityTokenResponse(Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8))));
        } catch (JSONException | IllegalArgumentException e) {
            return Tasks.forException(e);
        }
    }
}
