/*
 * SDK section of a crash report: the SDK's version name and code.
 */
package ir.metrix.internal.sentry.model

internal data class SdkModel(
    val versionName: String?,
    val versionCode: Int?)
