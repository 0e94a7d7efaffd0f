/*
 * Holds one memory snapshot. Every field is nullable so that a value the device cannot supply can
 * be left out.
 */
package crashreport

internal data class MemoryInfo(
    val total: Long?,
    val free: Long?,
    val lowMemory: Boolean?)
