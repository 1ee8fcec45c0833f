package com.norletor.mahak.lms

import answers.viewmodel.LecturePlayerViewModel
import app.course2.LmsDatabase
import com.norletor.mahak.module.lms.ui.view.course.ActivityCourse
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric

class CourseTest : LmsTest() {
    private fun openCourse(id: Long): LecturePlayerViewModel {
        val intent = openLink("https://deeplink.example/courses/$id")
        assertEquals(ActivityCourse::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(ActivityCourse::class.java, intent).setup().get()
        val vm = LecturePlayerViewModel.create(activity, id)
        val st = { s: Any? -> if (s is com.norletor.mahak.core.data.model.FetchState.Error) "Error ${s.title} ${s.message}" else s.toString() }
        org.junit.Assert.assertNotNull("course ${st(vm.fetchState.value)} chapters ${st(vm.chaptersState.value)}",
            settleUntil { vm.chapters.value.takeIf { it.isNotEmpty() && vm.courseDetails.value != null } })
        vm.selectChapter(vm.chapters.value.first())
        settleUntil { vm.lessons.value.firstOrNull() }?.let { vm.selectLesson(vm.chapters.value.first().id, it) }
        settleUntil { vm.lectures.value.takeIf { it.isNotEmpty() } }
        return vm
    }

    @Test fun courseShowsItsLessonsAndLecturesAndSavesTheProgress() {
        val vm = openCourse(501)
        assertEquals("Drawing Basics", vm.courseDetails.value?.title)
        assertEquals(listOf("Straight lines", "Circles"), vm.lessons.value.map { it.title })
        assertEquals(listOf(901L, 902L), vm.lectures.value.map { it.id })
        assertEquals(901L, settleUntil { vm.currentLecture.value }?.id)
        // the first lecture played to its end: studied on the server, in the list and in the course database
        vm.saveProgress(20, 20)
        assertEquals(true, settleUntil { vm.lectures.value.first().isStudied.takeIf { it } })
        val saved = runBlocking { LmsDatabase.observeLectures(501, 601, 701).first() }
        assertEquals(listOf(true, false), saved.map { it.isStudied })
    }

    @Test fun aCourseNotBoughtOpensOnlyItsFreeLectures() {
        val vm = openCourse(502)
        assertEquals(false, vm.courseDetails.value?.purchased)
        assertNull(vm.lectures.value.single().media)
    }
}
