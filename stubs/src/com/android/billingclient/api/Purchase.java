// Stand-in for the Google Play Billing Library 1.x (com.android.billingclient:billing):
// a purchase, here made from one SKU entry of the stand-in's local store.
package com.android.billingclient.api;

public class Purchase {

    private final String mSku;

    Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
