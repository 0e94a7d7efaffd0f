/*
 * Shows the host app's calls: set the context, send one crash report to the URL in sdk.crashUrl,
 * then start two coroutines that print their results.
 */
package example

import coroutines.CoroutineUtils
import coroutines.UndispatchedStarter

import crashreport.CrashReporterProvider

import java.io.IOException

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.Dispatchers

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

import provider.ContextProvider

/**
 * The host app's part: run with -Dsdk.apiKey=KEY -Dsdk.crashUrl=URL against the crash server.
 */
@RunWith(RobolectricTestRunner::class)
class SdkExample {
    @Test
    fun run() {
        ContextProvider.setContext(RuntimeEnvironment.getApplication())
        val error = IllegalStateException("Checkout failed", IOException("Connection reset"))
        // Against CrashServer the key must match its KEY argument, or the 401 surfaces here as an
        // IOException.
        CrashReporterProvider.getReporter().sendCrashReport(error)
        println("Crash report sent to ${System.getProperty("sdk.crashUrl")}")

        CoroutineUtils.startCancellableWith({ "$this, started cancellable" }, "Hello",
                Continuation(Dispatchers.Unconfined) { println("startCancellableWith completed with $it") })
        // Runs on the calling thread, so the printed name is the test's own thread.
        UndispatchedStarter.startUndispatched({ "$this, started undispatched on ${Thread.currentThread().name}" }, "Hello",
                Continuation(EmptyCoroutineContext) { println("startUndispatched completed with $it") })
    }
}
