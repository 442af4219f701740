package com.raldera.jcbfunnymemes.util

import android.content.Context
import android.net.ConnectivityManager

object MyUtils {

    /** Whether a network is connected; null when the system has no connectivity service. */
    fun getConnectivityStatus(context: Context): Boolean? {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return null
        return manager.activeNetworkInfo?.isConnected == true
    }
}
