// Stand-in for Google Play services' advertising id client, on the test class path only (the
// example and the tests): every call gives the same random id, made once per process.
package com.google.android.gms.ads.identifier

import android.content.Context

import java.util.UUID

object AdvertisingIdClient {
    private val info = Info(UUID.randomUUID().toString())

    /**
     * The context is ignored and this never throws, unlike Play services' call.
     */
    @JvmStatic
    fun getAdvertisingIdInfo(context: Context) = info

    class Info(private val id: String) {
        fun getId() = id
    }
}
