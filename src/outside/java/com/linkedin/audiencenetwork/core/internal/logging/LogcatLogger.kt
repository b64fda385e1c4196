package com.linkedin.audiencenetwork.core.internal.logging

import android.content.Context
import android.util.Log

import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.SdkProperty
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.core.logging.Logger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import kotlin.coroutines.CoroutineContext

/**
 * Implementation of the audiencenetwork SDK Logger interface using the Android logcat system.
 * Provides multiple logging levels and formatted message output with thread information.
 *
 * @param appContext the application Context
 * @param ioCoroutineContext the CoroutineContext used for async logging operations
 * @param prefixTag the SDK identifier prefix for log tag formatting
 * @param moduleTag the module identifier for log tag formatting
 * @param logcatLoggingLevel the logging level that controls which messages are displayed
 */
internal class LogcatLogger(
    private val appContext: Context,
    @CoroutineContextType("IO_COROUTINE_CONTEXT") private val ioCoroutineContext: CoroutineContext,
    @SdkProperty("LAN_SDK_PREFIX_TAG") private val prefixTag: String,
    private val moduleTag: String,
    override val logcatLoggingLevel: LogcatLoggingLevel,
) : Logger {
    /**
     * A message passes when its level's ordinal is at or below the configured level's ordinal.
     * DISABLED as the configured level blocks everything, whatever its position in the enum.
     */
    private fun isLoggable(logLevel: LogcatLoggingLevel): Boolean =
        logcatLoggingLevel != LogcatLoggingLevel.DISABLED && logLevel.ordinal <= logcatLoggingLevel.ordinal

    private fun logMessage(
        logLevel: LogcatLoggingLevel,
        classTag: String,
        msg: (() -> String)?,
        throwable: Throwable?,
    ) {
        if (!isLoggable(logLevel)) {
            return
        }

        val level =
            when (logLevel) {
                LogcatLoggingLevel.DEBUG -> Log.DEBUG
                LogcatLoggingLevel.ERROR -> Log.ERROR
                LogcatLoggingLevel.INFO -> Log.INFO
                LogcatLoggingLevel.WARN -> Log.WARN
                // This branch exists only to make the when exhaustive; isLoggable has already
                // filtered out the rest.
                LogcatLoggingLevel.DISABLED -> return
            }

        // Each call starts its own coroutine, so the msg lambda runs off the caller's thread and
        // only when the level passes. Lines from separate calls are not ordered by this code.
        CoroutineScope(ioCoroutineContext).launch {
            var logBody = msg?.invoke() ?: ""
            // With both a message and a throwable, the body becomes "msg : <stack trace>". With
            // only a throwable, it is just the stack trace.
            throwable?.run {
                logBody =
                    if (logBody.isNotEmpty()) {
                        "$logBody : ${Log.getStackTraceString(throwable)}"
                    } else {
                        Log.getStackTraceString(throwable)
                    }
            }

            // Keeps the line from being blank when there is neither a message nor a throwable.
            if (logBody.isEmpty()) {
                logBody = "Empty/NULL log message"
            }
            // The thread shown is the coroutine's thread, not the caller's. For example,
            // "[42-worker] Foo: text" is logged under the tag "prefix-module".
            val detailedMessage = "[${Thread.currentThread().id}-${Thread.currentThread().name}] $classTag: $logBody"
            Log.println(level, "$prefixTag-$moduleTag", detailedMessage)
        }
    }

    override fun debug(
        classTag: String,
        msg: (() -> String)?,
        throwable: Throwable?,
    ) {
        logMessage(LogcatLoggingLevel.DEBUG, classTag, msg, throwable)
    }

    override fun error(
        classTag: String,
        msg: (() -> String)?,
        throwable: Throwable?,
    ) {
        logMessage(LogcatLoggingLevel.ERROR, classTag, msg, throwable)
    }

    override fun info(
        classTag: String,
        msg: (() -> String)?,
        throwable: Throwable?,
    ) {
        logMessage(LogcatLoggingLevel.INFO, classTag, msg, throwable)
    }

    override fun warn(
        classTag: String,
        msg: (() -> String)?,
        throwable: Throwable?,
    ) {
        logMessage(LogcatLoggingLevel.WARN, classTag, msg, throwable)
    }
}
