/*
 * Lazily creates a single MemoryInfoReader on the first request and hands back the same instance
 * afterwards.
 */
package crashreport

import deviceinfo.DeviceInfoHelperProvider

import provider.ContextProvider

internal object MemoryInfoReaderProvider {
    private var reader: MemoryInfoReader? = null

    fun getMemoryInfoReader(): MemoryInfoReader {
        if (reader == null) {
            reader = MemoryInfoReader(ContextProvider.getContext(), DeviceInfoHelperProvider.getDeviceInfoHelper())
        }
        return reader!!
    }
}
