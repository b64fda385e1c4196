/*
 * Adds a bearer token to every outgoing request and reacts to 401 responses. A request goes out
 * only when AuthenticationService already has a cached token. Otherwise the request is refused and
 * a token fetch is started on the IO context without waiting for it. A 401 response revokes the
 * current token and starts a new fetch the same way. The service is reached through a dagger Lazy,
 * so it is only created on first use.
 */
package com.linkedin.audiencenetwork.core.internal.auth

import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.auth.AccessToken
import com.linkedin.audiencenetwork.core.auth.AuthenticationService
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.HttpInterceptResult
import com.linkedin.audiencenetwork.core.networking.HttpInterceptor
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import com.linkedin.audiencenetwork.core.networking.HttpResponse
import dagger.Lazy
import java.net.HttpURLConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class AuthHttpInterceptor(
    @ModuleType("CORE_MODULE") private val logger: Logger,
    private val authenticationService: Lazy<AuthenticationService>,
    @CoroutineContextType("IO_COROUTINE_CONTEXT") private val ioCoroutineContext: CoroutineContext,
) : HttpInterceptor {

    /**
     * Returning true here means every request passes through intercept, with no per-URL filtering.
     */
    override fun shouldIntercept(httpRequest: HttpRequest): Boolean {
        return true
    }

    override fun intercept(httpRequest: HttpRequest): HttpInterceptResult {
        val currentAccessToken: AccessToken? = authenticationService.get().accessToken
        logger.debug("AuthHttpInterceptor", {
            "Intercepting network request: ${httpRequest.url} to add accessToken: " +
                currentAccessToken?.let { "<redacted>" }
        })
        return currentAccessToken?.let {
            // The headers map of the request is changed in place, so the caller's request object
            // carries the Authorization header afterwards.
            httpRequest.headers["Authorization"] = "Bearer " + currentAccessToken.token
            logger.debug("AuthHttpInterceptor", { "httpRequest: $httpRequest" })
            // This return exits intercept itself, so the elvis branch runs only when there is no
            // cached token.
            return HttpInterceptResult(true, null)
        } ?: run {
            // No cached token: fetch one in the background and ask the caller to retry later
            CoroutineScope(ioCoroutineContext).launch {
                authenticationService.get().fetchAccessToken()
            }
            // A false result carries this message back to the caller, who must retry the request
            // later once the background fetch has filled the cache.
            HttpInterceptResult(false, "Failed to fetch 'AccessToken' from cache. " +
                "Triggered the request to fetch 'AccessToken' from server, so retry this network " +
                "request again after some time.")
        }
    }

    override fun <T : Any> intercept(httpResponse: HttpResponse<T>) {
        if (httpResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            logger.debug("AuthHttpInterceptor", {
                "Intercepting network response: $httpResponse to revoke accessToken"
            })
            // Revocation happens synchronously before the refetch is launched. The method returns
            // without waiting for the new token.
            authenticationService.get().revokeAccessToken()
            CoroutineScope(ioCoroutineContext).launch {
                authenticationService.get().fetchAccessToken()
            }
        }
    }
}
