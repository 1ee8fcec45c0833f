package com.norletor.mahak.view.page.mng.element

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.PagingData
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.media.SwipeHighlightCallback
import app.media.ThemedActivity
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.ui.dialog.AlertDialog
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.ElementItem
import com.norletor.mahak.model.MediaOptions
import com.norletor.mahak.model.PageElement
import com.norletor.mahak.view.other.picker.image.ActivityImagePicker
import com.norletor.mahak.view.page.rel.ActivitySelectPageContents
import design.R as DesignR
import extensions.getColorCompat
import kotlinx.coroutines.launch
import app.element.callback.ElementActionListener
import app.element.callback.ElementItemAdapter
import app.element.callback.ElementSetCallback
import app.element.callback.ItemSetAdapter
import logging.Logger
import app.ui.base.AnimatedDiffListAdapter
import strings.R
import app.viewmodel.ElementViewModel

/**
 * صفحهٔ ویرایش یک [PageElement] و فهرست آیتم‌های آن.
 */
class ActivitySetElement : ThemedActivity(),
    ElementSetCallback,
    ElementActionListener,
    SwipeHighlightCallback.SwipeListener {

    private lateinit var ui: ActivitySetElementUI
    private lateinit var viewModel: ElementViewModel
    private lateinit var adapter: ElementItemAdapter
    private lateinit var adapterElement: ItemSetAdapter
    private var hasMoved = false
    lateinit var itemTouchCallback: SwipeHighlightCallback
    private val elements = arrayListOf<PageElement>()
    private var isIdle = true

    /** گزینه‌های پیش‌فرض انتخاب تصویر؛ فقط یک‌بار ساخته می‌شود. */
    private val mediaOptions by lazy { createDefaultMediaOptions() }

    /** لانچر انتخاب تصویر — فایل انتخاب‌شده را به UI و سربرگ فهرست می‌دهد. */
    private val imagePickerLauncher = ActivityImagePicker.registerFileLauncher(this) { file ->
        if (file != null) {
            // A null result (picker cancelled) leaves the current file unchanged.
            ui.file = file
            adapterElement.setImageDir(file)
        }
    }

    /** لانچر انتخاب تعدادی آیتم از صفحهٔ [ActivitySelectPageContents]. */
    private val pageSelectLauncher = ActivitySelectPageContents.registerForResult(this) { items ->
        if (items != null) viewModel.addPageItems(items, ::ignoreResult)
    }

    companion object {

        /** اینتنت ورود به این صفحه را می‌سازد. */
        fun createIntent(
            context: Context,
            pageId: Long,
            classId: Long,
            isServerElement: Boolean,
            elementId: Long,
            elementFid: Long,
        ) = Intent(context, ActivitySetElement::class.java)
            .putExtra("extra.PAGE_ID", pageId)
            .putExtra("extra.CLASS_ID", classId)
            .putExtra("extra.IS_SERVER_ELEMENT", isServerElement)
            .putExtra("extra.ELEMENT_ID", elementId)
            .putExtra("extra.ELEMENT_FID", elementFid)

        /** این صفحه را با اینتنت ساخته‌شده در [createIntent] باز می‌کند. */
        fun start(
            context: Context,
            pageId: Long,
            classId: Long,
            isServerElement: Boolean,
            elementId: Long = 0,
            elementFid: Long = 0,
        ) = context.startActivity(
            createIntent(
                context = context,
                pageId = pageId,
                classId = classId,
                isServerElement = isServerElement,
                elementId = elementId,
                elementFid = elementFid
            )
        )
    }

    private fun getDefaultTitle(): String {
        return getString(R.string.item_default_title)
    }

    private fun ignoreResult(its: Respond<*>) {}

    /**
     * [MediaOptions] را با مقادیر پیش‌فرض می‌سازد.
     */
    private fun createDefaultMediaOptions() = MediaOptions()


    private fun ignoreChange(it: CombinedLoadStates) {}

    /**
     * پاسخ جابه‌جایی — موفق: فهرست تازه می‌شود؛ ناموفق: دیالوگ تلاش مجدد با همان from/to.
     */
    private fun onMoveResult(from: Int, to: Int, respond: Respond<*>) {
        // Unlocked before any dialog opens, because retry goes through `onItemSwiped`, which locks
        // again.
        ui.locked = false

        if (respond.isSuccess)
            adapter.refresh()
        else
            alert { showMoveFailedDialog(respond, from, to, this) }
    }

    /**
     * دیالوگ خطای جابه‌جایی؛ تلاش مجدد یا بازگرداندن آیتم به جای قبلی.
     * @param from خانهٔ پیشین
     * @param to خانهٔ جدید
     */
    private fun showMoveFailedDialog(
        respond: Respond<*>,
        from: Int,
        to: Int,
        builder: AlertDialog.AlertDialogBuilder
    ) {
        builder.setTitleRes(R.string.error_title)

        // A null message falls back to the generic unknown-error text.
        val message = respond.message ?: getString(R.string.error_unknown)
        builder.setMessage(message)
        builder.setPositiveButtonRes(R.string.retry) {
            onItemSwiped(
                from,
                to
            )
        }
        // The arguments are swapped on purpose: `undoMove` calls `notifyItemMoved(to, from)`,
        // which moves the row from its new slot back to its old one.
        builder.setNegativeButtonRes(R.string.cancel) { undoMove(to, from) }
    }

    private fun undoMove(from: Int, to: Int) {
        hasMoved = false
        adapter.notifyItemMoved(from, to)
    }

    /**
     * المنت بارگذاری‌شده را روی UI اعمال می‌کند و سربرگ فهرست را با آن پر می‌کند.
     */
    private fun onLoadElement(element: PageElement) {
        ui.element = element
        // The header list holds at most this one element. Clearing it first keeps repeated
        // emissions from adding duplicates.
        elements.clear()
        elements.add(element)
        adapterElement.notifyDataSetChanged()
    }

    //region liveDataRun
    /** آیتم‌ها را bind می‌کند. */
    private fun onLoadElementItems(p: PagingData<ElementItem>) {
        // `submitData` suspends while this `PagingData` is active. Launching it in
        // `lifecycleScope` cancels it with the activity.
        lifecycleScope.launch {
            adapter.submitData(p)
            // hasMoved stays true for 700 ms after submitData returns, so the diff of the
            // reordered list still matches every item.
            ui.listItem.postDelayed({ hasMoved = false }, 700L)
        }
    }
    //endregion

    //region onResult

    private fun onSaveResult(respond: Respond<*>) {
        if (respond.isSuccess) {
            setResult(Activity.RESULT_OK)
            finishAfterTransition()
        } else
            respond.message?.let { it ->
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
        // Runs in both branches, including after `finishAfterTransition` has been called.
        ui.locked = false
    }

    private fun onHotResult(item: ElementItem, position: Int, respond: Respond<*>) {
        ui.locked = false
        if (respond.isSuccess)
            // The state is toggled only on success. The row is still redrawn in both cases, so it
            // matches the unchanged state after a failure.
            item.hotState = item.toggleHotState()

        adapter.notifyItemChanged(position, item)
    }

    private fun onPublishResult(item: ElementItem, position: Int, respond: Respond<*>) {
        ui.locked = false
        if (respond.isSuccess)
            // Same rule as the hot state: toggle only on success, redraw either way.
            item.publishState = item.toggleState()

        adapter.notifyItemChanged(position, item)
    }

    private fun showDiscardDialog(
        builder: AlertDialog.AlertDialogBuilder
    ) {
        builder.setTitle(getString(R.string.delete_element_title, getDefaultTitle()))
        builder.setMessageRes(R.string.delete_element_message)

        builder.setNegativeButtonRes(R.string.cancel)
        builder.setPositiveButtonRes(R.string.delete, getColorCompat(DesignR.color.danger)) {
            discardChanges()
        }
    }

    private fun discardChanges() {
        ui.locked = true
        // Cleared before the request, so `finishActivity` is ignored until `onDeleteResult` sets
        // it back.
        isIdle = false
        viewModel.loadElement { onDeleteResult(it) }
    }

    //endregion

    //region dialog
    /**
     * دیالوگ تأیید حذف یک آیتم.
     */
    private fun showRemoveConfirm(
        title: String,
        name: String,
        item: ElementItem,
        builder: AlertDialog.AlertDialogBuilder
    ) {
        builder.setTitle(getString(R.string.remove_item_title, title))
        builder.setMessage(getString(R.string.remove_item_message, name, title))

        builder.setPositiveButtonRes(R.string.remove) { deleteItem(item) }
        builder.setNegativeButtonRes(R.string.cancel)
    }

    /**
     * درخواست حذف آیتم را می‌فرستد؛ UI تا رسیدن پاسخ قفل می‌ماند.
     */
    private fun deleteItem(item: ElementItem) {
        // lock UI
        ui.locked = true
        // The lock is released in `onElementMovedResult`, and the list is refreshed only on
        // success.
        viewModel.updateItemState(item) { onElementMovedResult(it) }
    }

    private fun onDeleteResult(respond: Respond<*>) {
        if (respond.isSuccess) {
            setResult(Activity.RESULT_OK)
            finishAfterTransition()
        }
        // Reset on failure too, so the screen can close again after a failed request.
        isIdle = true
        ui.locked = false
    }


    //endregion

    /** پاسخ حذف آیتم؛ در صورت موفقیت فهرست تازه می‌شود. */
    private fun onElementMovedResult(respond: Respond<*>) {
        ui.locked = false
        if (respond.isSuccess) {
            adapter.refresh()
        }
    }

    /**
     * با کلیک روی آیتم، دیالوگ تأیید حذف آن نمایش داده می‌شود.
     */
    override fun onElementClicked(item: ElementItem) {
        val title = getDefaultTitle()
        val name = item.title.orEmpty()

        alert { showRemoveConfirm(title, name, item, this) }
    }

    override fun onDataChanged() {
        ui.updateDirty()
    }

    /** وضعیت انتشار آیتم را تغییر می‌دهد. */
    override fun onElementMoved(element: ElementItem, position: Int) {
        ui.locked = true
        viewModel.togglePublish(element) {
            onPublishResult(element, position, it)
        }
    }

    override fun resolveThemeRes(ageGroupId: Int): Int {
        return DesignR.style.AppTheme
    }

    override fun onDismiss() {
        alert { showDiscardDialog(this) }
    }

    override fun onElementSelected(item: ElementItem, position: Int) {
        ui.locked = true
        viewModel.toggleHotState(item) { onHotResult(item, position, it) }
    }

    override fun onCancel() {
        // With no element loaded yet, nothing is saved and the UI stays unlocked.
        val element = ui.element ?: return
        ui.locked = true
        viewModel.updateElement(element, ui.file) { onSaveResult(it) }
    }

    override fun onConfirm() {
        imagePickerLauncher.launch(mediaOptions)
    }

    /**
     * صفحهٔ انتخاب محتوا را با انواع مجاز بر اساس نوع المنت باز می‌کند.
     */
    override fun onReset() {
        val element = ui.element ?: return
        val type = element.type

        // Type 3 offers campaign, content and lesson. Type 1 and every other value offer slides
        // only.
        val types = when (type) {
            1 -> {
                intArrayOf(Action.SLIDE.id.toInt())
            }
            3 -> {
                intArrayOf(
                    Action.CAMPAIGN.id.toInt(),
                    Action.CONTENT.id.toInt(),
                    Action.LESSON.id.toInt()
                )
            }
            else -> {
                intArrayOf(Action.SLIDE.id.toInt())
            }
        }
        // Type 1 allows a single selection only. Every other type allows several.
        val isMulti = type != 1
        pageSelectLauncher.launch(
            ActivitySelectPageContents.createArguments(
                viewModel.accountId,
                viewModel.pageId,
                types,
                isMulti
            )
        )
    }

    override fun onItemMoved(
        from: Int,
        to: Int,
        target: RecyclerView.ViewHolder
    ): Boolean {
        Logger.appLogging.info("on moving item from:$from to:$to")
        // The move is refused (false) when the target holder's UI is not an `ItemElementItemUI`,
        // so the dragged row does not move there.
        return if (target is AnimatedDiffListAdapter.AnimatedDiffViewHolder && target.getUi() is ItemElementItemUI) {
            adapter.notifyItemMoved(from, to)
            true
        } else false
    }

    override fun onItemSwiped(from: Int, to: Int) {
        Logger.appLogging.info("on changed item position from:$from to:$to")
        // A drop on the starting slot sends no request and leaves the UI unlocked.
        if (from == to) return
        ui.locked = true
        // Set before the request, so the diff is already relaxed when `onMoveResult` refreshes the
        // list, whether or not the reorder succeeds.
        hasMoved = true
        // The current snapshot holds the loaded items in their on-screen order after the drag, and
        // the reorder is computed from it.
        viewModel.reorderItems(adapter.snapshot().items, from, to) { onMoveResult(from, to, it) }
    }

    /**
     * پارامترها را از اینتنت می‌خواند و UI، آداپتورها و ViewModel را آماده می‌کند.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing extras fall back to 0 or false.
        val pageId = intent.getLongExtra("extra.PAGE_ID", 0L)
        val classId = intent.getLongExtra("extra.CLASS_ID", 0L)
        val isServerElement = intent.getBooleanExtra("extra.IS_SERVER_ELEMENT", false)
        val elementId = intent.getLongExtra("extra.ELEMENT_ID", 0L)
        val elementFid = intent.getLongExtra("extra.ELEMENT_FID", 0L)

        Logger.appLogging.info("pageId:$pageId, isServerElement:$isServerElement, elementId:$elementId")

        // The third argument is true only for a positive id. `start` defaults `elementId` to 0, so
        // that case counts as false.
        ui = ActivitySetElementUI(this, isServerElement, (elementId > 0), this)

        setContentView(ui.createView())

        //adapter
        adapter = ElementItemAdapter(
            isServerElement,
            this,
            ItemDiffCallback()
        )

        // Load-state changes are received but ignored.
        adapter.addLoadStateListener(::ignoreChange)

        //add header
        adapterElement =
            ItemSetAdapter(isServerElement, elements, this)
        // The single-element header adapter comes first, so the paged items follow it in the list.
        ui.listItem.adapter = ConcatAdapter(adapterElement, adapter)

        //drag & drop
        itemTouchCallback = SwipeHighlightCallback(this)
        ItemTouchHelper(itemTouchCallback).attachToRecyclerView(ui.listItem)

        //region viewModel
        viewModel = ElementViewModel.create(this, pageId, classId, elementId, elementFid)
        viewModel.observeElement(this, ::onLoadElement)
        viewModel.observeItems(this, ::onLoadElementItems)

        //endregion
    }

    override fun onSelectionModeChanged(isDragging: Boolean) {
        // Long-press dragging is enabled exactly when `isDragging` is true.
        itemTouchCallback.setLongPressDragEnabled(isDragging)
    }


    // تا پایان درخواست حذف المنت، صفحه بسته نمی‌شود
    override fun finishActivity() {
        // Between `discardChanges` and `onDeleteResult`, `isIdle` is false and this call does
        // nothing.
        if (isIdle)
            super.finishActivity()
    }

    /** پس از جابه‌جایی ([hasMoved]) همهٔ آیتم‌ها یکسان در نظر گرفته می‌شوند. */
    private inner class ItemDiffCallback : DiffUtil.ItemCallback<ElementItem>() {
        override fun areItemsTheSame(oldItem: ElementItem, newItem: ElementItem): Boolean {
            // Once `hasMoved` is set, every old/new pair counts as the same item with the same
            // contents, so the refresh after a reorder does not rebind rows from the diff. It is
            // cleared after that refresh, or when the move is undone.
            return hasMoved || oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: ElementItem, newItem: ElementItem): Boolean {
            // Also true for every pair while `hasMoved` is set. Otherwise only the ids are
            // compared.
            return hasMoved || oldItem.id == newItem.id
        }
    }


}
