/*
 * Covers buying course 502 from its page. A guest is stopped by a sign-in dialog. For a signed-up
 * user, the purchase only goes through once the store reports it paid. A discount code lowers the
 * server's sale price until it is removed. purchaseScreen reaches the purchase screen and waits
 * for the product's title, because its buttons act only after that. The course page learns of a
 * purchase through the result it is handed.
 */
package com.norletor.mahak.lms

import android.app.Activity
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.ui.extensions.formatThousands
import com.norletor.mahak.R
import com.norletor.mahak.module.lms.ui.view.course.ActivityCourse
import com.norletor.mahak.module.lms.ui.view.purchase.ActivityPurchase
import kotlinx.coroutines.runBlocking
import payment.PaymentApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

class PurchaseTest : LmsTest() {
    /**
     * Opens course 502's link after the given start step (guest sign-in or a new account) and
     * builds the course screen from the intent it resolved to.
     */
    private fun openCourse(user: () -> Unit) =
        Robolectric.buildActivity(ActivityCourse::class.java, openLink("https://deeplink.example/courses/502", user)).setup().get()

    /** A signed-up user's course page and the purchase screen its "Purchase course" opens. */
    private fun purchaseScreen(): Pair<ActivityCourse, ActivityPurchase> {
        val course = openCourse { signUp() }
        tapText(course, app.getString(R.string.purchase_course))
        val purchase = follow(ActivityPurchase::class.java)
        // its buttons act once the course's product is loaded (its title shown)
        assertNotNull(settleUntil { texts(purchase).takeIf { "Music for Kids" in it } })
        return course to purchase
    }

    @Test fun aGuestIsAskedToSignInBeforeBuyingACourse() {
        // With only the guest start, tapping purchase opens a dialog instead of the purchase
        // screen.
        val activity = openCourse(::signIn)
        tapText(activity, activity.getString(R.string.purchase_course))
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog is made of Views, not Compose: its tree is walked level by level, each level
        // holding the children of the last, until a level is empty, and every TextView's text is
        // collected.
        val texts = generateSequence(listOf(dialog.window!!.decorView)) { views -> views.flatMap { v ->
            (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) } }.orEmpty() }.takeIf { it.isNotEmpty() } }
            .flatten().filterIsInstance<TextView>().map { it.text.toString() }.toList()
        assertTrue(texts.toString(), activity.getString(R.string.login_required_message) in texts)
    }

    @Test fun aCourseIsBoughtOnlyOnceTheStorePaidForIt() {
        val (course, purchase) = purchaseScreen()
        val pay = app.getString(R.string.pay)
        tapText(purchase, pay)
        // the store's answer: the screen shows nothing for it, the app logs it
        assertNotNull("the store answers", settleUntil { ShadowLog.getLogs().lastOrNull { it.msg.startsWith("on myket purchase finished") } })
        // Gives pending work one more settle before isFinishing is read; Unit is never null, so
        // the wait ends at once.
        settleUntil { Unit }
        assertFalse("bought while the store answered unpaid", purchase.isFinishing)
        // the store paid (only the test's own call makes it so): the server verifies the purchase and the course is bought
        storePays("course-502")
        tapText(purchase, pay)
        assertNotNull("the purchase screen closes", settleUntil { purchase.isFinishing.takeIf { it } })
        assertEquals(Activity.RESULT_OK, shadowOf(purchase).resultCode)
        // The two screens were built separately, so the purchase screen's result is handed to the
        // course page here.
        shadowOf(course).receiveResult(purchase.intent, shadowOf(purchase).resultCode, null)
        assertNotNull("the course page no longer offers the purchase", settleUntil {
            texts(course).let { "Music for Kids" in it && app.getString(R.string.purchase_course) !in it }.takeIf { it } })
    }

    @Test fun aDiscountCodeLowersThePriceUntilItIsRemoved() {
        val (_, purchase) = purchaseScreen()
        tapText(purchase, app.getString(R.string.discount_code))
        typeText(purchase, "OFF10")
        tapText(purchase, app.getString(R.string.discount_code_submit))
        // 10% off the course's 50,000: the server's price of the order
        val applied = app.getString(R.string.discount_applied_amount, 45000.formatThousands() + " " + app.getString(R.string.currency_toman))
        assertNotNull("${texts(purchase)}", settleUntil { (applied in texts(purchase)).takeIf { it } })
        val salePrice = { runBlocking { PaymentApi.fetchCategory("course-502") }.data!!.price!!.salePrice }
        assertEquals(45000, salePrice())
        // its close button removes it on the server: the code can be entered again
        val close = nodes(purchase).first { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == applied } == true }
            .parent!!.children.first { SemanticsActions.OnClick in it.config && SemanticsProperties.Text !in it.config }
        close.config[SemanticsActions.OnClick].action!!.invoke()
        assertNotNull(settleUntil { texts(purchase).let { applied !in it && app.getString(R.string.discount_code) in it }.takeIf { it } })
        // Once the code is removed the category has no sale price, so salePrice reads null.
        assertEquals(null, salePrice())
    }
}
