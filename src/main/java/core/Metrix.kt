package core

/**
 * Switches that the SDK's caller may set.
 */
internal object Metrix {
    /**
     * Off until the SDK's caller sets it.
     */
    var isInDebugMode = false
}
