// Stand-in for the Google Play Billing Library 1.x (com.android.billingclient:billing):
// the parameters of a purchase flow.
package com.android.billingclient.api;

public class BillingFlowParams {

    private String mSku;

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSku() {
        return mSku;
    }

    public static class Builder {

        private final BillingFlowParams mParams = new BillingFlowParams();

        private Builder() {
        }

        public Builder setSku(String sku) {
            mParams.mSku = sku;
            return this;
        }

        /** Every SKU here is one type: not kept. */
        public Builder setType(String type) {
            return this;
        }

        public BillingFlowParams build() {
            return mParams;
        }
    }
}
