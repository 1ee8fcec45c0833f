package com.norletor.mahak.lms

import answers.viewmodel.FetchViewModel
import com.norletor.mahak.module.lms.ui.view.course.my.ActivityMyCourses
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class MyCoursesTest : LmsTest() {
    @Test fun myCoursesListsTheBoughtCoursesFromTheServerThroughTheDatabase() {
        val intent = openLink("https://deeplink.example/courses")
        assertEquals(ActivityMyCourses::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(ActivityMyCourses::class.java, intent).setup().get()
        val vm = FetchViewModel.get(activity)
        val courses = settleUntil { runBlocking { vm.dataFlow.first() }.takeIf { it.isNotEmpty() } }
        assertEquals("${vm.state.value}", listOf("Drawing Basics"), courses?.map { it.title })
    }
}
