/*
 * Holds the invoice id, status text and value that Gson reads from a GetPaymentStatus response.
 */
package com.cybefen.sdk.entity.paymentstatus

class MFGetPaymentStatusResponse(val invoiceId: String, val invoiceStatus: String, val invoiceValue: Double)
