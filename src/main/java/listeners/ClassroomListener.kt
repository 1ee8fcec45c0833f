package listeners

import callbacks.ClassroomCallback
import com.norletor.mahak.model.Classroom

/**
 * A screen hosting the classroom lists. Screens name the two actions differently (the main screen
 * openClassroom/onClassroomEntered, the school screen onClassroomClick/onCheckClassroom), so each
 * pair answers through whichever of its names the screen overrides.
 */
interface ClassroomListener : ClassroomCallback {
    /** The user picked a classroom: show it, or offer it for purchase. */
    fun openClassroom(classroom: Classroom): Unit = onClassroomClick(classroom)
    fun onClassroomClick(classroom: Classroom): Unit = openClassroom(classroom)

    /** A classroom is being entered: run the entry check first. */
    fun onClassroomEntered(classroom: Classroom): Unit = onCheckClassroom(classroom)
    fun onCheckClassroom(classroom: Classroom): Unit = onClassroomEntered(classroom)

    /** A classroom page's edit button (ClassroomCallback of its page): the same entry check. */
    override fun selectClassroom(classroom: Classroom): Unit = onCheckClassroom(classroom)
}
