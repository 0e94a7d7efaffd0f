package deviceinfo

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.os.Build
import android.os.SystemClock
import android.provider.Settings

import java.time.Instant

/**
 * Reads the device's make and system from android.os.Build, and its id and screen from the context.
 */
internal class DeviceInfoHelper(private val context: Context) {
    fun manufacturer(): String? = Build.MANUFACTURER

    fun model(): String? = Build.MODEL

    fun modelId(): String? = Build.ID

    fun osVersion(): String? = Build.VERSION.RELEASE

    fun sdkVersion() = Build.VERSION.SDK_INT

    /**
     * The moment the device booted, as ISO 8601 text in UTC.
     */
    fun bootTime() = Instant.ofEpochMilli(System.currentTimeMillis() - SystemClock.elapsedRealtime()).toString()

    /**
     * Settings.Secure.getString returns null when the setting is absent.
     */
    fun deviceId(): String? = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    fun screenDensity() = context.resources.displayMetrics.density

    fun screenSize(): Point {
        val metrics = context.resources.displayMetrics
        // These are pixels in the current orientation, so width and height swap on rotation.
        return Point(metrics.widthPixels, metrics.heightPixels)
    }

    /**
     * The masked size is an ordered level, so both LARGE and XLARGE count as tablet.
     */
    fun isTablet() = (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
            Configuration.SCREENLAYOUT_SIZE_LARGE
}
