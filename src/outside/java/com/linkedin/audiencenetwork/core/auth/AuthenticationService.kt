/*
 * Exposes the current access token and session id, fetches a token through a suspending call, and
 * revokes it.
 */
package com.linkedin.audiencenetwork.core.auth

import com.linkedin.audiencenetwork.core.Service

interface AuthenticationService : Service {
    val accessToken: AccessToken?
    val clientSessionUUID: String?
    /**
     * Null when the fetch fails.
     */
    suspend fun fetchAccessToken(): AccessToken?
    fun revokeAccessToken(): Boolean
}
