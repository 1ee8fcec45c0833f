/*
 * Builds a classroom screen's whole view tree in code, inside one frame layout. From bottom to top
 * it stacks a full-size background image, a swipe-to-refresh list, an optional floating button,
 * retry and empty panels, a centered progress bar, the toolbar and a content frame. Every view is
 * created in the init block, so the public setters only change views that already exist. Callers
 * push state through setClassroom, setPage, setLoading, setEmptyVisible and setRetryVisible. The
 * inherited pageStore value sets the list's bottom padding and the button's bottom margin, and
 * both follow it as it changes.
 */
package com.norletor.mahak.view.school

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.data.ResourceIds
import app.data.ViewIds
import app.recycler.ListItem
import app.recycler.ObservableScrollView
import app.recycler.ScrollCallbacksExtended
import app.ui.ColorRes
import app.ui.DrawableRes
import callbacks.ClassroomCallback
import coil3.load
import com.norletor.mahak.model.Classroom
import com.norletor.mahak.model.Page
import com.norletor.mahak.view.page.FragmentMainBasicUI
import extensions.addToFrameContainer
import extensions.getColorCompat
import extensions.getStatusBarHeight
import extensions.parseColorOrDefault
import extensions.parseColorOrNull
import extensions.setDebouncedClickListener
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import observable.ObservableReportPost
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import ui.ripple.circleDrawable
import ui.ripple.rippleCircleDrawable

/**
 * canEdit decides whether the floating button is built and whether extra bottom space is reserved
 * for it. retry runs on a pull-to-refresh and on a tap of the retry panel.
 */
class FragmentClassRoomUI(
    context: Context,
    callback: ClassroomCallback,
    private val canEdit: Boolean,
    private val retry: () -> Unit
) : FragmentMainBasicUI(context) {

    /**
     * Starts as null. The background image observes it, so each setPage call pushes that page's
     * config to the image's color and picture.
     */
    private val pageConfigState = ObservableReportPost<Page.Config?>(null)
    /**
     * The floating button is 64dp with a 5dp margin on each side, 74dp in all, so this 80dp keeps
     * the last list rows clear of it.
     */
    private val baseHeight = context.dip(80)
    /**
     * Status bar height plus 62dp, converted to pixels. It becomes the end offset of the refresh
     * spinner so the spinner lands below the toolbar; with a 24dp status bar that is 86dp.
     */
    private var headerHeight = (context.getStatusBarHeight() + context.dip(62f)).toFloat()
    private var loading = false
    private var retryVisible = false
    private var emptyVisible = false

    lateinit var toolbar: ToolbarFragmentClassRoomUI
    lateinit var recyclerView: ListItem

    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var lytRetry: ViewGroup
    private lateinit var lytEmpty: View
    private lateinit var progressBar: MaterialProgressBar

    private var page: Page? = null
    private var classroom: Classroom? = null

    /**
     * Assigned once in init, so createView hands back the same tree on every call.
     */
    private val root: View

    override fun createView(): View {
        return root
    }

    /**
     * classroom is also read by the floating button's click. While it is null, a tap does nothing.
     */
    fun setClassroom(it: Classroom?) {
        classroom = it
        toolbar.setClassroom(it)
    }

    /**
     * Starting a load hides the retry panel. Ending a load stops the swipe spinner.
     */
    fun setLoading(it: Boolean) {
        loading = it
        if (it) lytRetry.visibility = View.GONE
        else refreshLayout.isRefreshing = false
        // The center progress bar shows only if no swipe refresh is running. After a pull,
        // isRefreshing is already true, so setLoading(true) leaves the bar gone and only one
        // indicator appears.
        progressBar.visibility = if (it && !refreshLayout.isRefreshing) View.VISIBLE else View.GONE
    }

    fun setPage(it: Page?) {
        page = it
        pageConfigState.value = it?.pageConfig
        // The header gets the config's top padding, or 80dp when the page or its config is null.
        toolbar.applyHeader(it?.header, it?.pageConfig?.getPagePaddings(context)?.top ?: context.dip(80))
        // The root takes the config color. A string that fails to parse falls back to the theme
        // background color.
        it?.pageConfig?.bgColor?.let { color ->
            createView().backgroundColor = color.parseColorOrDefault(context.getColorCompat(ColorRes.background))
        }
        updateRecyclerPadding()
    }

    fun setEmptyVisible(it: Boolean) {
        emptyVisible = it
        lytEmpty.visibility = if (it) View.VISIBLE else View.GONE
    }

    fun setRetryVisible(it: Boolean) {
        retryVisible = it
        lytRetry.visibility = if (it) View.VISIBLE else View.GONE
    }

    // Bottom padding leaves room for the bottom inset and, when editing, the floating button
    private fun updateRecyclerPadding() {
        val view = recyclerView
        // Example: an inset of 48px with canEdit and baseHeight at 240px (80dp at 3x) gives 288px;
        // without canEdit it stays 48px.
        val bottom = pageStore.value + if (canEdit) baseHeight else 0
        // If the config supplies paddings, all four sides come from the config, and the bottom
        // also gets the extra space. The return then skips the fallback, which changes only the
        // bottom and keeps the 82dp top set in init.
        page?.pageConfig?.getPagePaddings(view.context)?.let {
            view.bottomPadding = it.bottom + bottom
            view.setPaddingRelative(it.left, it.top, it.right, it.bottom + bottom)
            return
        }
        view.bottomPadding = bottom
    }

    init {
        root = context.frameLayout {
            backgroundColorResource = ColorRes.background
            // background
            ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                scaleType = ImageView.ScaleType.FIT_XY
                pageConfigState.observe { _, config ->
                    config?.bgColor?.parseColorOrNull()?.let { backgroundColor = it }
                    config?.bgPic?.let { load(it) }
                }
            }.lparams(matchParent, matchParent)
            // content
            refreshLayout = ankoView({ SwipeRefreshLayout(it) }, 0) {
                setOnRefreshListener { retry() }
                setProgressViewOffset(false, 0, headerHeight.toInt())
                recyclerView = ankoView({ ObservableScrollView(it) }, 0) {
                    layoutManager = LinearLayoutManager(context)
                    itemAnimator = DefaultItemAnimator()
                    setPreserveFocusAfterLayout(false)
                    // The 82dp top padding starts the first row below the toolbar. With
                    // clipToPadding off, rows scroll up under the toolbar instead of being cut at
                    // the padding edge.
                    topPadding = dip(82)
                    bottomPadding = pageStore.value + if (canEdit) baseHeight else 0
                    // Recomputes the padding each time the inset changes, so a page config's
                    // paddings survive the change.
                    pageStore.observe { _, _ -> updateRecyclerPadding() }
                    clipToPadding = false
                    setScrollViewCallbacks(object : ScrollCallbacksExtended {
                        override fun onDownMotionEvent() {

                        }

                        override fun onScrollChanged(y: Int) {
                            // Passes the scroll offset on so the toolbar can react to how far the
                            // list has moved.
                            toolbar.onScrolled(y)
                        }

                    })
                }.lparams(matchParent, matchParent)
            }.lparams(matchParent, matchParent)
            if (canEdit) {
                // fab container
                frameLayout {
                    background = circleDrawable {
                        fillColor = Color.WHITE
                        shadowRadius = dip(10f).toFloat()
                        shadowDy = dip(7f).toFloat()
                        shadowDx = 0f
                    }
                    // button
                    ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                        background = rippleCircleDrawable {
                            fillColorStateListRes = ColorRes.fabRipple
                        }
                        // Debounced to ignore rapid repeat taps. It calls back only once a
                        // classroom has been set.
                        setDebouncedClickListener {
                            classroom?.let { room ->
                                callback.selectClassroom(room)
                            }
                        }
                    }.lparams(context.dip(64), context.dip(64)) {
                        margin = dip(5)
                    }
                    // icon
                    ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                        imageResource = DrawableRes.fabIcon
                        supportImageTintList = ColorStateList.valueOf(Color.WHITE)
                    }.lparams(context.dip(40), context.dip(40)) {
                        gravity = Gravity.CENTER
                    }
                }.lparams(wrapContent, wrapContent) {
                    gravity = Gravity.END or Gravity.BOTTOM
                    bottomMargin = pageStore.value
                    // Keeps the button lifted above the bottom inset as the inset changes.
                    pageStore.observe { _, value -> bottomMargin = value }
                }
            }
            // retry
            lytRetry = verticalLayout {
                gravity = Gravity.CENTER
                visibility = View.GONE
                // Hides the panel first, so it is gone while the new load runs.
                setDebouncedClickListener {
                    visibility = View.GONE
                    retry()
                }
                // icon
                ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                    imageResource = DrawableRes.retryIcon
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    supportImageTintList = ColorStateList.valueOf(ContextCompat.getColor(this.context, ColorRes.retryIcon))
                }.lparams(context.dip(56), context.dip(56))
                // title
                ankoView({ AppCompatTextView(it) }, 0) {
                    textResource = ResourceIds.retryMessage
                    textColorResource = ColorRes.retryText
                }.lparams(wrapContent, wrapContent)
            }.lparams {
                bottomMargin = dip(48)
                gravity = Gravity.CENTER
            }
            // empty
            lytEmpty = verticalLayout {
                gravity = Gravity.CENTER
                visibility = View.GONE
                // title
                ankoView({ AppCompatTextView(it) }, 0) {
                    textColorResource = ColorRes.emptyText
                    textResource = ResourceIds.emptyMessage
                }.lparams(wrapContent, wrapContent)
            }.lparams(wrapContent, wrapContent) {
                bottomMargin = dip(48)
                gravity = Gravity.CENTER
            }
            // progress bar
            progressBar = ankoView({ ctx: Context ->
                MaterialProgressBar(ctx).apply {
                    setIndeterminateDrawable(IndeterminateProgressDrawable(ctx, 2f, true, 0f, false))
                    setUseIntrinsicPadding(false)
                }
            }, 0) {
                visibility = View.GONE
            }.lparams {
                gravity = Gravity.CENTER
            }
            // toolbar
            toolbar = addToFrameContainer(ToolbarFragmentClassRoomUI(context))
            // content frame
            frameLayout {
                // Added last, so anything placed into this container covers the whole screen,
                // toolbar included.
                id = ViewIds.contentContainer
            }.lparams(matchParent, matchParent)
        }.apply {
            // Full-size margin layout params are set on the root before createView returns it.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

}
