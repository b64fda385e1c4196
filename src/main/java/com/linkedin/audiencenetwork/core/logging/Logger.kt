/*
 * Defines a logger with four severity methods and exposes its Logcat level; each method takes a
 * class tag, an optional throwable and an optional message lambda whose text is built only if an
 * implementation invokes it.
 */
package com.linkedin.audiencenetwork.core.logging

interface Logger {
    val logcatLoggingLevel: LogcatLoggingLevel

    fun debug(
        classTag: String,
        msg: (() -> String)? = null,
        throwable: Throwable? = null
    )

    fun info(
        classTag: String,
        msg: (() -> String)? = null,
        throwable: Throwable? = null
    )

    fun warn(
        classTag: String,
        msg: (() -> String)? = null,
        throwable: Throwable? = null
    )

    fun error(
        classTag: String,
        msg: (() -> String)? = null,
        throwable: Throwable? = null
    )
}
