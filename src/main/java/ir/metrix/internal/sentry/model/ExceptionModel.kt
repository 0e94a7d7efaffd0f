/*
 * One reported exception: its type, its message as value, and its frames.
 */
package ir.metrix.internal.sentry.model

internal data class ExceptionModel(
    val type: String?,
    val value: String?,
    val stacktrace: StackTraceModel?)
