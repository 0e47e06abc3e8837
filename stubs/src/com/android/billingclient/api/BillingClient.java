// Stand-in for the Google Play Billing Library 1.x (com.android.billingclient:billing):
// a local client that never reaches a billing service and answers "unpaid". Every answer
// is posted to the main thread after the call returns. Past purchases are read from the
// SharedPreferences file "billing_stand_in" (string set "purchases", one SKU per entry),
// which this class never writes.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class BillingClient {

    private static final String STORE_NAME = "billing_stand_in";
    private static final String STORE_KEY_PURCHASES = "purchases";

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private final Context mContext;
    private final PurchasesUpdatedListener mPurchasesUpdatedListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        Context appContext = context.getApplicationContext();
        mContext = appContext != null ? appContext : context;
        mPurchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(final BillingClientStateListener listener) {
        if (listener == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params,
                                     final SkuDetailsResponseListener listener) {
        if (listener == null) {
            return;
        }
        final List<SkuDetails> details = new ArrayList<>();
        if (params != null && params.getSkusList() != null) {
            for (String sku : params.getSkusList()) {
                details.add(new SkuDetails(sku));
            }
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(BillingResponse.OK, details);
            }
        });
    }

    public void queryPurchaseHistoryAsync(String skuType,
                                          final PurchaseHistoryResponseListener listener) {
        if (listener == null) {
            return;
        }
        // The store keeps SKUs only, without their type, so every stored purchase is returned.
        final List<Purchase> purchases = readStoredPurchases();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseHistoryResponse(BillingResponse.OK, purchases);
            }
        });
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        // There is no store to buy from: the flow always ends without a purchase.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mPurchasesUpdatedListener.onPurchasesUpdated(
                        BillingResponse.BILLING_UNAVAILABLE, null);
            }
        });
        return BillingResponse.OK;
    }

    private List<Purchase> readStoredPurchases() {
        SharedPreferences store = mContext.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
        Set<String> stored = store.getStringSet(STORE_KEY_PURCHASES, null);
        List<Purchase> purchases = new ArrayList<>();
        if (stored != null) {
            // Copy before use (the set handed out by SharedPreferences must not be touched),
            // sorted so that the answer does not depend on the set's order.
            Set<String> skus = new TreeSet<>();
            for (String sku : stored) {
                if (sku != null && !sku.isEmpty()) {
                    skus.add(sku);
                }
            }
            for (String sku : skus) {
                purchases.add(new Purchase(sku));
            }
        }
        return purchases;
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
            if (mContext == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (mListener == null) {
                throw new IllegalArgumentException(
                        "Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(mContext, mListener);
        }
    }
}
