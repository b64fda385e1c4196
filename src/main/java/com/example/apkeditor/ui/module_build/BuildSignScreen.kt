/*
 * Module 4, build and sign: the build of the APK loaded in the editor with every queued edit
 * (progress, status, log lines, then install or share the output), and the keystore manager
 * (the keys to sign with, and a dialog that generates a new one).
 */
package com.example.apkeditor.ui.module_build

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.apkeditor.core.KeystoreManager
import com.example.apkeditor.core.PackageInstallerHelper
import com.example.apkeditor.ui.ModuleTabs
import com.example.apkeditor.viewmodel.ApkEditorViewModel
import com.example.ui.theme.CyanPrimary
import com.example.ui.theme.DarkSurface
import com.example.ui.theme.EmeraldSecondary
import com.example.ui.theme.PurpleAccent
import com.example.ui.theme.TextMuted
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary

@Composable
fun BuildSignScreen(viewModel: ApkEditorViewModel) {
    // Two tabs share this screen: index 0 shows the build controls and any other index shows the
    // keystore list. The index is remembered only while this screen is composed, so it returns to
    // 0 after the screen leaves composition.
    var selectedTab by remember { mutableIntStateOf(0) }
    Column(modifier = Modifier.fillMaxSize()) {
        // The two string resources label the tabs in order, so their positions must match the 0
        // and the else branch tested on the next line.
        ModuleTabs(selectedTab, listOf(R.string.tab_build_tasks, R.string.tab_keystore_mgr), PurpleAccent) { selectedTab = it }
        if (selectedTab == 0) BuildTasks(viewModel) else KeystoreManagerTab(viewModel)
    }
}

@Composable
private fun BuildTasks(viewModel: ApkEditorViewModel) {
    val context = LocalContext.current
    // Each view model flow is read as Compose state, so every new value the build emits recomposes
    // this screen.
    val apkFile by viewModel.editingApkFile.collectAsState()
    val isBuilding by viewModel.isBuilding.collectAsState()
    val progress by viewModel.buildProgress.collectAsState()
    val status by viewModel.buildStatus.collectAsState()
    // The logs are kept as a State object instead of a delegated value, because scrollToLatestLog
    // is handed the State itself together with the list state.
    val buildLogs = viewModel.buildLogs.collectAsState()
    val lastResult by viewModel.lastBuildResult.collectAsState()
    val selectedKeystore by viewModel.selectedKeystore.collectAsState()
    val listState = rememberLazyListState()
    // Keyed on the log list, the effect restarts each time a new list is emitted. That cancels any
    // scroll still running and starts a fresh one.
    LaunchedEffect(buildLogs.value) { scrollToLatestLog(listState, buildLogs) }

    Column(modifier = Modifier.fillMaxSize().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Without a loaded APK this line shows a hint, and the build button below stays disabled.
        Text("Source: " + (apkFile?.name ?: "none (load an APK in the Editor)"), color = TextPrimary, fontSize = 13.sp)
        Text("Signing key: " + (selectedKeystore?.alias ?: "none"), color = TextSecondary, fontSize = 12.sp)
        // The button is enabled only with a loaded file and no build running, so a second tap
        // cannot start another build while one is in progress. The let repeats the null check at
        // click time.
        Button(
            onClick = { apkFile?.let { viewModel.triggerBuildAndSign(it) } },
            enabled = apkFile != null && !isBuilding,
            colors = ButtonDefaults.buttonColors(containerColor = PurpleAccent)
        ) { Text(stringResource(R.string.action_sign_apk), color = DarkSurface, fontWeight = FontWeight.Bold) }
        // The bar stays visible after a build for as long as progress is above zero. Progress runs
        // from 0 to 100 and is scaled to 0 to 1, so 45 draws as 0.45 of the width.
        if (isBuilding || progress > 0) {
            LinearProgressIndicator(progress = { progress / 100f }, modifier = Modifier.fillMaxWidth(), color = CyanPrimary)
        }
        // An empty status hides the line instead of leaving a blank gap.
        if (status.isNotEmpty()) Text(status, color = TextSecondary, fontSize = 12.sp)
        // Local copies of the delegated state let the null checks below smart-cast, so output is
        // known to be non-null inside the block.
        val result = lastResult
        val output = result?.finalApkFile
        // Install and share appear only for a successful result that also names an output file. A
        // failed result, or one without a file, shows neither.
        if (result != null && result.success && output != null) {
            Text("Output: ${output.name}", color = EmeraldSecondary, fontSize = 12.sp)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(
                    onClick = { PackageInstallerHelper.installApk(context, output) },
                    colors = ButtonDefaults.buttonColors(containerColor = EmeraldSecondary),
                    content = ComposableSingletonsBuildSignScreen.installButtonContent
                )
                OutlinedButton(
                    onClick = { PackageInstallerHelper.shareApk(context, output) },
                    content = ComposableSingletonsBuildSignScreen.shareButtonContent
                )
            }
        }
        val logs = buildLogs.value
        // weight(1f) gives the log list all the height left under the controls, so only the list
        // scrolls while the buttons stay in place.
        LazyColumn(state = listState, modifier = Modifier.fillMaxWidth().weight(1f)) {
            item(content = ComposableSingletonsBuildSignScreen.logsHeader)
            // The header row always comes first. The placeholder row is added only while the log
            // list is empty.
            if (logs.isEmpty()) item(content = ComposableSingletonsBuildSignScreen.emptyLogPlaceholder)
            val logLine = IndexedLogLine(logs)
            // Rows are keyed by their position in the log list, so the first line has key 0. Every
            // row gets the same content type.
            items(logs.size, key = IndexedItemKey({ index, _ -> index }, logs), contentType = ItemContentType(NullContentType, logs)) { i -> logLine(this, i) }
        }
    }
}

@Composable
private fun KeystoreManagerTab(viewModel: ApkEditorViewModel) {
    val keystores by viewModel.keystores.collectAsState()
    // The selection is passed on as a State object rather than a plain value, so the row builder
    // receives the State itself.
    val selectedKeystore = viewModel.selectedKeystore.collectAsState()
    var showGenerateDialog by remember { mutableStateOf(false) }
    Column(modifier = Modifier.fillMaxSize().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Button(
            onClick = { showGenerateDialog = true },
            colors = ButtonDefaults.buttonColors(containerColor = CyanPrimary),
            content = ComposableSingletonsBuildSignScreen.newKeyButtonContent
        )
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            val keystoreRow = KeystoreEntryItem(keystores, viewModel, selectedKeystore)
            // A row's key joins the source file and the alias. One alias held in two files still
            // gives two distinct keys, for example "a.jks:release" and "b.jks:release".
            items(keystores.size, key = ItemKey({ entry -> (entry as KeystoreManager.KeystoreEntry).let { "${it.sourceFile}:${it.alias}" } }, keystores)) { i ->
                keystoreRow(this, i)
            }
        }
    }
    // The dialog is drawn outside the Column so it overlays the list. After handing its parameters
    // to createNewKeystore it closes itself through onDismiss.
    if (showGenerateDialog) {
        GenerateKeyDialog(onDismiss = { showGenerateDialog = false }) { viewModel.createNewKeystore(it) }
    }
}

@Composable
internal fun KeystoreEntryCard(entry: KeystoreManager.KeystoreEntry, isSelected: Boolean, onClick: () -> Unit) {
    // The whole card is the click target. A selected entry gets a purple tint at 25% alpha and
    // "(selected)" after its alias.
    Card(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable(onClick = onClick),
        colors = CardDefaults.cardColors(containerColor = if (isSelected) PurpleAccent.copy(alpha = 0.25f) else DarkSurface)
    ) {
        Column(modifier = Modifier.padding(10.dp)) {
            Text(entry.alias + if (isSelected) "  (selected)" else "", color = TextPrimary, fontWeight = FontWeight.Bold)
            Text("${entry.algorithm} · ${entry.subjectDN}", color = TextSecondary, fontSize = 11.sp)
            // A monospace font keeps the fingerprint's hex digits aligned from card to card.
            Text("SHA-256: ${entry.sha256Fingerprint}", color = TextMuted, fontSize = 10.sp, fontFamily = FontFamily.Monospace)
        }
    }
}

@Composable
private fun GenerateKeyDialog(onDismiss: () -> Unit, onGenerate: (KeystoreManager.KeyGenParams) -> Unit) {
    // The four fields start empty each time the dialog enters composition, because their state is
    // remembered only inside it.
    var alias by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var commonName by remember { mutableStateOf("") }
    var organization by remember { mutableStateOf("") }
    // Generate is enabled only with a non-blank alias and a non-empty password. The password is
    // never trimmed, so spaces count as characters.
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = DarkSurface,
        title = { Text(stringResource(R.string.action_generate_key), color = TextPrimary) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                OutlinedTextField(alias, { alias = it }, singleLine = true, label = ComposableSingletonsBuildSignScreen.aliasLabel)
                OutlinedTextField(password, { password = it }, singleLine = true, label = ComposableSingletonsBuildSignScreen.passwordLabel,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password))
                OutlinedTextField(commonName, { commonName = it }, singleLine = true, label = ComposableSingletonsBuildSignScreen.commonNameLabel)
                OutlinedTextField(organization, { organization = it }, singleLine = true, label = ComposableSingletonsBuildSignScreen.organizationLabel)
            }
        },
        confirmButton = {
            Button(
                onClick = {
                    onGenerate(KeystoreManager.KeyGenParams().apply {
                        // The alias is trimmed, so "  release " is stored as "release".
                        this.alias = alias.trim()
                        // The same typed password becomes both the key password and the keystore
                        // password.
                        this.password = password
                        keystorePassword = password
                        // A blank common name or organization is not assigned at all, so
                        // KeyGenParams keeps its own value for it. Non-blank values are trimmed.
                        if (commonName.isNotBlank()) this.commonName = commonName.trim()
                        if (organization.isNotBlank()) this.organization = organization.trim()
                    })
                    onDismiss()
                },
                enabled = alias.isNotBlank() && password.isNotEmpty(),
                colors = ButtonDefaults.buttonColors(containerColor = CyanPrimary),
                content = ComposableSingletonsBuildSignScreen.generateButtonContent
            )
        },
        dismissButton = { TextButton(onClick = onDismiss, content = ComposableSingletonsBuildSignScreen.cancelButtonContent) }
    )
}
