/* Stand-in for Google Mobile Ads (not served by Maven Central): it serves no ad. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
