/*
 * Turns a JSON object from the server into an AccessToken, recording the current clock time in
 * milliseconds alongside the token string and its lifetime in seconds. Only the JSONObject form is
 * mapped. The array form and the argument-less forms return null.
 */
package com.linkedin.audiencenetwork.core.internal.auth

import com.linkedin.audiencenetwork.core.Clock
import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.auth.AccessToken
import com.linkedin.audiencenetwork.core.data.DataModel
import com.linkedin.audiencenetwork.core.data.DataModelBuilder
import com.linkedin.audiencenetwork.core.logging.Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

open class AccessTokenBuilder(
    @ModuleType("CORE_MODULE") private val logger: Logger,
    private val clock: Clock
) : DataModelBuilder {
    override fun build(response: JSONObject): DataModel? {
        return try {
            AccessToken(
                response.getString("token"),
                response.getLong("expiresInSeconds"),
                clock.currentTimestamp.timestampInMillis
            )
        } catch (e: JSONException) {
            logger.warn("AccessTokenBuilder", {
                "Failed to map JSON element for response: $response while building " +
                    "'AccessToken'"
            }, e)
            // Any missing or wrongly typed "token" or "expiresInSeconds" field ends here, so
            // callers get null rather than an exception.
            null
        }
    }

    /**
     * Token responses are only mapped from an object, so an array response never yields a token.
     */
    override fun build(response: JSONArray): DataModel? = null

    override suspend fun build(): DataModel? = null

    override suspend fun buildWithRestLiEncoding(): String? = null
}
