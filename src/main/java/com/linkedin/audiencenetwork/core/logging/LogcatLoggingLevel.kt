/*
 * Lists the Logcat severities a Logger can be set to, plus a DISABLED option.
 */
package com.linkedin.audiencenetwork.core.logging

enum class LogcatLoggingLevel {
    ERROR,
    WARN,
    INFO,
    DEBUG,
    DISABLED
}
