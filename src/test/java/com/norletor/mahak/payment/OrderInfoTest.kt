/*
 * Both tests give the signed-in user an order through PaymentApi, then start ActivityOrderInfo
 * with that order's id and read its Compose semantics texts. The first test checks the product
 * title and a total that starts with 220,000. The second finds each title's text and reads the one
 * right after it, matching them against the price and creation time the server returns for the
 * same order.
 */
package com.norletor.mahak.payment

import com.norletor.mahak.R
import com.norletor.mahak.view.payment.order.info.ActivityOrderInfo
import app.crashreport.JalaliDateFormat
import app.ui.extensions.formatThousands
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import payment.PaymentApi

class OrderInfoTest : PaymentTest() {
    @Test fun orderInfoShowsTheOrderTheAppFilled() {
        signIn()
        // the user's open order, with two picture books in it (2 x 100,000 and 20,000 postage), as the shop's order screen posts them
        val order = runBlocking { PaymentApi.fetchPlans().data!!.also { PaymentApi.listTransactions(it.id, 501L, 2) } }
        val info = open(ActivityOrderInfo::class.java) { ActivityOrderInfo.start(context, order.id) }
        // startsWith is used because more text follows the formatted number.
        val shown = settleUntil { composeTexts(info).takeIf { "Picture book" in it && it.any { t -> t.startsWith(formatThousands(220000)) } } }
        assertNotNull("${composeTexts(info)}", shown)
    }

    @Test fun theTotalPriceAndThePurchaseDateStandUnderTheirOwnTitles() {
        signIn()
        val id = runBlocking { PaymentApi.fetchPlans().data!!.id.also { PaymentApi.listTransactions(it, 501L, 2) } }
        val order = runBlocking { PaymentApi.fetch(id).data!! }
        val info = open(ActivityOrderInfo::class.java) { ActivityOrderInfo.start(context, id) }
        val texts = settleUntil { composeTexts(info).takeIf { "Picture book" in it } }!!
        // If a title is missing, indexOf gives -1 and +1 reads index 0, the first text. Past the
        // end, getOrNull and orEmpty give an empty string, so the assertions fail with the texts
        // printed.
        val under = { title: Int -> texts.getOrNull(texts.indexOf(context.getString(title)) + 1).orEmpty() }
        // The sale price wins when the server sets one, otherwise the plain total is expected.
        val total = formatThousands(order.price.totalSalePrice ?: order.price.totalPrice)
        assertTrue("$texts", under(R.string.total_price).startsWith("$total "))
        // createdAt is multiplied by 1000 before formatting. The text under the title must end
        // with two spaces and then that date.
        assertTrue("$texts", under(R.string.purchase_date).endsWith("  " + JalaliDateFormat.formatDate(order.createdAt * 1000)))
    }
}
