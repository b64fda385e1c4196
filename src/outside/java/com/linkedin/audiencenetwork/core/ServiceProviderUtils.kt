/*
 * Turns the callback-based ServiceProvider.initialize into suspending calls. Each helper suspends
 * a cancellable coroutine, starts initialization and resumes with the Boolean that the completion
 * callback reports. One helper readies a provider only so that it can be shut down, and marks that
 * phase through ServiceUtils.initializeForShutdown. The other helper passes every setting through
 * unchanged.
 */
package com.linkedin.audiencenetwork.core

import android.content.Context
import com.linkedin.audiencenetwork.core.internal.ServiceUtils
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.core.networking.NetworkService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Common extension functions for all [ServiceProvider] implementations.
 *
 */
object ServiceProviderUtils {
    /**
     * Returns true at once if the provider is already initialized. Otherwise it waits for the
     * placeholder initialization and returns the success flag that initialization reports.
     */
    suspend fun <T : Service> ServiceProvider<T>.initializeForShutdown(
        appContext: Context,
        defaultCoroutineContext: CoroutineContext
    ): Boolean = suspendCancellableCoroutine { continuation ->
        if (isInitialized()) {
            ServiceUtils.initializeForShutdown(appContext, false)

            // Skips the resume if the continuation was cancelled or already resumed, since
            // resuming twice would throw.
            if (continuation.isActive) {
                continuation.resume(true, null)
            }
        } else {
            // Completions resume from a new coroutine on the default context. A failed placeholder
            // initialize therefore resumes the caller with false.
            val completion: (Boolean) -> Unit = { isInitialized ->
                CoroutineScope(defaultCoroutineContext).launch {
                    ServiceUtils.initializeForShutdown(appContext, false)

                    if (continuation.isActive) {
                        continuation.resume(isInitialized, null)
                    }
                }
            }

            // The true flag is set before initialize, and the completion resets it to false, so
            // the placeholder initialization runs inside this bracket.
            ServiceUtils.initializeForShutdown(appContext, true)

            // Placeholder credentials: the provider is only initialized so that it can be shut down.
            initialize(
                appContext = appContext,
                clientVersion = "fakeClientVersion",
                clientApiKey = "fakeClientApiKey",
                complete = completion
            )
        }
    }

    /**
     * Suspends until the provider calls its completion. If the provider never calls it, the caller
     * stays suspended until it is cancelled.
     */
    suspend fun <T : Service> ServiceProvider<T>.initializeProvider(
        appContext: Context,
        clientVersion: String,
        clientApiKey: String,
        customNetworkServiceImpl: NetworkService?,
        defaultCoroutineContext: CoroutineContext,
        mainCoroutineContext: CoroutineContext,
        ioCoroutineContext: CoroutineContext,
        logcatLoggingLevel: LogcatLoggingLevel,
        handleSdkCrashesGracefully: Boolean,
        prefixTag: String
    ): Boolean = suspendCancellableCoroutine { continuation ->
        val completion: (Boolean) -> Unit = {
            CoroutineScope(defaultCoroutineContext).launch {
                if (continuation.isActive) {
                    continuation.resume(it, null)
                }
            }
        }

        // Uses the full overload so that none of the settings falls back to the interface
        // defaults.
        initialize(
            appContext = appContext,
            clientVersion = clientVersion,
            clientApiKey = clientApiKey,
            customNetworkServiceImpl = customNetworkServiceImpl,
            defaultCoroutineContext = defaultCoroutineContext,
            mainCoroutineContext = mainCoroutineContext,
            ioCoroutineContext = ioCoroutineContext,
            logcatLoggingLevel = logcatLoggingLevel,
            handleSdkCrashesGracefully = handleSdkCrashesGracefully,
            prefixTag = prefixTag,
            complete = completion
        )
    }
}
