// Stand-in for the Google Play Billing Library 1.x (com.android.billingclient:billing):
// the listener for the answer to a purchase history query.
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {

    void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList);
}
