/*
 * Bundles one security finding's title, severity, description and recommended action.
 */
package com.example.apkeditor.model

data class SecurityFinding(
    val title: String,
    val severity: Severity,
    val description: String,
    val recommendation: String
)
