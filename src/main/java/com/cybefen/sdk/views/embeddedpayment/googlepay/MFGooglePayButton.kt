/*
 * Wraps a PayButton in a FrameLayout and rebuilds it whenever a setting changes: each setter
 * stores its value and calls reDraw, which swaps in a new PayButton built from the current values.
 * After each rebuild, a one-shot layout listener calls requestLayout, which also posts a runnable
 * that measures and lays the view out again at its current size. The view starts hidden, so
 * callers must make it visible.
 */
package com.cybefen.sdk.views.embeddedpayment.googlepay

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.google.android.gms.wallet.button.ButtonOptions
import com.google.android.gms.wallet.button.PayButton
import com.google.gson.Gson
import com.cybefen.sdk.entity.googlepay.GooglePayRequest

class MFGooglePayButton(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * Replaced by a new instance on every reDraw, so a reference kept from earlier goes stale
     * after any setter runs.
     */
    var button: PayButton? = null
    var onClickListener: (() -> Unit)? = null
        set(value) {
            field = value
            reDraw()
        }
    var type = 6
        set(value) {
            field = value
            reDraw()
        }
    var theme = 1
        set(value) {
            field = value
            reDraw()
        }
    var cornerRadius = 10
        set(value) {
            field = value
            reDraw()
        }

    init {
        reDraw()
        visibility = GONE
    }

    private fun initializeGooglePayButton(): PayButton {
        val googleButton = PayButton(context)

        // Placeholder request, only used to supply the allowed payment methods to the button
        val googlePay = GooglePayRequest("", "", "", "", "")
        val options = ButtonOptions.i()
            .b(Gson().toJson(googlePay.allowedPaymentMethods))
            .d(type).c(theme).e(cornerRadius).a()
        googleButton.a(options)
        // Reads onClickListener when the click happens, so it calls whatever listener is set at
        // that moment.
        googleButton.setOnClickListener { onClickListener?.invoke() }

        return googleButton
    }

    private fun reDraw() {
        // Removing the previous child first keeps a single PayButton inside this layout across
        // rebuilds.
        this.button?.let { this.removeView(it) }

        button = initializeGooglePayButton()
        addView(button)

        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Unregistering inside the callback makes it fire once per reDraw instead of on
                // every later layout pass.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                requestLayout()
            }
        })
    }

    override fun requestLayout() {
        super.requestLayout()
        // The posted runnable measures with EXACTLY specs from the current width and height, then
        // lays out at the current bounds, so the child is fitted to the size this view already
        // has.
        post(mLayoutRunnable)
    }

    private val mLayoutRunnable = Runnable {
        measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        layout(left, top, right, bottom)
    }
}
