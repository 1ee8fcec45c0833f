/*
 * Builds a page screen in code: a frame holding a stretched background image, a pull-to-refresh
 * list, retry and empty overlays, a centered progress bar, a floating action button and a toolbar.
 * A page passed to setPage goes into an observable value. Its observers reload the background and
 * rebuild the list's top spacing. The toolbar header and the fab placement are updated directly.
 * List scroll events drive the toolbar and show or hide the fab, and the loading, empty and error
 * setters only switch overlay visibility.
 */
package com.norletor.mahak.view.page

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.base.BaseAnkoView
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.norletor.mahak.R
import com.norletor.mahak.model.Page
import com.norletor.mahak.model.PageConfig
import extensions.addUI
import extensions.dpToPx
import extensions.dpToPxFloat
import extensions.includeUI
import extensions.onClick
import extensions.parseColorOrNull
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import logging.Logger
import observable.ObservableValue
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.space
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import app.recycler.ObservableScrollView as BaseRecyclerView
import app.recycler.ObservableScrollView
import app.recycler.ScrollCallbacksExtended

/**
 * pageType picks the empty-state image and text, goToItemAt is handed to the toolbar, and retry
 * runs both on pull-to-refresh and on a tap of the retry overlay.
 */
class ActivityPageUI(context: Context,
                     pageType: Int,
                     goToItemAt: (Int) -> Unit,
                     private val retry: () -> Unit): BaseAnkoView(context) {

    lateinit var toolbar: ToolbarPageUI
    lateinit var recyclerView: BaseRecyclerView
    /**
     * Reads lytRetry, refreshLayout and progressBar, which are assigned in init, so it must not be
     * set before construction finishes.
     */
    var loading: Boolean = false
        set(value) {
            field = value
            if (value) {
                lytRetry.visibility = View.GONE
            } else {
                refreshLayout.isRefreshing = false
            }
            progressBar.visibility = if (value) {
                // Avoids two spinners: after a pull, isRefreshing is already true, so loading =
                // true keeps the center progress bar GONE and only the refresh indicator shows.
                if (refreshLayout.isRefreshing) View.GONE else View.VISIBLE
            } else {
                View.GONE
            }
        }
    private var errorMessage: String? = null
    /**
     * Only switches the empty overlay; the list, retry overlay and progress bar are left as they
     * are.
     */
    var empty: Boolean = false
        set(value) {
            field = value
            lytEmpty.visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * Written only by setPage; init registers two observers on it, one for the background and one
     * for the list's top decoration.
     */
    private val pageState = ObservableValue<Page?>(null)
    /**
     * Last scrollY seen, compared with the next event to tell scrolling down from scrolling up; -1
     * until the first event.
     */
    private var scrollOffset = -1

    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var txtError: TextView
    private lateinit var lytRetry: ViewGroup
    private lateinit var lytEmpty: ViewGroup
    private lateinit var progressBar: MaterialProgressBar
    private lateinit var fab: FabUI
    private val rootView: View

    init {
        val padding = dpToPx(8)
        val progressBarSize = dpToPx(56)
        rootView = with(context) {
            val page = frameLayout {
                backgroundColorResource = R.color.pageBackground
                // Sits behind the list and covers the whole frame; FIT_XY stretches the image to
                // fill it.
                val bg = ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                    scaleType = ImageView.ScaleType.FIT_XY
                }.lparams(width = matchParent, height = matchParent)
                pageState.observe { _, newPage -> loadBackground(bg, newPage) }

                // The decoration currently applied for the page's top padding
                var topDecoration: TopOffsetDecoration? = null
                refreshLayout = ankoView({ SwipeRefreshLayout(it) }, theme = 0) {
                    setOnRefreshListener { retry() }
                    recyclerView = ankoView({ ObservableScrollView(it) }, theme = 0) {
                        // A change duration of 0 makes changed items update in place without the
                        // cross-fade animation.
                        itemAnimator = DefaultItemAnimator().apply { changeDuration = 0 }
                        clipToPadding = false
                        // The returned decoration is kept so that the next page change removes it
                        // instead of stacking another top offset.
                        pageState.observe { _, newPage -> topDecoration = applyPadding(context, this, topDecoration, newPage) }
                        // This callback uses toolbar and fab, which are assigned later in this
                        // init block, so it depends on no scroll event arriving before init ends.
                        setScrollViewCallbacks(object: ScrollCallbacksExtended {
                            override fun onScrollChanged(scrollY: Int) {
                                toolbar.onScrolled(scrollY)
                                // At the top, or when scrolling up, the fab shows only if the page
                                // configures one; scrolling down always hides it. With last 100:
                                // 140 hides, 90 shows.
                                if (scrollY <= 0) {
                                    if (pageState.value?.fab != null)
                                        fab.show()
                                } else if (scrollY > scrollOffset) {
                                    fab.hide()
                                } else if (pageState.value?.fab != null) {
                                    fab.show()
                                }
                                scrollOffset = scrollY
                            }

                            override fun onDownMotionEvent() {}
                        })
                    }.lparams(width = matchParent, height = matchParent)
                }.lparams(width = matchParent, height = matchParent)

                lytRetry = verticalLayout {
                    gravity = Gravity.CENTER
                    visibility = View.GONE
                    // The overlay hides itself before calling retry, so a repeated tap cannot hit
                    // a visible overlay while the retry is running.
                    this.onClick {
                        visibility = View.GONE
                        retry()
                    }
                    ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                        imageResource = R.drawable.ic_retry
                        scaleType = ImageView.ScaleType.FIT_CENTER
                        supportImageTintList = ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.retryIconTint))
                    }.lparams(width = progressBarSize, height = progressBarSize)
                    space().lparams(height = padding)
                    txtError = ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textColorResource = R.color.messageText
                    }.lparams(width = wrapContent, height = wrapContent)
                }.lparams(width = wrapContent, height = wrapContent) {
                    gravity = Gravity.CENTER
                    bottomMargin = dip(48)
                    horizontalMargin = dpToPx(24)
                }

                lytEmpty = verticalLayout {
                    visibility = View.GONE
                    gravity = Gravity.CENTER
                    imageView {
                        // LEARNING_SELF_EXAM reuses the exam image, but the text below falls back
                        // to the default string; other types get resource 0 and so no image.
                        imageResource = when(pageType) {
                            Page.Type.LEARNING_EXAM -> R.drawable.empty_exam
                            Page.Type.LEARNING_REVIEW -> R.drawable.empty_review
                            Page.Type.LEARNING_REVIEW2 -> R.drawable.empty_review2
                            Page.Type.LEARNING_SELF_EXAM -> R.drawable.empty_exam
                            else -> 0
                        }
                    }.lparams(width = wrapContent, height = wrapContent)
                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textColorResource = R.color.messageText
                        gravity = Gravity.CENTER
                        this.padding = dip(16)
                        textResource = when(pageType) {
                            Page.Type.LEARNING_EXAM -> R.string.empty_exam
                            Page.Type.LEARNING_REVIEW -> R.string.empty_review
                            Page.Type.LEARNING_REVIEW2 -> R.string.empty_review2
                            else -> R.string.empty_default
                        }
                    }.lparams(width = wrapContent, height = wrapContent) {
                        topMargin = dpToPx(30)
                        horizontalMargin = dip(16)
                    }
                }.lparams(width = wrapContent, height = wrapContent) {
                    gravity = Gravity.CENTER
                    bottomMargin = dip(48)
                }

                // Hidden until loading is set to true.
                progressBar = ankoView(ProgressBarFactory(2f, true, 0f, false), theme = 0) {
                    visibility = View.GONE
                }.lparams(width = wrapContent, height = wrapContent) {
                    gravity = Gravity.CENTER
                }

                // Defaults to the bottom-end corner; setPage may override the gravity and margin
                // when the page has a fab config.
                fab = includeUI(FabUI(context)) { applyFabGravity(this) }
                // The callback moves the refresh spinner's resting position below the toolbar:
                // yOffset plus the 8dp padding.
                toolbar = addUI(ToolbarPageUI(context, goToItemAt, { yOffset ->
                    refreshLayout.setProgressViewOffset(false, 0, yOffset + padding)
                }))
            }
            page.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            page
        }
    }

    override fun createView(): View = rootView

    /**
     * A null or empty value hides the retry overlay; any other text shows the overlay with that
     * message.
     */
    fun setErrorText(value: String?) {
        errorMessage = value
        txtError.text = value
        lytRetry.visibility = if(value.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * The toolbar gets the header and the page's top padding, or 0 when there is no config.
     * Assigning pageState then fires the background and decoration observers before the fab is
     * updated.
     */
    fun setPage(value: Page?) {
        this.toolbar.applyHeader(value?.header, value?.pageConfig?.getPagePaddings(context)?.top ?: 0)
        pageState.value = value
        fab.setPage(value)
        value?.fab?.apply fabConfig@{
            // Translation is reset first so that an offset from an earlier page does not carry
            // over when the new fab config has no offset.
            fab.createView().translationX = 0f
            fab.createView().translationY = 0f
            this.offset?.let {
                fab.createView().translationX = dpToPxFloat(it.x)
                fab.createView().translationY = dpToPxFloat(it.y)
            }
            // The cast holds because the fab was included inside the root FrameLayout. Assigning
            // the params back makes the new gravity and margin take effect.
            fab.createView().layoutParams = (fab.createView().layoutParams as FrameLayout.LayoutParams).apply {
                gravity = PageConfig.Position.toGravity(position)
                // The 16dp margin applies only without an offset; with an offset the dp
                // translation alone places the fab relative to the chosen corner.
                margin = if (this@fabConfig.offset == null) context.dip(16) else 0
            }
        }
    }

    /**
     * Returns the decoration now attached. If the page or its config is null, the current one is
     * returned unchanged and stays on the list.
     */
    private fun applyPadding(context: Context, list: ObservableScrollView, current: TopOffsetDecoration?, newPage: Page?): TopOffsetDecoration? {
        newPage?.pageConfig?.also {
            val pagePadding = it.getPagePaddings(context)
            Logger.debug("page padding:${pagePadding}")
            // For example, a top padding of 24px with showJump true gives 24 + dip(50); without a
            // jump header it is just 24.
            val offset = pagePadding.top +
                    if (newPage.header?.showJump == true) list.dip(50) else 0
            // The old decoration is removed before the new one is added, so at most one top offset
            // is ever applied.
            current?.also { old -> list.removeItemDecoration(old) }
            val offsetDecoration = TopOffsetDecoration(offset)
            list.addItemDecoration(offsetDecoration)
            return offsetDecoration
        }
        return current
    }

    /**
     * Acts as a function type so ankoView can build the progress bar with a custom indeterminate
     * drawable.
     */
    private class ProgressBarFactory(private val size: Float,
                                     private val circular: Boolean,
                                     private val speed: Float,
                                     private val reversed: Boolean): (Context) -> MaterialProgressBar {

        override fun invoke(context: Context): MaterialProgressBar = MaterialProgressBar(context).apply {
            indeterminateDrawable = IndeterminateProgressDrawable(context, size, circular, speed, reversed)
            setUseIntrinsicPadding(false)
        }

    }

    /**
     * With no page or config nothing changes, so the previous background stays.
     */
    private fun loadBackground(bg: AppCompatImageView, page: Page?) {
        page?.pageConfig?.also {
            Logger.debug("bgPic:${it.bgPic}")
            // A color string that does not parse is ignored, and the previous background color
            // remains.
            it.bgColor?.also { colorStr ->
                parseColorOrNull(colorStr)?.also { colorInt ->
                    bg.backgroundColor = colorInt
                }
            }
            val bgUrl = it.bgPic
            // The request is enqueued with bgPic as it is, even when it is null, and the result is
            // delivered straight into bg.
            SingletonImageLoader.get(bg.context).enqueue(
                ImageRequest.Builder(bg.context)
                    .data(bgUrl).target(bg).build()
            )
        }
    }

    // Adds extra space above the first item of the list
    private class TopOffsetDecoration(private val topOffset: Int) : RecyclerView.ItemDecoration() {
        /**
         * Only the item at adapter position 0 gets the extra space. Adding to outRect.top keeps
         * any offset already set by super.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            if(parent.getChildAdapterPosition(view) == 0) {
                outRect.top += topOffset
            }
        }
    }

    companion object {
        /**
         * Sets the fab's starting corner to end and bottom, used when it is first included.
         */
        private fun applyFabGravity(lparams: FrameLayout.LayoutParams) {
            lparams
                .apply {
                    this.gravity = Gravity.END or Gravity.BOTTOM
                }
        }
    }

}
