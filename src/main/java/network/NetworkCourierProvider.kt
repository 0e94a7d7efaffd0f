/*
 * Builds one NetworkCourier on the shared MetrixConfig at first request and returns that same
 * instance afterwards.
 */
package network

import ir.metrix.internal.ConfigProvider

internal object NetworkCourierProvider {
    private var courier: NetworkCourier? = null

    fun getNetworkCourier(): NetworkCourier {
        if (courier == null) {
            courier = NetworkCourier(ConfigProvider.getConfig())
        }
        return courier!!
    }
}
