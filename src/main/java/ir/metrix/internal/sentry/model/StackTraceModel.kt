/*
 * Stack trace of one reported exception, as its list of frames.
 */
package ir.metrix.internal.sentry.model

internal data class StackTraceModel(
    val frames: List<FrameModel>?)
