/*
 * Adapts the module's HttpRequest into a Volley request whose result is an HttpResponse<T>, and
 * hands results back through HttpResponseListener. Volley reads the method, URL, headers and body
 * from the wrapped request; the method enum's ordinal is passed as Volley's method code, so its
 * declaration order must follow Volley's numbering. Volley calls parseNetworkResponse on a worker
 * thread to turn raw bytes into the format chosen by responseClass, then calls deliverResponse or
 * deliverError. Both delivery methods launch a coroutine on ioCoroutineContext, so the listener
 * runs there and not on Volley's delivery thread.
 */
package com.linkedin.audiencenetwork.networking.internal

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.Gson
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.data.DataModel
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import com.linkedin.audiencenetwork.core.networking.HttpResponse
import com.linkedin.audiencenetwork.core.networking.HttpResponseListener
import com.linkedin.audiencenetwork.core.telemetry.TelemetryService
import java.io.ByteArrayInputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.nio.charset.Charset
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * This wrapper class is to adapt the com.linkedin.audiencenetwork.core.networking.HttpRequest/Response to work with
 * the Volley http request/response.
 */
internal class VolleyHttpRequest<T>(
    private val request: HttpRequest,
    val listener: HttpResponseListener<T>,
    private val responseClass: Class<T>,
    private val liUncaughtExceptionHandler: LiUncaughtExceptionHandler?,
    private val logger: Logger?,
    private val gson: Gson,
    @CoroutineContextType("IO_COROUTINE_CONTEXT")
    private val ioCoroutineContext: CoroutineContext,
    telemetryService: TelemetryService
) : Request<HttpResponse<T>>(
    request.method.ordinal,
    request.url,
    // Errors are handled in deliverError, which overrides the delivery to this listener.
    Response.ErrorListener { }
) {
    // Only requests flagged for retry get VolleyRetryPolicy; the two setters make Volley consult
    // that policy on connection errors and 5xx server errors instead of failing at once.
    init {
        if (request.shouldRetryRequest) {
            setRetryPolicy(VolleyRetryPolicy(telemetryService = telemetryService))
            setShouldRetryConnectionErrors(true)
            setShouldRetryServerErrors(true)
        }
    }

    // A null error reaches no listener. Otherwise the stack trace text is passed on, with the HTTP
    // status when the error carries a network response; errors without one use the one-argument
    // onFailure.
    override fun deliverError(error: VolleyError?) {
        CoroutineScope(ioCoroutineContext).launch {
            error?.also {
                val statusCode = it.networkResponse?.statusCode
                val errorDetailsStringWriter = StringWriter()
                val errorDetailsPrintWriter = PrintWriter(errorDetailsStringWriter)
                it.printStackTrace(errorDetailsPrintWriter)
                errorDetailsPrintWriter.flush()
                val errorDetailsString = errorDetailsStringWriter.toString()
                statusCode?.also {
                    listener.onFailure(errorDetailsString, statusCode)
                } ?: listener.onFailure(errorDetailsString)
            }
        }
    }

    override fun getBody(): ByteArray {
        // The content block is invoked on each call and encoded with the platform default charset;
        // a request without body or content sends an empty array.
        return request.body?.contentBlock?.invoke()?.toByteArray(Charset.defaultCharset()) ?: byteArrayOf()
    }

    override fun getBodyContentType(): String {
        return request.body?.contentType ?: super.getBodyContentType()
    }

    override fun getHeaders(): Map<String, String> {
        return request.headers
    }

    // A null response or any parse exception yields an error result, which Volley routes to
    // deliverError; exceptions also go to the exception handler when one is given. On success,
    // status, headers and parsed body are wrapped with cache entries read from the response
    // headers.
    override fun parseNetworkResponse(response: NetworkResponse?): Response<HttpResponse<T>> {
        return try {
            response?.let {
                logger?.debug(TAG, { "parseNetworkResponse() called; response: ${response.data}" })
                val parsedResponse = parseNetworkResponse(it, responseClass)
                Response.success(
                    HttpResponse(it.statusCode, it.headers, parsedResponse),
                    HttpHeaderParser.parseCacheHeaders(it)
                )
            }
                // There is no response to parse
                ?: Response.error(ParseError(response))
        } catch (e: Exception) {
            liUncaughtExceptionHandler?.reportNonFatalAndThrowInDebug(TAG, throwable = e)
            Response.error(ParseError(e))
        }
    }

    override fun deliverResponse(response: HttpResponse<T>) {
        CoroutineScope(ioCoroutineContext).launch {
            listener.onSuccess(response)
        }
    }

    /**
     * parse the network response and get the content in the network response in the format needed. responseClass
     * tells this function what format to return.
     * @param response the response from the API call
     * @param responseClass the class object needed to extract the part needed out of the entire [response]
     */
    private fun parseNetworkResponse(response: NetworkResponse, responseClass: Class<T>): T? {
        // Branch order decides the format: isInstance("") is also true for supertypes of String,
        // so responseClass Any::class.java or CharSequence::class.java gets a String. Example: for
        // String::class.java, the bytes of "ok" become "ok".
        return when {
            responseClass.isInstance("") -> {
                logger?.debug(TAG, { "Parsing response as String" })
                String(response.data, Charsets.UTF_8) as T?
            }
            responseClass.isInstance(JSONObject()) -> {
                logger?.debug(TAG, { "Parsing response as JSONObject" })
                val jsonString = String(response.data, Charsets.UTF_8)
                // An empty body yields null rather than reaching the JSONObject constructor.
                if (jsonString.isNotEmpty()) JSONObject(jsonString) as T else null
            }
            DataModel::class.java.isAssignableFrom(responseClass) -> {
                logger?.debug(TAG, { "Parsing response as ${responseClass.simpleName}} data model" })
                // Any DataModel subtype takes two steps: the UTF-8 body text goes to gson.g, and
                // its result, with responseClass, goes to gson.b.
                val mapStrObj = gson.g(String(response.data, Charsets.UTF_8))
                gson.b(responseClass, mapStrObj) as T
            }
            ByteArray::class.java.isAssignableFrom(responseClass) -> {
                logger?.debug(TAG, { "Parsing response as ByteArray" })
                // Returns the same array Volley holds, not a copy.
                response.data as T?
            }
            else -> {
                logger?.debug(TAG, { "Parsing response as ByteArrayInputStream" })
                // Every remaining class receives a stream over the body bytes.
                ByteArrayInputStream(response.data) as T
            }
        }
    }

    companion object {
        private const val TAG = "VolleyHttpRequest"
    }
}
