/*
 * Turns a SentryCrashModel into a PostRequest for the crash URL that MetrixConfig gives at call
 * time, serialized by Gson, with a JSON content type and a Sentry auth header carrying the key;
 * sending is left to execute().
 */
package network

import com.google.gson.Gson

import ir.metrix.internal.MetrixConfig
import ir.metrix.internal.sentry.model.SentryCrashModel

/**
 * Prepares the posts to the crash server at the configured URL.
 */
internal class NetworkCourier(private val config: MetrixConfig) {
    private val gson = Gson()

    fun postCrash(apiKey: String?, model: SentryCrashModel) = PostRequest(
            config.settings().crashUrl(),
            mapOf(
                    "Content-Type" to "application/json; charset=utf-8",
                    "X-Sentry-Auth" to "Sentry sentry_version=7, sentry_key=$apiKey"
            ),
            gson.toJson(model)
    )
}
