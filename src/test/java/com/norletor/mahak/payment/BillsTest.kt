/*
 * Each test signs in, makes the server hold something to list, then opens a payment screen and
 * waits for its entry to show. The entry is a paid wallet charge, except in the last test, which
 * uses a redeemed gift code. The charge is made by fetching a payment url and opening it with pay,
 * as the bank's page would. One test points ApiSession at an unreachable address for the first
 * load only. Its finally block restores the real base url before the error's tap, so the reload
 * reaches the stub server.
 */
package com.norletor.mahak.payment

import com.norletor.mahak.module.payment.ui.view.bill.ActivityBills
import com.norletor.mahak.module.payment.ui.view.transaction.ActivityTransactions
import com.norletor.mahak.module.payment.ui.view.wallet.billing.ActivityWalletBilling
import app.network.ApiSession
import app.ui.extensions.formatThousands
import com.norletor.mahak.start.tap
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import payment.PaymentApi

/** Bills, transactions and the wallet's turnover, as the server computes them from what the app posted. */
class BillsTest : PaymentTest() {
    /**
     * Each !! fails the test at once if the server's answer has no data or no url. The amount is
     * passed on unchanged, and 50000 is what every test here charges.
     */
    private fun chargeAndPay(amount: Int) = runBlocking { pay(PaymentApi.fetchCities(amount).data!!.url!!) }

    @Test fun billsListThePaidCharge() {
        signIn(); chargeAndPay(50000)
        val bills = open(ActivityBills::class.java) { ActivityBills.launch(context) }
        // takeIf { it } turns a false into null, so the result is null, and assertNotNull fails,
        // while "Wallet charge" is not on screen.
        assertNotNull(settleUntil { texts(bills).contains("Wallet charge").takeIf { it } })
    }

    /** The first load failing (the server not reached) shows the error layout, not the empty list; its tap loads again. */
    @Test fun aFailedFirstLoadShowsTheErrorWhoseTapLoadsAgain() {
        signIn(); chargeAndPay(50000)
        val url = ApiSession.INSTANCE.baseUrl
        // This address is only meant to make the screen's first load fail. It has to be set before
        // the screen opens.
        ApiSession.INSTANCE.baseUrl = "http://127.0.0.1:1/"
        // The wait for the error text happens inside try, so that first load is over before
        // finally puts the real url back.
        val bills = try {
            open(ActivityBills::class.java) { ActivityBills.launch(context) }.also { b -> settleUntil { texts(b).contains("Server Connection Error").takeIf { it } } }
        } finally { ApiSession.INSTANCE.baseUrl = url }
        val shown = texts(bills)
        // Both texts are checked, because showing the error must replace the empty-list layout,
        // not sit beside it.
        assertTrue("the error layout in place of the empty list: $shown", "Server Connection Error" in shown && "Cart empty" !in shown)
        // The tap loads again, now from the restored url, so the paid charge must appear.
        bills.tap("Server Connection Error")
        assertNotNull(settleUntil { texts(bills).contains("Wallet charge").takeIf { it } })
    }

    @Test fun transactionsListThePaymentsAndOpenOne() {
        signIn(); chargeAndPay(50000)
        // nothing in the app starts this screen: built as its manifest entry allows
        val screen = Robolectric.buildActivity(ActivityTransactions::class.java).setup().get()
        assertNotNull(settleUntil { composeTexts(screen).contains("Wallet charge").takeIf { it } })
        composeClick(screen, "Wallet charge")
        // The detail page shows the 50000 amount formatted by formatThousands, then one space,
        // then the currency string.
        val shown = settleUntil { composeTexts(screen).contains(formatThousands(50000) + " " + screen.getString(res.ids.StringIds.currencyToman)).takeIf { it } }
        assertNotNull("the detail page: ${composeTexts(screen)}", shown)
    }

    @Test fun walletTurnoverListsTheGiftCode() {
        // The gift code is redeemed through the API directly, not through any screen, so only the
        // turnover list is under test.
        signIn(); runBlocking { PaymentApi.redeemGiftCode("GIFT30") }
        val turnover = open(ActivityWalletBilling::class.java) { ActivityWalletBilling.start(context) }
        assertNotNull(settleUntil { texts(turnover).contains("Gift code GIFT30").takeIf { it } })
    }
}
