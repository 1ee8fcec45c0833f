package download

import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Classroom

/**
 * Refreshes the stored classrooms of the signed-in user, which the classroom screen observes by
 * class id: the same download as the class list.
 */
class ClassroomDownloader {

    suspend fun fetch(): Respond<List<Classroom>> = PageDownloader().download()
}
