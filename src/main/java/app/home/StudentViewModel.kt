/*
 * Serves a paged list of students for one school, rebuilt whenever the signed-in account changes.
 * It also offers two calls that contact MahakApi and, on success, write the result into
 * ContentRepository, the same store the pager reads. Each pager uses StudentUrlBuilder as its
 * remote mediator and a ContentRepository query as its source. The flow is built at construction
 * and cached in viewModelScope, so observers share loaded pages. Both calls hand the response to
 * their callback on the main dispatcher, whether or not the request succeeded.
 */
package app.home

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import app.book.StudentUrlBuilder
import app.database.migrations.DataRepository
import app.remote.MahakApi
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.observeFlow
import androidx.paging.PagingData
import app.viewmodel.ProducerFactory
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.school.Student
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest

class StudentViewModel(
    private val schoolId: Long
) : ViewModel()
{
    companion object {
        /**
         * indexKey is the signed-in account's id, and referId is the school id held by the view
         * model.
         */
        private fun createStudentSource(userId: Long, vm: StudentViewModel) = ContentRepository.observeLinkSums(
            indexKey = userId,
            referId = vm.schoolId,
        )

        fun get(activity: FragmentActivity, schoolId: Long): StudentViewModel {
            val producer = ProducerFactory {
                StudentViewModel(schoolId)
            }
            return activity.getViewModel(
                StudentViewModel::class, producer
            )
        }

    }

    private val studentRepo: Flow<PagingData<Student>> = createStudentFlow()

    fun observe(owner: LifecycleOwner, command: (PagingData<Student>) -> Unit) {
        studentRepo.observeFlow(owner, command)
    }

    @OptIn(ExperimentalPagingApi::class)
    private fun createStudentFlow(): Flow<PagingData<Student>> {
        // The initial load of 30 items fills two 15-item pages. A prefetch distance of 10 requests
        // the next page once the user is within 10 items of the loaded end.
        val config = PagingConfig(
            pageSize = 15,
            prefetchDistance = 10,
            initialLoadSize = 30,
        )
        // Rebuild the pager whenever the signed-in account changes.
        return DataRepository.observeAccounts().flatMapLatest {
            // flatMapLatest cancels the previous pager flow whenever a new account is emitted.
            // With no account, the id falls back to 0.
            val st = it?.userId ?: 0L
            Pager(
                config = config,
                initialKey = 0,
                remoteMediator = StudentUrlBuilder(st, schoolId)
            ) {
                createStudentSource(st, this)
            }.flow.distinctUntilChanged()
        }.cachedIn(viewModelScope)
    }


    fun loginByMobile(mobile: String, callback: (Respond<*>) -> Unit) {
        launchInLifecycleScope {
            val respond = MahakApi.getByKey(schoolId, mobile)
            if (respond.isSuccess) {
                val accountId = DataRepository.loadAccountData()
                // The single returned student is wrapped in a one-element list. The account id
                // comes from loadAccountData, not from the pager.
                ContentRepository.replaceStudents(
                    indexKey = accountId,
                    schoolId = schoolId,
                    data = listOf(respond.data!!)
                )
            }
            withContext(Dispatchers.Main) {
                callback(respond)
            }
        }
    }

    fun registerStudent(student: Student, callback: (Respond<*>) -> Unit) {
        launchInLifecycleScope {
            // If the student's mobile is null, !! throws before any request is sent.
            val respond = MahakApi.updateTitle(schoolId, student.mobile!!)
            if (respond.isSuccess) {
                val accountId = DataRepository.loadAccountData()
                ContentRepository.replaceInRange(
                    indexKey = accountId,
                    schoolId = schoolId,
                    center = student.userId
                )
            }
            withContext(Dispatchers.Main) {
                callback(respond)
            }
        }
    }
}
