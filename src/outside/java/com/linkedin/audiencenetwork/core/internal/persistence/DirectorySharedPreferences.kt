package com.linkedin.audiencenetwork.core.internal.persistence

import android.content.Context
import android.content.SharedPreferences

import com.linkedin.audiencenetwork.core.CoroutineContextType

import kotlinx.coroutines.withContext

import kotlin.coroutines.CoroutineContext

/** Dedicated [SharedPreferences] used as a directory for keys being stored on Shared Preferences or File */
internal class DirectorySharedPreferences(
    private val appContext: Context,
    @CoroutineContextType("IO_COROUTINE_CONTEXT") private val ioCoroutineContext: CoroutineContext,
) {

    /**
     * MODE_PRIVATE keeps this preferences file readable only by the app's own uid.
     */
    private var sharedPreferences: SharedPreferences = appContext.getSharedPreferences(
        DIRECTORY_SHARED_PREFERENCES_KEY,
        Context.MODE_PRIVATE
    )

    /** Retrieves type of storage for key. */
    suspend fun getFromDirectory(key: String): DataStorageType? = withContext(ioCoroutineContext) {
        var type: DataStorageType? = null
        if (containsInDirectory(key)) {
            val retrievedValue = sharedPreferences.getString(key, null)
            // valueOf throws IllegalArgumentException when the stored text is not an exact
            // constant name.
            type = retrievedValue?.let { DataStorageType.valueOf(it) }
        }
        return@withContext type
    }

    /** Checks directory contains key. */
    suspend fun containsInDirectory(key: String): Boolean = withContext(ioCoroutineContext) {
        return@withContext sharedPreferences.contains(key)
    }

    /** Stores the [key] and its storage type on the store. */
    suspend fun storeInDirectory(key: String, store: DataStorageType): Boolean =
        withContext(ioCoroutineContext) {
            // commit writes synchronously and reports success, so callers learn whether the entry
            // reached disk. Running on the IO context absorbs the blocking.
            return@withContext sharedPreferences.edit()
                .putString(key, store.toString())
                .commit()
        }

    /** Removes the key from the directory. */
    suspend fun removeFromDirectory(key: String): Boolean = withContext(ioCoroutineContext) {
        // Synchronous commit, as in storeInDirectory, so the returned flag reflects the write.
        return@withContext sharedPreferences.edit().remove(key).commit()
    }

    suspend fun getDirectorySharedPreferences(): SharedPreferences =
        withContext(ioCoroutineContext) {
            sharedPreferences
        }

    private companion object {
        const val DIRECTORY_SHARED_PREFERENCES_KEY =
            "linkedinAudienceNetworkDirectorySharedPreferences"
    }
}
