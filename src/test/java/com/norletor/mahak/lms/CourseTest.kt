package com.norletor.mahak.lms

import answers.viewmodel.LecturePlayerViewModel
import app.remote.CourseApi
import com.norletor.mahak.R
import com.norletor.mahak.module.lms.ui.view.course.ActivityCourse
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.URL

class CourseTest : LmsTest() {
    /** The course's page from its link, its chapter and lesson tapped: the lesson's lectures, the first one selected. */
    private fun openLesson(id: Long, chapter: String, lesson: String, user: () -> Unit = ::signIn, before: (ActivityCourse) -> Unit = {}): ActivityCourse {
        val intent = openLink("https://deeplink.example/courses/$id", user)
        assertEquals(ActivityCourse::class.java.name, intent.component?.className)
        val course = Robolectric.buildActivity(ActivityCourse::class.java, intent).setup().get()
        before(course)
        tapText(course, app.getString(R.string.show_chapters))
        tapText(course, chapter)
        tapText(course, lesson)
        return course
    }

    @Test fun aFreeCourseRegisteredOnItsPageShowsItsChaptersLessonsAndLectures() {
        val course = openLesson(501, "Lines and shapes", "Straight lines", { signUp() }) { page ->
            // not the user's until registered from its page
            registerFree(page, 501)
        }
        assertNotNull(settleUntil { texts(course).containsAll(listOf("Holding the pencil", "Drawing a line")).takeIf { it } })
        // the user's now: the server gives the media of the lecture that is not free
        assertNotNull(runBlocking { CourseApi.getLessonLectures(501, 601, 701) }.data!!.single { it.id == 902L }.media)
    }

    /** A filled button's label is drawn in the colour on primary: "Register free" reads on its button. */
    @Test fun registerFreeReadsOnItsButton() {
        val course = Robolectric.buildActivity(ActivityCourse::class.java, openLink("https://deeplink.example/courses/501")).setup().get()
        assertReadableOnPrimary(course, app.getString(R.string.register_free))
    }

    /** Back from a lesson, the next lesson opened: its first lecture is the selected one, and the player no longer holds
     *  the lecture of the lesson left (the lecture selected is locked to a guest: the player holds nothing). */
    @Test fun anotherLessonSelectsItsFirstLecture() {
        val course = openLesson(501, "Lines and shapes", "Straight lines")
        val lectures = LecturePlayerViewModel.create(course, 501)
        assertEquals("Holding the pencil", settleUntil { lectures.currentLecture.value?.title })
        assertEquals(1, lectures.previewPlayer.mediaItemCount)
        course.onBackPressedDispatcher.onBackPressed()
        tapText(course, "Circles")
        assertEquals("A round shape", settleUntil { lectures.currentLecture.value?.title?.takeIf { it != "Holding the pencil" } })
        assertEquals(0, lectures.previewPlayer.mediaItemCount)
    }

    @Test fun aCourseNotBoughtOpensOnlyItsFreeLecturesAttachmentFromItsSavedFile() {
        val course = openLesson(501, "Lines and shapes", "Straight lines")
        // the free lecture (selected first) offers its attachment: downloaded, then opened by the pdf reader from the saved file
        val attachment = "Pencil grips"
        val row = settleUntil { nodes(course).firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == attachment } == true } }!!
        row.children.first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()
        tapText(course, attachment)
        val reader = settleUntil { generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action == "com.norletor.mahak.action.VIEW_PDF" } }
        assertNotNull("the reader opens", reader)
        val pdf = URL(server.url + "files/readers/fox-shapes.pdf").readBytes()
        assertArrayEquals(pdf, app.contentResolver.openInputStream(reader!!.data!!)!!.use { it.readBytes() })
        // the lecture not free is locked: the server gives its media only to the course's buyers
        assertEquals(null, runBlocking { CourseApi.getLessonLectures(501, 601, 701) }.data!!.single { it.id == 902L }.media)
    }
}
