/*
 * Shows one classroom's page as a paged list of elements, with the classroom id taken from the
 * launching intent. onCreate builds the adapter and the UI first, then gets a ClassroomViewModel
 * for that id and routes its page, classroom and paging-data streams into them. The adapter's load
 * state drives the loading, retry and empty views. Editing goes through a check sheet whose result
 * opens the page editor, and a payment that ends with a true result reloads the list.
 */
package com.norletor.mahak.view.school

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import profile.isProfileIncomplete
import app.home.ClassroomViewModel
import app.ui.extensions.ResponseStateUtil
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Classroom
import com.norletor.mahak.model.Page
import com.norletor.mahak.model.PageItem
import com.norletor.mahak.module.payment.model.Paymentable
import com.norletor.mahak.view.page.BasePageActivity
import com.norletor.mahak.view.page.mng.ActivityPageEdit
import pageview.PageElementAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import logging.Logger

class ActivityClassRoom : BasePageActivity() {
    private lateinit var ui: ActivityClassRoomUI
    private lateinit var adapter: PageElementAdapter
    private lateinit var viewModel: ClassroomViewModel

    /**
     * Created as a field initializer so the launcher exists before onCreate runs; the sheet's
     * result, which may be null, is passed to openPageEdit.
     */
    private val classroomCheckLauncher =
        SheetEnterClassroomCheck.registerLauncher(this, this::openPageEdit)

    private fun editClassPage(classRoom: Classroom) {
        launchClassroomCheck(classRoom)
    }

    private fun launchClassroomCheck(classroom: Classroom) {
        classroomCheckLauncher.launch(classroom)
    }

    private fun openPageEdit(classRoom: Classroom?) {
        // A null result from the check sheet opens nothing.
        classRoom?.let {
            ActivityPageEdit.start(this,it.id,it.classId)
        }
    }

    override fun getToken(): String {
        // With no account, an empty token is returned.
        return viewModel.account?.token ?: ""
    }

    override fun getUserData(): UserData? {
        return viewModel.userData
    }

    override fun notifyRefreshPage(senderId: Long, senderType: Long) {

    }

    override fun startPayment(paymentable: Paymentable) {
        // The first argument is true only when the pricing asks for user info and the profile is
        // incomplete.
        requestPayment(paymentable.pricing!!.needToUserInfo &&
                viewModel.userData.isProfileIncomplete(),paymentable) {
            // The list reloads only when the result is exactly true; false or null leave it as is.
            refreshAdapterIfVisible(it == true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives id 0.
        val classRoomId = intent.getLongExtra(EXTRA_CLASSROOM_ID,0)
        adapter = PageElementAdapter(this)
        ui = ActivityClassRoomUI(this,classRoomId,this::editClassPage,{
            adapter.refresh()
        }).bindView() as ActivityClassRoomUI
        // Mirror the adapter's load state in the loading, retry and empty views
        lifecycleScope.launch(Dispatchers.Main) {
            adapter.loadStateFlow
                .distinctUntilChanged()
                .collectLatest { state ->
                    val isEmpty = adapter.isEmpty()
                    // The spinner shows only for a refresh while the list has no items, so
                    // reloading a filled list keeps the current items visible.
                    ui.loading = state.refresh is LoadState.Loading && isEmpty
                    ui.retryVisible = ResponseStateUtil.isError(state) && isEmpty
                    if (ResponseStateUtil.isRefreshed(state) && isEmpty) {
                        // Whether to show the empty view is decided 500 ms later, when syncUiState
                        // reads isEmpty() again, so items that arrive in the meantime keep it
                        // hidden.
                        ui.postActionDelayed(500){
                            syncUiState()
                        }
                    } else {
                        ui.emptyVisible = false
                    }
                }
        }
        ui.recyclerView.adapter = adapter
        // The view model is obtained after the adapter and UI exist because the observers below
        // write to both.
        viewModel = ClassroomViewModel.FACTORY.getForActivity(this, 0L, classRoomId)
        viewModel.observePage(this, this::onLoadPage)
        viewModel.observe(this, this::onLoadClassroom)
        viewModel.observePager(this, this::onPagingData)
    }

    private fun refreshAdapterIfVisible(visible: Boolean) {
        if (visible) adapter.refresh()
    }

    private fun onPagingData(elements: PagingData<Any>) {
        loadPagingData(elements)
    }

    private fun onLoadClassroom(page: Classroom?) {
        loadClassroom(page)
    }

    private fun loadClassroom(page: Classroom?) {
        Logger.info("on load classroom with page id:${page?.id}")
        ui.classroom = page
    }

    fun onLoadPage(page: Page?) {
        ui.page = page
    }

    fun loadPagingData(pageData : PagingData<Any>){
        Logger.info("on load paging data")
        // Submitting against the activity lifecycle ties the paging collection to this screen.
        adapter.submitData(lifecycle,pageData)
    }

    private fun syncUiState() {
        ui.emptyVisible = adapter.isEmpty()
    }

    companion object {
        fun start(context: Context, id: Long) {
            context.startActivity(
                Intent(
                    context,
                    ActivityClassRoom::class.java
                ).apply {
                    putExtra(EXTRA_CLASSROOM_ID, id)
                }
            )
        }

        private const val EXTRA_CLASSROOM_ID = "extra.CLASSROOM_ID"

    }

    override fun onBookmarkChanged(
        elementId: Long,
        itemId: Long,
        bookmarkConf: PageItem.BookmarkConf
    ) {

    }
}
