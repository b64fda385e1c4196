package com.linkedin.audiencenetwork.core.internal.telemetry

import com.linkedin.audiencenetwork.core.CoreService
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.data.LanSdkDataProvider
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.internal.networking.HttpRequestGenerator
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import com.linkedin.audiencenetwork.core.networking.HttpResponse
import com.linkedin.audiencenetwork.core.networking.HttpResponseListener
import com.linkedin.audiencenetwork.core.networking.NetworkService
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEvent
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEventSeverity
import com.linkedin.audiencenetwork.core.telemetry.TelemetryService
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import org.json.JSONObject
import kotlin.coroutines.CoroutineContext

/**
 * Implementation class for the [TelemetryService] interface.
 *
 * @param logger             The logger which logs all the interactions with the telemetry service
 * @param coreService        The core service
 * @param networkService     The network service used to send telemetry events to the LAN server
 * @param ioCoroutineContext The coroutine context used for disk/IO tasks
 */
internal class TelemetryServiceImpl constructor(
    @ModuleType("CORE_MODULE") private val logger: Logger,
    coreService: CoreService,
    private val networkService: NetworkService,
    private val liUncaughtExceptionHandler: LiUncaughtExceptionHandler,
    @CoroutineContextType("IO_COROUTINE_CONTEXT")
    private val ioCoroutineContext: CoroutineContext,
    private val lanSdkDataProvider: Provider<LanSdkDataProvider>
) : TelemetryService {

    /**
     * The buffer queue for low priority events i.e. events with severity of [TelemetryEventSeverity.INFO]
     */
    private val infoEventsBufferQueue = ArrayDeque<JsonObject>(MAX_INFO_EVENTS_BUFFER_SIZE)

    /**
     * The buffer queue for medium priority events i.e. events with severity of [TelemetryEventSeverity.WARNING]
     */
    private val warningEventsBufferQueue =
        ArrayDeque<JsonObject>(MAX_WARNING_EVENTS_BUFFER_SIZE)

    /**
     * The buffer queue for high priority events i.e. events with severity of
     * [TelemetryEventSeverity.CRITICAL]
     */
    private val criticalEventsBufferQueue =
        ArrayDeque<JsonObject>(MAX_CRITICAL_EVENTS_BUFFER_SIZE)

    init {
        // Every app component callback from the core service flushes all three queues.
        coreService.addAppComponentCallback { forceSendEvents() }
    }

    /**
     * Logs an incoming event.
     *
     * @param event     The event to log
     * @param forceSend Whether to force dispatch all the events in the buffer queue to the LAN
     *                  server.
     */
    private fun logEvent(event: TelemetryEvent, forceSend: Boolean) {
        // The log level follows the event severity: INFO to info, WARNING to warn, CRITICAL to
        // error.
        when (event.severity) {
            TelemetryEventSeverity.INFO -> logger.info(
                tag = TAG,
                message = { "reportEvent(forceSend: $forceSend) called for $event" }
            )
            TelemetryEventSeverity.WARNING -> logger.warn(
                tag = TAG,
                message = { "reportEvent(forceSend: $forceSend) called for $event" }
            )
            TelemetryEventSeverity.CRITICAL -> logger.error(
                tag = TAG,
                message = { "reportEvent(forceSend: $forceSend) called for $event" }
            )
        }
    }

    /**
     * Sends all the events in [eventsBufferQueue] to the LAN server if the [eventsBufferQueue] is
     * not empty.
     *
     * @param eventsBufferQueue The buffer queue containing telemetry events
     */
    private fun sendEvents(eventsBufferQueue: ArrayDeque<JsonObject>) {
        // An empty queue launches no coroutine and makes no request, so flushing all three queues
        // with nothing buffered costs nothing.
        if (eventsBufferQueue.isEmpty()) {
            return
        }

        // The request is built and sent on the IO context, so callers return at once. The client
        // data provider is resolved here, at send time, not at construction.
        CoroutineScope(ioCoroutineContext).launch {
            // The batch leaves the queue (under its lock, as every access to it is), so events
            // reported while it is in flight wait for the next send and none goes out twice.
            val batch = synchronized(eventsBufferQueue) { eventsBufferQueue.toList().also { eventsBufferQueue.clear() } }
            if (batch.isEmpty()) return@launch
            val lanSdkClientInJSONFormat = lanSdkDataProvider.get().getLanSdkClientInJSONFormat()

            // The "events" body field is the batch's toString(), which gives a JSON array as text.
            // Two buffered events become "[{...}, {...}]".
            val httpRequest = HttpRequestGenerator.generate(
                method = HttpRequest.Method.POST,
                urlStr = "/lanSdkTelemetryEvents",
                headers = mapOf("X-RestLi-Method" to "action"),
                contentType = "application/json",
                urlParams = mapOf("action" to "submit"),
                bodyParams = mapOf(
                    "lanSdkClient" to lanSdkClientInJSONFormat,
                    "events" to batch.toString()
                ),
                liUncaughtExceptionHandler = liUncaughtExceptionHandler
            )

            networkService.execute(
                httpRequest,
                object : HttpResponseListener<JSONObject> {
                    // A failure is logged and the batch goes back to the front of the queue. Nothing
                    // is retried here; those events wait for the next threshold hit, forceSend or
                    // forceSendEvents.
                    override fun onFailure(reason: String, httpStatusCode: Int) {
                        synchronized(eventsBufferQueue) { eventsBufferQueue.addAll(0, batch) }
                        logger.warn(
                            tag = TAG,
                            message = {
                                "Failed to send events to the server; " +
                                        "reason: $reason, httpStatusCode: $httpStatusCode"
                            }
                        )
                    }

                    override fun onSuccess(response: HttpResponse<JSONObject>) {
                        logger.debug(
                            tag = TAG,
                            message = { "onSuccess(response: $response)" }
                        )
                    }
                },
                JSONObject::class.java
            )
        }
    }

    /**
     * Dispatches all the events in the buffer queues to the LAN server.
     */
    override fun forceSendEvents() {
        logger.debug(tag = TAG, message = { "forceSendEvents() called" })

        logger.debug(
            tag = TAG,
            message = { "Dispatching ${infoEventsBufferQueue.size} INFO events to the server" }
        )
        // Each non-empty queue goes out as its own request, launched in the order INFO, WARNING,
        // CRITICAL.
        sendEvents(infoEventsBufferQueue)

        logger.debug(
            tag = TAG,
            message = {
                "Dispatching ${warningEventsBufferQueue.size} WARNING events to the server"
            }
        )
        sendEvents(warningEventsBufferQueue)

        logger.debug(
            tag = TAG,
            message = {
                "Dispatching ${criticalEventsBufferQueue.size} CRITICAL events to the server"
            }
        )
        sendEvents(criticalEventsBufferQueue)
    }

    /**
     * Sends the incoming event to the LAN server. This method logs the incoming event and adds it
     * to its corresponding buffer queue based on [TelemetryEvent.severity] of the incoming event.
     * If the size of the buffer queue reaches a certain threshold or [forceSend] is set to `true`,
     * then this method dispatches all the events of the buffer queue to the LAN server.
     *
     * @param event     The event to send to the lan server
     * @param forceSend Whether to force dispatch all the events in the buffer queue to the LAN
     *                  server.
     */
    override fun reportEvent(event: TelemetryEvent, forceSend: Boolean) {
        // The event is logged before it is encoded and queued. It appears in the log even if
        // encoding throws.
        logEvent(event, forceSend)

        val json = Json
        // Encoding uses the default Json configuration and the serializer generated for
        // TelemetryEvent. Each queue entry is that event's JSON object.
        val jsonElement = json.encodeToJsonElement(
            serializer = TelemetryEvent.serializer(),
            value = event
        )
        val jsonObject = jsonElement.jsonObject

        when (event.severity) {
            TelemetryEventSeverity.INFO -> {
                synchronized(infoEventsBufferQueue) { infoEventsBufferQueue.addLast(jsonObject) }
                // The limit triggers a send but does not cap the queue. With a limit of 15, the
                // 15th INFO event sends all 15. If that send fails, the 16th event sends 16, and
                // so on. forceSend flushes only this severity's queue; forceSendEvents flushes all
                // three.
                if (infoEventsBufferQueue.size >= MAX_INFO_EVENTS_BUFFER_SIZE || forceSend) {
                    logger.debug(
                        tag = TAG,
                        message = {
                            "Dispatching ${infoEventsBufferQueue.size} INFO events to the server"
                        }
                    )
                    sendEvents(infoEventsBufferQueue)
                }
            }
            TelemetryEventSeverity.WARNING -> {
                synchronized(warningEventsBufferQueue) { warningEventsBufferQueue.addLast(jsonObject) }
                // With a limit of 10, the 10th WARNING event triggers a send of the whole queue.
                if (warningEventsBufferQueue.size >= MAX_WARNING_EVENTS_BUFFER_SIZE || forceSend) {
                    logger.debug(
                        tag = TAG,
                        message = {
                            "Dispatching ${warningEventsBufferQueue.size} " +
                                    "WARNING events to the server"
                        }
                    )
                    sendEvents(warningEventsBufferQueue)
                }
            }
            TelemetryEventSeverity.CRITICAL -> {
                synchronized(criticalEventsBufferQueue) { criticalEventsBufferQueue.addLast(jsonObject) }
                // With a limit of 5, CRITICAL events are sent in the smallest batches. The 5th
                // event triggers a send.
                if (criticalEventsBufferQueue.size >= MAX_CRITICAL_EVENTS_BUFFER_SIZE || forceSend) {
                    logger.debug(
                        tag = TAG,
                        message = {
                            "Dispatching ${criticalEventsBufferQueue.size} " +
                                    "CRITICAL events to the server"
                        }
                    )
                    sendEvents(criticalEventsBufferQueue)
                }
            }
        }
    }

    override fun shutdown() {
        // The queues are cleared later on the IO context, not before shutdown returns. Buffered
        // events are dropped rather than sent.
        CoroutineScope(ioCoroutineContext).launch {
            logger.debug(tag = TAG, message = { "shutdown() called" })
            synchronized(infoEventsBufferQueue) { infoEventsBufferQueue.clear() }
            synchronized(warningEventsBufferQueue) { warningEventsBufferQueue.clear() }
            synchronized(criticalEventsBufferQueue) { criticalEventsBufferQueue.clear() }
        }
    }

    companion object {
        private const val TAG = "TelemetryServiceImpl"

        /**
         * The maximum number of low priority (i.e. events with severity of
         * [TelemetryEventSeverity.INFO]) events which this service will accumulate in
         * [infoEventsBufferQueue] before dispatching them to the LAN server.
         *
         * If [reportEvent] is called with [forceSend] set to `true`, then this service
         * will dispatch all the events to the LAN server regardless of the size of the buffer.
         */
        private const val MAX_INFO_EVENTS_BUFFER_SIZE = 15

        /**
         * The maximum number of medium priority (i.e. events with severity of
         * [TelemetryEventSeverity.WARNING]) events which this service will accumulate in
         * [warningEventsBufferQueue] before dispatching them to the LAN server.
         *
         * If [reportEvent] is called with [forceSend] set to `true`, then this service
         * will dispatch all the events to the LAN server regardless of the size of the buffer.
         */
        private const val MAX_WARNING_EVENTS_BUFFER_SIZE = 10

        /**
         * The maximum number of high priority (i.e. events with severity of
         * [TelemetryEventSeverity.CRITICAL]) events which this service will accumulate in
         * [criticalEventsBufferQueue] before dispatching them to the LAN server.
         *
         * If [reportEvent] is called with [forceSend] set to `true`, then this service
         * will dispatch all the events to the LAN server regardless of the size of the buffer.
         */
        private const val MAX_CRITICAL_EVENTS_BUFFER_SIZE = 5
    }
}
