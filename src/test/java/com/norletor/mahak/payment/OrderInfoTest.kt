package com.norletor.mahak.payment

import com.norletor.mahak.view.payment.order.info.ActivityOrderInfo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotNull
import org.junit.Test
import payment.PaymentApi

class OrderInfoTest : PaymentTest() {
    @Test fun orderInfoShowsTheOrderTheAppFilled() {
        signIn()
        // the user's open order, with two picture books in it, as the shop's order screen posts them
        val order = runBlocking { PaymentApi.fetchPlans().data!!.also { PaymentApi.listTransactions(it.id, 501L, 2) } }
        val info = open(ActivityOrderInfo::class.java) { ActivityOrderInfo.start(context, order.id) }
        assertNotNull(settleUntil { composeTexts(info).takeIf { "Picture book" in it && it.any { t -> t.startsWith("220,000") } } })
    }
}
