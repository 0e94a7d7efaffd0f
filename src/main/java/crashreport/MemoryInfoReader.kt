/*
 * Reads system memory figures through ActivityManager and exposes them, along with the screen
 * resolution, for crash reports. The snapshot is taken lazily on first access and cached for the
 * reader's lifetime, so later reads return the same values even if memory changes.
 */
package crashreport

import android.app.ActivityManager
import android.content.Context
import android.graphics.Point
import android.os.Build

import deviceinfo.DeviceInfoHelper

internal class MemoryInfoReader(
    private val context: Context,
    private val deviceInfoHelper: DeviceInfoHelper
) {
    private val activityManager: ActivityManager? by lazy {
        context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
    }

    private val memoryInfoCache: MemoryInfo? by lazy {
        readMemoryInfo()
    }

    private fun readMemoryInfo(): MemoryInfo? {
        return try {
            val memoryInfo = ActivityManager.MemoryInfo()
            // With no ActivityManager the call is skipped, and the snapshot then holds the
            // MemoryInfo default zero and false values.
            activityManager?.getMemoryInfo(memoryInfo)
            // totalMem exists only from JELLY_BEAN on, so older devices report a null total.
            MemoryInfo(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) memoryInfo.totalMem else null,
                    memoryInfo.availMem,
                    memoryInfo.lowMemory
            )
        } catch (exception: Exception) {
            null
        }
    }

    private val memoryInfo get() = memoryInfoCache

    val totalMemory get() = memoryInfo?.total

    val freeMemory get() = memoryInfo?.free

    val lowMemory get() = memoryInfo?.lowMemory

    /**
     * Formatted as width*height, for example 1080*1920. Unlike the memory values, it is recomputed
     * on every read.
     */
    val resolution: String get() {
        val size: Point = deviceInfoHelper.screenSize()
        return size.x.toString() + "*" + size.y
    }
}
