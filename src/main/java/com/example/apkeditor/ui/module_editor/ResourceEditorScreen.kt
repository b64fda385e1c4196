/*
 * Module 3, the resource editor for the APK loaded with loadApkForEditing: its strings, drawables
 * and assets, raw text files and the manifest (clone) settings. Every edit is queued in the view
 * model; Build & Save hands the queue to the build and opens Build & Sign.
 */
package com.example.apkeditor.ui.module_editor

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.apkeditor.core.ArscDecoder
import com.example.apkeditor.model.AppCloneConfig
import com.example.apkeditor.model.DrawableAssetItem
import com.example.apkeditor.model.RawFileItem
import com.example.apkeditor.ui.ModuleTabs
import com.example.apkeditor.viewmodel.ApkEditorViewModel
import com.example.ui.theme.AmberTertiary
import com.example.ui.theme.CyanPrimary
import com.example.ui.theme.DarkSurface
import com.example.ui.theme.EmeraldSecondary
import com.example.ui.theme.TextMuted
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary
import java.io.File
import java.util.zip.ZipFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun ResourceEditorScreen(viewModel: ApkEditorViewModel) {
    val context = LocalContext.current
    // Every list and the clone config come from view model flows, so any change the view model
    // makes to them recomposes the screen.
    val apkFile by viewModel.editingApkFile.collectAsState()
    val strings by viewModel.editingStrings.collectAsState()
    val drawables by viewModel.editingDrawables.collectAsState()
    val rawFiles by viewModel.editingRawFiles.collectAsState()
    val cloneConfig by viewModel.cloneConfig.collectAsState()
    // Tab index: 0 is strings, 1 is drawables and assets, 2 is raw files, and any other value is
    // the manifest form.
    var selectedTab by remember { mutableIntStateOf(0) }
    // A non-null entry opens the edit dialog drawn at the end of this function. The MutableState
    // itself is handed to the row content.
    val showEditStringDialog = remember { mutableStateOf<ArscDecoder.StringResourceEntry?>(null) }
    // A non-null item opens the raw file dialog drawn at the end. The state is handed to the raw
    // file rows as a whole.
    val selectedRawFileForEdit = remember { mutableStateOf<RawFileItem?>(null) }
    var showAddStringDialog by remember { mutableStateOf(false) }
    // Holds the callback of the card whose image is being replaced. It is set just before the
    // picker launches and read when the result arrives.
    var onImagePicked by remember { mutableStateOf<((ByteArray) -> Unit)?>(null) }
    // The picker returns a content Uri, or null when the user backs out. A null Uri or a stream
    // that cannot be opened gives no bytes, and the callback is then skipped.
    val imagePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        val bytes = uri?.let { context.contentResolver.openInputStream(it)?.use { input -> input.readBytes() } }
        if (bytes != null) onImagePicked?.invoke(bytes)
        // The callback is cleared after every result, picked or cancelled, so a later pick can
        // never reach an earlier card's callback.
        onImagePicked = null
    }

    Column(modifier = Modifier.fillMaxSize()) {
        // The label order matches the tab indices tested in the when below.
        ModuleTabs(selectedTab, listOf(R.string.tab_string_editor, R.string.tab_images_assets, R.string.tab_raw_editor, R.string.tab_manifest_edit), EmeraldSecondary) { selectedTab = it }
        // Copying the delegated apkFile into a local lets it smart-cast to non-null further down.
        val file = apkFile
        // With no APK loaded, only the tabs and a hint are shown. return@Column ends just the
        // Column content, so the dialogs after it are still composed.
        if (file == null) {
            Text("No APK loaded. Pick an app or APK in the Manager and choose Edit Resources.",
                color = TextMuted, modifier = Modifier.padding(24.dp))
            return@Column
        }
        Row(modifier = Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(file.name, color = TextPrimary, fontWeight = FontWeight.Bold)
                // The count adds queued strings and queued files. It reads the view model's
                // collections directly, not through a collected flow.
                Text("${viewModel.queuedReplacedStrings.size + viewModel.queuedReplacedFiles.size} queued edits", color = TextMuted, fontSize = 11.sp)
            }
            // Build & Save passes the loaded file to triggerBuildAndSign, the same call the Build
            // & Sign screen makes.
            Button(onClick = { viewModel.triggerBuildAndSign(file) }, colors = ButtonDefaults.buttonColors(containerColor = EmeraldSecondary)) {
                Text(stringResource(R.string.action_build_and_save), color = DarkSurface)
            }
        }
        when (selectedTab) {
            0 -> {
                TextButton(onClick = { showAddStringDialog = true }, modifier = Modifier.padding(horizontal = 12.dp)) {
                    Text("+ Add String", color = CyanPrimary)
                }
                // The entries are copied into a List<Any> because the key and content-type
                // builders take untyped items and cast them back.
                val items = strings.toMutableList<Any>()
                val content = StringEntryItemContent(items, showEditStringDialog)
                // Custom strings may repeat a key under one id, so a row's key also counts the rows above it with that key.
                val rowKeys = remember(strings) {
                    // merge stores 1 for a new key, or adds 1 to the stored count and returns the
                    // sum. Two entries with resource id 5 and key "title" therefore get
                    // "5:title:1" and "5:title:2". The map is rebuilt only when the strings list
                    // changes.
                    val seen = HashMap<String, Int>()
                    strings.associateWith { e -> "${e.resourceId}:${e.key}".let { k -> "$k:${seen.merge(k, 1, Int::plus)}" } }
                }
                LazyColumn(modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp)) {
                    // getValue throws for an entry missing from rowKeys. Every item here comes
                    // from the same strings list the map was built from.
                    items(items.size, key = StringEntryItemKey({ rowKeys.getValue(it as ArscDecoder.StringResourceEntry) }, items),
                        contentType = StringEntryContentType(StringEntryNullContentType, items)) { index -> with(content) { Content(index) } }
                }
            }
            1 -> {
                val items = drawables.toMutableList<Any>()
                // A drawable card asks for an image by supplying a callback. Storing that callback
                // before launch lets the picker result deliver the bytes to that card. The picker
                // is limited to image MIME types.
                val content = DrawableGridItemContent(items, viewModel) { onPicked ->
                    onImagePicked = onPicked
                    imagePicker.launch("image/*")
                }
                // Two fixed columns. Each cell is keyed by its path in the APK, which names one
                // zip entry.
                LazyVerticalGrid(columns = GridCells.Fixed(2), modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp)) {
                    items(items.size, key = DrawableGridItemKey({ (it as DrawableAssetItem).pathInApk }, items),
                        contentType = DrawableGridContentType(DrawableGridNullContentType, items)) { index -> with(content) { Content(index) } }
                }
            }
            2 -> {
                val items = rawFiles.toMutableList<Any>()
                val content = RawFileItemContent(items, selectedRawFileForEdit)
                LazyColumn(modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp)) {
                    // Raw files are also keyed by their path in the APK, with one content type for
                    // all rows.
                    items(items.size, key = RawFileItemKey({ (it as RawFileItem).pathInApk }, items),
                        contentType = RawFileContentType(RawFileNullContentType, items)) { index -> with(content) { Content(index) } }
                }
            }
            else -> ManifestEditForm(cloneConfig) { viewModel.updateCloneConfig(it) }
        }
    }

    // Editing keeps the key fixed: the new value is saved under the entry's original key, and the
    // dialog's key argument is ignored.
    showEditStringDialog.value?.let { entry ->
        StringDialog(title = "Edit ${entry.key}", initialKey = entry.key, initialValue = entry.value, keyEditable = false,
            onDismiss = { showEditStringDialog.value = null }) { _, value -> viewModel.updateStringResource(entry.key, value) }
    }
    // Adding lets the user type the key. StringDialog trims it before addCustomString receives it.
    if (showAddStringDialog) {
        StringDialog(title = "Add String", initialKey = "", initialValue = "", keyEditable = true,
            onDismiss = { showAddStringDialog = false }) { key, value -> viewModel.addCustomString(key, value) }
    }
    // The dialog receives any queued bytes for the path, so reopening a file shows the already
    // saved edit rather than the APK's copy.
    selectedRawFileForEdit.value?.let { item ->
        RawFileEditorDialog(apkFile, item, viewModel.queuedReplacedFiles[item.pathInApk], onDismiss = { selectedRawFileForEdit.value = null }) { text ->
            viewModel.saveRawFileContent(item.pathInApk, text)
        }
    }
}

@Composable
internal fun StringEntryCard(entry: ArscDecoder.StringResourceEntry, onEdit: () -> Unit) {
    EditorCard(onEdit) {
        // Modified entries are drawn in amber with a "(modified)" suffix; unmodified ones are
        // drawn in cyan.
        Text(entry.key + if (entry.isModified) "  (modified)" else "", color = if (entry.isModified) AmberTertiary else CyanPrimary,
            fontSize = 12.sp, fontFamily = FontFamily.Monospace)
        Text(entry.value, color = TextPrimary, fontSize = 13.sp)
        // The id is printed as eight upper-case hex digits, so 255 becomes "0x000000FF". The
        // locale follows it.
        Text("0x%08X · %s".format(entry.resourceId, entry.locale), color = TextMuted, fontSize = 10.sp)
    }
}

@Composable
internal fun DrawableCard(item: DrawableAssetItem, onReplace: () -> Unit) {
    EditorCard(onReplace) {
        Text(item.fileName, color = TextPrimary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        Text(item.pathInApk, color = TextMuted, fontSize = 10.sp)
        // The size is in raw bytes. The image test wins over the vector test, and anything that is
        // neither is labelled an asset.
        Text("${item.sizeBytes} B · " + when {
            item.isImage -> "image"
            item.isVector -> "XML drawable"
            else -> "asset"
        }, color = TextSecondary, fontSize = 11.sp)
        Text("Tap to replace", color = CyanPrimary, fontSize = 11.sp)
    }
}

@Composable
internal fun RawFileCard(item: RawFileItem, onEdit: () -> Unit) {
    EditorCard(onEdit) {
        Text(item.fileName, color = TextPrimary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        Text("${item.pathInApk} · ${item.sizeBytes} B", color = TextMuted, fontSize = 10.sp)
    }
}

@Composable
private fun EditorCard(onClick: () -> Unit, content: @Composable () -> Unit) {
    // Shared card for all three lists; the whole card is the click target.
    Card(modifier = Modifier.fillMaxWidth().padding(4.dp).clickable(onClick = onClick), colors = CardDefaults.cardColors(containerColor = DarkSurface)) {
        Column(modifier = Modifier.padding(10.dp)) { content() }
    }
}

@Composable
private fun StringDialog(title: String, initialKey: String, initialValue: String, keyEditable: Boolean,
                         onDismiss: () -> Unit, onSave: (String, String) -> Unit) {
    // The fields start from the initial key and value and are remembered only while the dialog is
    // shown, so each opening starts fresh.
    var key by remember { mutableStateOf(initialKey) }
    var value by remember { mutableStateOf(initialValue) }
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = DarkSurface,
        title = { Text(title, color = TextPrimary) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // In edit mode the key field is hidden and the key stays as given. Save is enabled
                // only while the key is not blank, and it passes the trimmed key.
                if (keyEditable) OutlinedTextField(value = key, onValueChange = { key = it }, label = { Text("Key") }, singleLine = true)
                // The value field is multi-line and is passed on untrimmed, so leading and
                // trailing whitespace is kept.
                OutlinedTextField(value = value, onValueChange = { value = it }, label = { Text("Value") })
            }
        },
        confirmButton = {
            TextButton(onClick = { onSave(key.trim(), value); onDismiss() }, enabled = key.isNotBlank()) { Text("Save", color = CyanPrimary) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel", color = TextSecondary) } }
    )
}

/** Edits one text entry: it shows the queued text if there is one, else the entry's content in the APK. */
@Composable
private fun RawFileEditorDialog(apkFile: File?, item: RawFileItem, queued: ByteArray?, onDismiss: () -> Unit, onSave: (String) -> Unit) {
    // Null means the content is still loading. Until it loads, Save stays disabled and the field
    // shows empty.
    var text by remember { mutableStateOf<String?>(null) }
    // Loading restarts only when the path changes.
    LaunchedEffect(item.pathInApk) {
        // Queued bytes, decoded as UTF-8, take priority. Otherwise the entry is read from the APK
        // on the IO dispatcher.
        text = queued?.toString(Charsets.UTF_8) ?: withContext(Dispatchers.IO) {
            try {
                // A missing entry yields an empty string. Any exception while opening or reading
                // yields a message naming the path, and that message becomes the text.
                ZipFile(apkFile).use { zip -> zip.getEntry(item.pathInApk)?.let { zip.getInputStream(it).use { s -> s.readBytes() } } }
                    ?.toString(Charsets.UTF_8) ?: ""
            } catch (e: Exception) {
                "Cannot read ${item.pathInApk}: ${e.message}"
            }
        }
    }
    // The text field has a fixed 320 dp height and its own vertical scroll, so long files stay
    // inside the dialog.
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = DarkSurface,
        title = { Text(item.pathInApk, color = TextPrimary, fontSize = 14.sp) },
        text = {
            OutlinedTextField(
                value = text ?: "",
                onValueChange = { text = it },
                modifier = Modifier.fillMaxWidth().height(320.dp).verticalScroll(rememberScrollState()),
                textStyle = TextStyle(fontFamily = FontFamily.Monospace, fontSize = 12.sp, color = TextPrimary)
            )
        },
        confirmButton = {
            TextButton(onClick = { text?.let(onSave); onDismiss() }, enabled = text != null) { Text("Save", color = CyanPrimary) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel", color = TextSecondary) } }
    )
}

@Composable
private fun ManifestEditForm(config: AppCloneConfig, onApply: (AppCloneConfig) -> Unit) {
    // Each field is remembered with the config as its key, so a new config from the view model
    // resets all four fields to its values.
    var packageName by remember(config) { mutableStateOf(config.newPackageName) }
    var appName by remember(config) { mutableStateOf(config.newAppName) }
    var versionName by remember(config) { mutableStateOf(config.newVersionName) }
    var versionCode by remember(config) { mutableStateOf(config.newVersionCode.toString()) }
    Column(modifier = Modifier.fillMaxSize().padding(12.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedTextField(value = packageName, onValueChange = { packageName = it }, label = { Text("Package Name") }, singleLine = true, modifier = Modifier.fillMaxWidth())
        OutlinedTextField(value = appName, onValueChange = { appName = it }, label = { Text("App Name") }, singleLine = true, modifier = Modifier.fillMaxWidth())
        OutlinedTextField(value = versionName, onValueChange = { versionName = it }, label = { Text("Version Name") }, singleLine = true, modifier = Modifier.fillMaxWidth())
        // Non-digit characters are dropped as they are typed, so "12a3" becomes "123".
        OutlinedTextField(value = versionCode, onValueChange = { versionCode = it.filter(Char::isDigit) }, label = { Text("Version Code") }, singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), modifier = Modifier.fillMaxWidth())
        // Apply trims the package name and version name and keeps the app name as typed. The
        // version code falls back to the current one when the field is empty or too large for an
        // Int, such as "9999999999".
        Button(
            onClick = {
                onApply(config.copy(newPackageName = packageName.trim(), newAppName = appName, newVersionName = versionName.trim(),
                    newVersionCode = versionCode.toIntOrNull() ?: config.newVersionCode))
            },
            colors = ButtonDefaults.buttonColors(containerColor = CyanPrimary)
        ) { Text("Apply", color = DarkSurface) }
    }
}
