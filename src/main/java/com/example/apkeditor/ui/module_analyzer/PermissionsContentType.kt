/*
 * Gives each permission index a content type by passing that permission to the given function.
 */
package com.example.apkeditor.ui.module_analyzer

import com.example.apkeditor.model.PermissionItem

internal class PermissionsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<PermissionItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
