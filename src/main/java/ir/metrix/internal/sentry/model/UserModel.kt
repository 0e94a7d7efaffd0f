/*
 * User section of a crash report, holding only the user's id.
 */
package ir.metrix.internal.sentry.model

internal data class UserModel(
    val id: String?)
