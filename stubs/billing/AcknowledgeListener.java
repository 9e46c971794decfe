// Stand-in for Play Billing's acknowledge-purchase response listener.
package billing;

import com.android.billingclient.api.d_2;

public interface AcknowledgeListener {
    void showBillingResult(d_2 result);
}
