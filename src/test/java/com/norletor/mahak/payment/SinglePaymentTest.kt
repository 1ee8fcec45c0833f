package com.norletor.mahak.payment

import android.content.Intent
import app.data2.ResourceIds
import app.payment.PaymentContract
import com.norletor.mahak.module.payment.model.Paymentable
import com.norletor.mahak.module.payment.model.Pricing
import com.norletor.mahak.module.payment.ui.view.purchase.SheetPaymentSingle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SinglePaymentTest : PaymentTest() {
    @Test fun buyingOneProductPaysAtTheGateway() {
        signIn()
        val pricing = Pricing("The Little Fox", "Story", null, 30000, 30000, 0, "toman", "101-1", 1, 0L, null, 0, 0, 1)
        val intent = PaymentContract(SheetPaymentSingle::class.java).createIntent(context, Paymentable("content", "The Little Fox", null, null, pricing))
        val sheet = Robolectric.buildActivity(SheetPaymentSingle::class.java, intent).setup().get()
        val balance = sheet.getString(ResourceIds.walletBalance)
        settleUntil { texts(sheet).any { it.startsWith(balance) }.takeIf { it } }
        click(sheet.window.decorView, sheet.getString(ResourceIds.purchase))
        val browser = settleUntil { shadowOf(sheet).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW } }!!
        assertEquals(true, pay(browser.dataString!!).contains("is paid"))
    }
}
