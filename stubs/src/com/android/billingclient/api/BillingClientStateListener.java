// Stand-in for the Google Play Billing Library 1.x (com.android.billingclient:billing):
// the listener told when the (stand-in) billing service is connected.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
