/*
 * Drives CrashReporter under Robolectric against an in-process loopback HTTP server that records
 * each X-Sentry-Auth header and body and answers 200 only for the test key. Each test parses the
 * last body as JSON to check the report's message, exceptions, frames and contexts, or checks how
 * failures and memory readings are handled.
 */
package crashreport

import android.app.ActivityManager
import android.content.Context
import android.content.ContextWrapper

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer

import deviceinfo.AdvertisingInfoProviderHolder
import deviceinfo.ApplicationInfoHelper
import deviceinfo.DeviceInfoHelperProvider

import ir.metrix.internal.ConfigProvider

import java.io.IOException
import java.net.InetSocketAddress

import network.NetworkCourierProvider

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import provider.ContextProvider

@RunWith(RobolectricTestRunner::class)
class CrashReporterTest {
    private val auths = mutableListOf<String>()
    private val bodies = mutableListOf<String>()
    /**
     * Port 0 lets the system pick a free port; the crash URL uses the bound one.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    @Before
    fun setUp() {
        server.createContext("/") { exchange ->
            auths += exchange.requestHeaders.getFirst("X-Sentry-Auth")
            bodies += exchange.requestBody.readBytes().decodeToString()
            // Any key but test-key gets 401; -1 sends no response body.
            exchange.sendResponseHeaders(if (auths.last().endsWith("sentry_key=test-key")) 200 else 401, -1)
            exchange.close()
        }
        server.start()
        // MetrixConfig reads these properties on each call, so resetting them here undoes changes
        // a test makes.
        System.setProperty("sdk.apiKey", "test-key")
        System.setProperty("sdk.crashUrl", "http://127.0.0.1:${server.address.port}/api/1/store/")
        // The providers build their helpers from this context, and ContextProvider.getContext()
        // fails if it is unset.
        ContextProvider.setContext(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        server.stop(0)
    }

    private fun report(error: Throwable): JsonObject {
        CrashReporterProvider.getReporter().sendCrashReport(error)
        // Reads the body straight after sending, so the post must be finished when sendCrashReport
        // returns.
        return JsonParser.parseString(bodies.last()).asJsonObject
    }

    @Test
    fun sendsTheReportWithTheKey() {
        val body = report(IllegalStateException("Checkout failed", IOException("reset")))

        assertEquals(listOf("Sentry sentry_version=7, sentry_key=test-key"), auths)
        assertEquals("Checkout failed", body["message"].asString)
        val exceptions = body["exception"].asJsonArray.map { it.asJsonObject }
        assertEquals(listOf("java.lang.IllegalStateException", "java.io.IOException"), exceptions.map { it["type"].asString })
        assertEquals(listOf("Checkout failed", "reset"), exceptions.map { it["value"].asString })
        val frame = exceptions[0]["stacktrace"].asJsonObject["frames"].asJsonArray[0].asJsonObject
        // The top frame is this test, with function holding the class name rather than the method.
        assertEquals(listOf("CrashReporterTest.kt", "crashreport.CrashReporterTest"), listOf(frame["filename"].asString, frame["function"].asString))
        val contexts = body["contexts"].asJsonObject
        assertEquals(RuntimeEnvironment.getApplication().packageName, contexts["app"].asJsonObject["packageName"].asString)
        val device = contexts["device"].asJsonObject
        assertEquals(device["manufacturer"].asString.uppercase(), device["brand"].asString)
        val metrics = RuntimeEnvironment.getApplication().resources.displayMetrics
        assertEquals("${metrics.widthPixels}*${metrics.heightPixels}", device["screenResolution"].asString)
    }

    @Test
    fun messageFallsBackToTheCauseThenToEmpty() {
        // RuntimeException(null, cause) has a null message, so the report takes "cause"; a bare
        // RuntimeException gives "".
        assertEquals("cause", report(RuntimeException(null, Exception("cause")))["message"].asString)
        assertEquals("", report(RuntimeException())["message"].asString)
    }

    @Test
    fun reportsAtMostFiveExceptions() {
        var error = Exception("0")
        for (i in 1..7) {
            error = Exception("$i", error)
        }
        // The chain holds eight exceptions, "7" outermost down to "0"; only the outer five, "7" to
        // "3", are reported.
        assertEquals(listOf("7", "6", "5", "4", "3"), report(error)["exception"].asJsonArray.map { it.asJsonObject["value"].asString })
    }

    @Test
    fun failureWhileCollectingStillPostsAnEmptyReport() {
        // This package name is not installed, so reading the package info throws while the report
        // is collected.
        val notInstalled = object : ContextWrapper(RuntimeEnvironment.getApplication()) {
            override fun getPackageName() = "not.installed"
        }
        CrashReporter(
                notInstalled,
                NetworkCourierProvider.getNetworkCourier(),
                ApplicationInfoHelper(notInstalled),
                DeviceInfoHelperProvider.getDeviceInfoHelper(),
                AdvertisingInfoProviderHolder.getAdvertisingInfoProvider(),
                MemoryInfoReaderProvider.getMemoryInfoReader(),
                ConfigProvider.getConfig()
        ).sendCrashReport(Exception("lost"))
        // All fields stay null and Gson omits nulls, so the single post carries {}.
        assertEquals("{}", bodies.single())
    }

    @Test
    fun refusedPostReachesTheCaller() {
        System.setProperty("sdk.apiKey", "wrong-key")
        // The server answers 401 for the wrong key, execute() throws, and the IOException passes
        // through sendCrashReport; the body was still posted once.
        assertThrows(IOException::class.java) { report(Exception("refused")) }
        assertEquals(1, bodies.size)
    }

    @Test
    fun memoryReaderKeepsItsFirstReading() {
        val context = RuntimeEnvironment.getApplication()
        val activityManager = shadowOf(context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
        activityManager.setMemoryInfo(ActivityManager.MemoryInfo().apply { availMem = 100; lowMemory = true })
        val reader = MemoryInfoReader(context, DeviceInfoHelperProvider.getDeviceInfoHelper())
        assertEquals(100L, reader.freeMemory)
        activityManager.setMemoryInfo(ActivityManager.MemoryInfo().apply { availMem = 200 })
        // The reading taken first stays, so neither the new 200 nor the cleared low-memory flag
        // shows.
        assertEquals(100L, reader.freeMemory)
        assertTrue(reader.lowMemory!!)
    }
}
