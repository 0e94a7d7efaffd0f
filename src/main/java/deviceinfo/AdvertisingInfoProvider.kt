package deviceinfo

import android.content.Context

/**
 * Reads the advertising id through Google Play services' AdvertisingIdClient, looked up at run time
 * so that an app without Play services still runs.
 */
internal class AdvertisingInfoProvider(private val context: Context) {
    class AdvertisingInfo(private val id: String?) {
        fun advertisingId() = id
    }

    // Null when Play services is absent or cannot give the id.
    fun advertisingInfo(): AdvertisingInfo? = try {
        // A missing class, or a failure inside the call (wrapped as InvocationTargetException), is
        // a ReflectiveOperationException, so it yields null.
        val info = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                .getMethod("getAdvertisingIdInfo", Context::class.java)
                .invoke(null, context)
        // A null id still gives an AdvertisingInfo.
        AdvertisingInfo(info.javaClass.getMethod("getId").invoke(info) as String?)
    } catch (exception: ReflectiveOperationException) {
        null
    }
}
