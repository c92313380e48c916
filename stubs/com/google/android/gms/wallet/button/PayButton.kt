// Stand-in for Google Play services' pay button (no renderer) and its options, which it keeps.
package com.google.android.gms.wallet.button

import android.content.Context
import android.widget.Button

class ButtonOptions {
    var allowedPaymentMethods = ""
    var buttonType = 0
    var buttonTheme = 0
    var cornerRadius = 0

    fun b(json: String) = apply { allowedPaymentMethods = json }
    fun d(type: Int) = apply { buttonType = type }
    fun c(theme: Int) = apply { buttonTheme = theme }
    fun e(radius: Int) = apply { cornerRadius = radius }
    fun a() = this

    companion object {
        fun i() = ButtonOptions()
    }
}

class PayButton(context: Context) : Button(context) {
    var options: ButtonOptions? = null

    /**
     * A plain text label only, unlike the Play services PayButton, which renders its own branded
     * button.
     */
    init { text = "Google Pay" }

    fun a(options: ButtonOptions) { this.options = options }
}
