/*
 * Checks how CoroutineUtils starts a coroutine through its context's dispatcher, passing
 * cancellation and dispatch failures to the completion, and how UndispatchedStarter runs one on
 * the calling thread with thread-local elements installed. Completion records the result and
 * Dispatcher runs blocks synchronously, so each outcome is visible once the start call returns.
 */
package coroutines

import java.util.concurrent.CancellationException

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asContextElement

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class CoroutineStartTest {
    /**
     * Records the result the coroutine finishes with; its context supplies the dispatcher, job or
     * thread-local element under test.
     */
    private class Completion<T>(override val context: CoroutineContext = EmptyCoroutineContext) : Continuation<T> {
        var result: Result<T>? = null

        override fun resumeWith(result: Result<T>) {
            this.result = result
        }
    }

    // Counts the dispatches and runs each block at once, or throws the failure when one is given.
    private class Dispatcher(val failure: Throwable? = null) : CoroutineDispatcher() {
        var dispatches = 0

        override fun dispatch(context: CoroutineContext, block: Runnable) {
            dispatches++
            failure?.let { throw it }
            // Running the block in place makes the coroutine finish before startCancellableWith
            // returns.
            block.run()
        }
    }

    @Test
    fun startCancellableWithDispatchesTheBlockWithItsReceiver() {
        val dispatcher = Dispatcher()
        val completion = Completion<String>(dispatcher)
        // The receiver "hi" becomes this in the block, so the result is "hi!" after a single
        // dispatch.
        CoroutineUtils.startCancellableWith({ "$this!" }, "hi", completion)
        assertEquals(1, dispatcher.dispatches)
        assertEquals("hi!", completion.result!!.getOrThrow())
    }

    @Test
    fun cancelledJobSkipsTheBlock() {
        // The job is cancelled before the start, and the dispatcher joins it in the completion's
        // context.
        val completion = Completion<Unit>(Job().apply { cancel() } + Dispatcher())
        val events = mutableListOf<Any>()
        // The trailing lambda is handed the CancellationException; the block never runs, so "ran"
        // never reaches events.
        CoroutineUtils.startCancellableWith({ events += "ran" }, Unit, completion) { events += it }
        assertTrue(events.single() is CancellationException)
        assertTrue(completion.result!!.exceptionOrNull() is CancellationException)
    }

    @Test
    fun dispatchFailureFailsTheCompletionAndIsThrown() {
        val failure = IllegalStateException("no thread")
        val completion = Completion<Unit>(Dispatcher(failure))
        assertSame(failure, assertThrows(IllegalStateException::class.java) {
            CoroutineUtils.startCancellableWith({}, Unit, completion)
        })
        // The same failure both escapes the start call and resumes the completion.
        assertSame(failure, completion.result!!.exceptionOrNull())

        val fatalCompletion = Completion<Unit>()
        // The block's own completion carries the failing dispatcher, while fatalCompletion has an
        // empty context; the failure still lands in fatalCompletion.
        val block = suspend {}.createCoroutineUnintercepted(completion)
        assertSame(failure, assertThrows(IllegalStateException::class.java) {
            CoroutineUtils.startCancellable(block, fatalCompletion)
        })
        assertSame(failure, fatalCompletion.result!!.exceptionOrNull())
    }

    @Test
    fun startUndispatchedRunsInTheCallingThreadWithTheContextInstalled() {
        val local = ThreadLocal<String>()
        local.set("caller's")
        // The element sets local to "coroutine's" only while the coroutine runs.
        val completion = Completion<Pair<Thread, String>>(local.asContextElement("coroutine's"))
        UndispatchedStarter.startUndispatched({ Thread.currentThread() to this + local.get() }, "in ", completion)
        // Same thread as the caller, and the block read the coroutine's value: "in " plus
        // "coroutine's"; the caller's value returns afterwards.
        assertEquals(Thread.currentThread() to "in coroutine's", completion.result!!.getOrThrow())
        assertEquals("caller's", local.get())
    }

    @Test
    fun startUndispatchedFailsTheCompletionInsteadOfThrowing() {
        val failure = IllegalArgumentException("bad input")
        val completion = Completion<Unit>()
        UndispatchedStarter.startUndispatched({ throw failure }, Unit, completion)
        assertSame(failure, completion.result!!.exceptionOrNull())
    }

    @Test
    fun startUndispatchedBlockThatSuspendsResumesTheCompletionLater() {
        var suspended: Continuation<Int>? = null
        val completion = Completion<Int>()
        // The block suspends before adding its receiver 1; resuming with 41 later gives 41 + 1 =
        // 42.
        UndispatchedStarter.startUndispatched({ suspendCoroutine { suspended = it } + this }, 1, completion)
        assertEquals(null, completion.result)
        suspended!!.resume(41)
        assertEquals(42, completion.result!!.getOrThrow())
    }
}
