@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

import kotlinx.coroutines.internal.resumeCancellableWith

internal object CoroutineUtils {
    /**
     * The completion fails first and the error is thrown on, so the caller sees it too.
     */
    fun resumeWithException(completion: Continuation<*>, e: Throwable) {
        failAndRethrow(completion, e)
    }

    // Fails the completion with the error and then throws it on.
    private fun failAndRethrow(completion: Continuation<*>, e: Throwable) {
        // Must run before the throw, which would otherwise skip it.
        completion.resumeWith(Result.failure(e))
        throw e
    }

    fun startCancellable(block: Continuation<Unit>, fatalCompletion: Continuation<*>) =
        try {
            // Cancellable dispatch: a block whose job is already cancelled resumes with the
            // cancellation instead of running.
            block.intercepted().resumeCancellableWith(Result.success(Unit))
        } catch (e: Throwable) {
            // A failure while dispatching is passed on to fatalCompletion.
            resumeWithException(fatalCompletion, e)
        }

    /**
     * Creates the coroutine with fatalCompletion as its completion and dispatches its first step;
     * onCancellation receives the cause if cancellation stops that start.
     */
    fun <R, T> startCancellableWith(block: suspend R.() -> T, receiver: R, fatalCompletion: Continuation<T>, onCancellation: ((Throwable) -> Unit)? = null) =
        try {
            block.createCoroutineUnintercepted(receiver, fatalCompletion).intercepted()
                .resumeCancellableWith(Result.success(Unit), onCancellation)
        } catch (e: Throwable) {
            // A failure while dispatching is passed on to fatalCompletion.
            resumeWithException(fatalCompletion, e)
        }
}
