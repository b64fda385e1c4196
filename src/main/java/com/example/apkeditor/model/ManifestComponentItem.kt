package com.example.apkeditor.model

/**
 * Represents an application component (activity, service, receiver, or provider) with key attributes.
 * @param name Fully qualified class name of the component.
 * @param type Type of the component.
 * @param isExported True if the component is exported (accessible to other applications).
 * @param permission Permission required to interact with this component.
 * @param intentActions List of Intent Actions registered under intent-filters.
 */
data class ManifestComponentItem(
    val name: String,
    val type: ComponentType,
    val isExported: Boolean,
    val permission: String? = null,
    val intentActions: List<String> = emptyList()
)
