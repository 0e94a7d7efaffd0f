/*
 * Creates one MetrixConfig on first request and returns that same instance afterwards.
 */
package ir.metrix.internal

internal object ConfigProvider {
    private var config: MetrixConfig? = null

    fun getConfig(): MetrixConfig {
        if (config == null) {
            config = MetrixConfig()
        }
        return config!!
    }
}
