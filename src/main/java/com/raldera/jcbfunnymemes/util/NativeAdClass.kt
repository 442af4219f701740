/*
 * Shared singleton that requests a native ad on each call and fills the calling screen's container
 * with only the ad's headline text.
 */
package com.raldera.jcbfunnymemes.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.raldera.jcbfunnymemes.R

class NativeAdClass {

    companion object {
        private val instance = NativeAdClass()

        fun getInstance(): NativeAdClass = instance
    }

    /**
     * Unless ad-free was bought, asks for a native ad and shows it in the activity's native_ad_container,
     * which stays hidden until an ad comes.
     */
    fun showNativeAd(activity: Activity, context: Context, size: String) {
        if (PreferenceHelper.defaultPrefs(context).getBoolean(Constants.PRODUCT_AD_FREE, false)) return
        // Looked up before the request, so a late callback still writes into this activity's
        // container.
        val container = activity.findViewById<ViewGroup>(R.id.native_ad_container)
        AdLoader.Builder(context, context.getString(R.string.native_ad_unit_id))
            .forUnifiedNativeAd { ad ->
                val headline = TextView(activity)
                headline.text = ad.headline
                // Only "small" sets 12; any other size string keeps the TextView's default text
                // size.
                if (size == "small") headline.textSize = 12f
                // Cleared first so a second load replaces the headline instead of adding another.
                container.removeAllViews()
                container.addView(headline)
                container.visibility = View.VISIBLE
            }
            .build()
            .loadAd(AdRequest.Builder().build())
    }
}
