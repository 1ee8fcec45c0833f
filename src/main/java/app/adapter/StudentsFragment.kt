/*
 * Shows a paged list of students and lets the user add one by mobile number or delete one.
 * createContent wires the UI callbacks, the adapter and the view model. The view model delivers
 * PagingData to onLoadStudents, and the adapter's load-state listener then drives the retry,
 * progress and empty views. Add and delete each send a request through the view model, calling
 * setFabVisible(true) before it and setFabVisible(false) in the result callback. createContent
 * must run before any other member, because it sets all three lateinit fields.
 */
package app.adapter

import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import app.data.ResourceIds
import app.home.StudentViewModel
import app.ui.extensions.isEmptyResult
import app.ui.extensions.isLoading
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.ui.dialog.showFromFragment
import com.norletor.mahak.model.school.Student
import com.norletor.mahak.view.school.mng.BaseMngFragment
import com.norletor.mahak.view.school.mng.ToolbarSchoolManagementUI
import com.norletor.mahak.view.school.mng.student.FragmentMngStudentsUI
import kotlinx.coroutines.launch

class StudentsFragment : BaseMngFragment() {

    private lateinit var ui: FragmentMngStudentsUI
    private lateinit var viewModel: StudentViewModel
    private lateinit var adapter: StudentAdapter

    override fun createContent(toolbar: ToolbarSchoolManagementUI): View {
        val context = requireContext()
        ui = FragmentMngStudentsUI(
            context = context,
            addStudent = ::addStudent,
            onRetry = ::refreshAdapter
        )
        adapter = StudentAdapter(::deleteStudent)
        // Every load-state change re-checks the status views against the adapter's current item
        // count.
        adapter.addLoadStateListener(::updateLoadStates)
        ui.lisView.adapter = adapter
        viewModel = StudentViewModel.get(requireActivity(), getPageId())
        viewModel.observe(this, ::onLoadStudents)
        return ui.createView()
    }

    private fun onLoadStudents(pagingData: PagingData<Student>) {
        // submitData suspends until newer PagingData replaces it, so it runs in the view lifecycle
        // scope, which cancels it when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            adapter.submitData(pagingData)
        }
    }

    private fun refreshAdapter() {
        // Used as the retry action: it reloads from the paging source.
        adapter.refresh()
    }

    // Error, loading and empty views are only shown while the list has no items
    private fun updateLoadStates(loadStates: CombinedLoadStates) {
        // For example, a refresh error while 3 items are already listed leaves isEmpty false, so
        // the retry view stays hidden.
        val isEmpty = adapter.isEmpty()
        val isError = loadStates.refresh is LoadState.Error
        ui.setRetryVisible(isError && isEmpty)
        ui.setProgressVisible(loadStates.isLoading() && isEmpty)
        ui.setEmptyVisible(loadStates.isEmptyResult() && isEmpty)
    }

    private fun addStudent(mobile: String) {
        ui.setFabVisible(true)
        viewModel.loginByMobile(mobile, ::onAddResult)
    }

    /**
     * On success the entered mobile is cleared; a failure without a message gives no toast.
     */
    private fun onAddResult(respond: Respond<*>) {
        ui.setFabVisible(false)
        if (respond.isSuccess) {
            ui.clearMobile()
        } else {
            val msg = respond.message
            if (msg != null) {
                Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun deleteStudent(student: Student) {
        // The request is sent only from the positive button, so cancelling sends nothing.
        showFromFragment(this) {
            setTitleRes(ResourceIds.deleteStudentTitle)
            setMessageRes(ResourceIds.deleteStudentMessage)
            setPositiveRes(ResourceIds.deleteStudentConfirm) {
                ui.setFabVisible(true)
                viewModel.registerStudent(student, ::onDeleteResult)
            }
            setNegativeRes(ResourceIds.cancel)
        }
    }

    private fun onDeleteResult(respond: Respond<*>) {
        ui.setFabVisible(false)
        // A failure shows the response message, if there is one, as a short toast.
        if (!respond.isSuccess) {
            val msg = respond.message
            if (msg != null) {
                Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
