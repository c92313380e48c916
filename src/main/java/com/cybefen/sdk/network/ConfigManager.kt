/*
 * Process-wide settings that MFSDK.post reads on every request, so a change applies to all later
 * calls.
 */
package com.cybefen.sdk.network

/** The app sets the gateway's base URL (ending in /) and API key. */
object ConfigManager {
    var isTestingMode = true
    var baseUrl = ""
    var apiKey = ""
}
