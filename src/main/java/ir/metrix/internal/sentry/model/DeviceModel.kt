/*
 * Device section of a crash report: make, model, boot time, id, memory state, debug flag and
 * screen; every field may be null.
 */
package ir.metrix.internal.sentry.model

internal data class DeviceModel(
    val manufacturer: String?,
    val brand: String?,
    val model: String?,
    val modelId: String?,
    val bootTime: String?,
    val deviceId: String?,
    val memorySize: Long?,
    val freeMemory: Long?,
    val lowMemory: Boolean?,
    val isInDebugMode: Boolean?,
    val screenDensity: Float?,
    val screenDpi: Int?,
    val screenResolution: String?)
