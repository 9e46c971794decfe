// Stand-in for Play Billing's purchases-updated listener.
package i0;

import java.util.List;

public interface d_2 {
    void G(com.android.billingclient.api.d_2 result, List<c_2> purchases);
}
