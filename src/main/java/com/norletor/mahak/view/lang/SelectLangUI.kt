/*
 * Builds the language screen in code as one frame. A square header image sits at the top, a column
 * holds the back button, the title row and the language grid, and a footer text is pinned to the
 * bottom. The title row is pushed down by three quarters of the screen width, so the grid begins
 * over the lower quarter of the header. The owning activity reads recyclerView to attach its
 * adapter and sets backVisible to show or hide the back button.
 */
package com.norletor.mahak.view.lang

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
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseAnkoView
import com.google.android.flexbox.FlexboxLayoutManager
import extensions.getStatusBarHeight
import extensions.invokeBackPressed
import extensions.setDebouncedClickListener
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import res.R
import common.R as CommonR
import images.R as ImagesR

class SelectLangUI(context: Context) : BaseAnkoView(context) {

    private lateinit var imgBack: AppCompatImageView
    lateinit var recyclerView: RecyclerView
    /**
     * The initial true is stored without running the setter, so the button stays GONE from init
     * until someone assigns a value. Later assignments use INVISIBLE rather than GONE, so the
     * button keeps its space and the title row does not shift.
     */
    var backVisible = true
        set(value) {
            field = value
            // This setter touches the lateinit imgBack, which is safe only because init has
            // already assigned it.
            imgBack.visibility = if (value) View.VISIBLE else View.INVISIBLE
        }

    private val root: View

    init {
        val pad = context.dip(8)
        // This is the column's outer padding. pad is used for the inner spacing.
        val s = context.dip(24)
        val iconSize = context.dip(28)

        val metrics = context.resources.displayMetrics
        val screenW = metrics.widthPixels

        root = context.frameLayout {

            backgroundColorResource = R.color.lang_background

            // Header image, as tall as the screen is wide
            imageView {
                imageResource = ImagesR.drawable.lang_header
                scaleType = ImageView.ScaleType.CENTER_CROP
            }.lparams(matchParent, screenW) {
                gravity = Gravity.TOP
            }

            verticalLayout {

                padding = s

                imgBack = ankoView({ AppCompatImageView(it, null, R.style.BackButton) }, R.style.BackButton) {
                    imageResource = R.drawable.ic_back
                    setPadding(pad, pad, pad, pad)
                    visibility = View.GONE
                    // A debounced listener, so rapid repeated taps do not trigger back navigation
                    // more than once.
                    setDebouncedClickListener { context.invokeBackPressed() }
                }.lparams {
                    gravity = Gravity.START
                }

                // Title row
                linearLayout {

                    gravity = Gravity.CENTER_VERTICAL
                    padding = pad

                    ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                        imageResource = R.drawable.ic_lang_title
                        supportImageTintList = ColorStateList.valueOf(
                            ContextCompat.getColor(this.context, R.color.lang_accent)
                        )
                    }.lparams(iconSize, iconSize)

                    ankoView({ AppCompatTextView(it) }, 0) {
                        textResource = CommonR.string.select_lang_title
                        textSize = 18f
                        setPadding(pad, pad, pad, pad)
                        textColorResource = R.color.lang_title_text
                    }.lparams(wrapContent, wrapContent)

                }.lparams {
                    // For example, 1080px wide gives 810px. This adds to the status bar margin and
                    // the 24dp column padding above it.
                    topMargin = (screenW * 0.75f).toInt()
                    bottomMargin = pad
                }

                recyclerView = ankoView({ RecyclerView(it) }, 0) {
                    layoutManager = FlexboxLayoutManager(context).apply {
                        flexDirection = 0
                        justifyContent = 2
                    }

                    itemAnimator = DefaultItemAnimator()
                    // Nested scrolling is off, and the grid is wrap_content inside a non-scrolling
                    // column.
                    isNestedScrollingEnabled = false
                    overScrollMode = View.OVER_SCROLL_NEVER

                }.lparams(matchParent, wrapContent)

            }.lparams(matchParent, wrapContent) {
                // The column starts below the status bar height, while the header image behind it
                // still reaches the top edge.
                topMargin = context.getStatusBarHeight()
            }


            // Footer
            ankoView({ AppCompatTextView(it) }, 0) {
                textResource = CommonR.string.select_lang_footer
                textSize = 15f
                setPadding(pad, pad, pad, pad)
                textColorResource = R.color.lang_footer_text
            }.lparams {
                // The footer is a direct child of the frame, positioned at the bottom
                // independently of the column's height.
                gravity = Gravity.BOTTOM
                bottomMargin = pad
            }

        }.apply {
            // The root fills its parent and carries margin-capable layout params.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }


    override fun createView(): View = root
}
