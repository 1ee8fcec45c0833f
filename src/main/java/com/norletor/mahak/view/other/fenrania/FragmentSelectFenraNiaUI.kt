/*
 * Builds the story-selection screen as a view tree defined in code. It layers a background image
 * cropped to its bottom, a three-column grid exposed as storyListView, a hidden empty message, a
 * hidden progress bar and a toolbar added last so it sits on top. The empty and progress views
 * follow emptyState and loadingState through onChange callbacks, so setting isEmpty and isLoading
 * shows or hides them. The grid starts 56dp below the top, and the toolbar's callback replaces
 * that offset with 8dp plus the margin it passes in. createView returns the root built once in
 * init.
 */
package com.norletor.mahak.view.other.fenrania

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.ui.base.BaseAnkoView
import common.R as CommonR
import extensions.addToFrameLayout
import extensions.dpToPx
import cropview.CropImageView
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import observable.ObservableBoolean
import observable.ObservableText
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import recycler.AppRecyclerView

class FragmentSelectFenraNiaUI(context: Context) : BaseAnkoView(context) {
    private val loadingState = ObservableBoolean()
    private val emptyState = ObservableBoolean()
    private val errorState = ObservableText()

    var isLoading: Boolean by loadingState
    var isEmpty: Boolean by emptyState
    var error: String? by errorState

    private var toolbar: ToolbarSelectFenraNiaUI? = null

    private val rootView: View

    lateinit var storyListView: RecyclerView

    init {
        val topBottomMargin = context.dip(8)
        rootView = context.frameLayout {
            ankoView({ CropImageView(it) }, 0) {
                imageResource = CommonR.drawable.select_story_background
                setCropType(CropImageView.CropType.CENTER_BOTTOM)
            }.lparams(matchParent, matchParent)

            storyListView = ankoView({ AppRecyclerView(it) }, 0) {
                // With the default span lookup, each item takes one of the three equal columns.
                layoutManager = GridLayoutManager(context, 3)
                itemAnimator = DefaultItemAnimator()
                // Stops the list from trying to keep focus on the same item after a layout pass.
                setPreserveFocusAfterLayout(false)

                val padding = dip(16)
                setPadding(padding, padding, padding, padding)
                // With clipToPadding off, items scroll through the 16dp padding instead of being
                // cut at its edge, while the first and last rows still rest inside it.
                clipToPadding = false
            }.lparams(matchParent, matchParent) {
                // Starting offset for the toolbar area; the toolbar callback below overwrites it.
                this.topMargin = dip(56)
            }

            verticalLayout {
                visibility = View.GONE
                // The empty message starts GONE and becomes visible only while emptyState is true.
                emptyState.onChange { _, isVisible ->
                    visibility = if (isVisible) View.VISIBLE else View.GONE
                }

                ankoView({ AppCompatTextView(it) }, 0) {
                    textResource = R.string.select_story_empty
                    textColorResource = CommonR.color.select_story_empty_text
                }
            }.lparams(wrapContent, wrapContent) {
                // In a FrameLayout with centre gravity, the bottom margin moves the child up by
                // its full size, so the empty message sits 48dp above the true centre.
                bottomMargin = dip(48)
                gravity = Gravity.CENTER
            }

            ankoView({ progressContext ->
                MaterialProgressBar(progressContext).apply {
                    indeterminateDrawable = IndeterminateProgressDrawable(progressContext, 2f, true, 0f, false)
                    setUseIntrinsicPadding(false)
                }
            }, 0) {
                visibility = View.GONE
                indeterminateTintList = ColorStateList.valueOf(colorAccent)

                // The progress bar starts GONE and becomes visible only while loadingState is
                // true.
                loadingState.onChange { _, isVisible ->
                    visibility = if (isVisible) View.VISIBLE else View.GONE
                }
            }.lparams(wrapContent, wrapContent) {
                margin = 16.dpToPx()
                gravity = Gravity.CENTER
            }

            // storyListView is already assigned above, so the callback can reach it. Reassigning
            // layoutParams makes the grid lay out again at the new offset. Example: at 2x density,
            // a margin of 48px gives a top margin of 16 + 48 = 64px.
            this@FragmentSelectFenraNiaUI.toolbar = addToFrameLayout(
                ToolbarSelectFenraNiaUI(context) { margin ->
                    (storyListView.layoutParams as ViewGroup.MarginLayoutParams).also {
                        it.topMargin = topBottomMargin + margin
                        storyListView.layoutParams = it
                    }
                }
            )
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    override fun createView(): View {
        return rootView
    }
}
