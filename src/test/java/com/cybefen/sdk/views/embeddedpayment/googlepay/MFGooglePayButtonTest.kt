/*
 * Checks MFGooglePayButton under Robolectric: it starts hidden and holds a single PayButton whose
 * options carry the card payment methods. Each setter rebuilds that button, replacing it rather
 * than adding another, and the rebuilt button keeps the new settings and the click listener. A
 * final check covers global layout passes: once the first has run, a later one must not request
 * layout from the parent again.
 */
package com.cybefen.sdk.views.embeddedpayment.googlepay

import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.wallet.button.PayButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MFGooglePayButtonTest {

    @Test
    fun startsHiddenWithOneStyledPayButtonAndRebuildsOnEachSetter() {
        val view = MFGooglePayButton(RuntimeEnvironment.getApplication())
        assertEquals(View.GONE, view.visibility)
        val options = (view.getChildAt(0) as PayButton).options!!
        assertEquals(listOf(6, 1, 10), listOf(options.buttonType, options.buttonTheme, options.cornerRadius))
        assertTrue(options.allowedPaymentMethods.startsWith("[{\"type\":\"CARD\""))

        var clicks = 0
        view.cornerRadius = 4
        view.onClickListener = { clicks++ }
        // Two setters ran, yet one child remains, so each rebuild swaps out the previous
        // PayButton.
        assertEquals(1, view.childCount)
        val rebuilt = view.getChildAt(0) as PayButton
        assertEquals(4, rebuilt.options!!.cornerRadius)
        // The click reaches a listener set after the rebuild, so the current button is wired to
        // it.
        rebuilt.performClick()
        assertEquals(1, clicks)
        var layouts = 0
        // The parent counts requestLayout calls that the view passes up to it.
        object : FrameLayout(view.context) { override fun requestLayout() { layouts++ } }.addView(view)
        view.viewTreeObserver.dispatchOnGlobalLayout()
        // Whatever the first layout pass requested is discarded; only a repeat pass must cause
        // none.
        layouts = 0
        view.viewTreeObserver.dispatchOnGlobalLayout()
        assertEquals(0, layouts)
    }
}
