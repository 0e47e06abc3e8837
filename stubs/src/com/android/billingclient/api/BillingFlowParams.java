// Stand-in for the Google Play Billing Library 1.x (com.android.billingclient:billing):
// the parameters of a purchase flow.
package com.android.billingclient.api;

public class BillingFlowParams {

    private String mSku;
    private String mSkuType;

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSku() {
        return mSku;
    }

    public String getSkuType() {
        return mSkuType;
    }

    public static class Builder {

        private String mSku;
        private String mSkuType;

        private Builder() {
        }

        public Builder setSku(String sku) {
            mSku = sku;
            return this;
        }

        public Builder setType(String type) {
            mSkuType = type;
            return this;
        }

        public BillingFlowParams build() {
            BillingFlowParams params = new BillingFlowParams();
            params.mSku = mSku;
            params.mSkuType = mSkuType;
            return params;
        }
    }
}
