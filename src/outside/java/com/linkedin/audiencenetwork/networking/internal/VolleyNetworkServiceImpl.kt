/*
 * Sends HttpRequest objects through a request queue built in init, and uses the cache held by that
 * queue as a string-keyed store for JSON-serialized data models. Collaborators arrive through
 * inject(), which must run before execute, initialize, shutdown or putDataModelInCache, since
 * those read lateinit fields. execute() lets matching interceptors veto a request before it is
 * queued, and wraps the caller's listener so matching interceptors also see each successful
 * response. initialize() and shutdown() run on the IO coroutine context and toggle a volatile flag
 * that isInitialized() reads; initialize() holds the injected mutex and reports back on the main
 * context.
 */
package com.linkedin.audiencenetwork.networking.internal

import android.content.Context
import com.google.android.gms.common.api.internal.n_2
import com.google.gson.Gson
import com.linkedin.audiencenetwork.core.Clock
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.HttpInterceptor
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import com.linkedin.audiencenetwork.core.networking.HttpResponse
import com.linkedin.audiencenetwork.core.networking.HttpResponseListener
import com.linkedin.audiencenetwork.core.networking.NetworkService
import com.linkedin.audiencenetwork.core.telemetry.TelemetryService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationException
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json
import q1.o_2
import r1.b_2
import r1.d_2
import r1.f_2

internal open class VolleyNetworkServiceImpl(
    private val appContext: Context,
    private val gson: Gson,
    @CoroutineContextType("DEFAULT_COROUTINE_CONTEXT")
    private val defaultCoroutineContext: CoroutineContext,
    @CoroutineContextType("IO_COROUTINE_CONTEXT")
    private val ioCoroutineContext: CoroutineContext,
    @CoroutineContextType("MAIN_COROUTINE_CONTEXT")
    private val mainCoroutineContext: CoroutineContext
) : NetworkService {

    /**
     * These are set only by inject(); reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var liUncaughtExceptionHandler: LiUncaughtExceptionHandler
    private lateinit var logger: Logger
    private lateinit var telemetryService: TelemetryService
    /**
     * Held for the whole of initialize(), so concurrent calls run one at a time and only the first
     * one sets the flag.
     */
    private lateinit var mutex: Mutex
    private lateinit var clock: Clock

    private val queue: o_2

    init {
        // The request queue is built on a disk cache and a network stack and started right away
        val network = b_2(f_2())
        val cache = d_2(n_2(appContext.applicationContext))
        queue = o_2(cache, network)
        queue.c()
    }

    /**
     * Written from an IO coroutine and read by isInitialized() on any thread, so writes must be
     * visible across threads.
     */
    @Volatile
    internal var isVolleyNetworkServiceInitialized: Boolean = false

    override fun <T> execute(
        request: HttpRequest,
        listener: HttpResponseListener<T>,
        responseClass: Class<T>,
        httpInterceptor: HttpInterceptor?
    ) {
        // A single optional interceptor becomes a one-element list, and null becomes an empty
        // list, so both overloads share one code path.
        execute(request, listener, responseClass, httpInterceptor?.let { listOf(it) } ?: emptyList())
    }

    /**
     * Returns null when the key has no entry, when the entry's payload is null, or when decoding
     * fails and the handler returns. Other exception types are not caught.
     */
    override fun <T> getCachedDataModel(key: String, deserializer: DeserializationStrategy<T>): T? {
        var model: T? = null
        try {
            // String(ByteArray) decodes as UTF-8, which matches the toByteArray() encoding in
            // putDataModelInCache.
            val jsonString = queue.e.a(key)?.a?.let { String(it) }
            if (jsonString != null) {
                model = Json.decodeFromString(deserializer, jsonString)
            }
        } catch (e: SerializationException) {
            liUncaughtExceptionHandler.reportNonFatalAndThrowInDebug(
                className = "VolleyNetworkServiceImpl",
                throwable = e
            )
        }
        return model
    }

    override fun initialize(complete: (Boolean) -> Unit) {
        // This returns at once; the result arrives only through complete.
        CoroutineScope(ioCoroutineContext).launch {
            val debugMessageWithoutReason = "initialize() called"
            logger.debug("VolleyNetworkServiceImpl", {
                debugMessageWithoutReason
            })
            mutex.lock()
            try {
                if (isVolleyNetworkServiceInitialized) {
                    val debugMessageForAlreadyInitialized = "Already initialized!"
                    logger.debug("VolleyNetworkServiceImpl", {
                        debugMessageForAlreadyInitialized
                    })
                } else {
                    val sharedPreferences = appContext.getSharedPreferences(
                        "init_for_shutdown_shared_preferences",
                        Context.MODE_PRIVATE
                    )
                    var initializeScenario = ""

                    // The stored flag defaults to false, so queue.c() is called again unless the
                    // flag was explicitly set.
                    if (sharedPreferences.getBoolean("initialization_for_shutdown", false)) {
                        // Initialization for shutdown leaves the request queue untouched
                        initializeScenario = "for_shutdown"
                    } else {
                        queue.c()
                    }
                    isVolleyNetworkServiceInitialized = true
                    logger.debug("VolleyNetworkServiceImpl", {
                        "initialize($initializeScenario) success? $isVolleyNetworkServiceInitialized"
                    })
                }
                // complete runs on the main context while the mutex is still held, so a second
                // initialize() waits until this callback returns. When the service was already
                // initialized, it receives true.
                withContext(mainCoroutineContext) {
                    complete(isVolleyNetworkServiceInitialized)
                }
            } finally {
                mutex.unlock()
            }
        }
    }

    fun inject(
        liUncaughtExceptionHandler: LiUncaughtExceptionHandler,
        logger: Logger,
        telemetryService: TelemetryService,
        mutex: Mutex,
        clock: Clock
    ) {
        this.liUncaughtExceptionHandler = liUncaughtExceptionHandler
        this.logger = logger
        this.telemetryService = telemetryService
        this.mutex = mutex
        this.clock = clock
    }

    override fun isInitialized(): Boolean {
        return isVolleyNetworkServiceInitialized
    }

    @Throws(SerializationException::class)
    override fun <T> putDataModelInCache(
        key: String,
        serializer: SerializationStrategy<in T>,
        value: T,
        ttl: Long?
    ) {
        // This needs clock from inject(). A SerializationException from encoding propagates to the
        // caller. The entry stores the JSON bytes, the current time in milliseconds and the ttl; a
        // null ttl becomes Long.MAX_VALUE.
        queue.e.f(key, q1.b_2().apply {
            a = Json.encodeToString(serializer, value).toByteArray()
            d = clock.getCurrentTimestamp().timestampInMillis
            e = ttl ?: Long.MAX_VALUE
        })
    }

    override fun removeDataFromCache(key: String): Boolean {
        // The key is looked up first so the return value tells whether an entry existed; a missing
        // key removes nothing and gives false.
        if (queue.e.a(key) == null) {
            return false
        }
        queue.e.l(key)
        return true
    }

    override fun shutdown() {
        // This runs asynchronously without the mutex, so isInitialized() can still return true
        // right after shutdown() returns.
        CoroutineScope(ioCoroutineContext).launch {
            val debugMessageWithoutReason = "shutdown() called"
            logger.debug("VolleyNetworkServiceImpl", {
                debugMessageWithoutReason
            })
            isVolleyNetworkServiceInitialized = false
            queue.d()
        }
    }

    override fun <T> execute(
        request: HttpRequest,
        listener: HttpResponseListener<T>,
        responseClass: Class<T>,
        httpInterceptors: List<HttpInterceptor>
    ) {
        logger.debug("VolleyNetworkServiceImpl", {
            "execute(${request.url}) called"
        })
        // Failures pass straight through. On success, interceptors whose shouldIntercept(request)
        // is true get intercept(response) in list order before the caller's listener runs.
        val responseListener = object : HttpResponseListener<T> {
            override fun onFailure(reason: String, httpStatusCode: Int) {
                listener.onFailure(reason, httpStatusCode)
            }

            override fun onSuccess(response: HttpResponse<T>) {
                httpInterceptors.forEach { httpInterceptor ->
                    if (httpInterceptor.shouldIntercept(request)) {
                        httpInterceptor.intercept(response)
                    }
                }
                listener.onSuccess(response = response)
            }
        }

        // The request is built before any interceptor check, with the wrapping listener so
        // responses reach the interceptors.
        val volleyRequest = VolleyHttpRequest(
            request,
            responseListener,
            responseClass,
            liUncaughtExceptionHandler,
            logger,
            gson,
            ioCoroutineContext,
            telemetryService
        )

        if (httpInterceptors.isEmpty()) {
            logger.debug("VolleyNetworkServiceImpl", {
                "No HttpInterceptor for the request, adding it directly to RequestQueue"
            })
            logger.debug("VolleyNetworkServiceImpl", {
                "Executing network request: $request"
            })
            queue.a(volleyRequest)
        } else {
            // This becomes true once any interceptor matches; after that, shouldIntercept is no
            // longer called. For example, with [A false, B true, C], A and B are asked and C is
            // skipped.
            var hasInterceptors = false
            httpInterceptors.forEach {
                if (hasInterceptors || it.shouldIntercept(request = request)) {
                    hasInterceptors = true
                }
            }

            if (hasInterceptors) {
                // shouldIntercept is asked again for each interceptor. Interceptors earlier in the
                // list than a vetoing one have already run intercept(request).
                httpInterceptors.forEach {
                    if (it.shouldIntercept(request = request) &&
                        !it.intercept(request = request).proceed
                    ) {
                        val debugMessage = "One of the HttpInterceptors doesn't want to proceed, returning the request"
                        logger.warn("VolleyNetworkServiceImpl", {
                            debugMessage
                        })
                        listener.onFailure(
                            reason = "One of the HttpInterceptors doesn't want to proceed, request is returned"
                        )
                        // On a veto the request is never queued, and the caller gets only
                        // onFailure.
                        return
                    }
                }
                logger.debug("VolleyNetworkServiceImpl", {
                    "All of the HttpInterceptors want to proceed, adding the request to RequestQueue with headers: ${request.headers}"
                })
                logger.debug("VolleyNetworkServiceImpl", {
                    "Executing network request: $request"
                })
                queue.a(volleyRequest)
            } else {
                logger.debug("VolleyNetworkServiceImpl", {
                    "HttpInterceptors doesn't require interception, adding the request to RequestQueue"
                })
                logger.debug("VolleyNetworkServiceImpl", {
                    "Executing network request: $request"
                })
                queue.a(volleyRequest)
            }
        }
    }
}
