/*
 * Modules section of a crash report, carrying only the SDK's entry.
 */
package ir.metrix.internal.sentry.model

internal data class ModulesModel(
    val sdk: String?)
