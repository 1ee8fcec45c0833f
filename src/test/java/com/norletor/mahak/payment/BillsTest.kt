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

    @Test fun walletTurnoverListsTheGiftCode() {
        signIn(); runBlocking { PaymentApi.redeemGiftCode("GIFT30") }
        val turnover = open(ActivityWalletBilling::class.java) { ActivityWalletBilling.start(context) }
        assertNotNull(settleUntil { texts(turnover).contains("Gift code GIFT30").takeIf { it } })
    }
}
