// Stand-in for Play Billing's connection-state listener.
package billing;

import com.android.billingclient.api.d_2;

public interface BillingSetupListener {
    void onSetupFinished(d_2 result);

    void onServiceDisconnected();
}
