/*
 * Lazily creates one shared CrashReporter on the first request, wiring it from the other
 * providers' instances, and returns that same reporter on later calls.
 */
package crashreport

import deviceinfo.AdvertisingInfoProviderHolder
import deviceinfo.ApplicationInfoHelperProvider
import deviceinfo.DeviceInfoHelperProvider

import ir.metrix.internal.ConfigProvider

import network.NetworkCourierProvider

import provider.ContextProvider

internal object CrashReporterProvider {
    private var reporter: CrashReporter? = null

    fun getReporter(): CrashReporter {
        // Dependencies are fetched only on this first call, so the reporter keeps the instances
        // that the providers returned at that moment.
        if (reporter == null) {
            reporter = CrashReporter(
                    ContextProvider.getContext(),
                    NetworkCourierProvider.getNetworkCourier(),
                    ApplicationInfoHelperProvider.getApplicationInfoHelper(),
                    DeviceInfoHelperProvider.getDeviceInfoHelper(),
                    AdvertisingInfoProviderHolder.getAdvertisingInfoProvider(),
                    MemoryInfoReaderProvider.getMemoryInfoReader(),
                    ConfigProvider.getConfig()
            )
        }
        return reporter!!
    }
}
