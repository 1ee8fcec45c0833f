/*
 * Builds the Downloaded screen's toolbar: a 56dp row with back, title, delete, select-all and
 * deselect-all, above a 6dp shadow strip. Back finishes the hosting activity, and the other
 * buttons forward to DownloadedCallback. The owner reports the selected and total counts through
 * updateSelectedCount and updateTotalCount. Both store their count and apply the same rule, so
 * they may be called in either order. Deselect-all replaces select-all only when the total is
 * nonzero and every item is selected. getToolbarView hands ToolbarUI the shadow strip, not the bar
 * itself.
 */
package com.norletor.mahak.view.downloaded

import androidx.core.content.res.ResourcesCompat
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
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textResource
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams

class ToolbarDownloadedUI(
    context: Context,
    private val callback: DownloadedCallback) : ToolbarUI(context) {

    private lateinit var btnDelete: AppCompatImageView
    private lateinit var btnSelectAll: AppCompatImageView
    private lateinit var btnDeSelectAll: AppCompatImageView
    private lateinit var shadow: View


    val rootView: View

    init {

        val space8 = context.dip(8)
        val internals = AnkoInternals

        // The root stacks the toolbar row above the shadow strip.
        val root = AnkoFactories.VERTICAL_LAYOUT.invoke(internals.wrapContextIfNeeded(context, 0))

        val toolbar = AnkoFactories.LINEAR_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(root), 0))
        toolbar.backgroundColorResource = Colors.colorPrimary
        toolbar.gravity = Gravity.CENTER_VERTICAL
        toolbar.horizontalPadding = space8

        val backStyle = Styles.toolbarBackButton
        val btnBack = AppCompatImageView(internals.wrapContextIfNeeded(internals.getContext(toolbar), backStyle), null, backStyle)
        btnBack.imageResource = Drawables.icBack
        btnBack.setPadding(space8, space8, space8, space8)
        btnBack.setOnClickListener {
            closeScreen(context, it)
        }
        internals.addView(toolbar, btnBack)
        toolbar.lparams(btnBack, wrapContent, wrapContent)

        val title = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(toolbar), 0))
        title.textAppearance = Styles.toolbarTitle
        title.horizontalPadding = space8
        title.includeFontPadding = false
        title.singleLine = true
        title.ellipsize = TextUtils.TruncateAt.END
        title.textResource = Strings.downloadedTitle
        internals.addView(toolbar, title)
        // Width 0 with weight 1 lets the title take the space between the back button and the
        // action buttons, ending in an ellipsis when it is too long.
        toolbar.lparams(title, 0, wrapContent, 1f)

        val deleteStyle = Styles.toolbarActionButton
        val deleteButton = AppCompatImageView(internals.wrapContextIfNeeded(internals.getContext(toolbar), deleteStyle), null, deleteStyle)
        deleteButton.imageResource = Drawables.icDelete
        deleteButton.supportImageTintList = ResourcesCompat.getColorStateList(deleteButton.resources, Colors.colorIcon, null)
        deleteButton.setPadding(space8, space8, space8, space8)
        deleteButton.setClickAction(::onDeleteClicked)
        internals.addView(toolbar, deleteButton)
        btnDelete = deleteButton

        val selectAllStyle = Styles.toolbarActionButton
        val selectAllButton = AppCompatImageView(internals.wrapContextIfNeeded(internals.getContext(toolbar), selectAllStyle), null, selectAllStyle)
        selectAllButton.imageResource = Drawables.icSelectAll
        selectAllButton.supportImageTintList = ResourcesCompat.getColorStateList(selectAllButton.resources, Colors.colorIcon, null)
        selectAllButton.setPadding(space8, space8, space8, space8)
        // Hidden until a count update decides which of the two selection buttons to show.
        selectAllButton.visibility = View.GONE
        selectAllButton.setClickAction(::onSelectAllClicked)
        internals.addView(toolbar, selectAllButton)
        btnSelectAll = selectAllButton

        val deselectAllStyle = Styles.toolbarActionButton
        val deselectAllButton = AppCompatImageView(internals.wrapContextIfNeeded(internals.getContext(toolbar), deselectAllStyle), null, deselectAllStyle)
        deselectAllButton.imageResource = Drawables.icDeselectAll
        deselectAllButton.supportImageTintList = ResourcesCompat.getColorStateList(deselectAllButton.resources, Colors.colorIcon, null)
        deselectAllButton.setPadding(space8, space8, space8, space8)
        deselectAllButton.visibility = View.GONE
        deselectAllButton.setClickAction(::onDeselectAllClicked)
        internals.addView(toolbar, deselectAllButton)
        btnDeSelectAll = deselectAllButton

        internals.addView(root, toolbar)
        root.lparams(toolbar, matchParent, root.context.dip(56))

        // Shadow below the toolbar, hidden until content scrolls under it
        val shadowView = AnkoFactories.VIEW.invoke(internals.wrapContextIfNeeded(internals.getContext(root), 0))
        shadowView.backgroundResource = Drawables.bgShadow
        shadowView.alpha = 0f
        internals.addView(root, shadowView)
        // The strip starts fully transparent.
        shadow = root.lparams(shadowView, matchParent, root.context.dip(6))

        internals.addView(context, root)
        root.layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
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


    /**
     * Returns the shadow strip rather than the bar row.
     */
    override fun getToolbarView(): View = shadow

    private var selectedCount: Int = 0
    /**
     * Delete is enabled for any positive selection. With a total of 5, a selected count of 5 shows
     * deselect-all, while 3 shows select-all.
     */
    fun updateSelectedCount(selectedItemCount: Int) {
        selectedCount = selectedItemCount
        btnDelete.isEnabled = selectedItemCount > 0
        // The total != 0 check keeps an empty list, where 0 >= 0, showing select-all instead of
        // deselect-all.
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
     * Both selection buttons are disabled when the list is empty. With a total of 0, select-all
     * stays visible but cannot be pressed.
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
