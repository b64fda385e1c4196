package com.linkedin.audiencenetwork.core.internal.persistence

/** Removes [key] from the storage matching the given [type]. */
internal suspend fun removeFromStorage(
    type: DataStorageType,
    keyValueStore: KeyValueStoreImpl,
    key: String
): Boolean = when (type) {
    // Exhaustive when, so a new DataStorageType fails to compile until handled here.
    DataStorageType.SHARED_PREFERENCES -> keyValueStore.sharedPreferencesStorage.remove(key)
    DataStorageType.FILE -> keyValueStore.fileStorage.remove(key)
}
