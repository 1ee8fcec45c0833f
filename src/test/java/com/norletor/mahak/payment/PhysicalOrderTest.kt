package com.norletor.mahak.payment

import androidx.fragment.app.FragmentActivity
import app.payment.order.FragmentPhysicalOrder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import payment.PaymentApi

class PhysicalOrderTest : PaymentTest() {
    @Test fun physicalOrderPageShowsTheOpenOrder() {
        signIn()
        runBlocking { PaymentApi.fetchPlans().data!!.also { PaymentApi.listTransactions(it.id, 501L, 1) } }
        // the main screen declares this page but shows it nowhere: hosted in a plain activity
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, FragmentPhysicalOrder()).commitNow()
        val shown = settleUntil { composeTexts(host).contains("Picture book").takeIf { it } }
        assertNotNull("${composeTexts(host)}", shown)
    }
}
