// Stand-in for the Google Play Billing Library 1.x (com.android.billingclient:billing):
// a local client that never reaches a billing service and answers "unpaid". Every answer
// is posted to the main thread after the call returns. Past purchases are read from the
// SharedPreferences file "billing_stand_in" (string set "purchases", one SKU per entry),
// which this class never writes.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

public class BillingClient {

    public @interface BillingResponse {
        int OK = 0;
        int BILLING_UNAVAILABLE = 3;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private final Context mContext;
    private final PurchasesUpdatedListener mPurchasesUpdatedListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        mContext = context.getApplicationContext();
        mPurchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(BillingClientStateListener listener) {
        mMainHandler.post(() -> listener.onBillingSetupFinished(BillingResponse.OK));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku));
        }
        mMainHandler.post(() -> listener.onSkuDetailsResponse(BillingResponse.OK, details));
    }

    /** Every stored purchase, whatever the type (the store keeps SKUs only), sorted by SKU. */
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        for (String sku : new TreeSet<>(mContext.getSharedPreferences("billing_stand_in", Context.MODE_PRIVATE)
                .getStringSet("purchases", new HashSet<>()))) {
            purchases.add(new Purchase(sku));
        }
        mMainHandler.post(() -> listener.onPurchaseHistoryResponse(BillingResponse.OK, purchases));
    }

    /** There is no store to buy from: the flow always ends without a purchase. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        mMainHandler.post(() -> mPurchasesUpdatedListener.onPurchasesUpdated(BillingResponse.BILLING_UNAVAILABLE, null));
        return BillingResponse.OK;
    }

    public static class Builder {

        private final Context mContext;
        private PurchasesUpdatedListener mListener;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mContext, mListener);
        }
    }
}
