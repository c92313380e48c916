// Stand-in for Google Play services' Wallet client, requests, payment data, task and sheet opener.
package k3

import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.api.Status
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser

private const val PAYMENT_DATA = "paymentData"
private const val STATUS = "status"

class Task<T>(private val outcome: Result<T>) {
    val result get() = outcome.getOrNull()
    fun n() = outcome.isSuccess
    fun i() = outcome.exceptionOrNull()
    /**
     * Calls the listener at once on the caller's thread, while Google Play services' Task delivers
     * completion listeners later on the main thread.
     */
    fun b(activity: Activity, listener: (Task<T>) -> Unit) = apply { listener(this) }
}

object w_2 {
    class a_2 {
        class a_3 {
            /**
             * Ignores the environment value, while Google Play services' Wallet options use it to
             * choose the test or production environment.
             */
            fun b(environment: Int) = this
            fun a() = a_2()
        }
    }

    fun a(activity: Activity, options: a_2) = n_2()
}

class JsonRequest(json: String) {
    val json = JsonParser.parseString(json).asJsonObject

    companion object {
        fun e(json: String) = JsonRequest(json)
    }
}

typealias f_2 = JsonRequest
typealias k_2 = JsonRequest

class j_2(private val json: String) {
    fun f() = json

    companion object {
        fun e(intent: Intent) = intent.getStringExtra(PAYMENT_DATA)?.let { j_2(it) }
    }
}

class n_2 {
    fun v(request: f_2) = Task(runCatching { card(request.json) })

    fun w(request: k_2) = Task(runCatching {
        val json = request.json
        val (method, network) = card(json)
        val gateway = method["tokenizationSpecification"].asJsonObject["parameters"].asJsonObject
        val token = listOf(gateway["gateway"], gateway["gatewayMerchantId"], json["transactionInfo"].asJsonObject["totalPrice"])
        j_2(Gson().toJson(mapOf(
            "apiVersion" to json["apiVersion"].asInt,
            "apiVersionMinor" to json["apiVersionMinor"].asInt,
            "paymentMethodData" to mapOf(
                "type" to "CARD",
                "info" to mapOf("cardNetwork" to network),
                "tokenizationData" to mapOf("type" to "PAYMENT_GATEWAY", "token" to token.joinToString("/") { it.asString })
            )
        )))
    })

    private fun card(request: JsonObject): Pair<JsonObject, String> {
        val method = request["allowedPaymentMethods"].asJsonArray.map { it.asJsonObject }.first { it["type"].asString == "CARD" }
        val allowed = method["parameters"].asJsonObject["allowedCardNetworks"].asJsonArray.map { it.asString }
        return method to (cardNetworks.firstOrNull { it in allowed } ?: throw IllegalStateException("No saved card fits the request"))
    }

    companion object {
        var cardNetworks = listOf("VISA")
    }
}

object b_2 {
    /** Opens the payment sheet: the user approves by sending this Intent back as RESULT_OK. */
    fun c(task: Task<j_2>, activity: Activity, requestCode: Int) = activity.startActivityForResult(
        Intent().putExtra(PAYMENT_DATA, task.result?.f()).putExtra(STATUS, task.i()?.message), requestCode
    )

    fun a(intent: Intent?) = intent?.getStringExtra(STATUS)?.let { Status(it) }
}
