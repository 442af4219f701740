/* Stand-in for Play Billing 1.x (not served by Maven Central): it answers unpaid. */
package com.android.billingclient.api;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
