/*
 * Builds a list screen in code: a full-size scrolling RecyclerView with a custom toolbar, and
 * centred retry, empty-message and progress overlays stacked in one FrameLayout. The owner fills
 * lisView and switches the overlays through showEmptyState, setProgressVisible and
 * setRetryVisible. The empty text passes through an ObservableText that the label observes. Scroll
 * events from the list come back through ScrollCallbacksExtended and set the toolbar's visibility.
 * Tapping the retry block hides it and calls onRetry.
 */
package com.norletor.mahak.view.school.mng

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.ui.base.BaseAnkoView
import com.norletor.mahak.core.ui.ToolbarCustomUI
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import core.R as CoreR
import extensions.include
import extensions.setDebouncedClickListener
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import observable.ObservableText
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import recycler.ObservableRecyclerView
import app.recycler.ScrollCallbacksExtended

internal class FragmentMngUI(context: Context, private val onRetry: () -> Unit) :
    BaseAnkoView(context), ScrollCallbacksExtended {
    /**
     * Built once in init; createView returns this same tree each time.
     */
    private val contentView: View
    /**
     * Holds the empty-state text; the label inside lytEmpty subscribes to it, so showEmptyState
     * updates the view without touching it directly.
     */
    private val messageState = ObservableText()
    lateinit var lisView: RecyclerView
    private var progressVisible = false
    private lateinit var progressBar: MaterialProgressBar
    private var retryVisible = false
    private lateinit var lytRetry: ViewGroup
    private lateinit var lytEmpty: View
    private lateinit var toolbarUI: ToolbarUI

    override fun onDownMotionEvent() = Unit

    /**
     * Passes true for any positive offset and false at the top: scrollY 12 gives true, scrollY 0
     * gives false.
     */
    override fun onScrollChanged(scrollY: Int) {
        toolbarUI.setToolbarVisible(scrollY > 0)
    }

    /**
     * The text is written whether showing or hiding, so a caller that hides the state can pass
     * null.
     */
    fun showEmptyState(show: Boolean, text: String?) {
        lytEmpty.visibility = if (show) View.VISIBLE else View.GONE
        messageState.value = text
    }

    override fun createView(): View = contentView

    fun setProgressVisible(visible: Boolean) {
        progressVisible = visible
        progressBar.visibility = (if (visible) View.VISIBLE else View.GONE)
    }

    fun setRetryVisible(visible: Boolean) {
        retryVisible = visible
        lytRetry.visibility = (if (visible) View.VISIBLE else View.GONE)
    }

    init {
        // 56dp in pixels, used for both the width and the height of the retry icon.
        val iconSize = context.dip(56)
        contentView = context.frameLayout {
            // FrameLayout children stack in declaration order, so the toolbar, the retry, empty
            // and progress views all draw on top of the list.
            lisView = ankoView({ ObservableRecyclerView(it) }, 0) {
                // Registers this object for the list's scroll callbacks, which drive
                // onScrollChanged.
                setScrollViewCallbacks(this@FragmentMngUI)
                layoutManager = LinearLayoutManager(context)
                itemAnimator = DefaultItemAnimator()
                // With clipToPadding off, items scroll through the 10dp top and bottom padding and
                // the 8dp side padding instead of being clipped at its edge.
                clipToPadding = false
                topPadding = dip(10)
                bottomPadding = dip(10)
                horizontalPadding = dip(8)
            }.lparams(matchParent, matchParent)
            // Assigned during init, before the list can report scrolling, so onScrollChanged
            // always finds it set.
            toolbarUI = include(ToolbarCustomUI(context) {})
            lytRetry = verticalLayout {
                gravity = Gravity.CENTER
                visibility = View.GONE
                // The block hides itself before onRetry runs and stays hidden until
                // setRetryVisible(true) is called.
                setDebouncedClickListener {
                    visibility = View.GONE
                    onRetry()
                }
                ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                    imageResource = R.drawable.ic_retry
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    // The tint is one colour for every state, so the icon looks the same when
                    // pressed.
                    setSupportImageTintList(
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                this.context,
                                R.color.retry_icon_tint
                            )
                        )
                    )
                }.lparams(iconSize, iconSize)
                ankoView({ AppCompatTextView(it) }, 0) {
                    textResource = CoreR.string.retry_message
                    textColorResource = R.color.retry_text
                }.lparams(wrapContent, wrapContent)
            }.lparams {
                // Raises the retry block 48dp above the exact centre of the frame.
                bottomMargin = dip(48)
                gravity = Gravity.CENTER
            }
            lytEmpty = verticalLayout {
                gravity = Gravity.CENTER
                visibility = View.GONE
                ankoView({ AppCompatTextView(it) }, 0) {
                    gravity = Gravity.CENTER
                    textColorResource = R.color.empty_text
                    // Shows the current value first, then observe keeps the label in step with
                    // later writes.
                    text = messageState.value
                    messageState.observe { _, newValue -> text = newValue }
                }.lparams(wrapContent, wrapContent)
            }.lparams(wrapContent, wrapContent) {
                bottomMargin = dip(48)
                margin = dip(16)
                gravity = Gravity.CENTER
            }
            progressBar = ankoView({ ctx: Context ->
                MaterialProgressBar(ctx).apply {
                    // Replaces the bar's default indeterminate drawable; with intrinsic padding
                    // off, the bar draws only inside its own bounds.
                    setIndeterminateDrawable(
                        IndeterminateProgressDrawable(ctx, 2f, true, 0f, false)
                    )
                    setUseIntrinsicPadding(false)
                }
            }, 0) {
                visibility = View.GONE
            }.lparams {
                gravity = Gravity.CENTER
            }
        }.apply {
            // The root has no parent while it is built, so it gets its fill-parent params here.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }
}
