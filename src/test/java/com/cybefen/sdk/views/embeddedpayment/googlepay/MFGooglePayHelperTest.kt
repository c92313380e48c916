/*
 * Tests MFGooglePayHelper end to end under Robolectric, using n_2's saved card networks and a
 * PaymentGateway on a free local port. Each test gets a helper for request code 42 and session-1
 * whose callbacks record every created invoice id and every final result. openSheet attaches a
 * button and clicks it to capture the Intent started for result. pay feeds that Intent back as
 * approved and pumps the main looper until the chained gateway calls answer. failure() reads the
 * single recorded result as invoice id, error code and message.
 */
package com.cybefen.sdk.views.embeddedpayment.googlepay

import android.app.Activity
import android.view.View
import com.cybefen.sdk.R
import com.cybefen.sdk.entity.googlepay.GooglePayRequest
import com.cybefen.sdk.entity.paymentstatus.MFGetPaymentStatusResponse
import com.cybefen.sdk.enums.ErrorsEnum
import com.cybefen.sdk.network.ConfigManager
import com.cybefen.sdk.views.MFResult
import gateway.PaymentGateway
import k3.n_2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MFGooglePayHelperTest {
    /**
     * JUnit makes a new instance for each test, so the activity, the lists and the helper start
     * fresh every time.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val invoices = mutableListOf<String>()
    private val results = mutableListOf<Pair<String, MFResult<MFGetPaymentStatusResponse>>>()
    private val helper = MFGooglePayHelper(
        activity, 42, "session-1", GooglePayRequest("gw", "merchant-7", "12.5", "KWD", "KW"), { invoices += it }
    ) { invoiceId, result -> results += invoiceId to result }

    @After
    fun resetDevice() {
        // cardNetworks lives in a companion object shared by all tests, so tests that change it
        // rely on this reset to the single-VISA default.
        n_2.cardNetworks = listOf("VISA")
    }

    private fun failure() = results.single().let { (invoiceId, result) ->
        (result as MFResult.Fail).error.let { listOf(invoiceId, it.code, it.message) }
    }

    private fun openSheet() = MFGooglePayButton(activity).let {
        helper.setGooglePayButton(it)
        assertEquals(View.VISIBLE, it.visibility)
        it.button!!.performClick()
        // Returns the Intent the click started for result, with its request code.
        shadowOf(activity).nextStartedActivityForResult
    }

    private fun pay(apiKey: String) {
        // Port 0 lets the system pick a free port, and baseUrl reports the port actually bound.
        val gateway = PaymentGateway("key-1", 0)
        ConfigManager.baseUrl = gateway.baseUrl
        // The gateway was built with key-1, so passing any other key is how a test gets a 401
        // refusal.
        ConfigManager.apiKey = apiKey
        helper.onActivityResult(42, Activity.RESULT_OK, openSheet().intent)
        val end = System.currentTimeMillis() + 10_000
        // Replies arrive on background threads and are posted to the main looper, which
        // Robolectric runs only when idled, so it is idled until a result lands or ten seconds
        // pass.
        while (results.isEmpty() && System.currentTimeMillis() < end) ShadowLooper.idleMainLooper()
        gateway.stop()
    }

    @Test
    fun readyWiresTheButtonToTheSheetAndNotReadyHidesTheViewAndFails() {
        // Clicking the button of a ready helper starts the sheet with the helper's request code
        // and reports no result yet.
        assertEquals(42, openSheet().requestCode)
        assertEquals(0, results.size)
        // AMEX is outside the Visa and Mastercard networks the request allows, so the next
        // readiness check fails.
        n_2.cardNetworks = listOf("AMEX")
        val view = View(activity)
        helper.setGooglePayButton(view)
        // When not ready, the helper hides the given view and reports GOOGLE_PAY_ERROR with the
        // unavailable text and an empty invoice id.
        assertEquals(View.GONE, view.visibility)
        val unavailable = activity.getString(R.string.googlepay_status_unavailable)
        assertEquals(listOf("", ErrorsEnum.GOOGLE_PAY_ERROR.statusCode, unavailable), failure())
    }

    @Test
    fun approvedSheetPaysTheTotalPriceAtTheGateway() {
        pay("key-1")
        val (invoiceId, result) = results.single()
        // The id passed to onInvoiceCreated is the same one that comes back with the final result.
        assertEquals(listOf(invoiceId), invoices)
        val status = (result as MFResult.Success).response
        // The charged value equals the 12.5 total price given to GooglePayRequest.
        assertEquals(listOf(invoiceId, "Paid", 12.5), listOf(status.invoiceId, status.invoiceStatus, status.invoiceValue))
    }

    @Test
    fun gatewayRefusalEndsInFailWithItsMessage() {
        pay("wrong")
        // The refusal comes before any invoice exists, so the id is empty and the code and message
        // are the gateway's own.
        assertEquals(listOf("", 401, "Invalid API key"), failure())
    }

    @Test
    fun cancelFailsAndOtherRequestCodesAreIgnored() {
        // A result for another request code is not the helper's and reports nothing.
        helper.onActivityResult(7, Activity.RESULT_CANCELED, null)
        assertEquals(0, results.size)
        // A cancelled sheet for the helper's own code ends in GOOGLE_PAY_CANCELLED with its
        // default message.
        helper.onActivityResult(42, Activity.RESULT_CANCELED, null)
        val cancelled = ErrorsEnum.GOOGLE_PAY_CANCELLED
        assertEquals(listOf("", cancelled.statusCode, cancelled.errorMessage), failure())
    }

    @Test
    fun googlePayErrorCarriesTheStatusMessage() {
        // With no saved card networks, loading payment data fails, and the message of that failure
        // travels back in the sheet Intent.
        n_2.cardNetworks = emptyList()
        // Starts the sheet directly instead of through a button click.
        helper.sendPaymentDataRequest()
        helper.onActivityResult(42, 1, shadowOf(activity).nextStartedActivityForResult.intent)
        // The failure carries the message from the returned Intent rather than the enum's default
        // text.
        assertEquals(listOf("", ErrorsEnum.GOOGLE_PAY_ERROR.statusCode, "No saved card fits the request"), failure())
    }
}
