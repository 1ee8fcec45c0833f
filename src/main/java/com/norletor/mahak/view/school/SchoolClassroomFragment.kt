/*
 * Shows one classroom's page inside a payment-capable page fragment. The page id and class id come
 * from the arguments, a paging adapter renders the page's elements, and a view model supplies the
 * page header, the classroom and the paged element stream. The lateinit adapter, UI and view model
 * are set only in onCreateView, so the overrides, observers and startPayment depend on it having
 * run and set them. Adapter load states drive the loading, retry and empty views, and a payment
 * that reports success refreshes the adapter so the elements reload.
 */
package com.norletor.mahak.view.school

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.RecyclerView
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Classroom
import com.norletor.mahak.model.Page
import com.norletor.mahak.model.PageItem
import com.norletor.mahak.module.payment.model.Paymentable
import com.norletor.mahak.view.page.PaymentPageFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import extensions.isRefreshing
import extensions.isRefreshError
import kotlinx.coroutines.flow.distinctUntilChanged
import logging.Logger
import pageview.PageElementAdapter
import profile.isProfileIncomplete
import callbacks.ClassroomCallback
import app.home.ClassroomViewModel

class SchoolClassroomFragment: PaymentPageFragment() {


    private lateinit var ui: FragmentClassRoomUI
    /**
     * Read from the arguments in onCreateView and handed to the UI, which decides what editing
     * controls to offer.
     */
    private var canEdit = false
    private lateinit var adapter: PageElementAdapter
    private lateinit var viewModel: ClassroomViewModel
    override fun getToken(): String = viewModel.account?.token ?: ""
    override fun notifyRefreshPage(senderId: Long, senderType: Long) {}
    override fun getUserData(): UserData? = viewModel.userData
    override fun onItemClick(itemData: com.norletor.mahak.view.page.PageItemDataUI, view: View?) =
        com.norletor.mahak.view.page.PageItemActions.DefaultPageItemActions.bindItem(this, itemData, view)
    override fun onElementClick(context: android.content.Context, pageElement: com.norletor.mahak.model.PageElement) =
        com.norletor.mahak.view.page.PageItemActions.DefaultPageItemActions.onPageElementClick(this, context, pageElement)


    override fun onBookmarkChanged(
        elementId: Long,
        itemId: Long,
        bookmarkConf: PageItem.BookmarkConf
    ) {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val pageId = arguments?.getLong(PAGE_ID, 0L) ?: 0L
        val classId = arguments?.getLong(CLASS_ID, 0L) ?: 0L
        canEdit = arguments?.getBoolean(CAN_EDIT, false) ?: false
        Logger.log("page id:$pageId, class id:$classId")
        // A missing or zero id yields no view, and ui, adapter and viewModel then stay unset.
        if (pageId == 0L || classId == 0L) return null
        adapter = PageElementAdapter(this)
        val context = requireContext()
        val activity = requireActivity() as ClassroomCallback
        // The adapter's refresh is passed as a function reference so the UI can trigger a reload
        // without holding the adapter.
        ui = FragmentClassRoomUI(
            context,
            activity,
            canEdit,
            adapter::refresh
        )

        // Collection is tied to the view lifecycle, and collectLatest drops handling of an older
        // load state once a newer one arrives.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            adapter.loadStateFlow.distinctUntilChanged().collectLatest { loadState ->
                val isEmpty = adapter.isEmpty()
                // The spinner shows only while a refresh loads into an empty list, so a reload
                // over existing items keeps them visible.
                ui.setLoading((loadState.refresh is LoadState.Loading) && isEmpty)
                // Retry shows only when the refresh failed and nothing is displayed; with items
                // present the error is not surfaced here.
                ui.setRetryVisible(isRefreshError(loadState) && isEmpty)
                if (isRefreshing(loadState) && isEmpty) {
                    // Show the empty state only if the adapter is still empty after a short delay
                    ui.createView().postDelayed({
                        // Emptiness is checked again when the runnable fires rather than reusing
                        // the captured flag, so items that arrive within the 500 ms keep the empty
                        // view hidden.
                        ui.setEmptyVisible(adapter.isEmpty())
                    }, 500)
                } else ui.setEmptyVisible(false)
            }
        }
        val recyclerView: RecyclerView = ui.recyclerView
        recyclerView.adapter = adapter
        // The view model is fetched for this fragment with both ids, and its observers below feed
        // the header, classroom and element list.
        viewModel = ClassroomViewModel.FACTORY.getForFragment(this, pageId, classId)
        viewModel.observePage(viewLifecycleOwner, this::onLoadPage)
        viewModel.observe(viewLifecycleOwner, this::onLoadClassroom)
        viewModel.observePager(viewLifecycleOwner, this::loadPagingData)
        return ui.createView()
    }

    fun loadPagingData(elements: PagingData<Any>) {
        Logger.log("on load paging data")
        // Each new PagingData replaces what the adapter shows, and its loading is bound to the
        // fragment's lifecycle.
        adapter.submitData(lifecycle, elements)
    }


    fun onLoadPage(page: Page?) {
        ui.setPage(page)
    }

    private fun onLoadClassroom(classroom: Classroom?) {
        ui.setClassroom(classroom)
    }




    companion object Factory {

        const val PAGE_ID = "extra.PAGE_ID"
        const val CLASS_ID = "extra.CLASS_ID"
        const val LOGO_PATH = "extra.LOGO_PATH"
        const val CAN_EDIT = "extra.CAN_EDIT"

        /**
         * Packs the values under the keys that onCreateView reads back; any id left at 0 makes
         * onCreateView return no view.
         */
        fun newInstance(pageId: Long, classId: Long, logoPath: String?, canEdit: Boolean):
                SchoolClassroomFragment {
            val fragment = SchoolClassroomFragment()
            val bundle = bundleOf(
                PAGE_ID to pageId,
                CLASS_ID to classId,
                LOGO_PATH to logoPath,
                CAN_EDIT to canEdit
            )
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun startPayment(paymentable: Paymentable) {
        // User info is demanded only when the pricing asks for it and the profile is incomplete;
        // pricing must be non-null here, or the !! throws.
        val needToUserInfo = paymentable.pricing!!.needToUserInfo && isProfileIncomplete(viewModel.userData)
        // Only an explicit true result reloads the elements, for instance to show content that was
        // just paid for; false or null leaves the list as it is.
        requirePayment(needToUserInfo, paymentable) {if (it == true) adapter.refresh()}
    }
}
