/*
 * Decides per failed attempt whether a Volley request is retried, leaving timeout growth and retry
 * counting to DefaultRetryPolicy. Volley calls retry after each failed attempt; a rejected status
 * or an exhausted retry count ends the request, the latter with a warning telemetry event.
 */
package com.linkedin.audiencenetwork.networking.internal

import com.android.volley.DefaultRetryPolicy
import com.android.volley.VolleyError
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEvent
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEventSeverity
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEventType
import com.linkedin.audiencenetwork.core.telemetry.TelemetryService

/**
 * Implementation of a [DefaultRetryPolicy] with logic for resolving whether a request should be retried.
 */
class VolleyRetryPolicy(
    private var initialTimeoutMs: Int = 2500,
    private val maxNumRetries: Int = 4,
    private val backoffMultiplier: Float = 2f,
    private val telemetryService: TelemetryService
) : DefaultRetryPolicy(initialTimeoutMs, maxNumRetries, backoffMultiplier) {
    /**
     * Returns whether the request should be retried.
     */
    private fun shouldRetry(error: VolleyError): Boolean {
        // An error without a network response has no status and is not retried.
        val statusCode = error.networkResponse?.statusCode ?: return false
        // Anything outside the listed ranges, such as a 3xx other than not-modified, is retried.
        return when (statusCode) {
            in 200..299, NetworkResponseHttpStatusCode.STATUS_NOT_MODIFIED -> false
            in 400..499 -> when (statusCode) {
                NetworkResponseHttpStatusCode.STATUS_BAD_REQUEST -> false
                NetworkResponseHttpStatusCode.STATUS_UNAUTHORIZED -> false
                NetworkResponseHttpStatusCode.STATUS_FORBIDDEN -> false
                NetworkResponseHttpStatusCode.STATUS_NOT_FOUND -> false
                NetworkResponseHttpStatusCode.STATUS_REQUEST_ENTITY_TOO_LARGE -> false
                else -> true
            }
            in 500..599 -> when (statusCode) {
                NetworkResponseHttpStatusCode.STATUS_BANDWIDTH_LIMIT_EXCEEDED -> false
                else -> true
            }
            else -> true
        }
    }

    /**
     * Retries the request if [shouldRetry] is true, otherwise throws the error.
     */
    @Throws(VolleyError::class)
    override fun retry(error: VolleyError) {
        // A rejected status is rethrown at once, with no telemetry event.
        if (!shouldRetry(error)) {
            throw error
        }
        try {
            // The base policy adds timeout times backoffMultiplier to the timeout and counts the
            // attempt; with the defaults, retries wait 7500, 22500, 67500 and 202500 ms, and the
            // fifth call throws.
            super.retry(error)
        } catch (e: VolleyError) {
            telemetryService.reportEvent(
                TelemetryEvent(
                    eventType = TelemetryEventType.NETWORK_REQUEST_RETRY_LIMIT_REACHED,
                    severity = TelemetryEventSeverity.WARNING,
                    timestamp = System.currentTimeMillis(),
                    description = "Network request retry limit reached."
                )
            )
            throw e
        }
    }
}
