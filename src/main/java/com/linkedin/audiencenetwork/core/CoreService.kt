package com.linkedin.audiencenetwork.core

import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback

/**
 * An interface defining a Service that can perform network operations.
 */
interface CoreService : Service {
    /**
     * Generate a bidderToken and return it.
     *
     */
    suspend fun fetchBidderToken(): String

    /**
     * Sets up a new network reachability change listener by adding the [NetworkCallback] to the
     * [ConnectivityManager].
     *
     * @param[callback] The callback to be issued by the [ConnectivityManager].
     */
    fun addNetworkCallback(callback: NetworkCallback)

    /**
     * Removes the network reachability change listener from the [ConnectivityManager].
     *
     * @param[callback] The callback to remove from the [ConnectivityManager].
     */
    fun removeNetworkCallback(callback: NetworkCallback)

    /**
     * Adds a callback to be triggered by app component events.
     *
     * @param[callback] The callback method to add.
     */
    fun addAppComponentCallback(callback: () -> Unit)
}
