/*
 * Registers free course 501 as a newly signed-up user, then opens the my-courses link and checks
 * that only that course is listed and that tapping it opens the course screen with id 501.
 */
package com.norletor.mahak.lms

import com.norletor.mahak.R
import com.norletor.mahak.module.lms.ui.view.course.ActivityCourse
import com.norletor.mahak.module.lms.ui.view.course.my.ActivityMyCourses
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric

class MyCoursesTest : LmsTest() {
    @Test fun myCoursesListsTheCoursesTheUserRegisteredAndOpensThem() {
        // the free course registered from its page
        val course = Robolectric.buildActivity(ActivityCourse::class.java, openLink("https://deeplink.example/courses/501") { signUp() }).setup().get()
        registerFree(course, 501)

        // The empty user step skips the start, so the session that signUp stored above stays in
        // use.
        val intent = openLink("https://deeplink.example/courses") {}
        assertEquals(ActivityMyCourses::class.java.name, intent.component?.className)
        val mine = Robolectric.buildActivity(ActivityMyCourses::class.java, intent).setup().get()
        assertNotNull(settleUntil { texts(mine).takeIf { "Drawing Basics" in it } })
        // "Music for Kids" is the title course 502 shows; this user never registered it, so it
        // must not be listed.
        assertEquals("only the course registered", false, "Music for Kids" in texts(mine))
        tapText(mine, "Drawing Basics")
        assertEquals(501L, follow(ActivityCourse::class.java).intent.getLongExtra(ActivityCourse.EXTRA_COURSE_ID, 0))
    }
}
