/*
 * Shifts a Date by a count of time units and returns a new Date; toLong drops fractions, so 1.9
 * hours adds one hour.
 */
package com.zenvovel.ads

import java.util.Date
import java.util.concurrent.TimeUnit

@Suppress("NOTHING_TO_INLINE")
internal inline fun Date.plusTime(value: Number, unit: TimeUnit) = Date(
    time + unit.toMillis(value.toLong())
)
