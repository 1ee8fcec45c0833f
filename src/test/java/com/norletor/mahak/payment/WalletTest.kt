package com.norletor.mahak.payment

import android.view.View
import android.widget.EditText
import app.data2.ResourceIds
import com.norletor.mahak.module.payment.model.Pricing
import com.norletor.mahak.module.payment.ui.view.wallet.ActivityWallet
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class WalletTest : PaymentTest() {
    private fun money(amount: Int) = Pricing.FORMATTER.format(amount)

    private fun giftSheet(wallet: ActivityWallet): View {
        click(wallet.window.decorView, wallet.getString(ResourceIds.chargeCardAction))
        return settleUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.takeIf { v -> views(v).any { it is EditText } } }!!
    }

    @Test fun walletShowsChargesAndTheGiftCodeSheetCreditsTheBalance() {
        signIn()
        val wallet = open(ActivityWallet::class.java) { ActivityWallet.start(context) }
        val shown = settleUntil { texts(wallet).contains(money(180000)).takeIf { it } }
        assertNotNull("charges from the server: ${texts(wallet)}", shown)
        // the gift code sheet: the balance becomes what the server credited
        val sheet = giftSheet(wallet)
        views(sheet).filterIsInstance<EditText>().first().setText("GIFT30")
        click(sheet, wallet.getString(ResourceIds.giftCodeAction))
        assertNotNull("balance after the gift", settleUntil { texts(wallet).contains(money(30000)).takeIf { it } })
    }

    @Test fun giftCodeSheetRefusesShortAndUnknownCodes() {
        signIn()
        val wallet = open(ActivityWallet::class.java) { ActivityWallet.start(context) }
        val sheet = giftSheet(wallet)
        val input = views(sheet).filterIsInstance<EditText>().first()
        val send = views(sheet).filterIsInstance<android.widget.TextView>().first { it.text == wallet.getString(ResourceIds.giftCodeAction) }
        input.setText("AB")
        assertFalse("a code under 3 letters can't be sent", send.isEnabled)
        input.setText("NOPE")
        send.performClick()
        assertNotNull(settleUntil { texts(sheet).contains("The gift code is not valid").takeIf { it } })
    }
}
