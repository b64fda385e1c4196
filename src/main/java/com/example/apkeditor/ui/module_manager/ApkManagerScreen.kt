/*
 * Module 1, the APK manager: installed apps, APKs found on shared storage, and backups. A search
 * field and a user/system filter narrow the lists; each row opens a sheet of actions (extract,
 * analyze, edit, install, delete, share) that call the view model or the system installer.
 */
package com.example.apkeditor.ui.module_manager

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Android
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.apkeditor.core.PackageInstallerHelper
import com.example.apkeditor.model.InstalledAppItem
import com.example.apkeditor.model.StorageApkItem
import com.example.apkeditor.ui.rememberAppDrawablePainter
import com.example.apkeditor.ui.ModuleTabs
import com.example.apkeditor.viewmodel.ApkEditorViewModel
import com.example.ui.theme.CyanPrimary
import com.example.ui.theme.DarkSurface
import com.example.ui.theme.TextMuted
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary
import java.io.File

@Composable
fun ApkManagerScreen(viewModel: ApkEditorViewModel) {
    // The context is needed for the system install and share calls made from rows and sheets.
    val context = LocalContext.current
    val installedApps by viewModel.installedApps.collectAsState()
    val storageApks by viewModel.storageApks.collectAsState()
    val backupApks by viewModel.backupApks.collectAsState()
    val isLoading by viewModel.isLoadingApps.collectAsState()
    val searchQuery by viewModel.searchQuery.collectAsState()
    val filterType by viewModel.filterType.collectAsState()
    // Tab index: 0 is installed apps, 1 is storage APKs, and any other value is backups.
    var selectedTab by remember { mutableIntStateOf(0) }
    // Each holder's non-null value opens its sheet or dialog at the end of the screen. The holders
    // themselves are handed to the row builders.
    val selectedAppForSheet = remember { mutableStateOf<InstalledAppItem?>(null) }
    val showAppInfoDialog = remember { mutableStateOf<InstalledAppItem?>(null) }
    val selectedStorageApkForSheet = remember { mutableStateOf<StorageApkItem?>(null) }

    // The query is trimmed and lower-cased once, and each compared field is lower-cased too. So "
    // Chrome" matches a package "com.android.chrome".
    val query = searchQuery.trim().lowercase()
    // "ALL" keeps every app, "SYSTEM" keeps only system apps, and any other value, such as "USER",
    // keeps only non-system apps. An empty query then keeps every remaining app.
    val apps = installedApps.filter { app ->
        (filterType == "ALL" || app.isSystemApp == (filterType == "SYSTEM")) &&
            (query.isEmpty() || app.appName.lowercase().contains(query) || app.packageName.lowercase().contains(query))
    }
    // One predicate filters both the storage list and the backups. It matches on file name, app
    // name or package name.
    val matches = { item: StorageApkItem ->
        query.isEmpty() || item.fileName.lowercase().contains(query) || item.appName.lowercase().contains(query) ||
            item.packageName.lowercase().contains(query)
    }

    Column(modifier = Modifier.fillMaxSize()) {
        ModuleTabs(selectedTab, listOf(R.string.tab_installed_apps, R.string.tab_storage_apks, R.string.tab_backups), CyanPrimary) { selectedTab = it }
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            // Each keystroke goes to setSearchQuery and returns through the searchQuery flow, so
            // the field always shows the view model's value. The clear button appears only while
            // the query is non-empty and resets it to an empty string.
            OutlinedTextField(
                value = searchQuery,
                onValueChange = viewModel::setSearchQuery,
                modifier = Modifier.weight(1f),
                singleLine = true,
                placeholder = ComposableSingletonsApkManagerScreen.searchPlaceholder,
                leadingIcon = ComposableSingletonsApkManagerScreen.searchIcon,
                trailingIcon = if (searchQuery.isNotEmpty()) {
                    { IconButton(onClick = { viewModel.setSearchQuery("") }, content = ComposableSingletonsApkManagerScreen.clearIcon) }
                } else null
            )
            // Refresh reloads the installed apps and the storage APKs.
            IconButton(
                onClick = {
                    viewModel.loadInstalledApps()
                    viewModel.loadStorageApks()
                },
                content = ComposableSingletonsApkManagerScreen.refreshIcon
            )
        }
        // The user/system chips appear only on the installed apps tab, because filterType is
        // applied only to that list.
        if (selectedTab == 0) {
            Row(modifier = Modifier.padding(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                FilterChip(selected = filterType == "ALL", onClick = { viewModel.setFilterType("ALL") },
                    label = { Text(stringResource(R.string.action_filter_all), fontSize = 12.sp) })
                FilterChip(selected = filterType == "USER", onClick = { viewModel.setFilterType("USER") },
                    label = ComposableSingletonsApkManagerScreen.userAppsLabel)
                FilterChip(selected = filterType == "SYSTEM", onClick = { viewModel.setFilterType("SYSTEM") },
                    label = ComposableSingletonsApkManagerScreen.systemAppsLabel)
            }
        }
        Box(modifier = Modifier.fillMaxSize()) {
            when (selectedTab) {
                0 -> {
                    // The row builder works from the filtered list, so an index in items matches
                    // an index in apps.
                    val rowContent = InstalledAppItemContent(apps, selectedAppForSheet, showAppInfoDialog)
                    LazyColumn(modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp)) {
                        // A fixed row sits above the apps, before the first keyed item.
                        item(content = ComposableSingletonsApkManagerScreen.nativeAdItem)
                        // Rows are keyed by package name, so each app keeps its row identity
                        // across reloads and filter changes.
                        items(apps.size, key = { apps[it].packageName }) { index -> rowContent(this, index) }
                    }
                    // The spinner overlays the list, centred in the Box, while apps are loading.
                    if (isLoading) CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = CyanPrimary)
                }
                1 -> {
                    val list = storageApks.filter(matches)
                    // StorageApkList shows the empty text instead of the list when no file passes
                    // the filter.
                    StorageApkList(list, "No APK files found on storage") {
                        val rowContent = StorageApkItemsContent(list, context, viewModel, selectedStorageApkForSheet)
                        // Storage rows are keyed by absolute file path.
                        items(list.size, key = StorageApkItemsKey({ it.file.absolutePath }, list),
                            contentType = StorageApkItemsContentType(StorageApkItemsDefaultContentType, list)) { index -> rowContent(this, index) }
                    }
                }
                else -> {
                    val list = backupApks.filter(matches)
                    // Backups use the same empty-list handling and path keys as storage APKs.
                    StorageApkList(list, "No backups yet: extract an installed app") {
                        val rowContent = BackupApkItemsContent(list, context, viewModel, selectedStorageApkForSheet)
                        items(list.size, key = BackupApkItemsKey({ it.file.absolutePath }, list),
                            contentType = BackupApkItemsContentType(BackupApkItemsDefaultContentType, list)) { index -> rowContent(this, index) }
                    }
                }
            }
        }
    }

    // Closing the info dialog clears its holder, which removes it from composition.
    showAppInfoDialog.value?.let { app -> InstalledAppInfoDialog(app) { showAppInfoDialog.value = null } }
    // Installed apps offer extract, analyze, edit and share. Analyze, edit and share work on a
    // File built from the app's apkPath.
    selectedAppForSheet.value?.let { app ->
        ActionSheet(title = app.appName, subtitle = app.packageName, onDismiss = { selectedAppForSheet.value = null }) {
            SheetAction(stringResource(R.string.action_extract_apk)) { viewModel.extractInstalledApp(app) }
            SheetAction(stringResource(R.string.action_analyze_apk)) { viewModel.analyzeApk(File(app.apkPath)) }
            SheetAction(stringResource(R.string.action_edit_resources)) { viewModel.loadApkForEditing(File(app.apkPath)) }
            SheetAction(stringResource(R.string.action_share_apk)) { shareApk(context, viewModel, File(app.apkPath)) }
        }
    }
    // Storage and backup files share one sheet that adds install and delete. Those two actions are
    // passed as ready-made values rather than inline lambdas.
    selectedStorageApkForSheet.value?.let { item ->
        ActionSheet(title = item.fileName, subtitle = item.packageName, onDismiss = { selectedStorageApkForSheet.value = null }) {
            SheetAction(stringResource(R.string.action_analyze_apk)) { viewModel.analyzeApk(item.file) }
            SheetAction(stringResource(R.string.action_edit_resources)) { viewModel.loadApkForEditing(item.file) }
            SheetAction(stringResource(R.string.action_install_apk), InstallStorageApk(context, item))
            SheetAction(stringResource(R.string.action_delete), DeleteStorageApk(viewModel, item))
            SheetAction(stringResource(R.string.action_share_apk)) { shareApk(context, viewModel, item.file) }
        }
    }
}

/** Shares an APK through the system chooser; a failure becomes a snackbar. */
internal fun shareApk(context: Context, viewModel: ApkEditorViewModel, file: File) {
    // Any exception from the system share call is caught and shown as a snackbar naming the file,
    // instead of propagating.
    try {
        PackageInstallerHelper.shareApk(context, file)
    } catch (e: Exception) {
        viewModel.showSnackbar("Cannot share ${file.name}: ${e.message}")
    }
}

@Composable
private fun StorageApkList(list: List<StorageApkItem>, emptyText: String, rows: LazyListScope.() -> Unit) {
    // An empty list shows only the given text. Otherwise the rows lambda becomes the LazyColumn
    // content.
    if (list.isEmpty()) {
        Text(emptyText, color = TextMuted, modifier = Modifier.padding(24.dp))
    } else {
        LazyColumn(modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp), content = rows)
    }
}

@Composable
internal fun InstalledAppCard(app: InstalledAppItem, onClickPatch: () -> Unit, onClickInfo: () -> Unit) {
    // The card and the info button are separate click targets: onClickPatch fires for the card and
    // onClickInfo for the button.
    Card(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable(onClick = onClickPatch),
        colors = CardDefaults.cardColors(containerColor = DarkSurface)
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // When no painter is available for the app's icon, the card falls back to the generic
            // Android icon at the same 40 dp size.
            val painter = rememberAppDrawablePainter(app.iconDrawable)
            if (painter != null) {
                Image(painter, contentDescription = null, modifier = Modifier.size(40.dp))
            } else {
                Icon(Icons.Default.Android, contentDescription = null, tint = CyanPrimary, modifier = Modifier.size(40.dp))
            }
            Spacer(modifier = Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(app.appName, color = TextPrimary, fontWeight = FontWeight.Bold)
                Text(app.packageName, color = TextSecondary, fontSize = 12.sp)
                Text("v${app.versionName} (${app.versionCode})", color = TextMuted, fontSize = 11.sp)
            }
            IconButton(onClick = onClickInfo, content = ComposableSingletonsApkManagerScreen.detailsIcon)
        }
    }
}

@Composable
internal fun StorageApkCard(item: StorageApkItem, onSelect: () -> Unit, onInstall: () -> Unit, onDelete: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable(onClick = onSelect),
        colors = CardDefaults.cardColors(containerColor = DarkSurface)
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(item.appName, color = TextPrimary, fontWeight = FontWeight.Bold)
                Text(item.fileName, color = TextSecondary, fontSize = 12.sp)
                // The size uses integer division, so 1,500,000 bytes shows as 1464 KB and anything
                // under 1024 bytes shows as 0 KB. A corrupted file adds "unreadable".
                Text("${item.packageName} · v${item.versionName} · ${item.sizeBytes / 1024} KB" + if (item.isCorrupted) " · unreadable" else "",
                    color = TextMuted, fontSize = 11.sp)
            }
            IconButton(onClick = onInstall, content = ComposableSingletonsApkManagerScreen.installIcon)
            IconButton(onClick = onDelete, content = ComposableSingletonsApkManagerScreen.deleteIcon)
        }
    }
}

@Composable
private fun InstalledAppInfoDialog(app: InstalledAppItem, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = DarkSurface,
        title = { Text(app.appName, color = TextPrimary) },
        text = {
            Column {
                // Each pair becomes one "label: value" line. The APK size is in whole KB, and
                // Splits counts the split paths.
                listOf(
                    "Package" to app.packageName,
                    "Version" to "${app.versionName} (${app.versionCode})",
                    "SDK" to "min ${app.minSdk} · target ${app.targetSdk}",
                    "Type" to if (app.isSystemApp) "System app" else "User app",
                    "Debuggable" to app.isDebuggable.toString(),
                    "APK" to "${app.apkPath} (${app.apkSizeBytes / 1024} KB)",
                    "Splits" to app.splitApkPaths.size.toString(),
                    "Components" to "${app.activitiesCount} activities · ${app.servicesCount} services · ${app.receiversCount} receivers · ${app.providersCount} providers",
                    "Permissions" to app.permissionsCount.toString()
                ).forEach { (label, value) ->
                    Text("$label: $value", color = TextSecondary, fontSize = 12.sp)
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss, content = { Text("Close") }) }
    )
}

/** The action sheet of a row: a title and one button per action; each action also closes it. */
@Composable
private fun ActionSheet(title: String, subtitle: String, onDismiss: () -> Unit, actions: @Composable SheetScope.() -> Unit) {
    // The sheet closes through onDismissRequest, through the close icon, or through any action.
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = DarkSurface,
        title = {
            Column {
                Text(title, color = TextPrimary, fontWeight = FontWeight.Bold)
                Text(subtitle, color = TextMuted, fontSize = 12.sp)
            }
        },
        text = { Column { SheetScope(onDismiss).actions() } },
        confirmButton = { IconButton(onClick = onDismiss, content = ComposableSingletonsApkManagerScreen.closeIcon) }
    )
}

/**
 * Carries the sheet's onDismiss, so every SheetAction inside the actions lambda can close the
 * sheet without being passed it separately.
 */
private class SheetScope(val onDismiss: () -> Unit)

@Composable
private fun SheetScope.SheetAction(label: String, action: () -> Unit) {
    /**
     * The sheet is dismissed before the action runs, so its holder is already cleared even if the
     * action then throws.
     */
    TextButton(onClick = { onDismiss(); action() }, modifier = Modifier.fillMaxWidth()) {
        Text(label, color = CyanPrimary)
    }
}
