/*
 * Top-level crash report sent as JSON; all fields default to null, which Gson omits, so
 * SentryCrashModel() serializes as {}.
 */
package ir.metrix.internal.sentry.model

internal data class SentryCrashModel(
    val message: String? = null,
    val release: String? = null,
    val modules: ModulesModel? = null,
    val contexts: ContextModel? = null,
    val tags: TagsModel? = null,
    val extra: Map<String, String>? = null,
    val exception: List<ExceptionModel>? = null)
