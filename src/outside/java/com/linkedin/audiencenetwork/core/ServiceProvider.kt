package com.linkedin.audiencenetwork.core

import android.content.Context
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.core.networking.NetworkService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

/**
 * An interface defining a ServiceProvider that can initialize and shutdown Core SDK.
 *
 */
interface ServiceProvider<T : Service> {
    /**
     * The Service instance managed by the ServiceProvider.
     */
    val service: T

    /**
     * The function that should be used to initialize a [ServiceProvider].
     *
     * @param[appContext] The application context.
     * @param[clientVersion] The version incorporating the host app's version and the SDK version.
     * @param[clientApiKey] A token representing the app using the SDK.
     * @param[customNetworkServiceImpl] A custom network service overriding the native `NetworkService`.
     * @param[defaultCoroutineContext] The default coroutine context.
     * @param[mainCoroutineContext] The main coroutine context.
     * @param[ioCoroutineContext] The io coroutine context.
     * @param[logcatLoggingLevel] The level of logging to be used with Logcat.
     * @param[handleSdkCrashesGracefully] The boolean indicating if we need to handle any SDK crashes more gracefully.
     * @param[prefixTag] The tag to be used on all log lines.
     * @param[complete] Callback to notify client when the SDK initialization is completed. The Boolean
     * argument of the callback can be used to see if SDK initialization was successful or not.
     */
    fun initialize(
        appContext: Context,
        clientVersion: String,
        clientApiKey: String,
        customNetworkServiceImpl: NetworkService? = null,
        defaultCoroutineContext: CoroutineContext = Dispatchers.Default,
        mainCoroutineContext: CoroutineContext = Dispatchers.Main,
        ioCoroutineContext: CoroutineContext = Dispatchers.IO,
        logcatLoggingLevel: LogcatLoggingLevel = LogcatLoggingLevel.DISABLED,
        handleSdkCrashesGracefully: Boolean = true,
        prefixTag: String,
        complete: (Boolean) -> Unit
    )

    /**
     * The function that should be used to initialize a [ServiceProvider].
     *
     * @param[appContext] The application context.
     * @param[clientVersion] The version incorporating the host app's version and the SDK version.
     * @param[clientApiKey] A token representing the app using the SDK.
     * @param[complete] Callback to notify client when the SDK initialization is completed. The Boolean
     * argument of the callback can be used to see if SDK initialization was successful or not.
     */
    fun initialize(
        appContext: Context,
        clientVersion: String,
        clientApiKey: String,
        complete: (Boolean) -> Unit
    )

    /**
     * The function that should be used to determine if a [ServiceProvider] has been initialized.
     *
     * @return `true` if the [ServiceProvider] has been initialized, otherwise `false`.
     */
    fun isInitialized(): Boolean

    /**
     * The function that should be used to shutdown a [ServiceProvider].
     *
     * @param[appContext] The application context.
     * @param[complete] Callback to notify client when the SDK is shutdown.
     */
    fun shutdown(appContext: Context, complete: (Boolean) -> Unit)
}
