package listeners

import com.norletor.mahak.model.Lesson

/** What a lesson screen's rows ask of it. */
interface LessonActions {
    fun openChat(lesson: Lesson)
    fun openTeacherChat(lesson: Lesson)
    fun onLessonLongPress(lesson: Lesson)
    /** Runs a lesson item's action (see model.Action) with its title, description and picture. */
    fun onAction(action: String, title: String?, desc: String?, pic: String?)
}
