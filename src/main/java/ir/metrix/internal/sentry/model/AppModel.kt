/*
 * Crash-report section for the host app: name, version, build type, package and SDK levels.
 */
package ir.metrix.internal.sentry.model

internal data class AppModel(
    val appName: String?,
    val versionName: String?,
    val versionCode: Int?,
    val buildType: String?,
    val packageName: String?,
    val targetSdkVersion: Int?,
    val minSdkVersion: Int?)
