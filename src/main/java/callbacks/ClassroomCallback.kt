package callbacks

import com.norletor.mahak.model.Classroom

/** A classroom page's button picked its classroom. */
interface ClassroomCallback {
    fun selectClassroom(classroom: Classroom)
}
