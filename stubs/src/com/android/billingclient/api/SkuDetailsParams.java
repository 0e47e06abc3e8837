// Stand-in for the Google Play Billing Library 1.x (com.android.billingclient:billing):
// the parameters of a SKU details query.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {

    private List<String> mSkusList;

    private SkuDetailsParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<String> getSkusList() {
        return mSkusList;
    }

    public static class Builder {

        private final SkuDetailsParams mParams = new SkuDetailsParams();

        private Builder() {
        }

        public Builder setSkusList(List<String> skusList) {
            mParams.mSkusList = skusList;
            return this;
        }

        /** Every SKU here is one type: not kept. */
        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            return mParams;
        }
    }
}
