/*
 * Tags attached to a crash report: device id, package, build, SDK levels, stage, level, OS,
 * tablet.
 */
package ir.metrix.internal.sentry.model

internal data class TagsModel(
    val deviceId: String?,
    val packageName: String?,
    val buildType: String?,
    val targetSdkVersion: Int?,
    val minSdkVersion: Int?,
    val releaseStage: String?,
    val level: String?,
    val osVersion: String?,
    val isTablet: Boolean?)
