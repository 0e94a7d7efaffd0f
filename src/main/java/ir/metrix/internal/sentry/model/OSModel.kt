/*
 * OS section of a crash report: name, version, SDK level and tablet flag.
 */
package ir.metrix.internal.sentry.model

internal data class OSModel(
    val name: String?,
    val version: String?,
    val sdkVersion: Int?,
    val isTablet: Boolean?)
