// Stand-in for the Google Play Billing Library 1.x (com.android.billingclient:billing):
// the listener for the answer to a SKU details query.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
