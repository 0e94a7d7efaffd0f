/*
 * Builds a crash report for a throwable from app, device, OS, memory and advertising details, then
 * posts it through the network courier with the configured API key. sendCrashReport gathers every
 * section into one SentryCrashModel. If building throws an Exception, it falls back to an empty
 * model, then sends the report. buildExceptionModels turns the throwable and its cause chain into
 * exception entries with per-frame stack details. ReleaseStage supplies the lowercase stage label
 * placed in the tags.
 */
package crashreport

import android.content.Context

import core.Metrix

import deviceinfo.AdvertisingInfoProvider
import deviceinfo.ApplicationInfoHelper
import deviceinfo.DeviceInfoHelper

import ir.metrix.internal.MetrixConfig
import ir.metrix.internal.sentry.model.AppModel
import ir.metrix.internal.sentry.model.ContextModel
import ir.metrix.internal.sentry.model.DeviceModel
import ir.metrix.internal.sentry.model.ExceptionModel
import ir.metrix.internal.sentry.model.FrameModel
import ir.metrix.internal.sentry.model.ModulesModel
import ir.metrix.internal.sentry.model.OSModel
import ir.metrix.internal.sentry.model.SdkModel
import ir.metrix.internal.sentry.model.SentryCrashModel
import ir.metrix.internal.sentry.model.StackTraceModel
import ir.metrix.internal.sentry.model.TagsModel
import ir.metrix.internal.sentry.model.UserModel
import ir.metrix.internal.utils.common.execute

import java.util.Locale

import network.NetworkCourier

internal class CrashReporter(
    private val context: Context,
    private val networkCourier: NetworkCourier,
    private val applicationInfoHelper: ApplicationInfoHelper,
    private val deviceInfoHelper: DeviceInfoHelper,
    private val advertisingInfoProvider: AdvertisingInfoProvider,
    private val memoryInfoReader: MemoryInfoReader,
    private val config: MetrixConfig
) {

    // The message argument is not used; the report text is taken from the throwable.
    fun sendCrashReport(e: Throwable, message: String? = null) {
        // The API key is read outside the try, so a failure here reaches the caller instead of
        // sending an empty report.
        val apiKey = config.settings().apiKey()
        // Any failure while building the report still sends an empty report.
        val sentryCrashModel = try {
            // Uses the cause's message when the throwable has none, and an empty string when
            // neither has one.
            val reportMessage = e.message ?: e.cause?.message ?: ""
            val sentryModulesModel = ModulesModel("1.5.1")
            val sentrySdkModel = SdkModel("1.5.1", 100500199)
            val sentryAppModel = AppModel(
                    context.applicationContext.applicationInfo.name,
                    applicationInfoHelper.versionName(),
                    applicationInfoHelper.versionCode(),
                    null,
                    context.applicationContext.packageName,
                    applicationInfoHelper.targetSdkVersion(),
                    applicationInfoHelper.minSdkVersion()
            )
            val deviceBootTimeText = deviceInfoHelper.bootTime()
            // The manufacturer is passed twice, the second time uppercased with Locale.ENGLISH so
            // the result does not depend on the device locale. The memory fields come from
            // MemoryInfoReader and may be null.
            val sentryDeviceModel = DeviceModel(
                    deviceInfoHelper.manufacturer(),
                    deviceInfoHelper.manufacturer()?.toUpperCase(Locale.ENGLISH),
                    deviceInfoHelper.model(),
                    deviceInfoHelper.modelId(),
                    deviceBootTimeText,
                    deviceInfoHelper.deviceId(),
                    memoryInfoReader.totalMemory,
                    memoryInfoReader.freeMemory,
                    memoryInfoReader.lowMemory,
                    Metrix.isInDebugMode,
                    deviceInfoHelper.screenDensity(),
                    null,
                    memoryInfoReader.resolution
            )
            val sentryOsModel = OSModel(
                    "Android",
                    deviceInfoHelper.osVersion(),
                    deviceInfoHelper.sdkVersion(),
                    deviceInfoHelper.isTablet()
            )
            // The advertising info and its ID may both be null, and the user model then carries
            // null.
            val gaid = advertisingInfoProvider.advertisingInfo()?.advertisingId()
            val sentryUserModel = UserModel(gaid)
            val sentryContextModel = ContextModel(
                    sentrySdkModel,
                    sentryAppModel,
                    sentryOsModel,
                    sentryDeviceModel,
                    sentryUserModel
            )
            // The tags repeat several values already in the context models, read again from the
            // same helpers.
            val deviceId = deviceInfoHelper.deviceId()
            val packageName = context.applicationContext.packageName
            val targetSdkVersion = applicationInfoHelper.targetSdkVersion()
            val minSdkVersion = applicationInfoHelper.minSdkVersion()
            // Goes through ReleaseStage.toString, which lowercases the enum name.
            val releaseStage = ReleaseStage.STABLE.toString()
            val osVersion = deviceInfoHelper.osVersion()
            val isTablet = deviceInfoHelper.isTablet()
            val sentryTagsModel = TagsModel(
                    deviceId,
                    packageName,
                    null,
                    targetSdkVersion,
                    minSdkVersion,
                    releaseStage,
                    "error",
                    osVersion,
                    isTablet
            )
            val sentryExceptionModels = buildExceptionModels(e)
            SentryCrashModel(
                    reportMessage,
                    "1.5.1",
                    sentryModulesModel,
                    sentryContextModel,
                    sentryTagsModel,
                    null,
                    sentryExceptionModels
            )
        } catch (ex: Exception) {
            // Only Exception is caught, so an Error thrown while building escapes and no report is
            // sent.
            SentryCrashModel()
        }
        val postRequest = networkCourier.postCrash(apiKey, sentryCrashModel)
        postRequest.execute()
    }

    /**
     * Only STABLE is used by the report built above.
     */
    enum class ReleaseStage {
        DEVELOPMENT,
        ALPHA,
        BETA,
        STABLE;

        /**
         * Lowercases with the default locale rather than a fixed one.
         */
        override fun toString(): String {
            return name.toLowerCase(Locale.getDefault())
        }
    }
    /**
     * Collects the throwable and at most four of its causes, from the outermost inward. For
     * example, A caused by B caused by C yields entries for A, B and C, while a longer chain stops
     * at the fifth. Each frame stores the class name as function and the raw line number, which is
     * negative when unknown.
     */
    private fun buildExceptionModels(error: Throwable): List<ExceptionModel> {
        val exceptionList = arrayListOf<Throwable>()
        exceptionList.add(error)
        var errorCause: Throwable? = error.cause
        // The size cap also ends the loop when a cause chain refers back to an earlier throwable.
        while (errorCause != null && exceptionList.size < 5) {
            exceptionList.add(errorCause)
            errorCause = errorCause.cause
        }
        return exceptionList.map {
            ExceptionModel(
                    type = it.javaClass.canonicalName,
                    value = it.message,
                    stacktrace = StackTraceModel(
                            it.stackTrace.map { element ->
                                FrameModel(
                                        filename = element.fileName,
                                        function = element.className,
                                        native = element.isNativeMethod,
                                        method = element.methodName,
                                        line = element.lineNumber
                                )
                            }
                    )
            )
        }
    }
}
