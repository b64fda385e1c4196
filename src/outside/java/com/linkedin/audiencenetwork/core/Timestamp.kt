/*
 * Wraps an epoch-millisecond instant with a time zone id, which defaults to the JVM default zone
 * when constructed. Shifts and comparisons use only the millisecond value, so timestamps in
 * different zones compare as instants, and the zone matters only to toLocal.
 */
package com.linkedin.audiencenetwork.core

import com.linkedin.audiencenetwork.core.data.DataModel
import java.util.TimeZone
import kotlin.math.abs
import kotlinx.serialization.Serializable

/**
 * This class wraps how we internally represent timestamps, enabling timezone-independent
 * representation and easier calculations on timestamps.
 */
@Serializable
data class Timestamp(
    val timestampInMillis: Long,
    val timeZone: String = TimeZone.getDefault().id,
) : DataModel {
    /**
     * Both shifts return a new instance that keeps the same zone id and leave the receiver
     * unchanged.
     */
    operator fun minus(milliseconds: Long): Timestamp {
        return Timestamp(timestampInMillis - milliseconds, timeZone)
    }

    operator fun plus(milliseconds: Long): Timestamp {
        return Timestamp(timestampInMillis + milliseconds, timeZone)
    }

    fun getAbsoluteDifferenceInMillis(anotherTimestamp: Timestamp): Long {
        return abs(timestampInMillis - anotherTimestamp.timestampInMillis)
    }

    /**
     * Adds the zone's offset at this instant, so daylight saving is included: 0 in a zone one hour
     * ahead gives 3600000. An unrecognised id falls back to GMT, which has offset 0.
     */
    fun toLocal(): Long {
        return timestampInMillis + TimeZone.getTimeZone(this.timeZone)
            .getOffset(timestampInMillis)
    }

    /**
     * Greater than
     */
    fun isGreaterThan(other: Timestamp): Boolean {
        return this.timestampInMillis > other.timestampInMillis
    }

    /**
     * Greater than or equals to
     */
    fun isGreaterThanOrEqualsTo(other: Timestamp): Boolean {
        return this.timestampInMillis >= other.timestampInMillis
    }

    /**
     * Less than
     */
    fun isLessThan(other: Timestamp): Boolean {
        return this.timestampInMillis < other.timestampInMillis
    }

    /**
     * Less than or equals to
     */
    fun isLessThanOrEqualsTo(other: Timestamp): Boolean {
        return this.timestampInMillis <= other.timestampInMillis
    }
}
