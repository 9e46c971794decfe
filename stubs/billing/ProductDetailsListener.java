// Stand-in for Play Billing's product-details response listener.
package billing;

import com.android.billingclient.api.d_2;

import java.util.List;

public interface ProductDetailsListener {
    void handleBillingResult(d_2 result, List details);
}
