/*
 * Walks a context's chain of wrapped base contexts to find the Activity inside it, returning null
 * if there is none.
 */
package com.example.apkeditor.ads

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

fun Context.findActivity(): Activity? {
    var context = this
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}
