// Stand-in for the Google Play Billing Library 1.x (com.android.billingclient:billing):
// the details of one SKU; the stand-in only knows its id.
package com.android.billingclient.api;

public class SkuDetails {

    private final String mSku;

    SkuDetails(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
