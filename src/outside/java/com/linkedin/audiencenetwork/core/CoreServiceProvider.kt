package com.linkedin.audiencenetwork.core

import android.content.Context

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.linkedin.audiencenetwork.core.internal.ServiceUtils
import com.linkedin.audiencenetwork.core.internal.bindings.CoreComponent
import com.linkedin.audiencenetwork.core.internal.bindings.DaggerCoreComponent
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.NetworkService
import com.linkedin.audiencenetwork.networking.NetworkServiceProvider

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Use this to integrate the CoreService API. See [Service] for details.
 *
 * ### Sample Code
 *
 * ```
 * class MyApplication : HasApplicationScope, Application() {
 *
 *     companion object {
 *         private const val TAG = "MyApp/MyApplication"
 *     }
 *
 *     override val applicationScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
 *     private val mainScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
 *
 *     override fun onCreate() {
 *         super.onCreate()
 *         initLiSdk()
 *     }
 *
 *     private fun initLiSdk() {
 *         applicationScope.launch {
 *             CoreServiceProvider.initialize(applicationContext, BuildConfig.VERSION_NAME, API_KEY) { success ->
 *                 mainScope.launch {
 *                     if (success) {
 *                         // do something
 *                     }
 *                 }
 *             }
 *         }
 *     }
 * }
 * ```
 */
object CoreServiceProvider : ServiceProvider<Service> {

    // region Properties
    internal val mutex = Mutex()

    /**
     * Volatile so that isInitialized, service and component, which may be read on any thread, see
     * the component written under the mutex or cleared by shutdown.
     */
    @Volatile
    internal var coreComponent: CoreComponent? = null

    internal lateinit var defaultCoroutineContext: CoroutineContext
    internal lateinit var mainCoroutineContext: CoroutineContext

    private var networkServiceImpl: NetworkService? = null
    /**
     * Stays null until a component exists, so log calls made before that, such as the warning in
     * initialize, produce no output.
     */
    private val logger: Logger? get() = coreComponent?.logcatLogger()

    /**
     * The [CoreComponent] created during [initialize], or `null` if none exists.
     */
    val component: CoreComponent? get() = coreComponent
    // endregion

    // region Public API
    /**
     * Initializes the SDK with an optional custom [NetworkService] implementation and the given
     * coroutine contexts.
     *
     * @param appContext: The Android [Context] that will be used throughout the SDK
     * @param clientVersion: The API consumers [versionName][androidx.core.content.pm.PackageInfoCompat.getLongVersionCode]. I.e: `BuildConfig.VERSION_NAME`
     * @param clientApiKey: The API consumer's LinkedIn API Key
     * @param customNetworkServiceImpl: A [NetworkService] implementation injected by the API consumer
     * @param defaultCoroutineContext: CoroutineContext Used for CPU-Intensive or Synchronous SDK operations
     * @param mainCoroutineContext: CoroutineContext used for invoking public API callbacks
     * @param ioCoroutineContext: CoroutineContext used for network or Disk I/O operations
     * @param logcatLoggingLevel: The [LogcatLoggingLevel] that will be used for the `LogcatLogger`
     * @param prefixTag A prefix added to mark TAGs for all logs generated from this library
     * @param complete: A callback that indicates the [success][Boolean] of this operation
     */
    override fun initialize(
        appContext: Context,
        clientVersion: String,
        clientApiKey: String,
        customNetworkServiceImpl: NetworkService?,
        defaultCoroutineContext: CoroutineContext,
        mainCoroutineContext: CoroutineContext,
        ioCoroutineContext: CoroutineContext,
        logcatLoggingLevel: LogcatLoggingLevel,
        handleSdkCrashesGracefully: Boolean,
        prefixTag: String,
        complete: (Boolean) -> Unit
    ) {
        // Both contexts are stored before launching, on every call, so shutdown reuses the latest
        // ones.
        this.mainCoroutineContext = mainCoroutineContext
        this.defaultCoroutineContext = defaultCoroutineContext
        CoroutineScope(defaultCoroutineContext).launch {
            // This is true only when a component exists and its CoreService reports itself
            // initialized. A component without a ready CoreService falls through to a new attempt.
            if (isInitialized) {
                logger?.info("CoreServiceProvider", msg = { "initialize(): Already initialized!" })
                withContext(mainCoroutineContext) { complete(true) }
            } else {
                val gson = GsonBuilder().create()
                // Replaced on every call that is not already initialized. The NetworkService is
                // then injected with dependencies from the component.
                networkServiceImpl = customNetworkServiceImpl ?: NetworkServiceProvider.createNetworkService(
                    appContext = appContext,
                    gson,
                    defaultCoroutineContext = defaultCoroutineContext,
                    mainCoroutineContext = mainCoroutineContext,
                    ioCoroutineContext = ioCoroutineContext,
                )
                // networkServiceImpl is a mutable property, so ?.let captures its current value.
                // The run branch runs only when that value is null.
                networkServiceImpl?.let { customOrDefaultNetworkService ->
                    initCoreAndMarkCompletion(
                        appContext = appContext,
                        clientVersion = clientVersion,
                        clientApiKey = clientApiKey,
                        networkServiceImpl = customOrDefaultNetworkService,
                        defaultCoroutineContext = defaultCoroutineContext,
                        mainCoroutineContext = mainCoroutineContext,
                        ioCoroutineContext = ioCoroutineContext,
                        logcatLoggingLevel = logcatLoggingLevel,
                        handleSdkCrashesGracefully = handleSdkCrashesGracefully,
                        gson = gson,
                        prefixTag = prefixTag,
                        complete = complete
                    )
                } ?: run {
                    logger?.warn("CoreServiceProvider", msg = { "initialize(): Failed (reason: no implementation found for the 'NetworkService')" })
                    withContext(mainCoroutineContext) { complete(false) }
                }
            }
        }
    }

    /**
     * The entrypoint to initialize this SDK. It takes an Android [Context], the application's
     * [version name][androidx.core.content.pm.PackageInfoCompat.getLongVersionCode] and an API Key.
     * Once initialized, the [CoreService] can be retrieved via the [service] property.
     *
     * @param appContext: The Android [Context] that will be used throughout the SDK
     * @param clientVersion: The API consumers [versionName][androidx.core.content.pm.PackageInfoCompat.getLongVersionCode]. I.e: `BuildConfig.VERSION_NAME`
     * @param clientApiKey: The API consumer's LinkedIn API Key
     * @param complete: A callback that indicates the [success][Boolean] of this operation
     */
    override fun initialize(
        appContext: Context,
        clientVersion: String,
        clientApiKey: String,
        complete: (Boolean) -> Unit
    ) {
        // These defaults apply: the default NetworkService, logcat logging disabled, SDK crashes
        // handled gracefully, and the "LanSdk" tag prefix.
        initialize(
            appContext = appContext,
            clientVersion = clientVersion,
            clientApiKey = clientApiKey,
            customNetworkServiceImpl = null, // <-- Use Default NetworkService Implementation
            defaultCoroutineContext = Dispatchers.Default,
            mainCoroutineContext = Dispatchers.Main,
            ioCoroutineContext = Dispatchers.IO,
            logcatLoggingLevel = LogcatLoggingLevel.DISABLED,
            handleSdkCrashesGracefully = true,
            prefixTag = "LanSdk",
            complete = complete
        )
    }

    /**
     * Exposes the [CoreService] instance created during [initialize].
     * Results in `null` if invoked before [initialize].
     */
    override val service: CoreService? get() = if (isInitialized) {
        coreComponent?.coreService()
    } else {
        logger?.error("CoreServiceProvider", msg = { "'getService()' called before 'initialize()' success!" })
        null
    }

    /**
     * Indicates whether or not this service is initialized and ready-to-use or not.
     */
    override val isInitialized: Boolean
        get() {
            // This is false when there is no component or when its CoreService has not finished
            // initializing.
            return coreComponent?.coreService()?.isInitialized ?: false
        }

    /**
     * Cleans up this SDK instance and clears all stored data.
     */
    override fun shutdown(appContext: Context, complete: (Boolean) -> Unit) {
        // shutdown may be called before initialize has ever set these, so the default dispatchers
        // are assigned to keep the launch below valid.
        if (!::defaultCoroutineContext.isInitialized) {
            defaultCoroutineContext = Dispatchers.Default
        }
        if (!::mainCoroutineContext.isInitialized) {
            mainCoroutineContext = Dispatchers.Main
        }
        CoroutineScope(defaultCoroutineContext).launch {
            logger?.info("CoreServiceProvider", msg = { "shutdown() called" })
            // Bridges the callback-based initialize into a suspend call. The isActive checks
            // prevent resuming a continuation that was already cancelled.
            val isInitializedForShutdown = suspendCancellableCoroutine<Boolean> { cont ->
                if (isInitialized) {
                    // The flag is true only for the temporary instance created below.
                    ServiceUtils.initializeForShutdown(appContext, false)
                    if (cont.isActive) {
                        cont.resume(true, null)
                    }
                } else {
                    // Initialize a temporary SDK instance so that it can be shut down
                    ServiceUtils.initializeForShutdown(appContext, true)
                    // The temporary instance exists only so it can be torn down, which clears
                    // stored data even when the app never initialized. This call also replaces the
                    // stored coroutine contexts with the defaults.
                    initialize(appContext, "fakeClientVersion", "fakeClientApiKey") { success ->
                        if (cont.isActive) {
                            cont.resume(success, null)
                        }
                    }
                }
            }
            logger?.info("CoreServiceProvider", msg = { "shutdown() > isInitializedForShutdown? $isInitializedForShutdown" })
            if (isInitializedForShutdown) {
                // Services are shut down in this fixed order, and the key-value store is cleared
                // before telemetry stops.
                coreComponent?.let {
                    it.coreService().shutdown()
                    it.authenticationService().shutdown()
                    it.networkService().shutdown()
                    it.keyValueStore().clear()
                    it.telemetryService().shutdown()
                }
                // Clearing the component makes isInitialized false and lets the next initialize
                // build a fresh one.
                coreComponent = null
            }
            // Reports false when the temporary initialization failed, in which case nothing was
            // torn down.
            withContext(mainCoroutineContext) { complete(isInitializedForShutdown) }
        }
    }

    /**
     * This SDK's current version, accessible statically to the incorporating application
     */
    val version: String get() = "0.0.6"

    // endregion

    // region Private Helpers
    private suspend fun initCoreAndMarkCompletion(
        appContext: Context,
        clientVersion: String,
        clientApiKey: String,
        networkServiceImpl: NetworkService,
        defaultCoroutineContext: CoroutineContext,
        mainCoroutineContext: CoroutineContext,
        ioCoroutineContext: CoroutineContext,
        logcatLoggingLevel: LogcatLoggingLevel,
        handleSdkCrashesGracefully: Boolean,
        gson: Gson,
        prefixTag: String,
        complete: (Boolean) -> Unit
    ): Unit = withContext(defaultCoroutineContext) {
        // Callers that race past the isInitialized check at the same time are serialized here, so
        // only the first one builds a component. Later callers keep that component, even one whose
        // CoreService failed to initialize, and only re-run the initialization steps below.
        mutex.withLock {
            if (coreComponent == null) {
                coreComponent = DaggerCoreComponent.factory().create(
                    appContext = appContext,
                    clientVersion = clientVersion,
                    clientApiKey = clientApiKey,
                    networkServiceImpl = networkServiceImpl,
                    defaultCoroutineContext = defaultCoroutineContext,
                    mainCoroutineContext = mainCoroutineContext,
                    ioCoroutineContext = ioCoroutineContext,
                    logcatLoggingLevel = logcatLoggingLevel,
                    handleSdkCrashesGracefully = handleSdkCrashesGracefully,
                    gson = gson,
                    prefixTag = prefixTag,
                )
            }
        }
        // The field is read again outside the lock, so a shutdown that clears it in between leads
        // to the failure branch.
        coreComponent?.let {
            // Inject all dependencies into the NetworkService and initialize
            NetworkServiceProvider.inject(
                networkServiceImpl,
                liUncaughtExceptionHandler = it.liUncaughtExceptionHandler(),
                logger = it.logcatLogger(),
                telemetryService = it.telemetryService(),
                mutex = it.mutex(),
                clock = it.clock(),
            )
            // NetworkService and AuthenticationService use no-op callbacks. Only the CoreService
            // result reaches complete.
            networkServiceImpl.initialize { /* no-op */ }
            // Initialize the AuthenticationService
            it.authenticationService().initialize { /* no-op */ }
            // Initialize the CoreService
            it.coreService().initialize { success ->
                CoroutineScope(defaultCoroutineContext).launch {
                    if (success) {
                        logger?.info("CoreServiceProvider", msg = { "initialize(): Success!" })
                    } else {
                        logger?.warn("CoreServiceProvider", msg = { "initialize(): Failed (reason: 'CoreService` initialization failed)" })
                    }
                    // complete is always invoked on mainCoroutineContext, whether it succeeds or
                    // fails.
                    withContext(mainCoroutineContext) { complete(success) }
                }
            }
        } ?: run {
            logger?.info("CoreServiceProvider", msg = { "initialize(): Failed (reason: 'CoreComponent' creation failed)" })
            withContext(mainCoroutineContext) { complete(false) }
        }
    }
    // endregion
}
