/*
 * Checks that a master course's app link, opened after the guest start, resolves to the master
 * course screen, and that tapping a course listed on that page opens the course screen for that
 * course's id (501 for "Drawing Basics").
 */
package com.norletor.mahak.lms

import android.app.Activity
import com.norletor.mahak.module.lms.ui.view.course.ActivityCourse
import com.norletor.mahak.module.lms.ui.view.course.master.ActivityMasterCourse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class MasterCourseTest : LmsTest() {
    private fun openMasterCourse(id: Long): Activity {
        val intent = openLink("https://deeplink.example/master-courses/$id")
        // The screen the link resolved to is checked first, so a wrong route fails here rather
        // than in building the page.
        assertEquals(ActivityMasterCourse::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(ActivityMasterCourse::class.java, intent).setup().get()
    }

    @Test fun aMasterCourseLinkOpensItsPageWhoseCoursesOpen() {
        val page = openMasterCourse(301)
        tapText(page, "Drawing Basics")
        assertEquals(501L, follow(ActivityCourse::class.java).intent.getLongExtra(ActivityCourse.EXTRA_COURSE_ID, 0))
    }
}
