/*
 * Pairs a permission name with a dangerous flag and an optional description, which defaults to
 * empty.
 */
package com.example.apkeditor.model

data class PermissionItem(
    val name: String,
    val isDangerous: Boolean,
    val description: String = ""
)
