/*
 * Gives InstalledAppItem lists a name ordering for sorting calls.
 */
package com.example.apkeditor.viewmodel

import com.example.apkeditor.model.InstalledAppItem

import java.util.Comparator
import java.util.Locale

import kotlin.comparisons.compareValues

// Orders installed apps by name, ignoring case
class InstalledAppNameComparator : Comparator<InstalledAppItem> {
    /**
     * Using Locale.ROOT keeps results the same on every device locale. For example, "apple" vs
     * "Banana" compares "apple" with "banana" and returns a negative value.
     */
    override fun compare(first: InstalledAppItem, second: InstalledAppItem): Int =
        compareValues(first.appName.lowercase(Locale.ROOT), second.appName.lowercase(Locale.ROOT))
}
