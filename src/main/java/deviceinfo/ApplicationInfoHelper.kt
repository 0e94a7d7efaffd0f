package deviceinfo

import android.content.Context

/**
 * Reads the app's version from the package manager and its SDK levels from its ApplicationInfo.
 */
internal class ApplicationInfoHelper(private val context: Context) {
    /**
     * A getter, so every call asks the package manager again; an unknown package throws
     * NameNotFoundException.
     */
    private val packageInfo get() = context.packageManager.getPackageInfo(context.packageName, 0)

    fun versionName(): String? = packageInfo.versionName

    /**
     * The deprecated int field is kept; longVersionCode replaced it in API 28.
     */
    @Suppress("DEPRECATION")
    fun versionCode() = packageInfo.versionCode

    fun targetSdkVersion() = context.applicationInfo.targetSdkVersion

    fun minSdkVersion() = context.applicationInfo.minSdkVersion
}
