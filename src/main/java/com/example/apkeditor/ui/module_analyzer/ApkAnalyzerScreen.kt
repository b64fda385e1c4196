/*
 * Module 2, the APK analyzer: what the view model's analysis found in one APK, in four tabs:
 * the decoded manifest, the security audit (signature, findings, permissions, components), the
 * DEX overview, and the size breakdown with native architectures.
 */
package com.example.apkeditor.ui.module_analyzer

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.apkeditor.model.ApkAnalysisResult
import com.example.apkeditor.model.ManifestComponentItem
import com.example.apkeditor.model.PermissionItem
import com.example.apkeditor.model.SecurityFinding
import com.example.apkeditor.model.Severity
import com.example.apkeditor.ui.ModuleTabs
import com.example.apkeditor.viewmodel.ApkEditorViewModel
import com.example.ui.theme.AmberTertiary
import com.example.ui.theme.CyanPrimary
import com.example.ui.theme.DangerRed
import com.example.ui.theme.DarkSurface
import com.example.ui.theme.EmeraldSecondary
import com.example.ui.theme.TextMuted
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary

/**
 * selectedTab is remembered per composition. It survives recomposition and stays put when a new
 * analysis replaces the result, but resets to 0 when the screen leaves composition.
 */
@Composable
fun ApkAnalyzerScreen(viewModel: ApkEditorViewModel) {
    val isAnalyzing by viewModel.isAnalyzing.collectAsState()
    val result by viewModel.analysisResult.collectAsState()
    var selectedTab by remember { mutableIntStateOf(0) }

    Column(modifier = Modifier.fillMaxSize()) {
        // The order of these labels fixes the indexes the when below switches on: 0 manifest, 1
        // security, 2 DEX, 3 breakdown.
        ModuleTabs(selectedTab, listOf(R.string.tab_manifest_view, R.string.tab_security_audit, R.string.tab_dex_viewer, R.string.tab_res_breakdown), CyanPrimary) { selectedTab = it }
        // Copying the delegated state into a local lets the null check smart-cast analysis in the
        // branches below.
        val analysis = result
        // isAnalyzing is checked first, so while a new analysis runs the spinner replaces any
        // earlier result.
        when {
            isAnalyzing -> Box(modifier = Modifier.fillMaxSize()) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = CyanPrimary)
            }
            analysis == null -> Text(
                "No APK analyzed yet. Pick an app or APK in the Manager and choose Analyze APK.",
                color = TextMuted, modifier = Modifier.padding(24.dp)
            )
            else -> LazyColumn(
                modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // The summary is always the first list item, whichever tab is selected.
                item { Summary(analysis) }
                // Any index other than 0, 1 or 2 falls through to the breakdown tab.
                when (selectedTab) {
                    0 -> manifestTab(analysis)
                    1 -> securityTab(analysis)
                    2 -> dexTab(analysis)
                    else -> breakdownTab(analysis)
                }
            }
        }
    }
}

@Composable
private fun Summary(a: ApkAnalysisResult) {
    Column(modifier = Modifier.padding(vertical = 8.dp)) {
        Text(a.appName, color = TextPrimary, fontWeight = FontWeight.Bold)
        Text("${a.packageName} · v${a.versionName} (${a.versionCode})", color = TextSecondary, fontSize = 12.sp)
        Text("min SDK ${a.minSdk} · target SDK ${a.targetSdk} · ${a.totalSizeBytes / 1024} KB", color = TextMuted, fontSize = 11.sp)
    }
}

private fun LazyListScope.manifestTab(a: ApkAnalysisResult) {
    // lines() splits on any line break, and each line becomes its own lazy item. A manifest ending
    // in a newline yields one extra empty last line.
    val lines = a.manifestXml.lines()
    item {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("AndroidManifest.xml", color = CyanPrimary, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            // The tab builders run in LazyListScope, not in composition, so LocalContext can only
            // be read here inside the item's composable content.
            val context = LocalContext.current
            IconButton(onClick = { copyToClipboard(context, "AndroidManifest.xml", a.manifestXml) }, content = ApkAnalyzerScreenSingletons.copyIcon)
        }
    }
    val row = ManifestStringRowItem(lines)
    // The key lambda builds "line0", "line1" and so on from the index, so each line is keyed by
    // its position. Each row is drawn by calling the row object with this item scope and the
    // index.
    items(lines.size, key = ManifestIndexedKey({ i, _ -> "line$i" }, lines), contentType = ManifestIndexedNoContentType(lines)) { i -> row(this, i) }
}

private fun LazyListScope.securityTab(a: ApkAnalysisResult) {
    item(content = ApkAnalyzerScreenSingletons.signatureHeader)
    item {
        InfoCard {
            Text(a.signatureSchemeInfo, color = TextPrimary, fontSize = 13.sp)
            // An empty certSha256 is treated as no signer and gets a fixed message instead of an
            // empty hash.
            Text(if (a.certSha256.isEmpty()) "No signer certificate" else "Signer SHA-256: ${a.certSha256}",
                color = TextSecondary, fontSize = 11.sp, fontFamily = FontFamily.Monospace)
        }
    }
    item(content = ApkAnalyzerScreenSingletons.vulnerabilitiesHeader)
    // The placeholder is added only for an empty list; items() with a size of 0 then adds nothing
    // after it.
    if (a.securityFindings.isEmpty()) item { Text("No findings.", color = TextMuted, fontSize = 12.sp) }
    // Findings are keyed by title, so titles must be unique within one analysis; LazyColumn throws
    // on duplicate keys.
    items(a.securityFindings.size, key = SecurityAuditKey({ (it as SecurityFinding).title }, a.securityFindings)) { i ->
        SecurityFindingCard(a.securityFindings[i])
    }
    item { SectionTitle("Permissions (${a.permissions.size})") }
    val permissionRow = PermissionItemContent(a.permissions)
    // Permissions are keyed by name, under the same uniqueness rule.
    items(a.permissions.size, key = PermissionsKey({ (it as PermissionItem).name }, a.permissions),
        contentType = PermissionsContentType(PermissionsNullContentType, a.permissions)) { i -> permissionRow(this, i) }
    item { SectionTitle("Components (${a.components.size})") }
    val componentRow = ComponentItemContent(a.components)
    // Components are keyed by type and name joined with a colon, so one class name may appear
    // under two component types without a key clash.
    items(a.components.size, key = ComponentsKey({ (it as ManifestComponentItem).let { c -> "${c.type}:${c.name}" } }, a.components),
        contentType = ComponentsContentType(ComponentsNullContentType, a.components)) { i -> componentRow(this, i) }
    item { SectionTitle("Features (${a.features.size})") }
    // Features get no key, so their rows are tracked by position.
    items(a.features.size) { i -> Text(a.features[i], color = TextSecondary, fontSize = 12.sp) }
}

private fun LazyListScope.dexTab(a: ApkAnalysisResult) {
    item(content = ApkAnalyzerScreenSingletons.dexOverviewHeader)
    item(content = ApkAnalyzerScreenSingletons.bytecodeInspectorAd)
    if (a.dexSummaries.isEmpty()) item { Text("No DEX files in this APK.", color = TextMuted, fontSize = 12.sp) }
    items(a.dexSummaries.size) { i ->
        val dex = a.dexSummaries[i]
        InfoCard {
            Text("${dex.dexName} · ${dex.fileSize / 1024} KB", color = TextPrimary, fontWeight = FontWeight.Bold)
            Text("${dex.classCount} classes · ${dex.methodCount} methods · ${dex.fieldCount} fields · ${dex.stringCount} strings · ${dex.typeCount} types · ${dex.protoCount} protos",
                color = TextSecondary, fontSize = 12.sp)
            Text("Packages (${dex.packages.size})", color = CyanPrimary, fontSize = 12.sp)
            // Only the first 50 packages and 100 classes are drawn, while the headings show the
            // full counts. A DEX with 300 classes shows "Classes (300)" above 100 rows.
            dex.packages.take(50).forEach { Text(it, color = TextSecondary, fontSize = 11.sp, fontFamily = FontFamily.Monospace) }
            Text("Classes (${dex.classes.size})", color = CyanPrimary, fontSize = 12.sp)
            dex.classes.take(100).forEach { Text(it, color = TextSecondary, fontSize = 11.sp, fontFamily = FontFamily.Monospace) }
        }
    }
}

private fun LazyListScope.breakdownTab(a: ApkAnalysisResult) {
    item(content = ApkAnalyzerScreenSingletons.apkFileDistributionHeader)
    // The map's entries are copied into a list so rows can be reached by index; they keep the
    // map's own iteration order.
    val categories = a.fileCategoryBreakdown.entries.toList()
    items(categories.size) { i ->
        val (name, size) = categories[i]
        Row(modifier = Modifier.fillMaxWidth()) {
            Text(name, color = TextPrimary, fontSize = 12.sp, modifier = Modifier.weight(1f))
            // Each row shows the size twice: first divided by 1024 and labelled KB, then as raw
            // bytes.
            Text("${size / 1024} KB ($size B)", color = TextSecondary, fontSize = 12.sp)
        }
    }
    item(content = ApkAnalyzerScreenSingletons.nativeArchitecturesHeader)
    // The placeholder appears only when no native architecture was found; the items call below
    // then adds nothing.
    if (a.nativeArchitectures.isEmpty()) item(content = ApkAnalyzerScreenSingletons.noNativeLibrariesText)
    items(a.nativeArchitectures.size) { i ->
        val arch = a.nativeArchitectures[i]
        InfoCard {
            Text("${arch.archName} · ${arch.libraries.size} libraries · ${arch.totalSizeBytes} B", color = TextPrimary, fontWeight = FontWeight.Bold)
            arch.libraries.forEach { Text(it, color = TextSecondary, fontSize = 11.sp, fontFamily = FontFamily.Monospace) }
        }
    }
}

@Composable
internal fun PermissionCard(permission: PermissionItem) {
    InfoCard {
        // Permissions flagged dangerous are drawn in red; all others use the primary text colour.
        Text(permission.name, color = if (permission.isDangerous) DangerRed else TextPrimary, fontSize = 12.sp, fontFamily = FontFamily.Monospace)
        Text(permission.description, color = TextMuted, fontSize = 11.sp)
    }
}

@Composable
internal fun ComponentCard(component: ManifestComponentItem) {
    InfoCard {
        Text(component.name, color = TextPrimary, fontSize = 12.sp, fontFamily = FontFamily.Monospace)
        // The status line joins type, exported state and an optional guard, for example "type ·
        // exported · guarded by P". It turns amber only for a component that is exported and has
        // no guarding permission.
        Text("${component.type} · " + (if (component.isExported) "exported" else "not exported") +
            (component.permission?.let { " · guarded by $it" } ?: ""),
            color = if (component.isExported && component.permission == null) AmberTertiary else TextMuted, fontSize = 11.sp)
    }
}

@Composable
private fun SecurityFindingCard(finding: SecurityFinding) {
    // This when has no else branch, so a new Severity value will not compile until it gets a
    // colour here; CRITICAL and HIGH share red.
    val color: Color = when (finding.severity) {
        Severity.CRITICAL, Severity.HIGH -> DangerRed
        Severity.MEDIUM -> AmberTertiary
        Severity.LOW -> CyanPrimary
        Severity.INFO -> EmeraldSecondary
    }
    InfoCard {
        Text("${finding.severity}: ${finding.title}", color = color, fontWeight = FontWeight.Bold, fontSize = 13.sp)
        Text(finding.description, color = TextSecondary, fontSize = 12.sp)
        Text(finding.recommendation, color = TextMuted, fontSize = 11.sp)
    }
}

@Composable
private fun SectionTitle(text: String) {
    Text(text, color = CyanPrimary, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 8.dp))
}

/**
 * Every card on this screen goes through here: full width, the dark surface colour, and a column
 * padded by 10 dp.
 */
@Composable
private fun InfoCard(content: @Composable () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = DarkSurface)) {
        Column(modifier = Modifier.padding(10.dp)) { content() }
    }
}

private fun copyToClipboard(context: Context, label: String, text: String) {
    // The given text, such as the whole manifest, replaces the current primary clip under the
    // given label.
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
}
