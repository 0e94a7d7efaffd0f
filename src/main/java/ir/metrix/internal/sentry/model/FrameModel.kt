/*
 * One reported stack frame: file, function, method, line, native flag.
 */
package ir.metrix.internal.sentry.model

internal data class FrameModel(
    val filename: String?,
    val function: String?,
    val native: Boolean?,
    val method: String?,
    val line: Int?)
