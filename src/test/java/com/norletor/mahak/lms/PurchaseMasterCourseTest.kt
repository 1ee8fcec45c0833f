package com.norletor.mahak.lms

import android.app.Activity
import androidx.test.core.app.ApplicationProvider
import app.lms.model.MasterCourse
import com.norletor.mahak.R
import com.norletor.mahak.module.lms.ui.view.course.master.purchase.ActivityPurchaseMasterCourse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PurchaseMasterCourseTest : LmsTest() {
    /** Opens the purchase screen as the master course's page does and taps "pay" (not bought: MasterCourseTest). */
    private fun pay(id: Long): Activity {
        signIn()
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val intent = ActivityPurchaseMasterCourse.PurchaseContract().createIntent(app, MasterCourse(id, productCode = "master-$id", courses = emptyList()))
        val purchase = Robolectric.buildActivity(ActivityPurchaseMasterCourse::class.java, intent).setup().get()
        tapText(purchase, app.getString(R.string.pay))
        repeat(20) { settleUntil { Unit } }
        return purchase
    }

    @Test fun aMasterCourseTheServerMarksBoughtIsGivenAtOnce() {
        val purchase = pay(301)
        assertEquals(true, settleUntil { purchase.isFinishing.takeIf { it } })
        assertEquals(Activity.RESULT_OK, shadowOf(purchase).resultCode)
    }
}
