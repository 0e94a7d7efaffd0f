/*
 * Builds one AdvertisingInfoProvider from ContextProvider's context at first request and reuses
 * it; set the context before calling.
 */
package deviceinfo

import provider.ContextProvider

internal object AdvertisingInfoProviderHolder {
    private var provider: AdvertisingInfoProvider? = null

    fun getAdvertisingInfoProvider(): AdvertisingInfoProvider {
        if (provider == null) {
            provider = AdvertisingInfoProvider(ContextProvider.getContext())
        }
        return provider!!
    }
}
