package com.linkedin.audiencenetwork.core.internal.exceptionhandler

import android.content.Context

import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.SdkProperty
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.logging.Logger

/**
 * The LiUncaughtExceptionHandler is used to gracefully handle crashes that occur in the SDK's modules. This
 * allows us to detect crashes originating from our code and prevent them from crashing the host app or other SDKs.
 */
internal class LiUncaughtExceptionHandlerImpl(
    private val appContext: Context,
    @ModuleType("CORE_MODULE") private val logger: Logger,
    @SdkProperty("HANDLE_SDK_CRASHES_GRACEFULLY")
    private val handleSdkCrashesGracefully: Boolean,
) :
    LiUncaughtExceptionHandler {
    /**
     * Installs the wrapper only when graceful handling is on. The previous default handler is read
     * before it is replaced, so non-SDK crashes still reach it.
     */
    init {
        if (handleSdkCrashesGracefully) {
            Thread.setDefaultUncaughtExceptionHandler(
                UncaughtExceptionHandler(
                    Thread.getDefaultUncaughtExceptionHandler(),
                    this,
                ),
            )
        }
    }

    /**
     * Wraps the inputs in an AssertionError and logs it at error level. The msg lambda is invoked
     * once, here, on the calling thread.
     */
    override fun reportNonFatalAndThrowInDebug(
        classTag: String,
        msg: (() -> String)?,
        throwable: Throwable?,
    ) {
        val message = msg?.invoke()
        val error =
            when {
                // Picks the constructor that keeps whatever is present, so both the message and
                // the original stack trace survive in the log.
                message != null && throwable != null -> AssertionError(message, throwable)
                message != null -> AssertionError(message)
                throwable != null -> AssertionError(throwable)
                else -> AssertionError()
            }
        logger.error(classTag, { "Throwing non fatal exception" }, error)
    }

    /**
     * Checks only the frames of the top-level throwable, not its causes. Any frame whose class
     * name has the SDK package prefix, including subpackages, is enough.
     */
    override fun shouldHandle(
        thread: Thread,
        exception: Throwable,
    ): Boolean = exception.stackTrace.any { it.className.startsWith("com.linkedin.audiencenetwork") }

    /**
     * This is the Uncaught Exception Handler that is installed when the SDK handles its crashes gracefully. If a
     * throwable comes from the SDK, it is reported as non-fatal through the Logger and swallowed. If a throwable
     * does not come from the SDK, it is forwarded to the previously installed Uncaught Exception Handler.
     *
     * @property encapsulatedUncaughtExceptionHandler previously installed default handler, invoked for crashes
     * that do not originate from the SDK
     * @property liUncaughtExceptionHandler handler that decides whether a crash is handled and reports it
     */
    internal class UncaughtExceptionHandler(
        private val encapsulatedUncaughtExceptionHandler: Thread.UncaughtExceptionHandler?,
        private val liUncaughtExceptionHandler: LiUncaughtExceptionHandler,
    ) : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(
            thread: Thread,
            exception: Throwable,
        ) {
            // A handled crash is reported and not forwarded, so the previous handler never runs
            // for it.
            if (liUncaughtExceptionHandler.shouldHandle(thread, exception)) {
                liUncaughtExceptionHandler.reportNonFatalAndThrowInDebug(
                    classTag = "LiUncaughtExceptionHandlerImpl",
                    throwable = exception,
                )
            } else if (encapsulatedUncaughtExceptionHandler != null) {
                // If no handler was installed before, a non-SDK crash goes no further than this
                // check.
                encapsulatedUncaughtExceptionHandler.uncaughtException(thread, exception)
            }
        }
    }
}
