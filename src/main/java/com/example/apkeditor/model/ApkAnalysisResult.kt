/*
 * Holds everything gathered about one APK as a single immutable value: identity and SDK fields,
 * the raw manifest text, and lists of components, permissions, DEX summaries, native architectures
 * and security findings.
 */
package com.example.apkeditor.model

import com.example.apkeditor.core.DexParser
import java.io.File

/**
 * Only the identity, size and manifest fields are required; every collection defaults to empty, so
 * a partial result can still be built.
 */
data class ApkAnalysisResult(
    val apkFile: File,
    val appName: String,
    val packageName: String,
    val versionName: String,
    val versionCode: Int,
    val minSdk: Int,
    val targetSdk: Int,
    val totalSizeBytes: Long,
    val manifestXml: String,
    val components: List<ManifestComponentItem> = emptyList(),
    val permissions: List<PermissionItem> = emptyList(),
    val features: List<String> = emptyList(),
    val dexSummaries: List<DexParser.DexSummary> = emptyList(),
    val nativeArchitectures: List<NativeArchItem> = emptyList(),
    val fileCategoryBreakdown: Map<String, Long> = emptyMap(),
    val securityFindings: List<SecurityFinding> = emptyList(),
    val signatureSchemeInfo: String = "v1 (JAR) + v2 (APK Signature Scheme)",
    val certSha256: String = ""
)
