/*
 * Runs an APK browsing, analysis, resource editing and re-signing workflow on top of
 * PackageManager, zip reading and the core decoder, builder and signer helpers. Every action
 * launches a coroutine in viewModelScope on the IO dispatcher and reports back only by writing
 * private MutableStateFlow fields, which screens read through read-only StateFlow views.
 * Analysing, loading for editing and building also move the UI by setting the module index to 1, 2
 * and 3. Edits pile up in two state maps that loadApkForEditing empties and triggerBuildAndSign
 * copies into the build options, together with the clone settings and the selected keystore. So an
 * APK should be loaded for editing before building, or the build picks up edits left over from
 * earlier.
 */
package com.example.apkeditor.viewmodel

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.runtime.mutableStateMapOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.apkeditor.core.AXmlDecoder
import com.example.apkeditor.core.ApkBuilderEngine
import com.example.apkeditor.core.ApkExtractor
import com.example.apkeditor.core.ApkSignerEngine
import com.example.apkeditor.core.ArscDecoder
import com.example.apkeditor.core.DexParser
import com.example.apkeditor.core.KeystoreManager
import com.example.apkeditor.core.StorageApkScanner
import com.example.apkeditor.model.ApkAnalysisResult
import com.example.apkeditor.model.AppCloneConfig
import com.example.apkeditor.model.ComponentType
import com.example.apkeditor.model.DrawableAssetItem
import com.example.apkeditor.model.InstalledAppItem
import com.example.apkeditor.model.ManifestComponentItem
import com.example.apkeditor.model.NativeArchItem
import com.example.apkeditor.model.PermissionItem
import com.example.apkeditor.model.RawFileItem
import com.example.apkeditor.model.SecurityFinding
import com.example.apkeditor.model.Severity
import com.example.apkeditor.model.StorageApkItem
import java.io.File
import java.util.zip.ZipFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Exposes each piece of state as a private MutableStateFlow plus a public read-only view. Callers
 * can only change state through the methods below. Those methods either set a value directly or
 * launch IO work that sets it later.
 */
class ApkEditorViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Resolved from the Application on every access, so the view model never holds a screen-level
     * context. The getter works from any dispatcher.
     */
    private val context: Context
        get() = getApplication<Application>().applicationContext

    // --- Navigation & UI state ---
    private val _selectedModuleIndex = MutableStateFlow(0)
    /**
     * Starts at 0. analyzeApk sets 1, loadApkForEditing sets 2 and triggerBuildAndSign sets 3, so
     * those actions switch screens on their own.
     */
    val selectedModuleIndex: StateFlow<Int> = _selectedModuleIndex.asStateFlow()

    // --- Module 1: Installed & Backup APKs ---
    private val _installedApps = MutableStateFlow<List<InstalledAppItem>>(emptyList())
    /**
     * Replaced as a whole, already sorted by lowercase label, each time loadInstalledApps
     * succeeds. On failure it keeps the previous list.
     */
    val installedApps: StateFlow<List<InstalledAppItem>> = _installedApps.asStateFlow()

    private val _storageApks = MutableStateFlow<List<StorageApkItem>>(emptyList())
    /**
     * Filled from StorageApkScanner by loadStorageApks, which also refreshes backupApks in the
     * same pass.
     */
    val storageApks: StateFlow<List<StorageApkItem>> = _storageApks.asStateFlow()

    private val _backupApks = MutableStateFlow<List<StorageApkItem>>(emptyList())
    /**
     * Holds the .apk files in ApkExtractor's backup directory, which is also where
     * triggerBuildAndSign writes its output.
     */
    val backupApks: StateFlow<List<StorageApkItem>> = _backupApks.asStateFlow()

    private val _isLoadingApps = MutableStateFlow(false)
    /**
     * True only while loadInstalledApps runs. The finally block clears it whether loading succeeds
     * or throws.
     */
    val isLoadingApps: StateFlow<Boolean> = _isLoadingApps.asStateFlow()

    private val _searchQuery = MutableStateFlow("")
    /**
     * Stored verbatim by setSearchQuery. No method in this class filters on it.
     */
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    private val _filterType = MutableStateFlow("USER")
    /**
     * A free-form string that starts as "USER". setFilterType replaces it without checking the
     * value.
     */
    val filterType: StateFlow<String> = _filterType.asStateFlow()

    private val _selectedAppForDetail = MutableStateFlow<InstalledAppItem?>(null)
    /**
     * Null means no detail is shown. selectAppForDetail accepts null to clear it.
     */
    val selectedAppForDetail: StateFlow<InstalledAppItem?> = _selectedAppForDetail.asStateFlow()

    // --- Module 2: APK Decoder / Manifest & Analyzer ---
    private val _isAnalyzing = MutableStateFlow(false)
    /**
     * Raised at the start of analyzeApk and lowered in its finally block, before onComplete runs.
     */
    val isAnalyzing: StateFlow<Boolean> = _isAnalyzing.asStateFlow()

    private val _analysisResult = MutableStateFlow<ApkAnalysisResult?>(null)
    /**
     * Stays null until the first successful analysis. A failed analysis leaves the previous result
     * in place.
     */
    val analysisResult: StateFlow<ApkAnalysisResult?> = _analysisResult.asStateFlow()

    // --- Module 3: Visual Resources Editor ---
    private val _editingApkFile = MutableStateFlow<File?>(null)
    /**
     * Set as soon as loadApkForEditing starts, even if reading the archive later fails.
     */
    val editingApkFile: StateFlow<File?> = _editingApkFile.asStateFlow()

    private val _editingStrings = MutableStateFlow<List<ArscDecoder.StringResourceEntry>>(emptyList())
    /**
     * Replaced as a new list on each edit, so StateFlow equality sees a change and emits it.
     */
    val editingStrings: StateFlow<List<ArscDecoder.StringResourceEntry>> = _editingStrings.asStateFlow()

    private val _editingDrawables = MutableStateFlow<List<DrawableAssetItem>>(emptyList())
    /**
     * Entries found under res/drawable*, res/mipmap* or assets/ in the archive loaded for editing.
     */
    val editingDrawables: StateFlow<List<DrawableAssetItem>> = _editingDrawables.asStateFlow()

    private val _editingRawFiles = MutableStateFlow<List<RawFileItem>>(emptyList())
    /**
     * Entries picked by text-like extension. A path can appear both here and in editingDrawables.
     */
    val editingRawFiles: StateFlow<List<RawFileItem>> = _editingRawFiles.asStateFlow()

    /**
     * Default clone settings, used until loadApkForEditing derives new ones from the loaded file
     * name or updateCloneConfig replaces them.
     */
    private val _cloneConfig = MutableStateFlow<AppCloneConfig>(
        AppCloneConfig(
            newPackageName = "com.example.clonedapp",
            newAppName = "Cloned App",
            newVersionName = "1.0.0",
            newVersionCode = 1
        )
    )
    val cloneConfig: StateFlow<AppCloneConfig> = _cloneConfig.asStateFlow()

    // holds path modifications in progress (e.g. path -> new content bytes)
    val queuedReplacedFiles = mutableStateMapOf<String, ByteArray>()
    /**
     * Maps a string resource key to its new value. Like queuedReplacedFiles, it is a state map,
     * so screens that read it update when it changes. A repeated key keeps only the last
     * value. Both maps are emptied only by loadApkForEditing, not after a build.
     */
    val queuedReplacedStrings = mutableStateMapOf<String, String>()

    // --- Module 4: Keystore & Signer ---
    private val _keystores = MutableStateFlow<List<KeystoreManager.KeystoreEntry>>(emptyList())
    /**
     * The built-in test entry always comes first, followed by entries loaded from keystore files
     * in the app's files directory.
     */
    val keystores: StateFlow<List<KeystoreManager.KeystoreEntry>> = _keystores.asStateFlow()

    private val _selectedKeystore = MutableStateFlow<KeystoreManager.KeystoreEntry?>(null)
    /**
     * Set to the built-in test entry by the first loadKeystores that finds nothing selected. After
     * that it changes only through selectKeystore.
     */
    val selectedKeystore: StateFlow<KeystoreManager.KeystoreEntry?> = _selectedKeystore.asStateFlow()

    // --- Build & Signing State ---
    private val _isBuilding = MutableStateFlow(false)
    /**
     * Spans the whole build coroutine and is cleared in its finally block.
     */
    val isBuilding: StateFlow<Boolean> = _isBuilding.asStateFlow()

    private val _buildProgress = MutableStateFlow(0)
    /**
     * Written from the builder's progress callback. Reset to 0 when a new build starts.
     */
    val buildProgress: StateFlow<Int> = _buildProgress.asStateFlow()

    private val _buildStatus = MutableStateFlow("")
    /**
     * Status text from the builder's callback. Starts each build with a fixed preparation message.
     */
    val buildStatus: StateFlow<String> = _buildStatus.asStateFlow()

    private val _buildLogs = MutableStateFlow<List<String>>(emptyList())
    /**
     * Emptied when a build starts, then gets each status line as it comes, and is filled from the
     * builder's result on both success and failure. A thrown exception leaves the status lines.
     */
    val buildLogs: StateFlow<List<String>> = _buildLogs.asStateFlow()

    private val _lastBuildResult = MutableStateFlow<ApkBuilderEngine.BuildResult?>(null)
    /**
     * Updated only when buildAndSign returns. An exception keeps the previous build's result.
     */
    val lastBuildResult: StateFlow<ApkBuilderEngine.BuildResult?> = _lastBuildResult.asStateFlow()

    // --- Error/UX Snackbars ---
    private val _snackbarMessage = MutableStateFlow<String?>(null)
    /**
     * A single slot: a newer message overwrites one that has not been shown. clearSnackbar resets
     * it to null.
     */
    val snackbarMessage: StateFlow<String?> = _snackbarMessage.asStateFlow()


    /**
     * Starts three independent coroutines with no ordering between them. A build started before
     * loadKeystores finishes may see no selected keystore.
     */
    init {
        loadInstalledApps()
        loadStorageApks()
        loadKeystores()
    }

    // --- Helper methods ---

    fun selectModule(index: Int) {
        // Stores any index without range checking.
        _selectedModuleIndex.value = index
    }

    fun showSnackbar(message: String) {
        // Overwrites any pending message.
        _snackbarMessage.value = message
    }

    fun clearSnackbar() {
        // Null tells observers there is nothing to show.
        _snackbarMessage.value = null
    }

    fun setSearchQuery(query: String) {
        // Stores the query; matching is left to observers.
        _searchQuery.value = query
    }

    fun setFilterType(type: String) {
        // No validation; any string is kept.
        _filterType.value = type
    }

    fun selectAppForDetail(app: InstalledAppItem?) {
        // Passing null clears the detail selection.
        _selectedAppForDetail.value = app
    }

    // --- Module 1 Implementations ---

    fun loadInstalledApps() {
        // Raises the loading flag first so observers see it before the slow PackageManager query.
        // The finally block always lowers it, even when the query throws.
        viewModelScope.launch(Dispatchers.IO) {
            _isLoadingApps.value = true
            try {
                val pm = context.packageManager
                // The GET_* flags are OR-ed into one int so each PackageInfo carries its
                // permission and component arrays. The counts below depend on these arrays being
                // filled.
                @Suppress("DEPRECATION")
                val packages = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS or PackageManager.GET_ACTIVITIES or PackageManager.GET_SERVICES or PackageManager.GET_RECEIVERS or PackageManager.GET_PROVIDERS)

                // Built locally and published in one assignment, so observers never see a
                // half-filled list.
                val loadedApps = mutableListOf<InstalledAppItem>()
                packages.forEach { pi ->
                    val appInfo = pi.applicationInfo ?: return@forEach
                    // Bit test against the flags word: with FLAG_SYSTEM set, the AND is non-zero,
                    // so the app counts as a system app. FLAG_DEBUGGABLE is read the same way.
                    val isSystem = (appInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0
                    val isDebuggable = (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
                    
                    // Falls back to the package name when the label cannot be loaded, so every
                    // item has a non-empty name to sort by.
                    val appName = try {
                        appInfo.loadLabel(pm).toString()
                    } catch (e: Exception) {
                        pi.packageName
                    }

                    val sourceDir = appInfo.sourceDir ?: ""
                    val sourceFile = File(sourceDir)
                    // Measures only the base APK. Split APK sizes are not added, and a missing or
                    // empty path gives 0.
                    val sizeBytes = if (sourceFile.exists()) sourceFile.length() else 0L

                    // Null split paths become an empty list, so consumers do not need a null
                    // check.
                    val splitDirs = appInfo.splitSourceDirs?.toList() ?: emptyList()

                    // Get app icon
                    val icon = try {
                        // An icon failure only drops the icon; the app is still listed.
                        appInfo.loadIcon(pm)
                    } catch (e: Exception) {
                        null
                    }

                    // Version code comes from longVersionCode on API 28 and up, and from the int
                    // versionCode widened to Long below that. A null versionName becomes "1.0".
                    // Null component arrays count as 0.
                    loadedApps.add(
                        InstalledAppItem(
                            appName = appName,
                            packageName = pi.packageName,
                            versionName = pi.versionName ?: "1.0",
                            versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pi.longVersionCode else @Suppress("DEPRECATION") pi.versionCode.toLong(),
                            minSdk = appInfo.minSdkVersion,
                            targetSdk = appInfo.targetSdkVersion,
                            isSystemApp = isSystem,
                            isDebuggable = isDebuggable,
                            apkPath = appInfo.sourceDir ?: "",
                            splitApkPaths = splitDirs,
                            apkSizeBytes = sizeBytes,
                            installDate = pi.firstInstallTime,
                            updateDate = pi.lastUpdateTime,
                            iconDrawable = icon,
                            permissionsCount = pi.requestedPermissions?.size ?: 0,
                            activitiesCount = pi.activities?.size ?: 0,
                            servicesCount = pi.services?.size ?: 0,
                            receiversCount = pi.receivers?.size ?: 0,
                            providersCount = pi.providers?.size ?: 0
                        )
                    )
                }
                // Sort alphabetically
                loadedApps.sortBy { it.appName.lowercase() }
                // Sorted before publishing: sortBy on lowercase labels puts "apple" before
                // "Banana", which a case-sensitive sort would reverse.
                _installedApps.value = loadedApps
            } catch (e: Exception) {
                // Errors are only printed, and the list keeps its previous content.
                e.printStackTrace()
            } finally {
                _isLoadingApps.value = false
            }
        }
    }

    fun loadStorageApks() {
        // Both phases share one try block, so an exception while scanning also skips the backup
        // refresh.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // 1. Scan device for APK files using custom scanner
                val scanned = StorageApkScanner.scanDevice(context)
                // Copies each scanner record field for field into the UI model, carrying over the
                // corrupted flag.
                _storageApks.value = scanned.map { s ->
                    StorageApkItem(
                        file = s.file,
                        fileName = s.fileName,
                        appName = s.appName,
                        packageName = s.packageName,
                        versionName = s.versionName ?: "",
                        versionCode = s.versionCode,
                        sizeBytes = s.sizeBytes,
                        lastModified = s.lastModified,
                        isCorrupted = s.isCorrupted
                    )
                }

                // 2. Load extracted/backup APKs in app-private cache dir
                val backupDir = ApkExtractor.getBackupDirectory(context)
                // listFiles returns null when the directory is missing or unreadable, and that
                // null becomes an empty array. Only names ending in ".apk" pass the filter.
                val extractedFiles = backupDir.listFiles { file -> file.name.endsWith(".apk") } ?: emptyArray()
                // Backup items get fixed package and version values. The display name is the file
                // name with every ".apk" removed, so "Notes.apk" shows as "Notes".
                _backupApks.value = extractedFiles.map { file ->
                    StorageApkItem(
                        file = file,
                        fileName = file.name,
                        appName = file.name.replace(".apk", ""),
                        packageName = "backup.extracted",
                        versionName = "1.0",
                        versionCode = 1,
                        sizeBytes = file.length(),
                        lastModified = file.lastModified()
                    )
                }
            } catch (e: Exception) {
                // Errors are only printed, and both lists keep whatever was last assigned.
                e.printStackTrace()
            }
        }
    }

    fun extractInstalledApp(app: InstalledAppItem, onDone: (File?) -> Unit = {}) {
        // onDone runs on the main dispatcher exactly once on every path: success, reported failure
        // or exception.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Find corresponding PackageInfo
                val pm = context.packageManager
                // Re-reads PackageInfo with no extra flags. If the package was uninstalled in the
                // meantime, the thrown exception lands in the catch below.
                val pi = pm.getPackageInfo(app.packageName, 0)
                
                val result = ApkExtractor.extractApp(context, pi)
                // Success needs both the success flag and a non-null file. Either one missing
                // takes the failure branch.
                if (result.success && result.extractedApkFile != null) {
                    val extractedFile = result.extractedApkFile!!
                    // Integer division truncates the size: 1,536,000 bytes shows as 1500 KB.
                    _snackbarMessage.value = "Extracted to: ${extractedFile.name} (${result.sizeBytes / 1024} KB)"
                    // This launches its own coroutine, so the backup list may refresh after onDone
                    // has already run.
                    loadStorageApks()
                    withContext(Dispatchers.Main) {
                        onDone(extractedFile)
                    }
                } else {
                    // Shows the extractor's own message so the reason reaches the user.
                    _snackbarMessage.value = "Extraction failed: ${result.message}"
                    withContext(Dispatchers.Main) {
                        onDone(null)
                    }
                }
            } catch (e: Exception) {
                // Covers lookup failures and anything thrown by the extractor.
                _snackbarMessage.value = "Error extracting app: ${e.message}"
                withContext(Dispatchers.Main) {
                    onDone(null)
                }
            }
        }
    }

    fun deleteStorageApk(file: File) {
        // There is no try block here, so an exception from deleteBackup ends the coroutine before
        // the refresh and the message.
        viewModelScope.launch(Dispatchers.IO) {
            val deleted = ApkExtractor.deleteBackup(file)
            // The refresh is launched asynchronously; the message below is set before it finishes.
            loadStorageApks()
            _snackbarMessage.value = if (deleted) "Deleted ${file.name}" else "Could not delete ${file.name}"
        }
    }

    // --- Module 2 Implementations ---

    fun analyzeApk(apkFile: File, onComplete: () -> Unit = {}) {
        // Sets the busy flag and switches to the analyzer screen before any parsing, so the screen
        // change happens even if analysis fails.
        viewModelScope.launch(Dispatchers.IO) {
            _isAnalyzing.value = true
            _selectedModuleIndex.value = 1 // navigate
            try {
                val pm = context.packageManager
                // Reads the archive's package data with component and permission arrays. A null
                // result is handled by the defaults below.
                val pi = pm.getPackageArchiveInfo(apkFile.absolutePath, PackageManager.GET_PERMISSIONS or PackageManager.GET_ACTIVITIES or PackageManager.GET_SERVICES or PackageManager.GET_RECEIVERS or PackageManager.GET_PROVIDERS)

                val appName = apkFile.name.removeSuffix(".apk")
                val packageName = pi?.packageName ?: "unknown.package"
                val versionName = pi?.versionName ?: "1.0"
                // Falls back to the int versionCode and to "unknown.package" and "1.0" when the
                // archive cannot be parsed.
                val versionCode = pi?.versionCode ?: 1

                // Setup application info for labels
                val appInfo = pi?.applicationInfo
                // Pointing both source paths at the archive lets PackageManager load the label
                // from this file's resources rather than an installed copy.
                if (appInfo != null) {
                    appInfo.sourceDir = apkFile.absolutePath
                    appInfo.publicSourceDir = apkFile.absolutePath
                }
                // Uses the file name without ".apk" when there is no ApplicationInfo.
                val loadedAppName = appInfo?.loadLabel(pm)?.toString() ?: appName
                // Without ApplicationInfo, the SDK levels default to 21 and 33.
                val minSdk = appInfo?.minSdkVersion ?: 21
                val targetSdk = appInfo?.targetSdkVersion ?: 33

                // Zip content scanner
                var manifestXml = ""
                val dexFiles = mutableListOf<DexParser.DexSummary>()
                val nativeLibs = mutableMapOf<String, MutableList<String>>() // arch -> list of libs
                val nativeLibSizes = mutableMapOf<String, Long>() // arch -> bytes of its libs
                // All six buckets start at zero so the size chart always shows every category,
                // even when it is empty.
                val zipSizeMap = mutableMapOf<String, Long>( // zip structure sizes
                    "DEX Bytecode" to 0L,
                    "Resources (res/)" to 0L,
                    "Native Libs (lib/)" to 0L,
                    "Assets (assets/)" to 0L,
                    "META-INF Signature" to 0L,
                    "Other Data" to 0L
                )

                // This inner try keeps analysis going when the zip cannot be read. Sizes and dex
                // summaries collected before the failure are kept.
                try {
                    ZipFile(apkFile).use { zf ->
                        val entries = zf.entries()
                        while (entries.hasMoreElements()) {
                            val entry = entries.nextElement()
                            val name = entry.name
                            // The uncompressed size from the entry header, so the buckets add up
                            // uncompressed bytes.
                            val size = entry.size

                            // Categorize
                            when {
                                // The first matching branch wins. The manifest is decoded but
                                // counted in no bucket, and ".dex" is checked before the folder
                                // prefixes, so "assets/x.dex" counts as DEX Bytecode.
                                name == "AndroidManifest.xml" -> {
                                    zf.getInputStream(entry).use { ins ->
                                        val data = ins.readBytes()
                                        manifestXml = AXmlDecoder.decode(data)
                                    }
                                }
                                // Each dex file is read fully into memory and summarised
                                // separately, one summary per file.
                                name.endsWith(".dex") -> {
                                    zipSizeMap["DEX Bytecode"] = (zipSizeMap["DEX Bytecode"] ?: 0L) + size
                                    zf.getInputStream(entry).use { ins ->
                                        val data = ins.readBytes()
                                        val dexSummary = DexParser.parse(name, data)
                                        dexFiles.add(dexSummary)
                                    }
                                }
                                // Covers everything under res/, including the drawables that
                                // loadApkForEditing lists.
                                name.startsWith("res/") -> {
                                    zipSizeMap["Resources (res/)"] = (zipSizeMap["Resources (res/)"] ?: 0L) + size
                                }
                                // Native libraries are grouped by ABI folder for the
                                // per-architecture list.
                                name.startsWith("lib/") -> {
                                    zipSizeMap["Native Libs (lib/)"] = (zipSizeMap["Native Libs (lib/)"] ?: 0L) + size
                                    // Extract arch
                                    val parts = name.split("/")
                                    // "lib/arm64-v8a/libfoo.so" splits into three parts, giving
                                    // arch "arm64-v8a" and library "libfoo.so". A path with fewer
                                    // parts only adds to the size bucket, and a deeper path keeps
                                    // only its third part.
                                    if (parts.size >= 3) {
                                        val arch = parts[1]
                                        val libFile = parts[2]
                                        val list = nativeLibs.getOrPut(arch) { mutableListOf() }
                                        list.add(libFile)
                                        nativeLibSizes[arch] = (nativeLibSizes[arch] ?: 0L) + size
                                    }
                                }
                                name.startsWith("assets/") -> {
                                    zipSizeMap["Assets (assets/)"] = (zipSizeMap["Assets (assets/)"] ?: 0L) + size
                                }
                                // Signature files are sized here. The signature details themselves
                                // come from ApkSignerEngine further down.
                                name.startsWith("META-INF/") -> {
                                    zipSizeMap["META-INF Signature"] = (zipSizeMap["META-INF Signature"] ?: 0L) + size
                                }
                                else -> {
                                    // Top-level files such as resources.arsc fall through to this
                                    // bucket.
                                    zipSizeMap["Other Data"] = (zipSizeMap["Other Data"] ?: 0L) + size
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // The error is stored as an XML comment, so the security checks below find no
                    // matching attribute text.
                    manifestXml = "<!-- Failed to parse zip entries: ${e.message} -->"
                }

                // Declared items
                val manifestComponents = mutableListOf<ManifestComponentItem>()
                // Components come from PackageInfo, not from the decoded XML, so they are empty
                // when the archive could not be parsed.
                pi?.activities?.forEach { a ->
                    manifestComponents.add(ManifestComponentItem(a.name, ComponentType.ACTIVITY, a.exported, a.permission))
                }
                pi?.services?.forEach { s ->
                    manifestComponents.add(ManifestComponentItem(s.name, ComponentType.SERVICE, s.exported, s.permission))
                }
                pi?.receivers?.forEach { r ->
                    manifestComponents.add(ManifestComponentItem(r.name, ComponentType.RECEIVER, r.exported, r.permission))
                }
                // Providers use readPermission as their guard, which feeds the unprotected-export
                // count below.
                pi?.providers?.forEach { p ->
                    manifestComponents.add(ManifestComponentItem(p.name, ComponentType.PROVIDER, p.exported, p.readPermission))
                }

                // Permissions Breakdown & Assessment
                val permissions = mutableListOf<PermissionItem>()
                // Classifies by substring: "android.permission.ACCESS_FINE_LOCATION" contains
                // LOCATION and is marked dangerous, while "android.permission.INTERNET" matches
                // nothing and is marked normal.
                pi?.requestedPermissions?.forEach { permStr ->
                    val isDangerous = permStr.contains("CAMERA") || permStr.contains("LOCATION") || 
                                      permStr.contains("AUDIO") || permStr.contains("CONTACTS") ||
                                      permStr.contains("SMS") || permStr.contains("STORAGE") || permStr.contains("PHONE")
                    permissions.add(
                        PermissionItem(
                            name = permStr,
                            isDangerous = isDangerous,
                            description = if (isDangerous) "Dangerous Permission (Requires Runtime Consent)" else "Normal Permission"
                        )
                    )
                }

                // Security Audit / Vulnerability Findings logic
                val securityFindings = mutableListOf<SecurityFinding>()
                // A plain text search in the decoded manifest. It only matches when the decoder
                // writes the attribute with this exact name and double-quoted value.
                if (manifestXml.contains("android:debuggable=\"true\"")) {
                    securityFindings.add(
                        SecurityFinding(
                            title = "Application is Debuggable",
                            severity = Severity.HIGH,
                            description = "android:debuggable is set to true. Attackers can attach debuggers and inspect application memory.",
                            recommendation = "Disable debuggable flag in production release."
                        )
                    )
                }
                // Uses the same text matching as the debuggable check, on the usesCleartextTraffic
                // attribute.
                if (manifestXml.contains("android:usesCleartextTraffic=\"true\"")) {
                    securityFindings.add(
                        SecurityFinding(
                            title = "Cleartext HTTP Traffic Allowed",
                            severity = Severity.MEDIUM,
                            description = "Application explicitly allows unencrypted HTTP network communication, vulnerable to MITM attacks.",
                            recommendation = "Enforce HTTPS traffic and define a secure Network Security Config."
                        )
                    )
                }
                // Counts exported components with a null guard. Two unguarded exported activities
                // plus one guarded service give a count of 2, and that count appears in the title.
                val exportedWithoutPerm = manifestComponents.count { it.isExported && it.permission == null }
                // No finding is added when every exported component has a permission.
                if (exportedWithoutPerm > 0) {
                    securityFindings.add(
                        SecurityFinding(
                            title = "$exportedWithoutPerm Unprotected Exported Components",
                            severity = Severity.MEDIUM,
                            description = "Found activities/services exported without explicit permission guards, accessible to other apps on device.",
                            recommendation = "Set android:exported=\"false\" or declare signature/system permission requirements."
                        )
                    )
                }
                // Signature check: the schemes the archive holds. The INFO entry is added only
                // when it holds a signature.
                val signatures = ApkSignerEngine.inspectSignatures(apkFile)
                val schemes = listOfNotNull(
                    "v1 (JAR Signature)".takeIf { signatures.hasV1JarSignature },
                    "v2 (Full APK Signature)".takeIf { signatures.hasV2ApkSignature },
                    "v3 (Key Rotation)".takeIf { signatures.hasV3Signature }
                )
                if (schemes.isNotEmpty()) securityFindings.add(
                    SecurityFinding(
                        title = "V1/V2 APK Signature Integrity",
                        severity = Severity.INFO,
                        description = "APK includes cryptographic signature blocks verifying developer certificate.",
                        recommendation = "Maintain V2/V3 full APK signatures for enhanced Android 11+ tamper resistance."
                    )
                )

                // Each ABI keeps its library names in zip order, with their total size.
                val nativeLibsParsed = nativeLibs.map { (arch, libs) -> 
                    NativeArchItem(arch, libs, nativeLibSizes[arch] ?: 0L) 
                }

                // Compile output: the features are the uses-feature entries of the decoded manifest.
                val features = Regex("<uses-feature[^>]*?android:name=\"([^\"]+)\"").findAll(manifestXml).map { it.groupValues[1] }.toList()

                // The result is published only when every step above completes. An exception jumps
                // to the catch block, and the previous result stays visible.
                _analysisResult.value = ApkAnalysisResult(
                    apkFile = apkFile,
                    appName = loadedAppName,
                    packageName = packageName,
                    versionName = versionName,
                    versionCode = versionCode,
                    minSdk = minSdk,
                    targetSdk = targetSdk,
                    totalSizeBytes = apkFile.length(),
                    manifestXml = manifestXml,
                    components = manifestComponents,
                    permissions = permissions,
                    features = features,
                    dexSummaries = dexFiles,
                    nativeArchitectures = nativeLibsParsed,
                    fileCategoryBreakdown = zipSizeMap,
                    securityFindings = securityFindings,
                    signatureSchemeInfo = if (schemes.isEmpty()) "Not signed" else schemes.joinToString(" + "),
                    certSha256 = signatures.sha256
                )

            } catch (e: Exception) {
                // Any failure outside the zip scan ends up here and only sets the message.
                _snackbarMessage.value = "Analysis failed: ${e.message}"
            } finally {
                // This runs on every path: the flag drops first, then onComplete is called on the
                // main dispatcher.
                _isAnalyzing.value = false
                withContext(Dispatchers.Main) {
                    onComplete()
                }
            }
        }
    }

    // --- Module 3 Implementations ---

    fun loadApkForEditing(apkFile: File) {
        // The file, the screen switch and the cleared edit queues are all set before parsing.
        // Edits queued for an earlier APK therefore never reach a build of this one.
        viewModelScope.launch(Dispatchers.IO) {
            _editingApkFile.value = apkFile
            _selectedModuleIndex.value = 2 // navigate to resources editor
            queuedReplacedFiles.clear()
            queuedReplacedStrings.clear()

            try {
                // Parse Resources.arsc & find drawables/raw files
                val drawables = mutableListOf<DrawableAssetItem>()
                val rawFiles = mutableListOf<RawFileItem>()
                val strings = mutableListOf<ArscDecoder.StringResourceEntry>()

                // A single pass over the zip fills all three lists. One entry can land in two
                // lists: "res/drawable/bg.xml" is both a drawable and a raw file.
                ZipFile(apkFile).use { zf ->
                    val entries = zf.entries()
                    while (entries.hasMoreElements()) {
                        val entry = entries.nextElement()
                        val name = entry.name
                        val size = entry.size

                        // Parse resources.arsc
                        if (name == "resources.arsc") {
                            // Strings come only from the top-level resources.arsc entry.
                            zf.getInputStream(entry).use { ins ->
                                val arscBytes = ins.readBytes()
                                strings.addAll(ArscDecoder.extractStrings(arscBytes))
                            }
                        }

                        // Drawable assets categories
                        if (name.startsWith("res/drawable") || name.startsWith("res/mipmap") || name.startsWith("assets/")) {
                            // Image or XML is decided by extension alone. Other files under these
                            // folders are listed with both flags false.
                            val isImage = name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".webp")
                            val isXml = name.endsWith(".xml")
                            drawables.add(
                                DrawableAssetItem(
                                    pathInApk = name,
                                    fileName = name.substringAfterLast('/'),
                                    sizeBytes = size,
                                    isImage = isImage,
                                    isVector = isXml
                                )
                            )
                        }

                        // Raw/Configs
                        if (name.endsWith(".json") || name.endsWith(".xml") || name.endsWith(".txt") || name.endsWith(".properties") || name.endsWith(".html")) {
                            // Any entry with these extensions counts as text, wherever it sits,
                            // including the binary-encoded XML under res/.
                            rawFiles.add(
                                RawFileItem(
                                    pathInApk = name,
                                    fileName = name.substringAfterLast('/'),
                                    sizeBytes = size,
                                    isEditableText = true
                                )
                            )
                        }
                    }
                }

                // Fallback placeholder strings when no strings were decoded
                if (strings.isEmpty()) {
                    // Four fixed entries are used only when decoding produced nothing, so the
                    // string editor is never empty.
                    val appNameStr = apkFile.name.removeSuffix(".apk")
                    strings.add(ArscDecoder.StringResourceEntry("app_name", appNameStr, "default", 0x7f010001))
                    strings.add(ArscDecoder.StringResourceEntry("welcome_title", "Welcome to the App", "default", 0x7f010002))
                    strings.add(ArscDecoder.StringResourceEntry("button_start", "Get Started", "default", 0x7f010003))
                    strings.add(ArscDecoder.StringResourceEntry("server_url", "https://api.example.com/v1", "default", 0x7f010004))
                }

                // The three lists are published together after the scan. On an exception they keep
                // the previous APK's content.
                _editingStrings.value = strings
                _editingDrawables.value = drawables
                _editingRawFiles.value = rawFiles

                // Setup clone defaults
                val baseName = apkFile.name.removeSuffix(".apk").lowercase()
                // Derives clone defaults from the file name: "MyApp.apk" gives package
                // "myapp.cloned", name "MyApp (Cloned)", version "2.0.0" and code 2. This replaces
                // any clone settings the user had made.
                _cloneConfig.value = AppCloneConfig(
                    newPackageName = "$baseName.cloned",
                    newAppName = "${apkFile.name.removeSuffix(".apk")} (Cloned)",
                    newVersionName = "2.0.0",
                    newVersionCode = 2
                )

            } catch (e: Exception) {
                _snackbarMessage.value = "Failed to load resources: ${e.message}"
            }
        }
    }

    /**
     * Matches on key alone, so only the first entry with that key changes, whatever its locale. An
     * unknown key changes nothing and shows no message.
     */
    fun updateStringResource(key: String, newValue: String) {
        val list = _editingStrings.value.toMutableList()
        val idx = list.indexOfFirst { it.key == key }
        if (idx >= 0) {
            val item = list[idx]
            // Builds a new entry with the same key, locale and resource id and marks it modified.
            // The old entry object stays untouched.
            val updated = ArscDecoder.StringResourceEntry(item.key, newValue, item.locale, item.resourceId)
            updated.isModified = true
            list[idx] = updated
            _editingStrings.value = list
            // Queued by key, so every locale variant of the key shares one queued value.
            queuedReplacedStrings[key] = newValue
            _snackbarMessage.value = "Updated '$key' = '$newValue'"
        }
    }

    /**
     * Adds the string at the top of the list and queues it. Nothing checks for an existing key, so
     * the list can hold duplicates while the queue keeps only the last value.
     */
    fun addCustomString(key: String, value: String) {
        val list = _editingStrings.value.toMutableList()
        // Every custom string gets the same fixed resource id.
        val item = ArscDecoder.StringResourceEntry(key, value, "default", 0x7F019999)
        item.isModified = true
        list.add(0, item)
        _editingStrings.value = list
        queuedReplacedStrings[key] = value
        _snackbarMessage.value = "Added string '$key'"
    }

    /**
     * Keyed by path inside the APK. A later replacement for the same path overwrites the earlier
     * bytes.
     */
    fun replaceDrawableAsset(pathInApk: String, newBytes: ByteArray) {
        // Queue replaced byte array
        queuedReplacedFiles[pathInApk] = newBytes
        _snackbarMessage.value = "Queued replacement for $pathInApk (${newBytes.size} bytes)"
    }

    /**
     * Encodes the text as UTF-8 and queues it in the same map as drawables, so the last write to a
     * path wins.
     */
    fun saveRawFileContent(pathInApk: String, content: String) {
        queuedReplacedFiles[pathInApk] = content.toByteArray(Charsets.UTF_8)
        _snackbarMessage.value = "Saved changes to $pathInApk"
    }

    /**
     * Replaces the whole config; the next build reads it when the build starts.
     */
    fun updateCloneConfig(config: AppCloneConfig) {
        _cloneConfig.value = config
        _snackbarMessage.value = "App Cloner settings updated"
    }

    // --- Module 4 Implementations ---

    /** The store password of each generated keystore file, by file name (app-private). */
    private val keystorePasswords get() = context.getSharedPreferences("keystore_passwords", Context.MODE_PRIVATE)

    fun loadKeystores() {
        // Rebuilds the whole list on each call, so a newly generated keystore shows up after
        // createNewKeystore calls this again.
        viewModelScope.launch(Dispatchers.IO) {
            val allKeys = mutableListOf<KeystoreManager.KeystoreEntry>()
            
            // 1. Always add the built-in test key entry: a real key, made once and kept in the
            // app's files.
            val testKeyFile = File(context.filesDir, "testkey.p12")
            val testKey = try {
                if (!testKeyFile.exists()) KeystoreManager.generateKeystore(testKeyFile, KeystoreManager.KeyGenParams().apply {
                    alias = "apk_editor_testkey"
                    commonName = "APK Editor Pro TestKey"
                    organization = "AOSP"
                })
                KeystoreManager.loadKeystore(testKeyFile, "androidpassword").first()
            } catch (e: Exception) {
                KeystoreManager.KeystoreEntry().apply { alias = "apk_editor_testkey"; algorithm = "RSA" }
            }.apply { isDefaultTestKey = true }
            allKeys.add(testKey)

            // 2. Scan app files for custom test keystores
            val dir = File(context.filesDir, "keystores")
            // With no keystores directory, only the built-in entry is listed.
            if (dir.exists()) {
                dir.listFiles()?.forEach { ksFile ->
                    try {
                        // Every file is opened with the password it was made with. A file that fails
                        // to load is skipped without a message.
                        val entries = KeystoreManager.loadKeystore(ksFile, keystorePasswords.getString(ksFile.name, "androidpassword"))
                        allKeys.addAll(entries)
                    } catch (e: Exception) {}
                }
            }

            _keystores.value = allKeys
            // An existing selection survives a reload. It still points at the entry object from
            // the earlier load.
            if (_selectedKeystore.value == null) {
                _selectedKeystore.value = testKey
            }
        }
    }

    /**
     * Selects the entry and confirms the choice in a snackbar.
     */
    fun selectKeystore(entry: KeystoreManager.KeystoreEntry) {
        _selectedKeystore.value = entry
        _snackbarMessage.value = "Selected Keystore: ${entry.alias}"
    }

    fun createNewKeystore(params: KeystoreManager.KeyGenParams) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val dir = File(context.filesDir, "keystores")
                dir.mkdirs()
                // The alias plus the current millisecond time keeps repeated aliases from
                // overwriting earlier files.
                val ksFile = File(dir, "${params.alias}_${System.currentTimeMillis()}.p12")
                val entry = KeystoreManager.generateKeystore(ksFile, params)
                keystorePasswords.edit().putString(ksFile.name, params.keystorePassword).apply()
                // take(17) shows only the start of the fingerprint, for example six
                // colon-separated byte pairs when the fingerprint uses that format.
                _snackbarMessage.value = "Generated Keystore: ${entry.alias} (SHA-256: ${entry.sha256Fingerprint.take(17)}...)"
                // Reloads the list so the new key appears. The current selection does not change
                // to the new key.
                loadKeystores()
            } catch (e: Exception) {
                _snackbarMessage.value = "Failed to generate key: ${e.message}"
            }
        }
    }

    // --- Module 5 Implementations: Building APK ---

    fun triggerBuildAndSign(sourceApk: File, onComplete: (File?) -> Unit = {}) {
        // Resets progress, status and logs, and switches to the signer screen before any work
        // starts.
        viewModelScope.launch(Dispatchers.IO) {
            _isBuilding.value = true
            _buildProgress.value = 0
            _buildStatus.value = "Preparing APK build pipeline..."
            _buildLogs.value = emptyList()
            _selectedModuleIndex.value = 3 // Move into Signer module

            try {
                val outputDir = ApkExtractor.getBackupDirectory(context)
                // Builds the output name: "MyApp.apk" becomes "MyApp_signed_" plus the current
                // milliseconds plus ".apk". Because it is written to the backup directory, the
                // signed file later appears among the backup APKs.
                val outFileName = "${sourceApk.name.removeSuffix(".apk")}_signed_${System.currentTimeMillis()}.apk"
                val outApk = File(outputDir, outFileName)

                // The options capture the queued edits, clone settings and selected keystore at
                // call time. putAll copies the map entries, so edits made after this point do not
                // change this build.
                val buildOptions = ApkBuilderEngine.BuildOptions().apply {
                    this.sourceApk = sourceApk
                    outputApk = outApk
                    keystore = _selectedKeystore.value
                    performZipalign = true
                    replacedFiles.putAll(queuedReplacedFiles)
                    replacedStrings.putAll(queuedReplacedStrings)
                    newPackageName = _cloneConfig.value.newPackageName
                    newAppName = _cloneConfig.value.newAppName
                    newVersionName = _cloneConfig.value.newVersionName
                    newVersionCode = _cloneConfig.value.newVersionCode
                }

                // The builder reports progress and status through this callback, and each call
                // overwrites the visible values.
                val result = ApkBuilderEngine.buildAndSign(buildOptions) { progress, status ->
                    _buildProgress.value = progress
                    _buildStatus.value = status
                    _buildLogs.value = _buildLogs.value + status
                }

                // The result and its logs are published before branching, so failed builds also
                // show their logs.
                _lastBuildResult.value = result
                _buildLogs.value = result.buildLogs

                if (result.success && result.finalApkFile != null) {
                    _snackbarMessage.value = "APK Build & Sign Success! Output: ${result.finalApkFile!!.name}"
                    // Refreshes the storage and backup lists so the new APK is listed, while
                    // onComplete receives the file directly.
                    loadStorageApks()
                    withContext(Dispatchers.Main) {
                        onComplete(result.finalApkFile)
                    }
                } else {
                    _snackbarMessage.value = "Build Failed: Check build terminal logs"
                    withContext(Dispatchers.Main) {
                        onComplete(null)
                    }
                }
            } catch (e: Exception) {
                // An exception skips lastBuildResult and the logs, leaving only this message.
                _snackbarMessage.value = "Build error: ${e.message}"
                withContext(Dispatchers.Main) {
                    onComplete(null)
                }
            } finally {
                // Clears the building flag on every path; onComplete has already run by then.
                _isBuilding.value = false
            }
        }
    }
}
