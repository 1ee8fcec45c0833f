/*
 * Binds RemotePagingSource for Student to MahakApi and ContentRepository: listComments reads a
 * page by limit and offset, refreshItems stores it with replaceRange and insertItems with
 * replaceStudents.
 */
package app.book

import app.remote.MahakApi
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.school.Student

/** Pages a classroom page's students from the server (school/member/get) into the database for userId. */
class StudentUrlBuilder(private val userId: Long, private val pageId: Long) : RemotePagingSource<Student>() {

    override suspend fun fetchPage(limit: Int, offset: Int): Respond<List<Student>> =
        MahakApi.listComments(pageId, limit, offset)

    override suspend fun refreshItems(totalCount: Int, data: List<Student>) =
        ContentRepository.replaceRange(userId, pageId, data)

    override suspend fun insertItems(totalCount: Int, data: List<Student>) =
        ContentRepository.replaceStudents(userId, pageId, data)

    /**
     * storeItems does nothing, so a list passed to it is not saved.
     */
    override suspend fun storeItems(data: List<Student>) {}
}
