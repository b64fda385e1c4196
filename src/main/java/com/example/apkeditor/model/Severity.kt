/*
 * INFO is declared last, so ordinal order places it after CRITICAL.
 */
package com.example.apkeditor.model

enum class Severity { LOW, MEDIUM, HIGH, CRITICAL, INFO }
