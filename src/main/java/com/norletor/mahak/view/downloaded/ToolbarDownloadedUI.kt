package com.norletor.mahak.view.downloaded

import Ei.U
import Ei.d_2
import Ei.l0_2
import Ei.p0_2
import Ei.q0_2
import Ei.s0_2
import Ei.v0_2
import Gi.a_2
import Y1.c_2
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import callbacks.DownloadedCallback
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import extensions.finishActivity
import extensions.setClickAction
import resources.Colors
import resources.Drawables
import resources.Styles
import strings.Strings

/**
 * Toolbar for the downloaded screen. It holds back, title, delete and a select-all/deselect-all
 * pair, and the counts decide which of the pair is shown.
 */
class ToolbarDownloadedUI(
    context: Context,
    private val callback: DownloadedCallback) : ToolbarUI(context) {

    private lateinit var btnDelete: AppCompatImageView
    private lateinit var btnSelectAll: AppCompatImageView
    private lateinit var btnDeSelectAll: AppCompatImageView
    private lateinit var shadow: View


    private val rootView: View

    init {

        val space8 = s0_2.c(context, 8)
        val internals = a_2.a

        val root = d_2.a.g().invoke(internals.e(context, 0))

        val toolbar = l0_2.a.I().invoke(internals.e(internals.d(root), 0))
        q0_2.a(toolbar, Colors.colorPrimary)
        toolbar.gravity = Gravity.CENTER_VERTICAL
        q0_2.c(toolbar, space8)

        val backStyle = Styles.toolbarBackButton
        val btnBack = AppCompatImageView(internals.e(internals.d(toolbar), backStyle), null, backStyle)
        v0_2.d(btnBack, Drawables.icBack)
        btnBack.setPadding(space8, space8, space8, space8)
        // Back ends the hosting activity rather than popping a fragment.
        btnBack.setOnClickListener {
            closeScreen(context, it)
        }
        internals.c(toolbar, btnBack)
        toolbar.a(btnBack, p0_2.b(), p0_2.b())

        val title = AppCompatTextView(internals.e(internals.d(toolbar), 0))
        q0_2.f(title, Styles.toolbarTitle)
        q0_2.c(title, space8)
        title.includeFontPadding = false
        v0_2.e(title, true)
        title.ellipsize = TextUtils.TruncateAt.END
        v0_2.g(title, Strings.downloadedTitle)
        internals.c(toolbar, title)
        // Zero width with weight 1 lets the title take the leftover space, so the action buttons
        // stay at the end. Long titles are cut with an ellipsis.
        toolbar.b(title, 0, p0_2.b(), 1f)

        val deleteStyle = Styles.toolbarActionButton
        val deleteButton = AppCompatImageView(internals.e(internals.d(toolbar), deleteStyle), null, deleteStyle)
        v0_2.d(deleteButton, Drawables.icDelete)
        deleteButton.supportImageTintList = c_2.d(deleteButton.resources, Colors.colorIcon, null)
        deleteButton.setPadding(space8, space8, space8, space8)
        deleteButton.setClickAction(::onDeleteClicked)
        internals.c(toolbar, deleteButton)
        btnDelete = deleteButton

        val selectAllStyle = Styles.toolbarActionButton
        val selectAllButton = AppCompatImageView(internals.e(internals.d(toolbar), selectAllStyle), null, selectAllStyle)
        v0_2.d(selectAllButton, Drawables.icSelectAll)
        selectAllButton.supportImageTintList = c_2.d(selectAllButton.resources, Colors.colorIcon, null)
        selectAllButton.setPadding(space8, space8, space8, space8)
        // Both selection buttons start hidden. The first count update decides which one appears.
        selectAllButton.visibility = View.GONE
        selectAllButton.setClickAction(::onSelectAllClicked)
        internals.c(toolbar, selectAllButton)
        btnSelectAll = selectAllButton

        val deselectAllStyle = Styles.toolbarActionButton
        val deselectAllButton = AppCompatImageView(internals.e(internals.d(toolbar), deselectAllStyle), null, deselectAllStyle)
        v0_2.d(deselectAllButton, Drawables.icDeselectAll)
        deselectAllButton.supportImageTintList = c_2.d(deselectAllButton.resources, Colors.colorIcon, null)
        deselectAllButton.setPadding(space8, space8, space8, space8)
        deselectAllButton.visibility = View.GONE
        deselectAllButton.setClickAction(::onDeselectAllClicked)
        internals.c(toolbar, deselectAllButton)
        btnDeSelectAll = deselectAllButton

        internals.c(root, toolbar)
        // The bar has a fixed height of 56, with the 6-high shadow stacked under it.
        root.a(toolbar, p0_2.a(), s0_2.c(root.context, 56))

        // Shadow below the toolbar, hidden until content scrolls under it
        val shadowView = U.a.L0().invoke(internals.e(internals.d(root), 0))
        v0_2.b(shadowView, Drawables.bgShadow)
        shadowView.alpha = 0f
        internals.c(root, shadowView)
        shadow = root.a(shadowView, p0_2.a(), s0_2.c(root.context, 6))

        internals.b(context, root)
        root.layoutParams = ViewGroup.MarginLayoutParams(p0_2.a(), p0_2.b())
        rootView = root
    }


    private fun closeScreen(context: Context, view: View) {
        context.finishActivity()
    }

    private fun onSelectAllClicked(view: View) {
        callback.onSelectAllClick()
    }

    private fun onDeselectAllClicked(view: View) {
        callback.onDeselectAllClick()
    }

    private fun onDeleteClicked(view: View) {
        callback.onDeleteClick()
    }

    override fun createView() = rootView


    override fun getToolbarView(): View = shadow

    private var selectedCount: Int = 0
    /**
     * Delete is enabled only while something is selected. Deselect-all replaces select-all once
     * everything is selected. With a total of 5, selecting 5 shows deselect-all and selecting 4
     * shows select-all.
     */
    fun updateSelectedCount(selectedItemCount: Int) {
        selectedCount = selectedItemCount
        btnDelete.isEnabled = selectedItemCount > 0
        // Without the zero check, an empty list would satisfy 0 >= 0 and show deselect-all.
        if (totalCount != 0 && selectedCount >= totalCount) {
            btnSelectAll.visibility = View.GONE
            btnDeSelectAll.visibility = View.VISIBLE
        } else {
            btnDeSelectAll.visibility = View.GONE
            btnSelectAll.visibility = View.VISIBLE
        }
    }

    private var totalCount: Int = 0

    /**
     * Applies the same toggle rule, since either count may change first. Both selection buttons
     * are disabled while the list is empty.
     */
    fun updateTotalCount(totalCount: Int) {
        this.totalCount = totalCount
        btnDeSelectAll.isEnabled = totalCount > 0
        btnSelectAll.isEnabled = totalCount > 0
        if (totalCount != 0 && selectedCount >= totalCount) {
            btnSelectAll.visibility = View.GONE
            btnDeSelectAll.visibility = View.VISIBLE
        } else {
            btnDeSelectAll.visibility = View.GONE
            btnSelectAll.visibility = View.VISIBLE
        }
    }

}
