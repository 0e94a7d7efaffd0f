/*
 * Sends a prepared PostRequest over HttpURLConnection, writing its headers and body, and turns any
 * answer outside 200..299 into an IOException for the caller.
 */
package ir.metrix.internal.utils.common

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

import network.PostRequest

/**
 * Sends the request and throws when the server answers anything but 2xx.
 */
internal fun PostRequest.execute() {
    val connection = URL(url).openConnection() as HttpURLConnection
    try {
        connection.requestMethod = "POST"
        connection.doOutput = true
        headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
        // Kotlin's toByteArray encodes as UTF-8, matching the charset the courier's Content-Type
        // header declares.
        connection.outputStream.use { it.write(body.toByteArray()) }
        val code = connection.responseCode
        if (code !in 200..299) {
            throw IOException("The crash server answered $code")
        }
    } finally {
        connection.disconnect()
    }
}
