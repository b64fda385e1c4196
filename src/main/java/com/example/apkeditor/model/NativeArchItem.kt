package com.example.apkeditor.model

/**
 * Represents the native libraries of one architecture (e.g., arm64-v8a, x86_64).
 *
 * @param archName Architecture name (e.g., "arm64-v8a").
 * @param libraries List of native library filenames (e.g., "libc++_shared.so").
 * @param totalSizeBytes Accumulated size of libraries.
 */
data class NativeArchItem(
    val archName: String,
    val libraries: List<String> = emptyList(),
    val totalSizeBytes: Long = 0
)
