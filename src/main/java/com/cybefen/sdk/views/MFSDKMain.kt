/*
 * Runs a payment as two chained gateway calls: ExecutePayment creates the invoice, then
 * GetPaymentStatus fetches its status by invoice id, each step continuing on the main thread.
 */
package com.cybefen.sdk.views

import android.app.Activity
import com.cybefen.sdk.entity.executepayment.MFExecutePaymentRequest
import com.cybefen.sdk.entity.paymentstatus.MFGetPaymentStatusResponse
import com.google.gson.JsonObject

object MFSDKMain {

    fun callExecutePayment(
        activity: Activity,
        executePaymentRequest: MFExecutePaymentRequest,
        mLanguage: String,
        isGooglePay: Boolean,
        onInvoiceCreated: ((String) -> Unit)?,
        callback: (invoiceId: String, result: MFResult<MFGetPaymentStatusResponse>) -> Unit
    ) {
        MFSDK.post("ExecutePayment", executePaymentRequest, JsonObject::class.java) { executed ->
            if (executed is MFResult.Fail) return@post callback("", executed)
            val invoiceId = (executed as MFResult.Success).response["invoiceId"].asString
            // Fired between the two calls, so the caller learns the id even if the status lookup
            // then fails.
            onInvoiceCreated?.invoke(invoiceId)
            MFSDK.post("GetPaymentStatus", mapOf("key" to invoiceId), MFGetPaymentStatusResponse::class.java) {
                callback(invoiceId, it)
            }
        }
    }
}
