package com.linkedin.audiencenetwork.core.internal.persistence

import android.content.Context
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.logging.Logger
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream

/**
 * Stores values as files inside a directory named after the module.
 */
internal class FileStorage(
    private val appContext: Context,
    private val moduleName: String,
    @ModuleType("CORE_MODULE") private val logger: Logger,
    @CoroutineContextType("IO_COROUTINE_CONTEXT") private val ioCoroutineContext: CoroutineContext,
    private val liUncaughtExceptionHandler: LiUncaughtExceptionHandler
) {

    private val moduleDirectory = File(appContext.filesDir, moduleName)

    private suspend fun <T> putInFile(key: String, value: T): Boolean {
        return withContext(ioCoroutineContext) {
            val fileName = getFileNameWithExtension(key, value)
            val file = File(moduleDirectory, fileName)
            val outputStream = try {
                // Opening the stream truncates any existing file for this key, so a failed write
                // can leave it empty.
                FileOutputStream(file)
            } catch (exception: Exception) {
                liUncaughtExceptionHandler.reportNonFatalAndThrowInDebug("FileStorage", cause = exception)
                logger.error("FileStorage", { "Cannot put data with key $key as file with name $fileName is not accessible." }, exception)
                return@withContext false
            }
            try {
                val writeSuccess = outputStream.use { outputStream ->
                    when (value) {
                        is InputStream -> {
                            value.use { valueInputStream ->
                                // Rewind the stream before copying it
                                valueInputStream.reset()
                                // An empty stream copies zero bytes and counts as a failed write.
                                // The use block closes the caller's stream.
                                valueInputStream.copyTo(outputStream) > 0
                            }
                        }
                        is String -> {
                            outputStream.write(value.toByteArray(Charsets.UTF_8))
                            true
                        }
                        is JSONObject -> {
                            outputStream.write(value.toString().toByteArray(Charsets.UTF_8))
                            true
                        }
                        is ByteArray -> {
                            outputStream.write(value)
                            true
                        }
                        else -> false
                    }
                }
                writeSuccess
            } catch (exception: Exception) {
                liUncaughtExceptionHandler.reportNonFatalAndThrowInDebug("FileStorage", cause = exception)
                logger.error("FileStorage", { "Failed to put data with key $key in file $fileName." }, exception)
                false
            }
        }
    }

    private fun getFileFromFileName(fileName: String): File? {
        // This matches on the part of the name before the last dot (the whole name if it has none),
        // so "abc.txt" and "abc.json" both match "abc". When several match, the first one listFiles
        // returns wins. listFiles returns null if the directory does not exist, and that gives null
        // here.
        val files = moduleDirectory.listFiles { _, name ->
            fileName == name.substringBeforeLast('.')
        }
        return if (files.isNullOrEmpty()) null else files[0]
    }

    /**
     * The extension depends only on the runtime type. Any other type gets the bare key, and
     * putInFile then writes nothing and returns false.
     */
    private fun <T> getFileNameWithExtension(key: String, value: T): String {
        return when (value) {
            is String -> "$key.txt"
            is ByteArray -> "$key.txt"
            is JSONObject -> "$key.json"
            is InputStream -> "$key.txt"
            else -> key
        }
    }

    /**
     * Initialize storage
     * @return true if initialization is successful
     */
    suspend fun initializeAll(): Boolean {
        return withContext(ioCoroutineContext) {
            // mkdirs returns false when the directory already exists, so it is only called when it
            // is missing.
            if (!moduleDirectory.exists() && !moduleDirectory.mkdirs()) {
                logger.error("FileStorage", { "Failed to initialize FileStorage" }, null)
                false
            } else {
                true
            }
        }
    }

    /**
     * Put any data object into persistent storage
     * @param key unique identifier for the data
     * @param value the value to store
     * @return if the put is successfully
     */
    suspend fun <T> put(key: String, value: T): Boolean {
        return withContext(ioCoroutineContext) {
            // This runs on every put, so a put after clearAll still finds its directory.
            if (!initializeAll()) {
                logger.error("FileStorage", { "Cannot put data with key $key as storage is not initialized successfully." }, null)
                return@withContext false
            } else {
                return@withContext putInFile(key, value)
            }
        }
    }

    /**
     * Retrieve data from local persistent storage
     * @param key unique identifier for the data
     * @param valueType the class of the expected value
     * @return an instance of the requested type. null if none is found or any exceptions occur
     */
    suspend fun <T> get(key: String, valueType: KClass<T>): T? {
        return withContext(ioCoroutineContext) {
            // This mapping must match getFileNameWithExtension so that a value is read back from
            // the file it was written to. String, ByteArray and InputStream all map to "key.txt"
            // and so share one file per key.
            val fileName = when (valueType) {
                ByteArray::class -> "$key.txt"
                JSONObject::class -> "$key.json"
                InputStream::class -> "$key.txt"
                String::class -> "$key.txt"
                else -> key
            }

            val file = File(moduleDirectory, fileName)
            val fileInputStream = try {
                FileInputStream(file)
            } catch (exception: Exception) {
                liUncaughtExceptionHandler.reportNonFatalAndThrowInDebug(
                    "FileStorage",
                    { "Exception raised while accessing file with key $key" },
                    exception
                )
                return@withContext null
            }

            try {
                fileInputStream.use { inputStream ->
                    // The file's bytes as they were written; text values are decoded from them.
                    val bytes = inputStream.readBytes()
                    val content = String(bytes, Charsets.UTF_8)

                    return@withContext when (valueType) {
                        String::class -> content as T
                        ByteArray::class -> {
                            val byteArray = bytes
                            byteArray as T
                        }
                        JSONObject::class -> {
                            val jsonObject = JSONObject(content)
                            jsonObject as T
                        }
                        InputStream::class -> {
                            val inputStream = ByteArrayInputStream(bytes)
                            inputStream as T
                        }
                        else -> null
                    }
                }
            } catch (exception: Exception) {
                liUncaughtExceptionHandler.reportNonFatalAndThrowInDebug(
                    "FileStorage",
                    { "Exception raised while accessing file content with key $key" },
                    exception
                )
                return@withContext null
            }
        }
    }

    /**
     * Remove an object from storage
     */
    suspend fun remove(fileName: String): Boolean {
        return withContext(ioCoroutineContext) {
            val file = getFileFromFileName(fileName)
            if (file != null) {
                file.delete()
            } else {
                logger.error("FileStorage", { "Could not delete file with name $fileName as file does not exist" }, null)
                // A missing file counts as already removed, so this still returns true.
                true
            }
        }
    }

    /**
     * Check if storage contains a key
     * @param key unique identifier
     * @return value exists or not
     */
    suspend fun contains(key: String): Boolean {
        return withContext(ioCoroutineContext) {
            // The key is matched with any extension, so this is true whichever type was stored.
            return@withContext getFileFromFileName(key)?.exists() ?: false
        }
    }

    /**
     * Deletes all data stored in this storage
     */
    suspend fun clearAll(): Boolean {
        return withContext(ioCoroutineContext) {
            // walkBottomUp visits children before their parent, so each directory is already empty
            // when it is deleted. This removes moduleDirectory itself. A later put recreates it
            // through initializeAll.
            return@withContext moduleDirectory.walkBottomUp().fold(true) { result, it ->
                (it.delete() || !it.exists()) && result
            }
        }
    }
}
