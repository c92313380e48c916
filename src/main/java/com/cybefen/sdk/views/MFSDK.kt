/*
 * Sends each request as a JSON POST on its own background thread and hands the outcome to the
 * callback on the main thread. The URL is ConfigManager.baseUrl followed directly by the endpoint
 * name, and the API key goes as a bearer token. A 2xx body becomes the requested type; any other
 * status gives Fail with that status and the body's message, and any exception gives Fail with
 * code -1.
 */
package com.cybefen.sdk.views

import android.os.Handler
import android.os.Looper
import com.cybefen.sdk.entity.MFError
import com.cybefen.sdk.entity.updatesession.MFUpdateSessionRequest
import com.cybefen.sdk.entity.updatesession.MFUpdateSessionResponse
import com.cybefen.sdk.network.ConfigManager
import com.google.gson.Gson
import java.net.HttpURLConnection
import java.net.URL

object MFSDK {

    fun updateSession(request: MFUpdateSessionRequest, callback: (MFResult<MFUpdateSessionResponse>) -> Unit) =
        post("UpdateSession", request, MFUpdateSessionResponse::class.java, callback)

    internal fun <T> post(path: String, body: Any, type: Class<T>, callback: (MFResult<T>) -> Unit) {
        Thread {
            val result = try {
                val connection = URL(ConfigManager.baseUrl + path).openConnection() as HttpURLConnection
                // With output enabled and no method set, HttpURLConnection sends a POST; reading
                // responseCode completes the exchange after the body is written.
                connection.doOutput = true
                connection.setRequestProperty("Authorization", "Bearer " + ConfigManager.apiKey)
                connection.outputStream.use { it.write(Gson().toJson(body).toByteArray()) }
                val ok = connection.responseCode in 200..299
                // For 4xx and 5xx statuses inputStream throws, so the body comes from errorStream;
                // a missing or non-JSON error body ends in the catch as code -1.
                val answer = (if (ok) connection.inputStream else connection.errorStream).reader().readText()
                if (ok) MFResult.Success(Gson().fromJson(answer, type))
                else MFResult.Fail(MFError(connection.responseCode, Gson().fromJson(answer, MFError::class.java).message))
            } catch (e: Exception) {
                MFResult.Fail(MFError(-1, e.toString()))
            }
            // Every outcome, exceptions included, reaches the callback exactly once, on the main
            // looper.
            Handler(Looper.getMainLooper()).post { callback(result) }
        }.start()
    }
}
