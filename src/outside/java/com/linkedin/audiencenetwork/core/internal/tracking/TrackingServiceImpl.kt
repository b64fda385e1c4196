/*
 * Posts a tracking event as JSON to the "/event" endpoint and turns the outcome into a
 * ResultWrapper. send moves onto the injected IO coroutine context and gives HttpRequestBody a
 * lambda that builds the body. It then builds the POST with HttpRequestGenerator and suspends
 * until a NetworkService listener callback resumes it with the result.
 */
package com.linkedin.audiencenetwork.core.internal.tracking

import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.data.ResultWrapper
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.internal.networking.HttpRequestGenerator
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import com.linkedin.audiencenetwork.core.networking.HttpRequestBody
import com.linkedin.audiencenetwork.core.networking.HttpResponse
import com.linkedin.audiencenetwork.core.networking.HttpResponseListener
import com.linkedin.audiencenetwork.core.networking.NetworkService
import com.linkedin.audiencenetwork.core.tracking.EventInfo
import com.linkedin.audiencenetwork.core.tracking.TrackingEvent
import com.linkedin.audiencenetwork.core.tracking.TrackingEventWrapper
import com.linkedin.audiencenetwork.core.tracking.TrackingService
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.encodeToJsonElement
import org.json.JSONObject
import kotlin.coroutines.CoroutineContext

internal class TrackingServiceImpl(
    private val networkService: NetworkService,
    @CoroutineContextType("IO_COROUTINE_CONTEXT") private val ioCoroutineContext: CoroutineContext,
    private val liUncaughtExceptionHandler: LiUncaughtExceptionHandler
) : TrackingService {

    /**
     * Returns SuccessWithoutData or Failure depending on which listener callback fires;
     * withContext runs all of it on ioCoroutineContext whatever the caller's dispatcher.
     */
    override suspend fun <Event : TrackingEvent> send(
        event: TrackingEventWrapper<Event>
    ): ResultWrapper<Unit> = withContext(ioCoroutineContext) {

        // Body is a JSON object holding the serialized event body and event info
        val body = HttpRequestBody(
            contentType = "application/json"
        ) {
            // encodeDefaults writes properties that still hold their declared default values;
            // without it kotlinx.serialization leaves them out of the payload.
            val json = Json {
                encodeDefaults = true
            }
            // Event is generic, so the wrapper has to supply its serializer, while EventInfo is
            // concrete and encodes through the reified type below.
            val eventBodyJson = json.encodeToJsonElement(
                serializer = event.eventBodySerializer,
                value = event.eventBody
            )
            val eventInfoJson = json.encodeToJsonElement<EventInfo>(event.eventInfo)
            // Produces text shaped like {"eventBody":...,"eventInfo":...}, with both parts nested
            // as JSON elements.
            JsonObject(
                mapOf(
                    "eventBody" to eventBodyJson,
                    "eventInfo" to eventInfoJson
                )
            ).toString()
        }

        val request = HttpRequestGenerator.generate(
            method = HttpRequest.Method.POST,
            requestUrl = "/event",
            body = body,
            liUncaughtExceptionHandler = liUncaughtExceptionHandler,
            domainBaseApiUrl = "www.event-collector.example"
        )

        // Bridges the callback-based execute into this suspend function; the call stays suspended
        // until a listener method resumes it or the coroutine is cancelled.
        suspendCancellableCoroutine { cont ->

            networkService.execute(
                request = request,
                responseListener = object : HttpResponseListener<JSONObject> {
                    override fun onFailure(reason: String, httpStatusCode: Int) {
                        // Skips a continuation that was cancelled or already resumed, since
                        // resuming twice would throw.
                        if (cont.isActive) {
                            // A 404 callback, for example, yields Failure with statusCode "HTTP
                            // Status Code: 404"; onCancellation is null because nothing needs
                            // releasing if cancellation races the resume.
                            cont.resume(
                                ResultWrapper.Failure(
                                    message = reason,
                                    statusCode = "HTTP Status Code: $httpStatusCode"
                                ),
                                onCancellation = null
                            )
                        }
                    }

                    override fun onSuccess(response: HttpResponse<JSONObject>) {
                        if (cont.isActive) {
                            // The parsed JSONObject is never read, so every success maps to
                            // SuccessWithoutData.
                            cont.resume(ResultWrapper.SuccessWithoutData, onCancellation = null)
                        }
                    }
                },
                responseBodyFormat = JSONObject::class.java
            )
        }
    }
}
