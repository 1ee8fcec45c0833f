/*
 * Builds the page-edit screen's whole view tree in code, once, inside the init block, and
 * createView hands back that same tree. A full-screen frame stacks, bottom to top, a scrolling
 * list, a centered spinner, the toolbar, a rounded bottom panel with edit and delete buttons, and
 * a round floating add button. Scroll offsets from the list go to the toolbar's onScrolled. Taps
 * on the three buttons go to the PageEditCallback as onEdit, onDelete and onAddPage.
 * setProgressVisible shows or hides the spinner.
 */
package com.norletor.mahak.view.page.mng

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.base.BaseAnkoView
import callback.PageEditCallback
import dsl.ImageViewFactory
import dsl.ViewBuilders
import dsl.backgroundColorRes
import dsl.bottomPadding
import dsl.dip
import dsl.dipF
import dsl.imageRes
import dsl.matchParent
import dsl.setMargins
import dsl.setSideMargins
import dsl.textRes
import dsl.textSizeRes
import dsl.topPadding
import dsl.viewId
import dsl.wrapContent
import dsl.add
import extensions.addToFrameContainer
import extensions.getStatusBarHeight
import extensions.setDebouncedClickListener
import internals.ViewInternals
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import app.recycler.ListItem
import app.recycler.ObservableScrollView
import app.recycler.ScrollCallbacksExtended
import app.ui.ColorRes
import app.ui.DimenRes
import app.ui.DrawableRes
import app.ui.StringRes
import app.data.ResourceIds
import ripple.circleDrawable
import ripple.rippleCircleDrawable
import ripple.roundDrawable
import theme.AttrIds
import app.ui.widget.RoundedFrameLayout

class ActivityPageEditUI(
    context: Context,
    private val editCallback: PageEditCallback
) : BaseAnkoView(context) {

    private var headerHeight = context.dipF(62F)
    private val rootLayout: View

    private lateinit var progressBar: MaterialProgressBar
    lateinit var recyclerView: ListItem
    lateinit var toolbar: ToolbarPageEdit

    /**
     * Records the last value passed to setProgressVisible.
     */
    private var progressVisible = false

    init {
        val buttonSize = context.dip(64)
        val plusStrokeSize = context.dip(24)

        val root = ViewBuilders.frameContainer().invoke(ViewInternals.wrapContext(context, 0))
        root.backgroundColorRes(ColorRes.pageBackground)

        val list = ObservableScrollView(ViewInternals.wrapContext(ViewInternals.contextOf(root), 0))
        list.layoutManager = LinearLayoutManager(context)
        list.itemAnimator = DefaultItemAnimator()
        // Stops the list from trying to put focus back on the previously focused item after each
        // layout pass.
        list.setPreserveFocusAfterLayout(false)
        // Top padding makes room for the toolbar that overlays the list: 58dp plus the status bar
        // height. At density 2 with a 48px status bar, that is 116 + 48 = 164px. Because
        // clipToPadding is off, rows still scroll up under the toolbar.
        list.topPadding(list.context.dip(58) + context.getStatusBarHeight())
        // Keeps the last rows scrollable above the bottom panel and the floating add button.
        list.bottomPadding(list.context.dip(90))
        list.clipToPadding = false
        list.setScrollViewCallbacks(object : ScrollCallbacksExtended {
            override fun onScrollChanged(scrollY: Int) {
                // The toolbar property is only read when a scroll happens, so it has to be
                // assigned further down in init before any scroll can reach this callback.
                toolbar.onScrolled(scrollY)
            }

            override fun onDownMotionEvent() {
            }
        })
        ViewInternals.addToParent(root, list)
        // The list is the first child, so in this FrameLayout every view added after it draws on
        // top of it.
        recyclerView = root.add<ListItem>(list, matchParent, matchParent)

        // The spinner has a 2 stroke thickness, rounded ends, speed 0 and is not reversed. It
        // stays GONE until setProgressVisible(true).
        val bar = ProgressBarFactory(2F, true, 0F, false)(
            ViewInternals.wrapContext(ViewInternals.contextOf(root), 0)
        )
        bar.visibility = View.GONE
        ViewInternals.addToParent(root, bar)
        bar.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }
        progressBar = bar

        toolbar = root.addToFrameContainer(ToolbarPageEdit(context))

        // Bottom panel with the edit and delete buttons
        val panel = ViewBuilders.frameContainer().invoke(
            ViewInternals.wrapContext(ViewInternals.contextOf(root), 0)
        )
        // Only the top corners are rounded, by 30dp. The 10dp shadow has no offset, so it spreads
        // evenly around the panel.
        panel.background = panel.roundDrawable {
            setFillColor(Color.WHITE)
            setTopCornerRadius(panel.context.dipF(30F))
            setShadowRadius(panel.context.dipF(10F))
            setShadowDx(0F)
            setShadowDy(0F)
        }

        // The inner holder for both buttons uses the same 30dp top radius as the panel background.
        val tabs = RoundedFrameLayout(ViewInternals.wrapContext(ViewInternals.contextOf(panel), 0))
        tabs.borderSize = 0F
        tabs.setTopRadius(tabs.context.dipF(30F))

        val editButton = AppCompatTextView(ViewInternals.wrapContext(ViewInternals.contextOf(tabs), 0))
        // Resolve the theme's item background attribute
        val editAttrs = editButton.context.obtainStyledAttributes(intArrayOf(AttrIds.itemBackground))
        val editBackground = editAttrs.getResourceId(0, 0)
        editAttrs.recycle()
        editButton.setBackgroundResource(editBackground)
        // The button's width is kept between 128dp and 200dp.
        editButton.minWidth = editButton.context.dip(128)
        editButton.maxWidth = editButton.context.dip(200)
        editButton.textRes(StringRes.actionLabel)
        editButton.textSizeRes = DimenRes.buttonTextSize
        editButton.gravity = Gravity.CENTER
        editButton.viewId = ResourceIds.editButton
        // The debounced listener passes the tapped view, which the handler ignores.
        editButton.setDebouncedClickListener { v -> onEditPressed(v) }
        ViewInternals.addToParent(tabs, editButton)
        editButton.layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).apply {
            // Edit sits at the start edge and delete at the end edge, both centered vertically in
            // the 64dp holder.
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
        }

        val deleteButton = AppCompatTextView(ViewInternals.wrapContext(ViewInternals.contextOf(tabs), 0))
        val deleteAttrs = deleteButton.context.obtainStyledAttributes(intArrayOf(AttrIds.itemBackground))
        val deleteBackground = deleteAttrs.getResourceId(0, 0)
        deleteAttrs.recycle()
        deleteButton.setBackgroundResource(deleteBackground)
        deleteButton.minWidth = deleteButton.context.dip(128)
        deleteButton.maxWidth = deleteButton.context.dip(200)
        deleteButton.textRes(StringRes.actionLabel)
        deleteButton.textSizeRes = DimenRes.buttonTextSize
        deleteButton.gravity = Gravity.CENTER
        deleteButton.viewId = ResourceIds.deleteButton
        deleteButton.setDebouncedClickListener { v -> onDeletePressed(v) }
        ViewInternals.addToParent(tabs, deleteButton)
        deleteButton.layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).apply {
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
        }

        ViewInternals.addToParent(panel, tabs)
        // The button row is always 64dp tall, and the panel wraps around it.
        panel.add(tabs, matchParent, panel.context.dip(64))

        ViewInternals.addToParent(root, panel)
        panel.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent).apply {
            // The -10dp side and bottom margins push the panel's edges and their shadow off
            // screen, so only the rounded top and its shadow show. At density 2 that is -20px on
            // each of those sides.
            setSideMargins(-root.context.dip(10))
            bottomMargin = -root.context.dip(10)
            gravity = Gravity.BOTTOM
        }

        // Floating add page button
        val fab = ViewBuilders.frameContainer().invoke(
            ViewInternals.wrapContext(ViewInternals.contextOf(root), 0)
        )
        // The white circle's shadow is shifted 8dp downward, unlike the panel's centered shadow.
        fab.background = fab.circleDrawable {
            setFillColor(Color.WHITE)
            setShadowRadius(fab.context.dipF(10F))
            setShadowDx(0F)
            setShadowDy(fab.context.dipF(8F))
        }

        val addButton = ImageViewFactory.imageView().invoke(
            ViewInternals.wrapContext(ViewInternals.contextOf(fab), 0)
        )
        addButton.background = addButton.rippleCircleDrawable {
            setFillColorRes(ColorRes.addButtonFill)
        }
        addButton.setDebouncedClickListener { v -> onAddPagePressed(v) }
        ViewInternals.addToParent(fab, addButton)
        // The 64dp button sits inside the fab frame with a 5dp margin. The frame wraps the button
        // plus that margin, so the white shadowed circle shows as a rim around the colored ripple
        // circle.
        addButton.layoutParams = FrameLayout.LayoutParams(buttonSize, buttonSize).apply {
            setMargins(fab.context.dip(5))
        }

        // The 24dp plus icon is tinted white and centered. It is added after the button so it
        // draws over the button's ripple.
        val icon = AppCompatImageView(ViewInternals.wrapContext(ViewInternals.contextOf(fab), 0), null, 0)
        icon.imageRes = DrawableRes.addIcon
        icon.setSupportImageTintList(ColorStateList.valueOf(Color.WHITE))
        ViewInternals.addToParent(fab, icon)
        icon.layoutParams = FrameLayout.LayoutParams(plusStrokeSize, plusStrokeSize).apply {
            gravity = Gravity.CENTER
        }

        // The fab is added last, so it draws above the panel. It sits bottom-center, between the
        // edit and delete buttons.
        ViewInternals.addToParent(root, fab)
        fab.layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).apply {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        }

        ViewInternals.addToContext(context, root)
        // The root fills its parent.
        root.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        rootLayout = root
    }

    /**
     * Returns the tree built in init, so every call gives back the same instance.
     */
    override fun createView(): View {
        return rootLayout
    }

    /**
     * Each of the three handlers ignores its view argument and makes one callback call with no
     * arguments.
     */
    private fun onEditPressed(view: View) {
        editCallback.onEdit()
    }

    private fun onDeletePressed(view: View) {
        editCallback.onDelete()
    }

    private fun onAddPagePressed(view: View) {
        editCallback.onAddPage()
    }

    fun setProgressVisible(value: Boolean) {
        progressVisible = value
        // GONE takes the spinner out of layout entirely, rather than leaving an empty space.
        // progressBar is assigned in init, so this method can be called any time after
        // construction.
        progressBar.visibility = if (value) View.VISIBLE else View.GONE
    }

    /**
     * Implements the (Context) -> MaterialProgressBar function type, so an instance can be called
     * directly with a Context, as init does.
     */
    private class ProgressBarFactory(
        private val thickness: Float,
        private val rounded: Boolean,
        private val speed: Float,
        private val reversed: Boolean
    ) : (Context) -> MaterialProgressBar {
        override fun invoke(context: Context): MaterialProgressBar {
            return MaterialProgressBar(context).apply {
                indeterminateDrawable = IndeterminateProgressDrawable(
                    context,
                    thickness,
                    rounded,
                    speed,
                    reversed
                )
                // Turns off the bar's built-in padding so the drawable fills the bar's bounds.
                setUseIntrinsicPadding(false)
            }
        }
    }
}
