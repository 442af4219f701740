/* Stand-in for Play Billing 1.x (not served by Maven Central): it answers unpaid. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import java.util.Collections;

/** Billing is unavailable here: the connection reports so, the client is never ready and owns nothing. */
public class BillingClient {

    public static final class BillingResponse {
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class Builder {
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return false;
    }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(BillingResponse.BILLING_UNAVAILABLE);
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        listener.onPurchaseHistoryResponse(BillingResponse.BILLING_UNAVAILABLE, Collections.<Purchase>emptyList());
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        return BillingResponse.BILLING_UNAVAILABLE;
    }
}
