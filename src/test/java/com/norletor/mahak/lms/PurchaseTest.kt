package com.norletor.mahak.lms

import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.lms.model.Course
import com.norletor.mahak.R
import com.norletor.mahak.module.lms.ui.view.course.ActivityCourse
import com.norletor.mahak.module.lms.ui.view.purchase.ActivityPurchase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class PurchaseTest : LmsTest() {
    @Test fun aGuestIsAskedToSignInBeforeBuyingACourse() {
        val intent = openLink("https://deeplink.example/courses/502")
        val activity = Robolectric.buildActivity(ActivityCourse::class.java, intent).setup().get()
        tapText(activity, activity.getString(R.string.purchase_course))
        val dialog = ShadowDialog.getLatestDialog()
        val texts = generateSequence(listOf(dialog.window!!.decorView)) { views -> views.flatMap { v ->
            (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) } }.orEmpty() }.takeIf { it.isNotEmpty() } }
            .flatten().filterIsInstance<TextView>().map { it.text.toString() }.toList()
        assertTrue(texts.toString(), activity.getString(R.string.login_required_message) in texts)
    }

    @Test fun theMarketAndTheServerAnswerUnpaid() {
        signIn()
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val course = Course(502, lessonsCount = 1, lecturesCount = 1, purchased = false, productCode = "course-502")
        val first = Robolectric.buildActivity(ActivityPurchase::class.java, ActivityPurchase.PurchaseContract().createIntent(app, course)).setup()
        val purchase = first.get()
        val pay = app.getString(R.string.pay)
        tapText(purchase, pay)
        repeat(20) { settleUntil { Unit } }
        assertFalse("bought while the market answered unpaid", purchase.isFinishing)
        // the server's pre-check of the order also answers unpaid
        val vm = answers.viewmodel.PurchaseViewModel.getInstance(purchase, 502, "course-502")
        var check: com.norletor.mahak.core.data.model.Respond<*>? = null
        vm.verifyPurchaseWithCallback(vm.productFlow.value!!.orderId) { check = it }
        val pre = settleUntil { check }!!
        assertEquals("${pre.status} ${pre.message}", false, (pre.data as com.norletor.mahak.module.payment.model.MarketPurchasePreCheck).purchased)
    }
}
