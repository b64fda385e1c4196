/*
 * Looks up the permission at an index and returns the key function's result for it.
 */
package com.example.apkeditor.ui.module_analyzer

import com.example.apkeditor.model.PermissionItem

internal class PermissionsKey(
    private val key: (Any?) -> Any,
    private val items: List<PermissionItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key(items[index])
}
