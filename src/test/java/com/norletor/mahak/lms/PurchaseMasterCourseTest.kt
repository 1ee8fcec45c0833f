package com.norletor.mahak.lms

import android.content.Intent
import com.norletor.mahak.R
import com.norletor.mahak.module.lms.ui.view.course.master.ActivityMasterCourse
import com.norletor.mahak.module.lms.ui.view.course.master.purchase.ActivityPurchaseMasterCourse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.URL

class PurchaseMasterCourseTest : LmsTest() {
    @Test fun aMasterCourseIsBoughtOnceItsOrderIsPaidAtTheBanksPage() {
        val link = openLink("https://deeplink.example/master-courses/302")
        val buy = app.getString(R.string.buy_master_course)
        val page = { Robolectric.buildActivity(ActivityMasterCourse::class.java, link).setup().get() }
        val first = page()
        tapText(first, buy)
        val purchase = follow(ActivityPurchaseMasterCourse::class.java)
        // the pay button acts once the product is loaded (its title shown)
        assertNotNull(settleUntil { texts(purchase).takeIf { "Little Composer" in it } })
        tapText(purchase, app.getString(R.string.pay))
        // this master course is paid at the bank's page (the server's gateway), which the app opens
        val bank = settleUntil { generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW } }
        assertNotNull("the bank's page opens", bank)
        // not bought until it is paid there: the page, opened again, still offers the purchase
        val unpaid = page()
        assertNotNull(settleUntil { texts(unpaid).let { "Little Composer" in it && buy in it }.takeIf { it } })
        // the page shows the stored course while it fetches it again: that answer (unpaid) is written before paying
        settleUntilServerIdle()
        URL(bank!!.dataString).readBytes()
        val paid = page()
        assertNotNull("bought: the purchase is no longer offered", settleUntil { texts(paid).let { "Little Composer" in it && buy !in it }.takeIf { it } })
    }
}
