// Stand-in for Play Billing's Purchase: the signed purchase data and its signature.
package i0;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class c_2 {
    private final String json;
    private final String signature;
    private final JSONObject data;

    public c_2(String json, String signature) throws JSONException {
        this.json = json;
        this.signature = signature;
        this.data = new JSONObject(json);
    }

    public String a() {
        return data.optString("orderId");
    }

    public String b() {
        return json;
    }

    public int c() {
        return data.optInt("purchaseState");
    }

    public String d() {
        return data.optString("purchaseToken");
    }

    public String e() {
        return signature;
    }

    /**
     * Play Billing also reads a productIds array; this stub reads productId only.
     */
    public List<String> f() {
        return Collections.singletonList(data.optString("productId"));
    }
}
