package com.norletor.mahak.payment

import com.norletor.mahak.module.payment.ui.view.bill.ActivityBills
import com.norletor.mahak.module.payment.ui.view.transaction.ActivityTransactions
import com.norletor.mahak.module.payment.ui.view.wallet.billing.ActivityWalletBilling
import app.ui.extensions.formatThousands
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import payment.PaymentApi

/** Bills, transactions and the wallet's turnover, as the server computes them from what the app posted. */
class BillsTest : PaymentTest() {
    private fun chargeAndPay(amount: Int) = runBlocking { pay(PaymentApi.fetchCities(amount).data!!.url!!) }

    @Test fun billsListThePaidCharge() {
        signIn(); chargeAndPay(50000)
        val bills = open(ActivityBills::class.java) { ActivityBills.launch(context) }
        assertNotNull(settleUntil { texts(bills).contains("Wallet charge").takeIf { it } })
    }

    @Test fun transactionsListThePaymentsAndOpenOne() {
        signIn(); chargeAndPay(50000)
        // nothing in the app starts this screen: built as its manifest entry allows
        val screen = Robolectric.buildActivity(ActivityTransactions::class.java).setup().get()
        assertNotNull(settleUntil { composeTexts(screen).contains("Wallet charge").takeIf { it } })
        composeClick(screen, "Wallet charge")
        val shown = settleUntil { composeTexts(screen).contains(formatThousands(50000) + " " + screen.getString(res.ids.StringIds.currencyToman)).takeIf { it } }
        assertNotNull("the detail page: ${composeTexts(screen)}", shown)
    }

    @Test fun walletTurnoverListsTheGiftCode() {
        signIn(); runBlocking { PaymentApi.redeemGiftCode("GIFT30") }
        val turnover = open(ActivityWalletBilling::class.java) { ActivityWalletBilling.start(context) }
        assertNotNull(settleUntil { texts(turnover).contains("Gift code GIFT30").takeIf { it } })
    }
}
