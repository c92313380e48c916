// Stand-in for the payment gateway: a loopback HTTP server keeping sessions and invoices in memory.
package gateway

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class PaymentGateway(private val apiKey: String, port: Int) {
    private val server = HttpServer.create(InetSocketAddress("localhost", port), 0)
    private val sessionTokens = mutableMapOf<String, String>()
    private val invoices = mutableMapOf<String, Map<String, Any>>()
    val baseUrl get() = "http://localhost:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            val (code, answer) = try {
                if (exchange.requestHeaders.getFirst("Authorization") != "Bearer $apiKey") 401 to mapOf("message" to "Invalid API key")
                else 200 to answer(exchange.requestURI.path, JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject)
            } catch (e: NoSuchElementException) {
                404 to mapOf("message" to e.message)
            } catch (e: Exception) {
                400 to mapOf("message" to (e.message ?: e.toString()))
            }
            val bytes = Gson().toJson(answer).toByteArray()
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    private fun answer(path: String, body: JsonObject): Map<String, Any> = when (path) {
        "/UpdateSession" -> {
            val token = JsonParser.parseString(body["token"].asString).asJsonObject["paymentMethodData"]
                .asJsonObject["tokenizationData"].asJsonObject["token"].asString
            require(!body["sessionId"]?.asString.isNullOrEmpty()) { "Session id required" }
            val sessionId = "session-${sessionTokens.size + 1}"
            sessionTokens[sessionId] = token
            mapOf("sessionId" to sessionId)
        }

        "/ExecutePayment" -> {
            val value = body["invoiceValue"].asDouble
            require(sessionTokens.containsKey(body["sessionId"].asString)) { "Unknown session" }
            require(value > 0) { "Invoice value must be above zero" }
            val invoiceId = (invoices.size + 1).toString()
            invoices[invoiceId] = mapOf("invoiceId" to invoiceId, "invoiceStatus" to "Paid", "invoiceValue" to value)
            mapOf("invoiceId" to invoiceId)
        }

        "/GetPaymentStatus" -> invoices[body["key"].asString] ?: throw NoSuchElementException("Unknown invoice")
        else -> throw NoSuchElementException(path)
    }

    fun stop() = server.stop(0)
}
