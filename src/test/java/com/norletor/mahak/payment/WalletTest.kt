/*
 * The first test opens ActivityWallet and waits for the 180,000 charge card. It then observes
 * WalletViewModel's state until it reaches Success, and only after that redeems a gift code
 * through the sheet. Next it picks the card, submits and pays the gateway url, and checks the
 * server's credit for the user. The second test checks the sheet's rules for short and unknown
 * codes. All amounts go through the same formatter the screen uses, so the texts compare exactly.
 */
package com.norletor.mahak.payment

import android.content.Intent
import android.view.View
import android.widget.EditText
import app.data.ResourceIds
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.module.payment.model.Pricing
import com.norletor.mahak.module.payment.ui.view.wallet.ActivityWallet
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import payment.WalletViewModel
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class WalletTest : PaymentTest() {
    /**
     * Matching the screen's own Pricing.FORMATTER keeps the expected texts in the same grouping
     * and digits as the shown ones.
     */
    private fun money(amount: Int) = Pricing.FORMATTER.format(amount)

    /**
     * The latest dialog counts as the sheet only once it holds an EditText. The !! fails the test
     * if no such dialog appears.
     */
    private fun giftSheet(wallet: ActivityWallet): View {
        click(wallet.window.decorView, wallet.getString(ResourceIds.chargeCardAction))
        return settleUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.takeIf { v -> views(v).any { it is EditText } } }!!
    }

    @Test fun walletShowsChargesTakesAGiftCodeAndChargesThroughTheGateway() {
        val userId = signIn()
        val wallet = open(ActivityWallet::class.java) { ActivityWallet.start(context) }
        val shown = settleUntil { texts(wallet).contains(money(180000)).takeIf { it } }
        assertNotNull("charges from the server: ${texts(wallet)}", shown)
        // the screen's own account sync ends first: its older answer, saved after the gift, would put the balance back
        var state: FetchState? = null
        // The wallet activity is the lifecycle owner, and each state it emits overwrites state.
        WalletViewModel.get(wallet).observeWalletState(wallet) { state = it }
        assertNotNull("wallet loaded", settleUntil { (state is FetchState.Success).takeIf { it } })
        // the gift code sheet: the balance becomes what the server credited
        val sheet = giftSheet(wallet)
        views(sheet).filterIsInstance<EditText>().first().setText("GIFT30")
        click(sheet, wallet.getString(ResourceIds.giftCodeAction))
        // The gift moves the shown balance to 30,000.
        assertNotNull("balance after the gift", settleUntil { texts(wallet).contains(money(30000)).takeIf { it } })
        // charge: pick a card, submit, the gateway opens in the browser; paying there credits the wallet
        clickCard(wallet.window.decorView, money(180000))
        clickCard(wallet.window.decorView, wallet.getString(ResourceIds.submitCharge))
        val browser = settleUntil { shadowOf(wallet).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW } }!!
        pay(browser.dataString!!)
        // The 30,000 from the gift plus the 180,000 card gives the 210,000 the server must hold.
        assertEquals(JsonPrimitive(210000), server.users.getValue(userId)["credit_amount"])
    }

    @Test fun giftCodeSheetRefusesShortAndUnknownCodes() {
        signIn()
        val wallet = open(ActivityWallet::class.java) { ActivityWallet.start(context) }
        val sheet = giftSheet(wallet)
        val input = views(sheet).filterIsInstance<EditText>().first()
        val send = views(sheet).filterIsInstance<android.widget.TextView>().first { it.text == wallet.getString(ResourceIds.giftCodeAction) }
        input.setText("AB")
        // "AB" is two letters, below the three the sheet needs, so send stays disabled. "NOPE" has
        // four letters, so it is sent and refused by the server.
        assertFalse("a code under 3 letters can't be sent", send.isEnabled)
        input.setText("NOPE")
        send.performClick()
        assertNotNull(settleUntil { texts(sheet).contains("The gift code is not valid").takeIf { it } })
    }
}
