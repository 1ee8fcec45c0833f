package com.norletor.mahak.lms

import android.app.Activity
import androidx.test.core.app.ApplicationProvider
import com.norletor.mahak.R
import com.norletor.mahak.module.lms.ui.view.course.ActivityCourse
import com.norletor.mahak.module.lms.ui.view.course.master.ActivityMasterCourse
import com.norletor.mahak.module.lms.ui.view.course.master.purchase.ActivityPurchaseMasterCourse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MasterCourseTest : LmsTest() {
    private fun openMasterCourse(id: Long): Activity {
        val intent = openLink("https://deeplink.example/master-courses/$id")
        assertEquals(ActivityMasterCourse::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(ActivityMasterCourse::class.java, intent).setup().get()
    }

    @Test fun aMasterCourseLinkOpensItsPageWhoseCoursesOpen() {
        val page = openMasterCourse(301)
        tapText(page, "Drawing Basics")
        val opened = settleUntil { shadowOf(page).nextStartedActivity }!!
        assertEquals(ActivityCourse::class.java.name, opened.component?.className)
        assertEquals(501L, opened.getLongExtra(ActivityCourse.EXTRA_COURSE_ID, 0))
    }

    @Test fun buyingAMasterCourseNotBoughtStaysBehindThePurchaseCheck() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val page = openMasterCourse(302)
        tapText(page, app.getString(R.string.buy_master_course))
        val intent = settleUntil { shadowOf(page).nextStartedActivityForResult }!!.intent
        assertEquals("master-302", intent.getStringExtra("extra.MASTER_COURSE_PRODUCT_CODE"))
        val purchase = Robolectric.buildActivity(ActivityPurchaseMasterCourse::class.java, intent).setup().get()
        tapText(purchase, app.getString(R.string.pay))
        repeat(20) { settleUntil { Unit } }
        assertFalse("bought while the market and the server answered unpaid", purchase.isFinishing)
    }
}
