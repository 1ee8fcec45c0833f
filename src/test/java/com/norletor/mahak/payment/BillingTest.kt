package com.norletor.mahak.payment

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.ui.StringRes
import billing.BillingHelper
import com.norletor.mahak.R
import com.norletor.mahak.module.payment.ui.view.billing.ActivityBilling
import com.norletor.mahak.module.payment.ui.view.physical.ActivityPhysicalProduct
import com.norletor.mahak.module.payment.ui.view.physical.comment.ActivityPhysicalProductComments
import com.norletor.mahak.module.payment.ui.view.subscribe.ActivitySubscribe
import market.PurchaseRecord
import org.junit.Assert.assertNotNull
import payment.PaymentApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The store's billing (BillingActivity), the bills it opens (ActivityBilling) and a physical product's comments. */
class BillingTest : PaymentTest() {
    private fun subscribe(title: String): ActivitySubscribe {
        val screen = open(ActivitySubscribe::class.java) { ActivitySubscribe.start(context) }
        assertNotNull("subscriptions from the server", settleUntil { texts(screen).contains(title).takeIf { it } })
        clickCard(screen.window.decorView, title)
        click(screen.window.decorView, screen.getString(R.string.subscribe_action))
        return screen
    }

    @Test fun subscribeScreensBillsButtonListsThePaidSubscription() {
        signIn()
        val screen = subscribe("One month")
        pay(settleUntil { shadowOf(screen).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW } }!!.dataString!!)
        click(screen.window.decorView, screen.getString(StringRes.subscribe_button))
        val bills = Robolectric.buildActivity(ActivityBilling::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        assertNotNull(settleUntil { texts(bills).contains("One month").takeIf { it } })
    }

    @Test fun aStorePurchaseThatTheStorePaidIsVerifiedByTheServerThenConsumed() {
        val userId = signIn()
        // only a test's own call makes the store's stand-in report a purchase as paid
        BillingHelper.setOwnedPurchase(PurchaseRecord("inapp", """{"productId":"3-3","purchaseToken":"t${System.nanoTime()}",""" +
            """"packageName":"${context.packageName}","purchaseTime":1700000000000}""", "signed"))
        val paid = subscribe("Store month")
        val month = System.currentTimeMillis() / 1000 + 29 * 86400
        assertNotNull(settleUntil { server.users.getValue(userId)["subscribe_expiration_time"]?.toString()?.toLongOrNull()?.takeIf { it > month } })
        // the screen consumes the purchase once the server's answer is back, then refreshes and sets its result
        assertNotNull(settleUntil { (shadowOf(paid).resultCode == Activity.RESULT_OK).takeIf { it } })
        // consumed in the store: bought again, the store answers unpaid
        subscribe("Store month")
        assertNotNull(settleUntil { dialogTexts().contains("Not paid: no store on this device.").takeIf { it } })
    }

    @Test fun productPagesCommentsOpenAndStoreAPostedComment() {
        signIn()
        val product = open(ActivityPhysicalProduct::class.java) { ActivityPhysicalProduct.start(context, 501L) }
        // the comments button takes taps once the product is loaded (its title shown)
        assertNotNull(settleUntil { composeTexts(product).containsAll(listOf("Picture book", context.getString(R.string.comments))).takeIf { it } })
        composeClick(product, context.getString(R.string.comments))
        val screen = Robolectric.buildActivity(ActivityPhysicalProductComments::class.java, shadowOf(product).nextStartedActivity).setup().get()
        val field = settleUntil { composeNodes(screen).firstOrNull { it.config.contains(SemanticsActions.SetText) } }!!
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Lovely animals"))
        settleUntil { composeNodes(screen).find { n -> n.config.getOrNull(SemanticsProperties.EditableText)?.text == "Lovely animals" } }
        composeClick(screen, context.getString(R.string.submit_comment))
        // stored by the server, then shown in the open list (the app stores it in its database, which the list reads)
        settleUntil { composeTexts(screen).any { it.contains("Lovely animals") }.takeIf { it } } ?: fail("not in the list: ${composeTexts(screen)}")
        assertTrue(runBlocking { PaymentApi.fetchReviews(501L, 60, 0) }.data.orEmpty().any { it.comment == "Lovely animals" })
        // the field, emptied once after the post, keeps a second comment typed into it, which is sent too
        fun fieldText() = composeNodes(screen).firstOrNull { it.config.contains(SemanticsActions.SetText) }?.config?.getOrNull(SemanticsProperties.EditableText)?.text
        settleUntil { (fieldText() == "").takeIf { it } }
        composeNodes(screen).first { it.config.contains(SemanticsActions.SetText) }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Bright colours too"))
        settleUntil { (fieldText() == "Bright colours too").takeIf { it } } ?: fail("the field lost the typed text: '${fieldText()}'")
        composeClick(screen, context.getString(R.string.submit_comment))
        assertNotNull(settleUntil { runBlocking { PaymentApi.fetchReviews(501L, 60, 0) }.data.orEmpty().any { it.comment == "Bright colours too" }.takeIf { it } })
    }
}
