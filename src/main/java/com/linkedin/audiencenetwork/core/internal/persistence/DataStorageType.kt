package com.linkedin.audiencenetwork.core.internal.persistence

/**
 * Storage types for data storage
 *  @param SHARED_PREFERENCES Value is stored in Shared Preferences
 *  @param FILE Value is stored in a file
 */
internal enum class DataStorageType {
    /**
     * Stored by name in the directory, so renaming a constant makes old entries fail valueOf.
     */
    SHARED_PREFERENCES,
    FILE,
}
