/* Stand-in for Google Mobile Ads (not served by Maven Central): it serves no ad. */
package com.google.android.gms.ads;

import android.content.Context;

/** Never loaded: every load reports no fill to the listener, so there is nothing to show. */
public final class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return false;
    }

    public void loadAd(AdRequest request) {
        if (adListener != null) adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }

    public void show() {
    }
}
