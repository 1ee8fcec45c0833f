package com.norletor.mahak.payment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import app.data.ResourceIds
import app.ui.DrawableRes
import com.norletor.mahak.module.payment.ui.view.purchase.SheetPaymentSingle
import com.norletor.mahak.view.contents.ActivityContents
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.PRICE_UNIT
import stubserver.paidProducts

class SinglePaymentTest : PaymentTest() {
    private val payIcons = setOf(DrawableRes.drawableNeedToPay, DrawableRes.icNeedToPay)
    private val downloadIcons = setOf(DrawableRes.drawableIdle, DrawableRes.icIdle)

    /** The icon of the action button on the row of the content titled [title], once it is one of [icons]. */
    private fun rowIcon(list: Activity, title: String, icons: Set<Int>): ImageView? = settleUntil {
        views(list.window.decorView).filterIsInstance<android.widget.TextView>().firstOrNull { it.isShown && it.text.toString() == title }?.let { t ->
            generateSequence(t.parent as? View) { it.parent as? View }.firstNotNullOfOrNull { row ->
                views(row).filterIsInstance<ImageView>().firstOrNull { it.isShown && it.drawable != null && shadowOf(it.drawable).createdFromResId in icons }
            }
        }
    }

    private fun contents() = open(ActivityContents::class.java) { ActivityContents.start(context, 2L, "Stories", "category") }

    /** A priced content's pay button in its category's list opens the single payment; paid at the bank's page, the
     *  server holds the content as bought by the user, and the list opened again offers its download. */
    @Test fun aContentsPricingIsPaidThroughTheSinglePayment() {
        val user = signIn()
        val list = contents()
        var button: View = rowIcon(list, "The Fox's Treasure", payIcons) ?: error("no pay button: ${texts(list)}")
        while (!button.hasOnClickListeners()) button = button.parent as View
        button.performClick()
        val opened = settleUntil { shadowOf(list).nextStartedActivity }!!
        assertEquals(SheetPaymentSingle::class.java.name, opened.component?.className)
        val sheet = Robolectric.buildActivity(SheetPaymentSingle::class.java, opened).setup().get()
        val balance = sheet.getString(ResourceIds.walletBalance)
        // the user's wallet balance, in the unit of the server's prices
        assertNotNull(texts(sheet).toString(), settleUntil { texts(sheet).find { it.startsWith(balance) && it.endsWith(" $PRICE_UNIT") } })
        click(sheet.window.decorView, sheet.getString(ResourceIds.purchase))
        val browser = settleUntil { shadowOf(sheet).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW } }!!
        assertEquals(emptySet<Any>(), synchronized(server) { server.paidProducts.filter { it.first == user }.toSet() })
        pay(browser.dataString!!)
        assertEquals(setOf(user to "110-1"), synchronized(server) { server.paidProducts.filter { it.first == user }.toSet() })
        assertNotNull("the content's download is offered", rowIcon(contents(), "The Fox's Treasure", downloadIcons))
    }
}
