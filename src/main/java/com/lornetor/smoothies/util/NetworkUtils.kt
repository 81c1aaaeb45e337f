/*
 * Counts a device with no active network as offline: activeNetworkInfo is then null, and the
 * short-circuit never reaches isConnected.
 */
package com.lornetor.smoothies.util

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {
    /**
     * True when the active network reports itself connected.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        return info != null && info.isConnected
    }
}
