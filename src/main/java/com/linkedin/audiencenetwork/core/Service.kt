package com.linkedin.audiencenetwork.core

/**
 * An interface defining a Service that can be initialized and shutdown.
 *
 */
interface Service {
    /**
     * The function that should be used to initialize a [Service].
     *
     * @param[complete] Callback to notify client when the SDK initialization is completed. The Boolean
     * argument of the callback can be used to see if SDK initialization was successful or not.
     */
    fun initialize(
        complete: (Boolean) -> Unit
    )

    /**
     * The function that should be used to determine if a [Service] has been initialized.
     *
     * @return `true` if the [Service] has been initialized, otherwise `false`.
     */
    fun isInitialized(): Boolean

    /**
     * The function that should be used to shutdown a [Service].
     */
    fun shutdown()
}
