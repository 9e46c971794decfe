// Stand-in for Play Integrity's manager (obfuscated v1.a): a(request) answers a token that carries the request's nonce.
package v1;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import c1.i_2;

public final class a_2 {
    private final Context context;

    a_2(Context context) {
        this.context = context;
    }

    public i_2<e_2> a(d_2 request) {
        i_2<e_2> task = new i_2<>();
        try {
            String nonce = request.nonce;
            if (nonce == null || nonce.isEmpty()) throw new IllegalArgumentException("nonce missing");
            JSONObject payload = new JSONObject().put("nonce", nonce)
                    .put("packageName", context.getPackageName())
                    .put("timestampMillis", System.currentTimeMillis());
            task.setResult(new e_2(Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8))));
        } catch (JSONException | IllegalArgumentException e) {
            task.setException(e);
        }
        return task;
    }
}
