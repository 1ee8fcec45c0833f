/*
 * Builds and drives the view tree for one main page inside a frame layout: a background image, a
 * pull-to-refresh list, retry and empty placeholders, a centered spinner, a floating button, a
 * toolbar and an id-tagged container. Everything is built once in init, and createView returns
 * that root. The host changes state through setPage, setLoading, setRetryShown and setEmptyShown.
 * setPage pushes the page's config into an observable that restyles the background, then updates
 * the toolbar header, list padding and button placement. List padding is recomputed on every
 * setPage and whenever pageStore changes, and scroll events move the toolbar and hide or show the
 * button.
 */
package com.norletor.mahak.view.main

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.data.ResourceIds
import app.data.ThemeStore
import app.data.ViewIds
import app.ui.ColorRes
import app.ui.DrawableRes
import app.viewmodel.AgePageViewModel
import coil3.load
import com.norletor.mahak.model.Page
import com.norletor.mahak.model.PageConfig
import com.norletor.mahak.view.page.FabUI
import com.norletor.mahak.view.page.FragmentMainBasicUI
import extensions.dpToPx
import extensions.dpToPxFloat
import extensions.getStatusBarHeight
import extensions.includeUI
import extensions.parseColorOrDefault
import extensions.parseColorOrNull
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import logging.Logger
import observable.ObservableReportPost
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import app.recycler.ListItem
import app.recycler.ObservableScrollView
import app.recycler.ScrollCallbacksExtended

/**
 * pageType only picks the empty-state image and message. refresh is called by the swipe gesture
 * and by a tap on the retry layout. viewModel is only passed to the toolbar.
 */
class FragmentMainPageUI(
    context: Context,
    pageType: Int,
    refresh: () -> Unit,
    viewModel: AgePageViewModel
) : FragmentMainBasicUI(context) {

    private var loading = false
    private var retryShown = false
    private var emptyShown = false
    private var page: Page? = null
    /**
     * Starts at null and receives the page config on each setPage. The background image view
     * observes it to apply bgColor and load bgPic.
     */
    private val pageConfigState: ObservableReportPost<Page.Config?> = ObservableReportPost(null)
    /**
     * The last offset reported by the list. It starts at -1, so the first positive offset counts
     * as scrolling down and hides the button.
     */
    private var scrollY = -1

    /**
     * Set in init to 62dp plus the status bar height, and used as the end offset of the refresh
     * spinner.
     */
    private var topOffset: Float = 0f
    lateinit var recyclerView: ListItem
    lateinit var toolbar: ToolbarMainUI
    private lateinit var fab: FabUI
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var lytRetry: ViewGroup
    private lateinit var lytEmpty: ViewGroup
    private lateinit var progressBar: MaterialProgressBar
    /**
     * Assigned at the end of init, where every lateinit view is also set, so the public methods
     * rely on construction having finished.
     */
    private val rootView: View

    override fun createView(): View {
        return rootView
    }

    fun getPage(): Page? {
        return page
    }

    /**
     * Starting a load hides the retry layout, and ending one stops the swipe indicator. The center
     * spinner shows only while loading and while the swipe indicator is not already spinning, so a
     * pull-to-refresh never shows two spinners. For value false, isRefreshing is cleared first and
     * the spinner becomes GONE.
     */
    fun setLoading(value: Boolean) {
        loading = value
        if (value) {
            lytRetry.visibility = View.GONE
        } else {
            refreshLayout.isRefreshing = false
        }
        progressBar.visibility = if (value && !refreshLayout.isRefreshing) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * page is stored before applyPadding runs because that method reads it. The header top offset
     * falls back to 80dp when the page, its config or its paddings are missing.
     */
    fun setPage(value: Page?) {
        page = value
        Logger.log("on set page:$value")
        pageConfigState.updateConfig(value?.pageConfig)
        toolbar.applyHeader(value?.header, if (value != null) {
            val config = value.pageConfig
            config?.getPagePaddings(context)?.top ?: context.dip(80) // Default offset
        } else context.dip(80))

        // Only a non-null bgColor changes the root background, and an unparseable value falls back
        // to the theme default. A null page leaves the previous color in place.
        value?.pageConfig?.bgColor?.let { color ->
            val backgroundColor = color.parseColorOrDefault(ThemeStore.defaultColor())
            createView().backgroundColor = backgroundColor
        }

        applyPadding(recyclerView)
        fab.setPage(value)

        // Translation is reset to zero first, so a page with no offset does not keep the previous
        // page's shift. With an offset, the 16dp margin drops to 0 and the offset alone places the
        // button. For example, offset (8, 8) becomes 8dp in pixels on each axis.
        value?.fab?.apply {
            fab.createView().translationX = 0f
            fab.createView().translationY = 0f
            offset?.let { offset ->
                fab.createView().translationX = offset.x.dpToPxFloat()
                fab.createView().translationY = offset.y.dpToPxFloat()
            }
            fab.createView().layoutParams = (fab.createView().layoutParams as FrameLayout.LayoutParams).apply {
                gravity = PageConfig.Position.toGravity(position)
                margin = if (offset == null) context.dip(16) else 0
            }
        }
    }

    fun setEmptyShown(value: Boolean) {
        emptyShown = value
        lytEmpty.visibility = if (value) View.VISIBLE else View.GONE
    }

    /**
     * The retry layout also hides itself when tapped, before it calls refresh.
     */
    fun setRetryShown(value: Boolean) {
        retryShown = value
        lytRetry.visibility = if (value) View.VISIBLE else View.GONE
    }

    /**
     * With page paddings, all four sides come from the config and pageStore's value is added to
     * the bottom. For example, a bottom padding of 10 plus a value of 56 gives 66. Without
     * paddings, only the bottom is set, so the other sides keep their earlier values. The list's
     * current position is then applied again, so the content holds its place after the padding
     * change.
     */
    private fun applyPadding(listItem: ListItem) {
        val bottomMenuHeight = pageStore.value
        page?.pageConfig?.getPagePaddings(listItem.context)?.let { padding ->
            listItem.setPaddingRelative(
                padding.left,
                padding.top,
                padding.right,
                padding.bottom + bottomMenuHeight
            )
        } ?: run { listItem.bottomPadding = bottomMenuHeight }

        listItem.applyScroll(listItem.getCurrentPostion())
    }

    /**
     * Children are added in drawing order: the background image at the back, then the list, the
     * placeholders, the spinner, the button, the toolbar, and the container in front.
     */
    init {
        val statusBarHeight = getStatusBarHeight(context)

        val progressSize: Int = context.dip(56)
        topOffset = (context.dip(62f) + statusBarHeight).toFloat()
        val root = context.frameLayout {
            backgroundColor = ThemeStore.defaultColor()
            ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                scaleType = ImageView.ScaleType.FIT_XY
                // The image view sets its own background only when bgColor parses, so an invalid
                // color keeps the previous one. bgPic is loaded through Coil even when it is null.
                pageConfigState.observe { _, config ->
                    Logger.log("bgPic:${config?.bgPic}")
                    config?.bgColor?.let { bgColor ->
                        bgColor.parseColorOrNull()?.let { color ->
                            backgroundColor = color.toInt()
                        }
                    }
                    load(config?.bgPic)
                }
            }.lparams(matchParent, matchParent)
            refreshLayout = ankoView({ SwipeRefreshLayout(it) }, 0) {
                setOnRefreshListener { refresh() }
                setProgressViewOffset(false, 0, topOffset.toInt())
                this@FragmentMainPageUI.recyclerView = ankoView({ ObservableScrollView(it) }, 0) {
                    layoutManager = LinearLayoutManager(context)
                    itemAnimator = DefaultItemAnimator().apply {
                        // A zero change duration makes updated items swap in place instead of
                        // cross-fading.
                        changeDuration = 0L
                    }
                    // Whenever pageStore changes, the padding is recomputed, which keeps the
                    // bottom inset current.
                    pageStore.observe { _, _ ->
                        applyPadding(this@FragmentMainPageUI.recyclerView)
                    }
                    // Items can draw into the padding area as they scroll, instead of being
                    // clipped at the toolbar's top padding.
                    clipToPadding = false
                    scrollViewCallbacks = object : ScrollCallbacksExtended {
                        override fun onDownMotionEvent() {
                        }

                        // At or above the top, the button is shown only if the page defines one.
                        // Further down, a larger offset than last time hides it and a smaller one
                        // shows it again. For example, 100 then 150 hides it, and 150 then 120
                        // shows it.
                        override fun onScrollChanged(scrollY: Int) {
                            toolbar.onScrolled(scrollY)
                            if (scrollY <= 0) {
                                if (page?.fab != null) {
                                    fab.show()
                                }
                            } else {
                                if (scrollY > this@FragmentMainPageUI.scrollY) {
                                    fab.hide()
                                } else if (page?.fab != null) {
                                    fab.show()
                                }
                            }
                            this@FragmentMainPageUI.scrollY = scrollY
                        }
                    }
                    applyPadding(this)
                }.lparams(matchParent, matchParent)
            }.lparams(matchParent, matchParent)
            lytRetry = verticalLayout {
                gravity = Gravity.CENTER
                visibility = View.GONE
                setOnClickListener {
                    visibility = View.GONE
                    refresh.invoke()
                }
                ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                    imageResource = DrawableRes.retryIcon
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    supportImageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(this.context, ColorRes.retryIconTint)
                    )
                }.lparams(progressSize, progressSize)
                ankoView({ AppCompatTextView(it) }, 0) {
                    textResource = ResourceIds.retryMessage
                    textColorResource = ColorRes.retryTextColor
                }.lparams(wrapContent, wrapContent)
            }.lparams(wrapContent, wrapContent) {
                bottomMargin = dip(48)
                gravity = Gravity.CENTER
            }

            lytEmpty = verticalLayout {
                gravity = Gravity.CENTER
                visibility = View.GONE

                imageView {
                    // Other page types get resource 0, which leaves the image view without a
                    // drawable.
                    imageResource = when (pageType) {
                        Page.Type.LEARNING_REVIEW -> DrawableRes.emptyReviewImage
                        Page.Type.LEARNING_REVIEW2 -> DrawableRes.emptyReview2Image
                        Page.Type.LEARNING_EXAM,
                        Page.Type.LEARNING_SELF_EXAM -> DrawableRes.emptyExamImage
                        else -> 0
                    }
                }.lparams(wrapContent, wrapContent)

                ankoView({ AppCompatTextView(it) }, 0) {
                    textColorResource = ColorRes.emptyTextColor
                    // The two review types get their own messages. The exam types share the
                    // generic message, although they have a dedicated image.
                    textResource = when (pageType) {
                        Page.Type.LEARNING_REVIEW -> ResourceIds.emptyReviewMessage
                        Page.Type.LEARNING_REVIEW2 -> ResourceIds.emptyReview2Message
                        else -> ResourceIds.emptyMessage
                    }
                }.lparams(wrapContent, wrapContent) {
                    topMargin = 30.dpToPx()
                }
            }.lparams(wrapContent, wrapContent) {
                bottomMargin = dip(48)
                gravity = Gravity.CENTER
            }
            progressBar = ankoView({
                MaterialProgressBar(it).apply {
                    setIndeterminateDrawable(IndeterminateProgressDrawable(it, 2f, true, 0f, false))
                    setUseIntrinsicPadding(false)
                }
            }, 0) {
                visibility = View.GONE
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER
            }

            // The button is anchored bottom-end by default. setPage may replace its gravity and
            // margin.
            fab = includeUI(FabUI(context)) {
                gravity = Gravity.END or Gravity.BOTTOM
            }

            // The toolbar is added after the list, so it draws over the scrolled content.
            toolbar = includeUI(ToolbarMainUI(context, viewModel))

            // Added last at full size, so whatever the host places here covers all other children.
            frameLayout {
                id = ViewIds.pageContainer
            }.lparams(matchParent, matchParent)
        }
        // Gives the root layout params before the host attaches it.
        root.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        rootView = root
    }

}
