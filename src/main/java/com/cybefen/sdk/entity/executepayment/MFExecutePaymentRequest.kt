/*
 * Holds the amount to charge and the session id sent with ExecutePayment; the session id starts
 * empty.
 */
package com.cybefen.sdk.entity.executepayment

class MFExecutePaymentRequest(val invoiceValue: Double) {
    var sessionId = ""
}
