/*
 * Builds a Google Pay payment-data request, version 2.0, as an object whose fields Gson turns into
 * the request JSON. It allows card payments on Visa and Mastercard, with the card tokenized for
 * the given gateway and merchant id, and a total price marked final.
 */
package com.cybefen.sdk.entity.googlepay

import com.google.gson.Gson

class GooglePayRequest(
    gateway: String, gatewayMerchantId: String, totalPrice: String, currencyCode: String, countryCode: String
) {
    val apiVersion = 2
    val apiVersionMinor = 0
    val allowedPaymentMethods = listOf(
        mapOf(
            "type" to "CARD",
            "parameters" to mapOf(
                "allowedAuthMethods" to listOf("PAN_ONLY", "CRYPTOGRAM_3DS"),
                "allowedCardNetworks" to listOf("VISA", "MASTERCARD")
            ),
            "tokenizationSpecification" to mapOf(
                "type" to "PAYMENT_GATEWAY",
                "parameters" to mapOf("gateway" to gateway, "gatewayMerchantId" to gatewayMerchantId)
            )
        )
    )
    val transactionInfo = TransactionInfo(totalPrice, currencyCode, countryCode)

    /**
     * Gson serializes fields, not constructor parameters, so gateway and merchant id appear in the
     * JSON only inside allowedPaymentMethods.
     */
    fun toJson() = Gson().toJson(this)

    class TransactionInfo(
        val totalPrice: String, val currencyCode: String, val countryCode: String, val totalPriceStatus: String = "FINAL"
    )
}
