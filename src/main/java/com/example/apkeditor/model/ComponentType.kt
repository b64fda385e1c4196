/*
 * Names the four kinds of manifest component an app can declare.
 */
package com.example.apkeditor.model

enum class ComponentType {
    ACTIVITY, SERVICE, RECEIVER, PROVIDER;
}
