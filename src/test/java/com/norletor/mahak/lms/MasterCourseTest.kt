package com.norletor.mahak.lms

import android.app.Activity
import com.norletor.mahak.module.lms.ui.view.course.ActivityCourse
import com.norletor.mahak.module.lms.ui.view.course.master.ActivityMasterCourse
import org.junit.Assert.assertEquals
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
}
