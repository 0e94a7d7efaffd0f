/*
 * Single-method callback that is handed one Int value per call.
 */
package listeners

internal interface IntCallback {
    fun onLevelChanged(i: Int)
}
