/*
 * Runs a Google Pay checkout for one session and reports failures and payment results to callback
 * along with an invoice id. setGooglePayButton checks availability using googlePayRequest. If
 * Google Pay is available, it shows the given button and wires its click to
 * sendPaymentDataRequest, which starts a request under googlePayRequestCODE. The host activity
 * must forward its results to onActivityResult. On success, that method hands the returned payment
 * data JSON to updateSession. A successful session update then leads to executePayment with the
 * session id from that response. Cancellation, errors, unavailability and a failed session update
 * call callback with an empty invoice id and a Fail result.
 */
package com.cybefen.sdk.views.embeddedpayment.googlepay

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import com.google.android.gms.common.api.Status
import com.google.android.gms.wallet.button.ButtonOptions
import com.google.android.gms.wallet.button.PayButton
import com.google.gson.Gson
import com.cybefen.sdk.R
import com.cybefen.sdk.entity.MFError
import com.cybefen.sdk.entity.executepayment.MFExecutePaymentRequest
import com.cybefen.sdk.entity.googlepay.GooglePayRequest
import com.cybefen.sdk.entity.paymentstatus.MFGetPaymentStatusResponse
import com.cybefen.sdk.entity.updatesession.MFUpdateSessionRequest
import com.cybefen.sdk.enums.ErrorsEnum
import com.cybefen.sdk.network.ConfigManager
import com.cybefen.sdk.views.MFResult
import com.cybefen.sdk.views.MFSDK
import com.cybefen.sdk.views.MFSDKMain
import k3.b_2
import k3.f_2
import k3.k_2
import k3.j_2
import k3.n_2
import k3.w_2

class MFGooglePayHelper(
    private val activity: Activity,
    private val googlePayRequestCODE: Int,
    private var sessionId: String,
    private val googlePayRequest: GooglePayRequest,
    private val onInvoiceCreated: ((String) -> Unit)? = null,
    private val callback: (invoiceId: String, result: MFResult<MFGetPaymentStatusResponse>) -> Unit
) {

    private val TAG = "MFGooglePayHelper"
    private val tokenType = "googlepay"

    /**
     * Built once per helper from the activity; the numeric option passed to it switches on
     * ConfigManager.isTestingMode.
     */
    private val paymentsClient: n_2 =
        w_2.a(
            activity, w_2.a_2.a_3()
                .b(if (ConfigManager.isTestingMode) 3 else 1).a()
        )

    /**
     * Determine the user's ability to pay with a payment method supported by your app and display
     * Google Pay as a payment option.
     */
    private fun checkGooglePayAvailability(onAvailable: ((Boolean) -> Unit)? = null) {
        // Built from the same googlePayRequest JSON that sendPaymentDataRequest uses, so the
        // readiness check and the later request describe the same payment methods.
        val isReadyToPayRequest = f_2.e(googlePayRequest.toJson())
        paymentsClient.v(isReadyToPayRequest).b(activity) { task ->
            if (task.n()) {
                onAvailable?.invoke(true)
            } else {
                // On failure both hooks fire: onAvailable(false) makes setGooglePayButton hide the
                // button, and callback separately receives a Fail with an empty invoice id.
                onAvailable?.invoke(false)
                // Unable to pay using Google Pay. Update your UI accordingly.
                Log.w(TAG, task.i())
                callback.invoke(
                    "", MFResult.Fail(
                        MFError(
                            ErrorsEnum.GOOGLE_PAY_ERROR.statusCode,
                            activity.getString(R.string.googlepay_status_unavailable)
                        )
                    )
                )
            }
        }
    }

    /**
     * Start Payment Page Of Google Pay
     */
    private fun executePayment(sessionId: String) {

        // The amount is transactionInfo.totalPrice parsed as a Double; a non-numeric string throws
        // NumberFormatException here.
        val request = MFExecutePaymentRequest(googlePayRequest.transactionInfo.totalPrice.toDouble())
        request.sessionId = sessionId
        // The language is fixed to English, and onInvoiceCreated and callback are handed to
        // callExecutePayment as they are.
        MFSDKMain.callExecutePayment(
            activity,
            executePaymentRequest = request,
            mLanguage = "en",
            isGooglePay = true,
            onInvoiceCreated = onInvoiceCreated,
            callback
        )
    }

    /**
     * Initialize a Google Pay API request from the JSON of the request
     * and launch the Google Pay Payment Sheet.
     */
    internal fun sendPaymentDataRequest() {
        val paymentDataRequest = k_2.e(googlePayRequest.toJson())
        b_2.c(
            /* task = */ paymentsClient.w(paymentDataRequest),
            /* activity = */ activity,
            /* requestCode = */ googlePayRequestCODE
        )
    }

    private fun updateSession(paymentDataJson: String) {
        // Uses the sessionId given to the constructor; the id that executePayment receives comes
        // from the updateSession response, not from this field.
        val request = MFUpdateSessionRequest(sessionId, paymentDataJson, tokenType)
        MFSDK.updateSession(request) {
            if (it is MFResult.Success)
                executePayment(it.response.sessionId)
            else if (it is MFResult.Fail)
                callback.invoke("", MFResult.Fail(it.error))
        }
    }

    /**
     * handle the result(paymentData) of the Google Pay payment
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results with other request codes return at once, so the host can forward every activity
        // result here.
        if (requestCode != googlePayRequestCODE) return
        when (resultCode) {
            Activity.RESULT_OK -> {
                // If data is null, or no payment data can be read from it, nothing further happens
                // and callback is not called.
                data?.let { intent ->
                    j_2.e(intent)?.let { paymentData ->
                        val paymentDataJson = paymentData.f()
                        updateSession(paymentDataJson)
                    }
                }
            }

            Activity.RESULT_CANCELED -> {
                // A cancelled sheet reports GOOGLE_PAY_CANCELLED, with an empty invoice id because
                // no invoice was created.
                callback.invoke("" ,MFResult.Fail(MFError(
                    ErrorsEnum.GOOGLE_PAY_CANCELLED.statusCode, ErrorsEnum.GOOGLE_PAY_CANCELLED.errorMessage
                )))
                // The user cancelled the operation.
            }

            // Google Pay returned an error
            1 -> {
                // This branch handles result code 1; the error message is taken from the status
                // read out of data.
                val status: Status? = b_2.a(data)
                callback.invoke(
                    /* invoiceId = */ "",
                    MFResult.Fail(
                        MFError(
                            /* code = */ ErrorsEnum.GOOGLE_PAY_ERROR.statusCode,
                            /* message = */ status!!.g()
                        )
                    )
                )
            }
        }
    }

    /**
     * Set Gpay Button Click listener
     * Handle a failed readiness-to-pay check
     */
    fun setGooglePayButton(googlePayButton: View) {
        // Setup waits for the availability answer; until then the button keeps its current
        // visibility, which for MFGooglePayButton starts as GONE.
        checkGooglePayAvailability { available ->
            if (available) {
                googlePayButton.visibility = View.VISIBLE
                when (googlePayButton) {
                    is MFGooglePayButton -> {
                        // MFGooglePayButton builds its own options in reDraw, so only its click
                        // hook is set here.
                        googlePayButton.onClickListener = {
                            sendPaymentDataRequest()
                        }
                    }

                    is PayButton -> {
                        try {
                            // A plain PayButton gets options built here from allowedPaymentMethods
                            // alone; if setup throws, the error is logged and the button stays
                            // visible without a click listener.
                            googlePayButton.a(
                                ButtonOptions.i()
                                    .b(Gson().toJson(googlePayRequest.allowedPaymentMethods)).a()
                            )
                            googlePayButton.setOnClickListener { sendPaymentDataRequest() }
                        } catch (e: Exception) {
                            Log.e(TAG, "Google PayButton initialization Error!!")
                        }
                    }

                    else -> {
                        // Any other view type cannot be wired, so it is hidden even though Google
                        // Pay is available.
                        googlePayButton.visibility = View.GONE
                        Log.e(TAG, activity.getString(R.string.googlepay_status_unavailable))
                    }
                }
            } else {
                googlePayButton.visibility = View.GONE
                Log.e(TAG, activity.getString(R.string.googlepay_status_unavailable))
            }
        }
    }
}
