/*
 * Obtains, caches and revokes the SDK's access token, and keeps a client session UUID alongside
 * it. initialize runs on the IO context under the injected mutex. It either marks the service
 * ready when ServiceUtils reports an initialization for shutdown, or it restores or creates the
 * session UUID and then awaits fetchAccessToken; the outcome is reported on the main context.
 * fetchAccessToken turns the callback-based NetworkService into a suspending call and stores a
 * parsed token both in memory and in the network cache under "x-li-access-token". getAccessToken
 * and isInitialized read the memory copy first and then the cache, while revokeAccessToken and
 * shutdown clear both and rotate the session UUID.
 */
package com.linkedin.audiencenetwork.core.internal.auth

import android.content.Context
import com.linkedin.audiencenetwork.core.Clock
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.SdkProperty
import com.linkedin.audiencenetwork.core.auth.AccessToken
import com.linkedin.audiencenetwork.core.auth.AuthenticationService
import com.linkedin.audiencenetwork.core.data.LanSdkDataProvider
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.internal.ServiceUtils
import com.linkedin.audiencenetwork.core.internal.networking.HttpRequestGenerator
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import com.linkedin.audiencenetwork.core.networking.HttpResponse
import com.linkedin.audiencenetwork.core.networking.HttpResponseListener
import com.linkedin.audiencenetwork.core.networking.NetworkService
import com.linkedin.audiencenetwork.core.persistence.KeyValueStore
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEvent
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEventSeverity
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEventType
import com.linkedin.audiencenetwork.core.telemetry.TelemetryService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.UUID
import javax.inject.Provider
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume

/**
 * initialize holds the injected mutex for its whole run, including the network fetch and the
 * main-context callback, so a second initialize call waits until the first has reported its
 * result.
 */
class AuthenticationServiceImpl(
    private val appContext: Context,
    @ModuleType("CORE_MODULE") private val logger: Logger,
    private val liUncaughtExceptionHandler: LiUncaughtExceptionHandler,
    @CoroutineContextType("IO_COROUTINE_CONTEXT") private val ioCoroutineContext: CoroutineContext,
    @CoroutineContextType("MAIN_COROUTINE_CONTEXT") private val mainCoroutineContext: CoroutineContext,
    private val mutex: Mutex,
    @ModuleType("CORE_MODULE") private val keyValueStore: KeyValueStore,
    @SdkProperty("CLIENT_API_KEY") private val clientApiKey: String,
    val networkService: NetworkService,
    val accessTokenBuilder: AccessTokenBuilder,
    private val lanSdkDataProvider: Provider<LanSdkDataProvider>,
    val telemetryService: TelemetryService,
    val clock: Clock
) : AuthenticationService {

    @Volatile
    internal var isAuthenticationServiceInitialized = false
    private val TAG = "AuthenticationServiceImpl"
    /**
     * Stays blank until initialize restores it from the key-value store or
     * refreshClientSessionUUID generates one.
     */
    private var clientSessionUUID = ""
    /**
     * Set only after a successfully parsed fetch and cleared only by revokeAccessToken;
     * getAccessToken checks it before the network cache.
     */
    internal var accessTokenInMemory: AccessToken? = null

    /**
     * The field is assigned synchronously, so getClientSessionUUID sees the new value at once.
     * Persisting it to "CLIENT_SESSION_UUID" is launched without being awaited, so the store may
     * briefly still hold the previous value.
     */
    private fun refreshClientSessionUUID() {
        clientSessionUUID = UUID.randomUUID().toString()
        CoroutineScope(this.ioCoroutineContext).launch {
            keyValueStore.put("CLIENT_SESSION_UUID", clientSessionUUID)
        }
    }

    /**
     * Resolves to the token or to null. A network failure, a null body and an unparseable body
     * each report a CRITICAL ACCESS_TOKEN_FETCH_FAILED event and then resume with null.
     */
    override suspend fun fetchAccessToken(): AccessToken? =
        withContext(ioCoroutineContext) {
            // The body pairs the client description, taken from the Provider on every call, with
            // the client API key as "clientSecret", and is posted as the RestLi action "create".
            val httpRequest = HttpRequestGenerator.generate(
                method = HttpRequest.Method.POST,
                path = "/lanSdkAccessTokens",
                headers = mapOf("X-RestLi-Method" to "action"),
                contentType = "text/plain",
                accept = "application/json",
                queryParams = mapOf("action" to "create"),
                bodyMap = mapOf("lanSdkClient" to lanSdkDataProvider.get().getLanSdkClientInJSONFormat(), "clientSecret" to clientApiKey),
                liUncaughtExceptionHandler =  liUncaughtExceptionHandler,
                canUseNoRetryQueue = true
            )
            // Suspends until a listener callback resumes. The isActive checks skip resuming a
            // continuation that was already cancelled.
            suspendCancellableCoroutine { continuation ->
                networkService.execute(
                    httpRequest,
                    object : HttpResponseListener<JSONObject> {
                        override fun onFailure(reason: String, httpStatusCode: Int) {
                            telemetryService.reportEvent(
                                TelemetryEvent(
                                    TelemetryEventType.ACCESS_TOKEN_FETCH_FAILED,
                                    TelemetryEventSeverity.CRITICAL,
                                    clock.currentTimestamp.timestampInMillis,
                                    "Failed to fetch 'AccessToken' from server; reason: $reason, httpStatusCode: $httpStatusCode"
                                )
                            )

                            if (continuation.isActive) {
                                continuation.resume(null)
                            }
                        }

                        override fun onSuccess(response: HttpResponse<JSONObject>) {
                            logger.debug(TAG) { "onSuccess(response: $response)" }
                            response.body?.let {

                                // With org.json, getJSONObject throws if "value" is missing or is
                                // not an object; that, or a token the builder can't read, ends as a
                                // failed fetch.
                                val accessToken: AccessToken = try {
                                    val accessTokenInJSONFormat = it.getJSONObject("value")
                                    accessTokenBuilder.build(accessTokenInJSONFormat) as AccessToken
                                } catch (exception: Exception) {
                                    // Routing through onFailure gives a malformed response the
                                    // same telemetry and null result. The return leaves onSuccess
                                    // before anything is stored in memory or the cache.
                                    onFailure("Malformed 'AccessToken' response: ${exception.message}", response.statusCode)
                                    return
                                }

                                accessTokenInMemory = accessToken

                                // The cache entry's lifetime is the token's own expiration time,
                                // so getAccessToken can recover the token from the cache while
                                // accessTokenInMemory is null.
                                networkService.putDataModelInCache(
                                    "x-li-access-token",
                                    AccessToken.serializer(),
                                    accessToken,
                                    accessToken.expirationTimeInMillis()
                                )

                                if (continuation.isActive) {
                                    continuation.resume(accessToken)
                                }
                            } ?: run {

                                telemetryService.reportEvent(
                                    TelemetryEvent(
                                        TelemetryEventType.ACCESS_TOKEN_FETCH_FAILED,
                                        TelemetryEventSeverity.CRITICAL,
                                        clock.currentTimestamp.timestampInMillis,
                                        "Failed to fetch 'AccessToken' from server; reason: Response body is null"
                                    )
                                )

                                if (continuation.isActive) {
                                    continuation.resume(null)
                                }
                            }
                        }
                    },
                    JSONObject::class.java
                )
            }
        }

    /**
     * Checks memory first and then the cache, without checking expiry; isInitialized does that. A
     * WARNING event is reported only when both lookups come up empty.
     */
    override fun getAccessToken(): AccessToken? {
        var accessToken: AccessToken? = accessTokenInMemory

        if (null == accessToken) {

            accessToken = networkService.getCachedDataModel(
                "x-li-access-token",
                AccessToken.serializer()
            )
        }

        if (null == accessToken) {

            telemetryService.reportEvent(
                TelemetryEvent(
                    TelemetryEventType.ACCESS_TOKEN_READ_FROM_CACHE_FAILED,
                    TelemetryEventSeverity.WARNING,
                    clock.currentTimestamp.timestampInMillis,
                    "Couldn't read 'AccessToken' from network cache"
                )
            )
        }

        return accessToken
    }

    override fun getClientSessionUUID(): String {
        return clientSessionUUID
    }

    /**
     * For example, on a first run with no saved UUID, a new UUID is generated and a fetch is
     * awaited. If the fetch yields null, the flag stays false and complete(false) is called, so a
     * later call tries again. Once the flag is true, further calls skip the fetch and report true.
     */
    override fun initialize(complete: (Boolean) -> Unit) {
        CoroutineScope(ioCoroutineContext).launch {
            logger.debug(TAG) { "initialize() called" }

            mutex.withLock {
                if (isAuthenticationServiceInitialized) {
                    logger.debug(TAG) { "Already initialized!" }
                } else {
                    var initializeScenario = ""
                    // In this scenario the flag is set without restoring the UUID or fetching a
                    // token.
                    if (ServiceUtils.isInitializedForShutdown(appContext)) {
                        isAuthenticationServiceInitialized = true
                        initializeScenario = "for_shutdown"
                    } else {
                        val lastSavedClientSessionUUID = keyValueStore.getString("CLIENT_SESSION_UUID")

                        if (!lastSavedClientSessionUUID.isNullOrEmpty()) {
                            clientSessionUUID = lastSavedClientSessionUUID
                        } else {
                            refreshClientSessionUUID()
                        }
                        isAuthenticationServiceInitialized = (fetchAccessToken() != null)
                    }

                    logger.debug(TAG) { "initialize($initializeScenario) success? $isAuthenticationServiceInitialized" }
                }

                // The callback runs on the main context while the mutex is still held, so a
                // callback that awaits initialize on the same mutex would wait forever.
                withContext(mainCoroutineContext) {
                    complete(isAuthenticationServiceInitialized)
                }
            }
        }
    }

    /**
     * Ignores isAuthenticationServiceInitialized. For example, a token that initialize fetched but
     * that has since expired makes this return false even though the flag is true.
     */
    override fun isInitialized(): Boolean {

        val currAccessToken = getAccessToken()
        return (null != currAccessToken) && !(currAccessToken.hasExpired(clock.currentTimestamp.timestampInMillis))
    }

    /**
     * The UUID rotates and the memory copy is dropped whatever happens; the result reflects only
     * whether the cache entry was removed.
     */
    override fun revokeAccessToken(): Boolean {
        refreshClientSessionUUID()
        accessTokenInMemory = null
        return networkService.removeDataFromCache("x-li-access-token")
    }

    /**
     * Runs without waiting for completion and without the mutex. Resetting the flag makes the next
     * initialize fetch a token again.
     */
    override fun shutdown() {
        CoroutineScope(ioCoroutineContext).launch {
            logger.info(TAG) { "shutdown() called" }

            isAuthenticationServiceInitialized = false
            revokeAccessToken()
        }
    }
}
