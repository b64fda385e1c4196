/*
 * Stores key-value pairs for one module either in shared preferences or in files, and keeps a
 * directory that records which of the two holds each key. Each read first asks the directory for
 * the key's DataStorageType and then reads only from that store. A key with no directory entry
 * reads as null or false. Each write removes any earlier value for the key, writes to the chosen
 * store and then records that store in the directory. Strings, numbers, booleans, sets and data
 * models always go to shared preferences, while JSON objects, byte arrays and streams go to a file
 * only when dataIsLarge says so.
 */
package com.linkedin.audiencenetwork.core.internal.persistence

import android.content.Context
import com.google.gson.Gson
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.data.DataModel
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.persistence.KeyValueStore
import java.io.ByteArrayOutputStream
import java.io.InputStream
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The three stores below are all built from the same appContext and moduleName, so each module
 * name gets its own stores. The mutex is supplied from outside, and within this class only the
 * startup initialization takes it.
 */
internal class KeyValueStoreImpl constructor(
    appContext: Context,
    moduleName: String,
    @ModuleType("CORE_MODULE") private val logger: Logger,
    @CoroutineContextType("IO_COROUTINE_CONTEXT") private val ioCoroutineContext: CoroutineContext,
    liUncaughtExceptionHandler: LiUncaughtExceptionHandler,
    private val mutex: Mutex,
    gson: Gson
) : KeyValueStore {
    /**
     * Holds the values that dataIsLarge judged large, so only JSON objects, byte arrays and
     * streams are ever written here.
     */
    private val fileStorage = FileStorage(appContext, moduleName, logger, ioCoroutineContext, liUncaughtExceptionHandler)
    /**
     * Holds every other value, plus JSON objects, byte arrays and streams below the size
     * threshold.
     */
    private val sharedPreferencesStorage = SharedPreferencesStorage(appContext, moduleName, logger, ioCoroutineContext, liUncaughtExceptionHandler, gson)
    /**
     * Maps each key to the DataStorageType that holds it. Reads, contains and remove all depend on
     * this entry, so a stored value without one cannot be reached through this class.
     */
    private val directorySharedPreferences = DirectorySharedPreferences(appContext, ioCoroutineContext)

    init {
        // The constructor returns before this finishes: initializeAll runs later on the IO context
        // while holding the mutex, and its Boolean result is discarded.
        CoroutineScope(ioCoroutineContext).launch {
            mutex.withLock { initializeStores() }
        }
    }

    /**
     * Returns true only for JSON objects, byte arrays and streams above the threshold. Any other
     * type keeps size at 0 and is never large.
     */
    private fun <T> dataIsLarge(data: T): Boolean {
        var size = 0
        when (data) {
            is JSONObject -> {
                // The JSON text is measured as UTF-8 bytes, so a non-ASCII character can count as
                // several bytes.
                size = data.toString().toByteArray().size
            }
            is ByteArray -> {
                size = data.size
            }
            is InputStream -> {
                // The buffer starts at 8 KiB or the stream's available() estimate, whichever is
                // larger. The whole stream is copied into memory just to count its bytes, then
                // rewound and left open for the put that stores it.
                val defaultBufferSize = 8 * 1024
                val bufferSize = maxOf(defaultBufferSize, data.available())

                val output = ByteArrayOutputStream(bufferSize)
                data.mark(Int.MAX_VALUE)
                data.copyTo(output)
                data.reset()
                size = output.toByteArray().size
            }
        }

        // Integer division puts the cut-off at 2 MiB, not 1. For example, 1,500,000 bytes gives 1
        // and stays small, 2,097,151 bytes still gives 1, and 2,097,152 bytes gives 2 and goes to
        // a file.
        return size / BytesInMb > 1
    }

    private suspend fun <T : Any> getFromSharedPreferencesStorage(key: String, valueType: KClass<T>): T? = withContext(ioCoroutineContext) {
        return@withContext sharedPreferencesStorage.get(key, valueType)
    }

    private suspend fun <T : Any> getSetFromSharedPreferencesStorage(key: String, elementClass: KClass<T>): Set<T>? = withContext(ioCoroutineContext) {
        return@withContext sharedPreferencesStorage.getSet(key, elementClass)
    }

    private suspend fun getStorageInformation(key: String): DataStorageType? = withContext(ioCoroutineContext) {
        return@withContext directorySharedPreferences.getFromDirectory(key)
    }

    private suspend fun initializeStores(): Boolean = withContext(ioCoroutineContext) {
        return@withContext fileStorage.initializeAll()
    }

    private suspend fun <T : Any> putInFile(key: String, data: T): Boolean = withContext(ioCoroutineContext) {
        // As for shared preferences, a false removal (a key never stored) does not stop the write.
        remove(key)
        // A failed file write returns false before any directory entry is made.
        if (!fileStorage.put(key, data)) { return@withContext false }
        return@withContext storeInDirectory(key, DataStorageType.FILE)
    }

    private suspend fun <T : Any> putInSharedPreferencesStorage(key: String, value: T): Boolean = withContext(ioCoroutineContext) {
        // Clearing first means that a key moving between stores, such as a byte array that grew
        // past the threshold, does not leave its old copy behind in the other store.
        remove(key)
        if (!sharedPreferencesStorage.put(key, value)) { return@withContext false }
        return@withContext storeInDirectory(key, DataStorageType.SHARED_PREFERENCES)
    }

    private suspend fun <T : Any> putSetInSharedPreferencesStorage(key: String, value: Set<T>, elementClass: KClass<T>): Boolean = withContext(ioCoroutineContext) {
        remove(key)
        if (!sharedPreferencesStorage.putSet(key, value, elementClass)) { return@withContext false }
        return@withContext storeInDirectory(key, DataStorageType.SHARED_PREFERENCES)
    }

    private suspend fun storeInDirectory(key: String, dataStorageType: DataStorageType): Boolean = withContext(ioCoroutineContext) {
        // If the directory entry cannot be written, the value just stored is removed again so it
        // does not sit in a store with no directory entry, and the put fails.
        if (directorySharedPreferences.storeInDirectory(key, dataStorageType)) { return@withContext true }
        remove(key, dataStorageType)
        return@withContext false
    }

    override suspend fun clear(): Boolean = withContext(ioCoroutineContext) {
        // The && short-circuits: if clearing shared preferences fails, the file store is not
        // cleared and false is returned.
        return@withContext (sharedPreferencesStorage.clearAll() && fileStorage.clearAll())
    }

    override suspend fun contains(key: String): Boolean = withContext(ioCoroutineContext) {
        // With no directory entry the answer is false, even if one of the stores still holds the
        // key.
        val dataStorage = getStorageInformation(key) ?: return@withContext false
        when (dataStorage) {
            DataStorageType.FILE -> {
                return@withContext fileStorage.contains(key)
            }
            DataStorageType.SHARED_PREFERENCES -> {
                return@withContext sharedPreferencesStorage.contains(key)
            }
        }
    }

    override suspend fun getBoolean(key: String): Boolean? = withContext(ioCoroutineContext) {
        val dataStorage = getStorageInformation(key) ?: return@withContext null
        when (dataStorage) {
            // Booleans are only ever written to shared preferences, so a FILE entry means the key
            // holds another kind of value, and null is returned rather than a wrong type.
            DataStorageType.FILE -> {
                return@withContext null
            }
            DataStorageType.SHARED_PREFERENCES -> {
                return@withContext getFromSharedPreferencesStorage(key, Boolean::class)
            }
        }
    }

    override suspend fun getByteArray(key: String): ByteArray? = withContext(ioCoroutineContext) {
        val dataStorage = getStorageInformation(key) ?: return@withContext null
        when (dataStorage) {
            // A byte array may sit in either store depending on its size when it was written, so
            // both branches read.
            DataStorageType.FILE -> {
                return@withContext fileStorage.get(key, ByteArray::class)
            }
            DataStorageType.SHARED_PREFERENCES -> {
                return@withContext getFromSharedPreferencesStorage(key, ByteArray::class)
            }
        }
    }

    override suspend fun <T : DataModel> getDataModel(key: String, modelClass: KClass<T>): T? = withContext(ioCoroutineContext) {
        val dataStorage = getStorageInformation(key) ?: return@withContext null
        when (dataStorage) {
            DataStorageType.FILE -> {
                return@withContext null
            }
            DataStorageType.SHARED_PREFERENCES -> {
                return@withContext sharedPreferencesStorage.getDataModel(key, modelClass)
            }
        }
    }

    override suspend fun getFloat(key: String): Float? = withContext(ioCoroutineContext) {
        val dataStorage = getStorageInformation(key) ?: return@withContext null
        when (dataStorage) {
            DataStorageType.FILE -> {
                return@withContext null
            }
            DataStorageType.SHARED_PREFERENCES -> {
                return@withContext getFromSharedPreferencesStorage(key, Float::class)
            }
        }
    }

    override suspend fun getInputStream(key: String): InputStream? = withContext(ioCoroutineContext) {
        val dataStorage = getStorageInformation(key) ?: return@withContext null
        when (dataStorage) {
            DataStorageType.FILE -> {
                // A stream went to a file or to shared preferences depending on its size when it
                // was stored, so both branches read.
                return@withContext fileStorage.get(key, InputStream::class)
            }
            DataStorageType.SHARED_PREFERENCES -> {
                return@withContext getFromSharedPreferencesStorage(key, InputStream::class)
            }
        }
    }

    override suspend fun getInt(key: String): Int? = withContext(ioCoroutineContext) {
        val dataStorage = getStorageInformation(key) ?: return@withContext null
        when (dataStorage) {
            DataStorageType.FILE -> {
                return@withContext null
            }
            DataStorageType.SHARED_PREFERENCES -> {
                return@withContext getFromSharedPreferencesStorage(key, Int::class)
            }
        }
    }

    override suspend fun getJSONObject(key: String): JSONObject? = withContext(ioCoroutineContext) {
        val dataStorage = getStorageInformation(key) ?: return@withContext null
        when (dataStorage) {
            DataStorageType.FILE -> {
                return@withContext fileStorage.get(key, JSONObject::class)
            }
            DataStorageType.SHARED_PREFERENCES -> {
                return@withContext getFromSharedPreferencesStorage(key, JSONObject::class)
            }
        }
    }

    override suspend fun getLong(key: String): Long? = withContext(ioCoroutineContext) {
        val dataStorage = getStorageInformation(key) ?: return@withContext null
        when (dataStorage) {
            DataStorageType.FILE -> {
                return@withContext null
            }
            DataStorageType.SHARED_PREFERENCES -> {
                return@withContext getFromSharedPreferencesStorage(key, Long::class)
            }
        }
    }

    override suspend fun <T : Any> getSet(key: String, elementClass: KClass<T>): Set<T>? = withContext(ioCoroutineContext) {
        val dataStorage = getStorageInformation(key) ?: return@withContext null
        when (dataStorage) {
            DataStorageType.FILE -> {
                // Sets are only ever written to shared preferences, so a FILE entry yields null.
                return@withContext null
            }
            DataStorageType.SHARED_PREFERENCES -> {
                return@withContext getSetFromSharedPreferencesStorage(key, elementClass)
            }
        }
    }

    override suspend fun getString(key: String): String? = withContext(ioCoroutineContext) {
        val dataStorage = getStorageInformation(key) ?: return@withContext null
        when (dataStorage) {
            DataStorageType.FILE -> {
                return@withContext null
            }
            DataStorageType.SHARED_PREFERENCES -> {
                return@withContext getFromSharedPreferencesStorage(key, String::class)
            }
        }
    }

    override suspend fun put(key: String, value: String): Boolean = withContext(ioCoroutineContext) {
        return@withContext putInSharedPreferencesStorage(key, value)
    }

    override suspend fun remove(key: String): Boolean = withContext(ioCoroutineContext) {
        // Returns false for a key the directory does not know. Every put relies on this call, and
        // a false result here does not stop the write.
        val dataStorage = getStorageInformation(key) ?: return@withContext false
        // The directory entry is dropped before the value. If this step fails, the method returns
        // false and the stored value is left in place.
        if (!directorySharedPreferences.containsInDirectory(key) || !directorySharedPreferences.removeFromDirectory(key)) { return@withContext false }
        return@withContext remove(key, dataStorage)
    }

    /**
     * Removes the value only from the given store and leaves the directory alone. storeInDirectory
     * uses this to undo a write whose directory entry could not be recorded.
     */
    private suspend fun remove(key: String, dataStorage: DataStorageType): Boolean = withContext(ioCoroutineContext) {
        return@withContext when (dataStorage) {
            DataStorageType.SHARED_PREFERENCES -> sharedPreferencesStorage.remove(key)
            DataStorageType.FILE -> fileStorage.remove(key)
        }
    }

    override suspend fun put(key: String, value: Boolean): Boolean = withContext(ioCoroutineContext) {
        return@withContext putInSharedPreferencesStorage(key, value)
    }

    override suspend fun put(key: String, value: Int): Boolean = withContext(ioCoroutineContext) {
        return@withContext putInSharedPreferencesStorage(key, value)
    }

    override suspend fun put(key: String, value: Long): Boolean = withContext(ioCoroutineContext) {
        return@withContext putInSharedPreferencesStorage(key, value)
    }

    override suspend fun put(key: String, value: Float): Boolean = withContext(ioCoroutineContext) {
        return@withContext putInSharedPreferencesStorage(key, value)
    }

    override suspend fun <T : Any> put(key: String, value: Set<T>, elementClass: KClass<T>): Boolean = withContext(ioCoroutineContext) {
        return@withContext putSetInSharedPreferencesStorage(key, value, elementClass)
    }

    override suspend fun put(key: String, data: JSONObject): Boolean = withContext(ioCoroutineContext) {
        // JSON objects of 2 MiB or more go to a file and smaller ones go to shared preferences.
        // The negated test here and the plain test in the ByteArray overload route the same way.
        return@withContext if (!dataIsLarge(data)) { putInSharedPreferencesStorage(key, data) } else { putInFile(key, data) }
    }

    override suspend fun put(key: String, data: ByteArray): Boolean = withContext(ioCoroutineContext) {
        return@withContext if (dataIsLarge(data)) { putInFile(key, data) } else { putInSharedPreferencesStorage(key, data) }
    }

    override suspend fun put(key: String, stream: InputStream): Boolean = withContext(ioCoroutineContext) {
        // dataIsLarge reads the whole stream and rewinds it with reset before the chosen store
        // reads it. The stream must therefore support mark and reset, or reset throws an
        // IOException.
        return@withContext if (!dataIsLarge(stream)) { putInSharedPreferencesStorage(key, stream) } else { putInFile(key, stream) }
    }

    override suspend fun put(key: String, model: DataModel): Boolean = withContext(ioCoroutineContext) {
        return@withContext putInSharedPreferencesStorage(key, model)
    }

    companion object {
        /**
         * This is 1024 × 1024. dataIsLarge divides by it, which places the size threshold at 2
         * MiB.
         */
        private const val BytesInMb = 1048576
    }
}
