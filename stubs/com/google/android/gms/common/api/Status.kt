// Stand-in for Google Play services' Status: g() is the status message.
package com.google.android.gms.common.api

/**
 * Holds only a message, while Google Play services' Status also carries a status code.
 */
class Status(private val message: String) {
    fun g() = message
}
