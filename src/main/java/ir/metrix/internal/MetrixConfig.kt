package ir.metrix.internal

/**
 * The SDK's settings, read from the system properties sdk.apiKey and sdk.crashUrl on each call.
 */
internal class MetrixConfig {
    fun settings() = Settings

    object Settings {
        /**
         * Null until set, and reread on each call, so a later setProperty takes effect.
         */
        fun apiKey(): String? = System.getProperty("sdk.apiKey")

        fun crashUrl(): String? = System.getProperty("sdk.crashUrl")
    }
}
