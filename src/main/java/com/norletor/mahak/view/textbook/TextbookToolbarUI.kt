/*
 * Builds a transparent-topped textbook toolbar from Anko views and lets a host recolour it, track
 * a bookmark state and animate a bookmark request. The whole view tree is created once, when the
 * class is constructed, and the lateinit fields are filled during that build. A click on the
 * bookmark icon only reports the wished-for state to the callback. The host then sets bookmarked
 * and calls animateBookmarking to show progress while the request is pending.
 */
package com.norletor.mahak.view.textbook

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import callback.TextbookToolbarCallback
import com.norletor.mahak.R
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import extensions.getStatusBarHeight
import extensions.setDebouncedClickListener
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.space
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class TextbookToolbarUI(
    context: Context,
    private val callback: TextbookToolbarCallback,
) : ToolbarUI(context) {

    private var backgroundColor: Int = getColorAccent()
    private var bookmarkBackgroundColor: Int = Color.WHITE
    private lateinit var progressBarBookmark: MaterialProgressBar
    private lateinit var shadowView: View
    private lateinit var imgBookmark: AppCompatImageView
    private lateinit var backButton: AppCompatImageView
    /**
     * Both drawables must be declared above contentView, because the build block reads them and
     * Kotlin runs property initializers in order.
     */
    private val backgroundDrawable = ColorDrawable(backgroundColor)
    private val bookmarkBackgroundDrawable = ColorDrawable(bookmarkBackgroundColor)
    /**
     * The views are built eagerly, so imgBookmark, progressBarBookmark and shadowView are set
     * before any public method can be called.
     */
    private val contentView: View = run {
        val defaultSpacing = context.dip(4)
        val defaultMargin = context.dip(16)
        val iconSize = context.dip(40)
        val toolbarHeight = context.dip(56)
        val statusBarHeight = context.getStatusBarHeight()
        context.verticalLayout {
            // A FrameLayout stacks its children. The gradient covers the full height, the bar row
            // sits at the bottom, and the status-bar strip keeps the default top position.
            frameLayout {
                // Gradient behind the toolbar and the status bar
                view {
                    // The gradient runs from a dark colour at the top to transparent, so the white
                    // icons stay readable over content.
                    background = GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                            0xaa000000.toInt(),
                            0x40000000,
                            Color.TRANSPARENT
                        )
                    )
                }.lparams(width = matchParent, height = toolbarHeight + statusBarHeight)
                // Custom Bookmark Color view
                linearLayout {
                    this.gravity = Gravity.CENTER_VERTICAL
                    background = bookmarkBackgroundDrawable
                    // Back Button
                    backButton = ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                        imageResource = R.drawable.ic_left
                        supportImageTintList = ColorStateList.valueOf(Color.WHITE)
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                        setDebouncedClickListener {
                            // Outside an Activity context the click does nothing.
                            if (context is Activity) context.onBackPressed()
                        }
                    }.lparams(iconSize, iconSize) {
                        margin = defaultMargin
                    }
                    // The zero-width, weight-1 space takes all free width, which pushes the
                    // bookmark frame to the far end of the row.
                    space().lparams(0, defaultSpacing, 1f)
                    frameLayout {
                        // Bookmark Button
                        imgBookmark = ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                            imageResource = R.drawable.ic_bookmark
                            // The callback receives the toggled state but this class does not
                            // change it. bookmarked keeps its old value until the host assigns the
                            // new one.
                            setDebouncedClickListener { callback.onBookmarked(0, !bookmarked) }
                        }.lparams(wrapContent, wrapContent) {
                            gravity = Gravity.CENTER
                        }
                        // The progress bar is the same size as the frame and overlaps the icon. It
                        // starts as GONE and is shown only by animateBookmarking.
                        progressBarBookmark = ankoView({ ctx: Context ->
                            MaterialProgressBar(ctx).apply {
                                indeterminateDrawable = IndeterminateProgressDrawable(ctx, 2f, true, 0f, false)
                                setUseIntrinsicPadding(false)
                            }
                        }, theme = 0) {
                            indeterminateTintList = ColorStateList.valueOf(Color.WHITE)
                            visibility = View.GONE
                        }.lparams(iconSize, iconSize)
                    }.lparams(iconSize, iconSize) {
                        margin = defaultMargin
                    }
                }.lparams(matchParent, toolbarHeight) {
                    gravity = Gravity.BOTTOM
                }
                // Status bar background
                view {
                    background = backgroundDrawable
                }.lparams(matchParent, statusBarHeight)
            }.lparams(width = matchParent, height = toolbarHeight + statusBarHeight)
            // Shadow View
            shadowView = view {
                backgroundResource = R.drawable.shadow_toolbar
                // The shadow starts fully transparent, so it stays invisible until something
                // raises its alpha.
                alpha = 0f
            }.lparams(
                width = matchParent, height = dip(6)
            )
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    override fun createView(): View {
        // The same instance is returned on every call and is never rebuilt.
        return contentView
    }

    override fun getToolbarView(): View {
        return shadowView
    }

    /**
     * While animate is true the icon is disabled, so repeated taps cannot send duplicate requests.
     * It shrinks to half size over 80 ms and then reveals the spinner.
     */
    fun animateBookmarking(animate: Boolean) {
        imgBookmark.isEnabled = !animate
        if (animate)
            ViewCompat.animate(imgBookmark)
                .scaleX(0.5f)
                .scaleY(0.5f)
                .setDuration(80)
                .withEndAction { progressBarBookmark.visibility = View.VISIBLE }
        else {
            // Cancelling first stops a shrink that is still running, so its end action cannot show
            // the spinner after it has been hidden.
            imgBookmark.animate().cancel()
            progressBarBookmark.visibility = View.GONE
            imgBookmark.animate()
                .setDuration(80)
                .scaleX(1f)
                .scaleY(1f)
        }
    }

    var bookmarked = false
        set(value) {
            field = value
            // Only the icon drawable changes here. The enabled state and the scale are left to
            // animateBookmarking.
            imgBookmark.imageResource = if (value) R.drawable.ic_bookmarked else R.drawable.ic_bookmark
        }

    fun setBackgroundColor(@ColorInt color: Int) {
        this.backgroundColor = color
        // The drawable's colour is changed in place, so the status-bar strip repaints without any
        // new layout.
        backgroundDrawable.color = color
    }

    fun setBookmarkBackgroundColor(@ColorInt color: Int) {
        this.bookmarkBackgroundColor = color
        // This recolours the bar row behind the back and bookmark icons in the same way.
        bookmarkBackgroundDrawable.color = color
    }
}
