/*
 * Sends HTTP requests through HttpURLConnection on the IO coroutine context and reports each
 * outcome to an HttpResponseListener. `inject` must run before `initialize`, `shutdown` or
 * `execute`, since those read the lateinit logger and mutex. Interceptors are asked before a
 * request, where any one can stop it, and again after a successful response. The initialized flag
 * is set by `initialize` under the mutex and cleared by `shutdown`. The cache methods store
 * nothing.
 */
package com.linkedin.audiencenetwork.networking.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy

import com.google.gson.Gson
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.HttpInterceptor
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import com.linkedin.audiencenetwork.core.networking.HttpResponse
import com.linkedin.audiencenetwork.core.networking.HttpResponseListener
import com.linkedin.audiencenetwork.core.networking.NetworkService

import java.net.HttpURLConnection
import java.net.URL

import kotlin.coroutines.CoroutineContext

class HttpURLConnectionServiceImpl(
    gson: Gson,
    @CoroutineContextType("MAIN_COROUTINE_CONTEXT") private val mainCoroutineContext: CoroutineContext,
    @CoroutineContextType("IO_COROUTINE_CONTEXT") private val ioCoroutineContext: CoroutineContext,
) : NetworkService {

    private lateinit var logger: Logger
    private lateinit var liUncaughtExceptionHandler: LiUncaughtExceptionHandler
    private val gson = gson

    /**
     * Serializes concurrent `initialize` calls, so checking and setting the flag happen as one
     * step.
     */
    private lateinit var mutex: Mutex

    /**
     * Volatile, so `isInitialized` on any thread sees the value written from the IO context.
     */
    @Volatile
    private var isHttpURLConnectionServiceInitialized = false

    override fun isInitialized(): Boolean = isHttpURLConnectionServiceInitialized

    /**
     * Runs asynchronously. A repeated call only logs and reports true again. `complete` runs on
     * the main context while the lock is still held, so a later `initialize` waits until the
     * earlier callback has returned.
     */
    override fun initialize(complete: (Boolean) -> Unit) {
        CoroutineScope(ioCoroutineContext).launch {
            logger.debug("HttpURLConnectionServiceImpl", { "initialize() called" })
            mutex.withLock {
                if (isHttpURLConnectionServiceInitialized) {
                    logger.debug("HttpURLConnectionServiceImpl", { "Already initialized!" })
                } else {
                    // No initializations to be performed right now
                    isHttpURLConnectionServiceInitialized = true
                }
                // Complete is called on the main coroutine context
                withContext(mainCoroutineContext) {
                    complete(isHttpURLConnectionServiceInitialized)
                }
            }
        }
    }

    /**
     * Clears the flag in a launched coroutine, so `isInitialized` may still return true just after
     * this returns.
     */
    override fun shutdown() {
        CoroutineScope(ioCoroutineContext).launch {
            logger.debug("HttpURLConnectionServiceImpl", { "shutdown() called" })
            isHttpURLConnectionServiceInitialized = false
        }
    }

    /**
     * Must be called first. Until then, reading logger, mutex or handler throws
     * UninitializedPropertyAccessException.
     */
    fun inject(
        liUncaughtExceptionHandler: LiUncaughtExceptionHandler,
        logger: Logger,
        mutex: Mutex
    ) {
        this.liUncaughtExceptionHandler = liUncaughtExceptionHandler
        this.logger = logger
        this.mutex = mutex
    }

    /**
     * Nothing is cached, so every lookup misses.
     */
    override fun <T> getCachedDataModel(key: String, deserializer: DeserializationStrategy<T>): T? = null

    override fun <T> putDataModelInCache(
        key: String,
        serializer: SerializationStrategy<T>,
        value: T,
        ttl: Long?
    ) {
    }

    /**
     * Reports success although nothing is removed.
     */
    override fun removeDataFromCache(key: String): Boolean = true

    override fun <T> execute(
        request: HttpRequest,
        listener: HttpResponseListener<T>,
        responseClass: Class<T>,
        httpInterceptor: HttpInterceptor?
    ) {
        // `listOfNotNull` turns a null interceptor into an empty list, so the request runs with no
        // interception.
        execute(
            request,
            listener,
            responseClass,
            listOfNotNull(httpInterceptor),
        )
    }

    override fun <T> execute(
        request: HttpRequest,
        listener: HttpResponseListener<T>,
        responseClass: Class<T>,
        httpInterceptors: List<HttpInterceptor>,
    ) {
        // Logs on the caller's thread before the launch; everything after this runs on the IO
        // context.
        logger.debug("HttpURLConnectionServiceImpl", { "execute(${request.url}) called" })
        CoroutineScope(ioCoroutineContext).launch {
            // Interceptors are checked in list order. The first that applies and answers
            // proceed=false ends the request before any connection opens, and later interceptors
            // are not consulted.
            for (interceptor in httpInterceptors) {
                if (interceptor.shouldIntercept(request) && !interceptor.intercept(request).proceed) {
                    val reason = "One of the HttpInterceptors doesn't want to proceed, returning the request"
                    logger.warn("HttpURLConnectionServiceImpl", { reason })
                    listener.onFailure(reason)
                    return@launch
                }
            }
            // Wraps the caller's listener. On success, each interceptor that applies to the
            // request sees the response before the caller does. Failures pass through unchanged.
            val httpResponseListener = object : HttpResponseListener<T> {
                override fun onSuccess(response: HttpResponse<T>) {
                    for (interceptor in httpInterceptors) {
                        if (interceptor.shouldIntercept(request)) {
                            interceptor.intercept(response)
                        }
                    }
                    listener.onSuccess(response)
                }

                override fun onFailure(reason: String, httpStatusCode: Int) {
                    listener.onFailure(reason = reason, httpStatusCode = httpStatusCode)
                }
            }
            // A URL that can't be opened or a field that can't be set fails the request like any
            // other error below: the listener hears of it.
            val connection = try {
                URL(request.url).openConnection() as HttpURLConnection
            } catch (e: Exception) {
                logger.error("HttpURLConnectionServiceImpl", { "Cannot open ${request.url}. Reason: ${e.message}" })
                listener.onFailure("Cannot open ${request.url}. Reason: ${e.message}")
                return@launch
            }
            // `run` makes the connection the receiver. The `finally` disconnects whether the
            // exchange succeeds or throws.
            connection.run {
                try {
                    HttpURLConnectionHelper.addFieldsInRequest(this, request)
                    connect()
                    HttpURLConnectionHelper.handleNetworkResponse(
                        this,
                        responseClass,
                        httpResponseListener,
                        gson,
                        logger,
                    )
                } catch (e: Exception) {
                    logger.error(
                        "HttpURLConnectionServiceImpl",
                        { "Something went wrong. Reason: ${e.message}" },
                    )
                    // No HTTP status code is passed on this path, nor on the two earlier failure
                    // paths.
                    listener.onFailure("Something went wrong. Reason: ${e.message}")
                } finally {
                    disconnect()
                }
            }
        }
    }

}
