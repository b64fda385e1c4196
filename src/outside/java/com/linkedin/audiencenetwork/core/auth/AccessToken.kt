package com.linkedin.audiencenetwork.core.auth

import com.linkedin.audiencenetwork.core.data.DataModel
import kotlinx.serialization.Serializable

@Serializable
  data class AccessToken(
      val token: String,
      /**
       * Generally, you should use [expirationTimeInMillis] unless getting a
       * nice human-readable number is the objective
       *
       * The number of seconds from [generatedTimeInMillis] until the token expires
       */
      private val expiresInSeconds: Long,
      private val generatedTimeInMillis: Long,
  ): DataModel {
      fun expirationTimeInMillis(): Long {
          // Seconds are scaled to millis, e.g. generated at 1,000 with 3,600 s gives 3,601,000.
          return generatedTimeInMillis + expiresInSeconds * 1000
      }

      fun hasExpired(currentTimeInMillis: Long): Boolean {
          // Strict comparison: a token is still valid at exactly its expiration time.
          return expirationTimeInMillis() < currentTimeInMillis
      }

      companion object {
          const val ACCESS_TOKEN_EXPIRES_IN_KEY = "expiresInSeconds"
          const val ACCESS_TOKEN_KEY = "token"
          const val ACCESS_TOKEN_CACHE_KEY = "x-li-access-token"
      }
}
