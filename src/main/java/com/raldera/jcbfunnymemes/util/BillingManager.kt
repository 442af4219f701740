/*
 * Keeps one boolean preference, keyed by Constants.PRODUCT_AD_FREE, in step with the Play Billing
 * client. The constructor opens the billing connection. When setup finishes, the purchase history
 * is read, and any ad-free purchase sets the flag to true. New purchases arrive through
 * onPurchasesUpdated. purchaseInApp starts the buy flow, or re-reads history when the flag is
 * already set. Nothing here ever sets the flag back to false.
 */
package com.raldera.jcbfunnymemes.util

import android.app.Activity
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.raldera.jcbfunnymemes.R

/**
 * Registers itself as the listener of the client it builds, so purchases started by purchaseInApp
 * are delivered to onPurchasesUpdated.
 */
class BillingManager(mactivity: Activity) : PurchasesUpdatedListener {
    val TAG = "BillingManager"
    internal var mBillingClient: BillingClient? = null
    var activity: Activity? = null
    var prefs: SharedPreferences? = null

    private val firebaseAnalytics: FirebaseAnalytics

    init {
        this.activity = mactivity
        // prefs is assigned before the connection starts, because every billing callback writes to
        // it.
        this.prefs = PreferenceHelper.defaultPrefs(activity!!)
        setupBillingClient()
        // startConnection is asynchronous, so the isReady value logged here can still be false.
        Log.d(TAG, "billing client : " + mBillingClient!!.isReady + " | " + mBillingClient + " ")
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity!!)
    }


    private fun setupBillingClient() {
        Log.d(TAG, "setupBillingClient()")
        mBillingClient = BillingClient.newBuilder(activity!!).setListener(this).build()
        if (mBillingClient != null)
            mBillingClient!!.startConnection(object : BillingClientStateListener {
                // The response code is ignored, so history is queried whenever setup finishes,
                // whatever its outcome.
                override fun onBillingSetupFinished(responseCode: Int) {
                    //response code is just for information do nothing for this
                    Log.d(TAG, "billing finish  ! " + if (mBillingClient != null) mBillingClient!!.isReady else null)
                    if (mBillingClient != null)
                        mBillingClient!!.queryPurchaseHistoryAsync("inapp", object : PurchaseHistoryResponseListener {
                            override fun onPurchaseHistoryResponse(i: Int, list: List<Purchase>?) {
                                // 0 is the OK response; a failed query or a null list leaves the
                                // flag as it was.
                                if (i == 0 && list != null) {
                                    for (purchase in list) {
                                        if (purchase.sku == Constants.PRODUCT_AD_FREE) {
                                            PreferenceHelper.set(prefs!!, Constants.PRODUCT_AD_FREE, true)
                                        }
                                    }
                                }
                            }
                        })
                }

                override fun onBillingServiceDisconnected() {
                    Log.d(TAG, "billing disconnected !")
                }
            })
    }

    /**
     * The response code is not consulted: any returned purchase with the ad-free sku sets the
     * flag, and a null list changes nothing.
     */
    override fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase>?) {
        if (purchases != null)
            for (purchase in purchases) {
                if (purchase.sku == Constants.PRODUCT_AD_FREE) {
                    PreferenceHelper.set(prefs!!, Constants.PRODUCT_AD_FREE, true)
                }
            }
    }

    /**
     * Does nothing when the client is not ready, and like the setup callback it can only set the
     * flag, never clear it.
     */
    protected fun restoreAllPurchase() {
        if (mBillingClient!!.isReady)
            mBillingClient!!.queryPurchaseHistoryAsync("inapp", object : PurchaseHistoryResponseListener {
                override fun onPurchaseHistoryResponse(i: Int, list: List<Purchase>?) {
                    if (i == 0 && list != null) {
                        for (purchase in list) {
                            if (purchase.sku == Constants.PRODUCT_AD_FREE) {
                                PreferenceHelper.set(prefs!!, Constants.PRODUCT_AD_FREE, true)
                            }
                        }
                    }
                }
            })
    }

    /**
     * Only the ad-free type is tracked, so any other type always reads as not purchased and goes
     * straight to the buy flow.
     */
    protected fun checkAlreadyPurchased(type: String): Boolean {
        var isPurchased = false
        if (type == Constants.PRODUCT_AD_FREE) {
            isPurchased = prefs!!.getBoolean(Constants.PRODUCT_AD_FREE, false)
        }
        return isPurchased
    }

    fun purchaseInApp(type: String) {

        // When the client is not connected, the else branch logs an analytics event and shows a
        // retry toast instead of buying.
        if (mBillingClient!!.isReady()) {
            if (!checkAlreadyPurchased(type)) {
                try {

                    val builder = BillingFlowParams.newBuilder().setSku(type).setType("inapp")
                    // launchBillingFlow returns a response code at once. The completed purchase is
                    // delivered later to onPurchasesUpdated, which sets the flag.
                    val responseCode = mBillingClient?.launchBillingFlow(activity, builder.build())
                    // An item the store already counts as owned, but that is not yet flagged
                    // locally, is treated as a restore: the flag is set and the restored toast is
                    // shown.
                    if (responseCode != null && responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
                        if (type == Constants.PRODUCT_AD_FREE) {
                            PreferenceHelper.set(prefs!!, Constants.PRODUCT_AD_FREE, true)
                        }
                        Toast.makeText(activity, activity?.getString(R.string.toast_purchaseRestored), Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    // Any exception from building or launching the flow is reported to analytics
                    // and shown to the user as a retry toast.
                    e.printStackTrace()
                    val bundle = Bundle()
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "in_app")
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "adsfree")
                    bundle.putString("Error", e.printStackTrace().toString())
                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                    Toast.makeText(activity, activity?.getString(R.string.toast_pleaseTryAgain), Toast.LENGTH_SHORT).show()
                }

            } else {
                // The flag is already true here, so this only re-reads history. The toast appears
                // before that asynchronous query answers.
                restoreAllPurchase()
                Toast.makeText(activity, activity?.getString(R.string.toast_purchaseRestored), Toast.LENGTH_SHORT).show()
            }
        } else {
            Log.d(TAG, "billing client else : " + mBillingClient!!.isReady())
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "in_app")
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "adsfree")
            bundle.putString("Error_IN_APP", "INAPP Error Else")
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
            Toast.makeText(activity, activity?.getString(R.string.toast_pleaseTryAgain), Toast.LENGTH_SHORT).show()
        }


    }
}
