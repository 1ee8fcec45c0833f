/*
 * Lists classrooms from a view model obtained with the activity, narrowed by the toolbar's search
 * query, and hands a tapped classroom to the host activity. Search text flows from the toolbar
 * into the view model, and the filtered results come back through updateClassrooms. The adapter is
 * built when the fragment is constructed over this fragment's own list, and updateClassrooms
 * refills that same list in place before notifying the adapter.
 */
package com.norletor.mahak.view.school

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.norletor.mahak.model.Classroom
import app.ui.TransitionFragment
import app.home.ClassroomListViewModel
import com.norletor.mahak.model.UserAccount
import listeners.ClassroomListener

class SchoolClassroomsFragment: TransitionFragment() {


    private lateinit var ui: FragmentClassRoomsUI

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val logoPath = arguments?.getString(LOGO_PATH, null)
        val context = requireContext()
        ui = FragmentClassRoomsUI(
            context
        )
        ui.toolbar.setLogoPath(logoPath)
        ui.recyclerView.adapter = adapter

        viewModel = ClassroomListViewModel.Companion.get(requireActivity())
        viewModel.observeFilteredClassrooms(viewLifecycleOwner, this::updateClassrooms)
        viewModel.observeUserClassrooms(viewLifecycleOwner) {
            // The emitted value is cast to UserAccount, and its id is kept, or null when no
            // account is emitted.
            selectedUserId = (it as UserAccount?)?.userId
        }
        ui.toolbar.searchQuery.observe { _, query -> viewModel.setSearchQuery(query) }
        return ui.createView()
    }
    private lateinit var viewModel: ClassroomListViewModel

    private var selectedUserId: Long? = null
    private val classrooms = arrayListOf<Classroom>()
    /**
     * The adapter keeps a reference to this list, so its contents change only through
     * updateClassrooms.
     */
    private val adapter = ClassroomAdapter(
        classrooms,  this::onSelectClass
    )
    private fun onSelectClass(classroom: Classroom) {
        // The safe cast means taps do nothing when the host activity does not implement
        // ClassroomListener.
        val activity = activity as? ClassroomListener
        activity?.onClassroomClick(classroom)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun updateClassrooms(classrooms: List<Classroom>) {
        // Clearing first matters: going from three classrooms to an empty result leaves zero rows
        // with the empty view shown, rather than the three stale rows.
        this.classrooms.clear()
        val isEmpty = classrooms.isEmpty()
        if (isEmpty) ui.setEmptyShown(true)
        else {
            ui.setEmptyShown(false)
            this.classrooms.addAll(classrooms)
        }

        // The whole list is replaced on every update, so a full data-set change is signalled
        // instead of per-item changes.
        adapter.notifyDataSetChanged()
    }

    companion object Factory {

        const val LOGO_PATH = "extra.LOGO_PATH"

        /**
         * The logo path may be null; onCreateView passes it to the toolbar unchanged.
         */
        fun newInstance(logoPath: String?): SchoolClassroomsFragment {
            val fragment = SchoolClassroomsFragment()
            val bundle = bundleOf(
                LOGO_PATH to logoPath
            )
            fragment.arguments = bundle
            return fragment
        }
    }




}
