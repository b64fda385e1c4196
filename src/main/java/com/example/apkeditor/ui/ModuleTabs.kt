/*
 * The sub-tab row of a module screen: one tab per label (a string resource), in the module's colour.
 */
package com.example.apkeditor.ui

import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.ui.theme.DarkSurface

@Composable
fun ModuleTabs(selectedTab: Int, labels: List<Int>, color: Color, onSelect: (Int) -> Unit) {
    ScrollableTabRow(selectedTabIndex = selectedTab, containerColor = DarkSurface, contentColor = color, edgePadding = 8.dp) {
        labels.forEachIndexed { index, label ->
            Tab(selected = selectedTab == index, onClick = { onSelect(index) }, text = { Text(stringResource(label)) })
        }
    }
}
