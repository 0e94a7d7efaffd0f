/*
 * Builds one DeviceInfoHelper from ContextProvider's context at first request and returns that
 * same instance afterwards.
 */
package deviceinfo

import provider.ContextProvider

internal object DeviceInfoHelperProvider {
    private var helper: DeviceInfoHelper? = null

    fun getDeviceInfoHelper(): DeviceInfoHelper {
        if (helper == null) {
            helper = DeviceInfoHelper(ContextProvider.getContext())
        }
        return helper!!
    }
}
