/*
 * Publishes whether the device has a network as a LiveData Boolean, and listens only while it has
 * active observers. On becoming active it first posts the current state from the active network
 * info. It then registers a default-network callback on API 24 and above, a cellular-or-Wi-Fi
 * callback on API 21 to 23, or a connectivity broadcast receiver on older versions. Becoming
 * inactive unregisters the same kind of listener, chosen by the same version checks. Every update
 * goes through postValue, so events from callback or receiver threads reach observers on the main
 * thread.
 */
package com.ixvarex.myupchardoctor.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.os.Build
import androidx.lifecycle.LiveData

class NetworkLiveData(
    private val context: Context
) : LiveData<Boolean>() {

    private val intentFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Assigned only on API 21 and above in init; the matching version checks in onActive and
     * onInactive keep it from being read otherwise.
     */
    private lateinit var networkCallback: ConnectivityCallback

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            updateConnectionState()
        }
    }

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            networkCallback = ConnectivityCallback(this)
        }
    }

    // Starts listening for connectivity changes
    override fun onActive() {
        super.onActive()
        // Posting the current state first gives a new observer a value before any change event
        // arrives.
        updateConnectionState()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val networkRequest = NetworkRequest.Builder().apply {
                addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            }.build()
            connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
        } else {
            context.registerReceiver(receiver, intentFilter)
        }
    }

    // Stops listening for connectivity changes
    override fun onInactive() {
        super.onInactive()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } else {
            context.unregisterReceiver(receiver)
        }
    }

    fun updateConnectionState() {
        val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
        // A connecting network already counts as connected, and a null active network gives false.
        val isConnected: Boolean = activeNetwork != null && activeNetwork.isConnectedOrConnecting
        postValue(isConnected)
    }

    /**
     * Posts true whenever a tracked network becomes available and false whenever one is lost,
     * without looking at any other network that may still be up.
     */
    class ConnectivityCallback(
        private val liveData: NetworkLiveData
    ) : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            liveData.postValue(true)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            liveData.postValue(false)

        }
    }


}
