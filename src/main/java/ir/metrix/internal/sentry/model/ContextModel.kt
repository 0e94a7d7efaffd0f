/*
 * Groups the SDK, app, OS, device and user sections of a report.
 */
package ir.metrix.internal.sentry.model

internal data class ContextModel(
    val sdk: SdkModel?,
    val app: AppModel?,
    val os: OSModel?,
    val device: DeviceModel?,
    val user: UserModel?)
