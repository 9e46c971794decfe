// Stand-in for Play Billing's owned-purchases response listener.
package billing;

import java.util.List;

public interface PurchasesListener {
    void onPurchasesRetrieved(List purchases);
}
