package com.linkedin.audiencenetwork

import android.content.Context
import com.linkedin.audiencenetwork.core.CoreServiceProvider
import com.linkedin.audiencenetwork.core.internal.ServiceUtils
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.NetworkService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * Top level entry point into the SDK.
 */
object LinkedInAudienceNetwork {

    /**
     * Written from a coroutine on the default context and read from any thread. It stays null
     * until an initialize succeeds and the fetch returns a token.
     */
    @Volatile
    var bidderToken: String? = null
        private set

    /**
     * Read by shutdown() before any initialize() has run, so shutdown() checks isInitialized on
     * this and mainCoroutineContext first to avoid UninitializedPropertyAccessException.
     */
    private lateinit var defaultCoroutineContext: CoroutineContext
    private var ioCoroutineContext: CoroutineContext? = null
    private lateinit var mainCoroutineContext: CoroutineContext

    /**
     * Yields null instead of throwing when CoreService is absent, so a successful initialize can
     * still leave bidderToken null.
     */
    private suspend fun fetchBidderToken(): String? = withContext(defaultCoroutineContext) {
        val coreService = CoreServiceProvider.service ?: run {
            logger?.warn("LinkedInAudienceNetwork", { "getBidderToken(): CoreService is not available!" })
            return@withContext null
        }
        coreService.fetchBidderToken()
    }

    /**
     * With true, the service utilities are prepared for shutdown before a fresh initialize. They
     * are reset to false once it completes.
     */
    private suspend fun initializeForShutdown(appContext: Context): Boolean = suspendCancellableCoroutine<Boolean> { continuation ->
        if (isInitialized()) {
            // handles the case where SDK was initialized before shutdown() is called
            ServiceUtils.initializeForShutdown(appContext, false)
            if (continuation.isActive)
                continuation.resume(true, null)
        } else {
            // handles the case where SDK was not initialized yet before shutdown() is called
            ServiceUtils.initializeForShutdown(appContext, true)
            initialize(
                appContext = appContext,
                clientVersion = "fakeClientVersion",
                clientApiKey = "fakeClientApiKey"
            ) {
                // complete runs on the main context. Relaunching on the default context keeps the
                // ServiceUtils call and the resume off the main thread.
                CoroutineScope(defaultCoroutineContext).launch {
                    ServiceUtils.initializeForShutdown(appContext, false)
                    // The isActive guard drops the result if the shutdown coroutine was cancelled,
                    // and avoids resuming twice.
                    if (continuation.isActive)
                        continuation.resume(it, null)
                }
            }
        }
    }

    /**
     * The logcat logger of the core component, if available.
     */
    internal val logger: Logger? get() = CoreServiceProvider.component?.logcatLogger()

    /**
     * Returns the current SDK Version.
     */
    val version get() = CoreServiceProvider.version

    /**
     * Setup the SDK. If setup fails, future SDK calls will not succeed.
     *
     * @param appContext - The non-null application Context for this app
     * @param clientVersion - The non-null client version
     * @param clientApiKey - The non-null client key
     * @param complete - The callback when the initialization is complete
     */
    fun initialize(
        appContext: Context,
        clientVersion: String,
        clientApiKey: String,
        complete: (Boolean) -> Unit
    ) = initialize(
        appContext = appContext,
        clientVersion = clientVersion,
        clientApiKey = clientApiKey,
        complete = complete,
        defaultCoroutineContext = Dispatchers.Default,
        mainCoroutineContext = Dispatchers.Main,
        ioCoroutineContext = Dispatchers.IO,
        prefixTag = "LanSdk"
    )

    /**
     * Used to shutdown the SDK system. This will make future SDK calls fail until the SDK system
     * is re-created.
     *
     * @param appContext - The non-null application Context for this app
     * @param complete - The callback when the shutdown is complete
     */
    fun shutdown(
        appContext: Context,
        complete: (Boolean) -> Unit
    ) {
        // shutdown() may be the first SDK call, so fall back to the same dispatchers initialize()
        // uses by default.
        if (!::defaultCoroutineContext.isInitialized)
            defaultCoroutineContext = Dispatchers.Default
        if (!::mainCoroutineContext.isInitialized)
            mainCoroutineContext = Dispatchers.Main
        CoroutineScope(defaultCoroutineContext).launch {
            logger?.info("LinkedInAudienceNetwork", { "shutdown() called" })
            val isInitializedForShutdown = initializeForShutdown(appContext)
            logger?.info("LinkedInAudienceNetwork", {
                "shutdown() > isInitializedForShutdown? $isInitializedForShutdown"
            })
            // Only a true result runs CoreServiceProvider's shutdown. Otherwise the caller gets
            // false without components being shut down.
            if (isInitializedForShutdown) {
                // If previously initialized, we can use the regular flow to shutdown
                CoreServiceProvider.shutdown(appContext = appContext) { complete(it) }
            } else {
                // If not previously initialized, component shutdown logic is skipped
                withContext(mainCoroutineContext) {
                    complete(false)
                }
            }
        }
    }

    fun isInitialized() = CoreServiceProvider.isInitialized()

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
    ) {
        // Stored before launching so fetchBidderToken and shutdown() use these contexts. Every
        // call overwrites them, even when already initialized.
        this.defaultCoroutineContext = defaultCoroutineContext
        this.ioCoroutineContext = ioCoroutineContext
        this.mainCoroutineContext = mainCoroutineContext

        // Launch the setup process that is used to initialize the SDK & other system components
        CoroutineScope(defaultCoroutineContext).launch {
            // A repeat call reports success without fetching bidderToken again.
            if (this@LinkedInAudienceNetwork.isInitialized()) {
                this@LinkedInAudienceNetwork.logger?.info("LinkedInAudienceNetwork", {
                    "initialize(): Already initialized!"
                })
                withContext(mainCoroutineContext) { complete(true) }
            } else {
                // Suspends until CoreServiceProvider reports its result through the callback.
                val isLANSDKInitialized: Boolean = suspendCancellableCoroutine<Boolean> { continuation ->
                    CoreServiceProvider.initialize(
                        appContext = appContext,
                        clientVersion = clientVersion,
                        clientApiKey = clientApiKey,
                        customNetworkServiceImpl = customNetworkServiceImpl,
                        defaultCoroutineContext = defaultCoroutineContext,
                        mainCoroutineContext = mainCoroutineContext,
                        ioCoroutineContext = ioCoroutineContext,
                        logcatLoggingLevel = logcatLoggingLevel,
                        handleSdkCrashesGracefully = handleSdkCrashesGracefully,
                        prefixTag = prefixTag
                    ) { result ->
                        CoroutineScope(defaultCoroutineContext).launch {
                            // Resuming a completed or cancelled continuation would throw, so late
                            // or repeated callbacks are ignored.
                            if (continuation.isActive)
                                continuation.resume(result, null)
                        }
                    }
                }

                when (isLANSDKInitialized) {
                    true -> {
                        // Awaited before complete is invoked, so the callback can read
                        // bidderToken.
                        bidderToken = fetchBidderToken()

                        this@LinkedInAudienceNetwork.logger?.info("LinkedInAudienceNetwork", {
                            "initialize(): Success!"
                        })
                    }
                    false -> {
                        this@LinkedInAudienceNetwork.logger?.warn("LinkedInAudienceNetwork", {
                            "initialize(): Failed (reason: 'isLANSDKInitialized' is false)"
                        })
                    }
                }

                // complete always runs on the main context, with the same value in both the
                // success and failure cases.
                withContext(mainCoroutineContext) { complete(isLANSDKInitialized) }
            }
        }
    }
}
