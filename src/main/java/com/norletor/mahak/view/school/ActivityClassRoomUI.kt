/*
 * Builds, in code, the full-screen view for one classroom: a background image, a pull-to-refresh
 * list under an overlaid toolbar, a floating edit button, retry and empty messages and a centred
 * spinner, all stacked in one FrameLayout where later children draw on top. Callers drive it
 * through the loading, retryVisible, emptyVisible, page and classroom properties, whose setters
 * change views directly. The page and classroom setters both end in applyPadding, which also
 * reruns when pageStore changes, so the list's bottom stays clear of the edit button. The setters
 * rely on views assigned in init, so they work only after construction.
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
import app.observable.ObservableBoolean
import observable.ObservableReportPost
import app.recycler.ListItem
import app.recycler.ObservableScrollView
import app.recycler.ScrollCallbacksExtended
import app.ui.ColorRes
import app.ui.DrawableRes
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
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
 * retry is called both by pull-to-refresh and by tapping the retry message; editClass receives the
 * current classroom from the edit button.
 */
class ActivityClassRoomUI(
    context: Context,
    classroomId: Long,
    editClass: (Classroom) -> Unit,
    private val retry: () -> Unit

):
    FragmentMainBasicUI(context) {
    lateinit var toolbar: ToolbarClassRoomUI
    /**
     * Holds the current page config; the background image view listens to it to repaint its colour
     * and load its picture.
     */
    private val pageBackground = ObservableReportPost<Page.Config?>(null)
    private val canEditState = ObservableBoolean(false)
    /**
     * Extra bottom padding (80dp) reserved for the list while the edit button is shown.
     */
    private val editButtonOffset: Int
    private var headerHeight: Float
    private lateinit var refreshLayout: SwipeRefreshLayout
    lateinit var recyclerView: ListItem
    private lateinit var lytRetry: ViewGroup
    private lateinit var lytEmpty: View
    private lateinit var progressBar: MaterialProgressBar

    private val rootView: View
    override fun createView(): View = rootView

    /**
     * While loading, the retry view is hidden; when loading ends, the pull-to-refresh spinner is
     * stopped.
     */
    var loading = false
    set(value) {
        field = value
        run {
            if (value) {
                lytRetry.visibility = View.GONE
            }
            else {
                refreshLayout.isRefreshing = false
            }
            // The centre spinner shows only when loading and the swipe spinner is not already
            // running, e.g. true plus not refreshing gives VISIBLE, true plus refreshing gives
            // GONE.
            progressBar.visibility = if (value) if (refreshLayout.isRefreshing) View.GONE else View.VISIBLE else View.GONE

        }

    }

    var retryVisible = false
    set(value) {
        field = value
        lytRetry.visibility = if (value) View.VISIBLE else View.GONE
    }

    var emptyVisible = false
        set(value) {
            field = value
            lytEmpty.visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * Pushes the page config to the background view, updates the toolbar header and root colour,
     * then recomputes list padding.
     */
    var page: Page? = null
    set(value) {
        field = value

        pageBackground.value = value?.pageConfig
        val background = value?.pageConfig?.bgColor
        // Without page paddings, the toolbar header gets a top of 80dp.
        toolbar.updateHeader(value?.header, value?.pageConfig?.getPagePaddings(context)?.top ?: context.dip(80))

        if (background != null) {
            // An unparsable bgColor falls back to the theme background colour; a null bgColor
            // leaves the current colour unchanged.
            rootView.backgroundColor = background.parseColorOrDefault(context.getColorCompat(ColorRes.background))
        }
        applyPadding()
    }

    var classroom: Classroom? = null
    set(value) {
        field = value
        // A null classroom or canEdit counts as false, which hides the edit button and drops its
        // padding.
        canEditState.value = value?.canEdit ?: false
        applyPadding()
    }

    // The page's own paddings win over the plain bottom inset when the page defines them
    private fun applyPadding() {
        val view = recyclerView
        // For example, a pageStore value of 48 with editing allowed gives 48 + dip(80); without
        // editing it gives just 48.
        val bottom = pageStore.value + if (canEditState.value) editButtonOffset else 0
        val pagePaddings = page?.pageConfig?.getPagePaddings(view.context)
        if (pagePaddings != null) {
            view.bottomPadding = pagePaddings.bottom + bottom
            // This also replaces the 82dp top padding set in init with the page's own top, left
            // and right.
            view.setPaddingRelative(pagePaddings.left, pagePaddings.top, pagePaddings.right, pagePaddings.bottom + bottom)
            return
        }
        // Without page paddings only the bottom changes, so the top keeps its 82dp.
        view.bottomPadding = bottom
    }

    init {
        editButtonOffset = context.dip(80)
        val topPadding = getStatusBarHeight(context)
        val retryIconSize = context.dip(56)
        val editIconSize = context.dip(40)
        val editButtonSize = context.dip(64)
        // Toolbar height (62dp) plus the status bar, used as the refresh spinner's end offset so
        // it stops below the toolbar.
        headerHeight = (context.dip(62f) + topPadding).toFloat()

        rootView = context.frameLayout {
            backgroundColorResource = ColorRes.background

            ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                scaleType = ImageView.ScaleType.FIT_XY
                // The colour fills the view's background, while a bgPic is loaded by Coil into the
                // view's image and stretched over it by FIT_XY.
                pageBackground.addListener { _, config ->

                    config?.bgColor?.let { parseColorOrNull(it) }?.let { backgroundColor = it }
                    config?.bgPic?.let { SingletonImageLoader.get(this.context).enqueue(ImageRequest.Builder(this.context).data(it).target(this).build()) }

                }
            }.lparams(width = matchParent, height = matchParent)

            refreshLayout = ankoView({ SwipeRefreshLayout(it) }, theme = 0) {
                // The spinner started here stops only when loading is set back to false.
                setOnRefreshListener { retry.invoke() }
                setProgressViewOffset(false, 0, headerHeight.toInt())

                recyclerView = ankoView({ ObservableScrollView(it) }, theme = 0) {

                    layoutManager = LinearLayoutManager(context)
                    itemAnimator = DefaultItemAnimator()
                    setPreserveFocusAfterLayout(false)
                    // Leaves room for the toolbar; with clipToPadding false, rows still scroll up
                    // underneath it.
                    this.topPadding = dip(82)
                    bottomPadding = pageStore.value + if (canEditState.value) editButtonOffset else 0

                    // Keeps the bottom padding in step whenever pageStore's value changes after
                    // creation.
                    pageStore.addListener { _, _ ->
                        applyPadding()
                    }

                    clipToPadding = false

                    setScrollViewCallbacks(object : ScrollCallbacksExtended {
                        override fun onScrollChanged(scrollY: Int) {
                            // Scroll offset is forwarded so the toolbar can react to how far the
                            // list has scrolled.
                            toolbar.onScrolled(scrollY)
                        }

                        override fun onDownMotionEvent() {}
                    })
                }.lparams(width = matchParent, height = matchParent)

            }.lparams(width = matchParent, height = matchParent)


            // Edit button: a white shadowed circle holding a clickable ripple layer with the edit
            // icon centred over it.
            frameLayout {
                background = circleDrawable {
                    fillColor = Color.WHITE
                    setShadowRadius(dip(10f).toFloat())
                    setShadowDy(dip(7f).toFloat())
                    setShadowDx(0f)
                }
                visibility = View.GONE
                // Button visibility follows canEditState, which the classroom setter updates.
                canEditState.addListener { _, canEdit -> visibility = if (canEdit) View.VISIBLE else View.GONE }

                ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                    background = rippleCircleDrawable {
                        fillColorStateListRes = ColorRes.editRipple
                    }

                    setDebouncedClickListener {
                        // Does nothing until a classroom has been set.
                        classroom?.let { editClass.invoke(it) }
                    }
                }.lparams(width = editButtonSize, height = editButtonSize) { margin = dip(5) }

                ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                    imageResource = DrawableRes.edit
                    supportImageTintList = ColorStateList.valueOf(Color.WHITE)

                }.lparams(width = editIconSize, height = editIconSize) {
                    gravity = Gravity.CENTER
                }

            }.lparams(width = wrapContent, height = wrapContent) {
                gravity = Gravity.END or Gravity.BOTTOM
                // Keeps the button above the same bottom inset the list adds to its padding,
                // following later pageStore changes too.
                bottomMargin = pageStore.value

                pageStore.addListener { _, value ->
                    bottomMargin = value
                }
            }

            lytRetry = verticalLayout {
                gravity = Gravity.CENTER
                visibility = View.GONE

                // Hides itself before calling retry so the message does not linger during the new
                // load.
                setDebouncedClickListener {
                    visibility = View.GONE
                    retry.invoke()

                }

                ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                    imageResource = DrawableRes.retry
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    supportImageTintList = ColorStateList.valueOf(ContextCompat.getColor(this.context, ColorRes.retryIcon))

                }.lparams(width = retryIconSize, height = retryIconSize)

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textResource = ResourceIds.retry
                    textColorResource = ColorRes.retryText

                }.lparams(width = wrapContent, height = wrapContent)

            }.lparams { bottomMargin = dip(48); gravity = Gravity.CENTER }

            lytEmpty = verticalLayout {
                gravity = Gravity.CENTER
                visibility = View.GONE

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textColorResource = ColorRes.emptyText
                    textResource = ResourceIds.empty

                }.lparams(width = wrapContent, height = wrapContent)

            }.lparams(width = wrapContent, height = wrapContent) { bottomMargin = dip(48); gravity = Gravity.CENTER }

            // Centred indeterminate spinner, shown and hidden only by the loading setter.
            progressBar = ankoView({
                MaterialProgressBar(it).apply {
                    indeterminateDrawable = IndeterminateProgressDrawable(it, 2f, true, 0f, false)
                    setUseIntrinsicPadding(false)
                }
            }, theme = 0) {
                visibility = View.GONE

            }.lparams { gravity = Gravity.CENTER }

            // Added after the list so the toolbar draws over it.
            toolbar = addToFrameContainer(ToolbarClassRoomUI(context, classroomId) { })

            // Added last, so this frame sits above every other child.
            frameLayout {
                id = ViewIds.FRAME_CONTENT
            }.lparams(width = matchParent, height = matchParent)

        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }
}
