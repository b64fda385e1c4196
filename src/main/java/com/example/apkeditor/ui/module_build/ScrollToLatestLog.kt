/*
 * Jumps a lazy list to its last log line without animation; an empty log leaves the list where it
 * is.
 */
package com.example.apkeditor.ui.module_build

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State

internal suspend fun scrollToLatestLog(listState: LazyListState, buildLogs: State<List<String>>) {
        if (buildLogs.value.isNotEmpty()) {
                listState.scrollToItem(buildLogs.value.size - 1)
        }
}
