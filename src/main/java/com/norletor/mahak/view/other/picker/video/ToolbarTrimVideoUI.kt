/*
 * Builds the toolbar for a video-trimming screen as a vertical stack: a 56dp row holding a back
 * button, a title, a flexible spacer, a loading spinner and a rounded save button, then a 6dp
 * shadow strip under it. The spinner's visibility follows an observable loading flag, so callers
 * show or hide it by assigning isLoading rather than touching the view. The whole view tree is
 * built in init and kept in rootView, so createView returns that same instance on every call.
 * getToolbarView returns the shadow strip, not the row, and setToolbarEnabled switches the enabled
 * state of every view in the tree.
 */
package com.norletor.mahak.view.other.picker.video

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import app.ui.base.setEnabledRecursively
import observable.ObservableValue
import drawables.roundDrawable
import extensions.onClick
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import strings.Strings
import theme.Colors
import theme.Drawables
import theme.Styles

class ToolbarTrimVideoUI(context: Context) : ToolbarUI(context) {
    /**
     * Starts as true, meaning loading; the spinner's observer registered in init reads this flag.
     */
    private val loadingState = ObservableValue(true)

    /**
     * Delegates reads and writes to loadingState, so assigning here notifies the observer that
     * sets the spinner's visibility.
     */
    var isLoading: Boolean by loadingState

    /**
     * Assigned in init, so it is set before any caller can reach getToolbarView.
     */
    private lateinit var shadow: View

    /**
     * Assigned in init to the save text view so callers outside this class can attach its click
     * handling.
     */
    lateinit var btnSave: View

    private val rootView: View

    override fun createView(): View = rootView

    /**
     * Hands back the shadow strip, which starts fully transparent, rather than the toolbar row.
     */
    override fun getToolbarView(): View = shadow

    fun setToolbarEnabled(enable: Boolean) {
        // Acts on rootView, so the back button and the save button are enabled or disabled
        // together.
        createView().setEnabledRecursively(enable)
    }

    init {
        // 8dp converted to pixels, shared by the row padding, the back button padding and the
        // title padding.
        val padding = context.dip(8)

        rootView = context.verticalLayout {
            linearLayout {
                backgroundColorResource = Colors.toolbarBackground

                this.padding = padding

                setGravity(Gravity.CENTER_VERTICAL)

                ankoView({ AppCompatImageView(it, null, Styles.toolbarIconButton) }, theme = Styles.toolbarIconButton) {
                    imageResource = Drawables.back

                    setPadding(padding, padding, padding, padding)

                    supportImageTintList = ColorStateList.valueOf(Color.WHITE)

                    // Does nothing when the context is not an Activity.
                    onClick {
                        (context as? Activity)?.onBackPressed()
                    }
                }.lparams(
                    width = wrapContent,
                    height = wrapContent
                )

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textAppearance = Styles.toolbarText

                    // The plain float overload of setTextSize takes scaled pixels, so this is
                    // 30sp.
                    textSize = 30f

                    this.padding = padding

                    includeFontPadding = false

                    singleLine = true

                    // Together with the single-line setting, a long title is cut with an ellipsis
                    // at its end instead of wrapping.
                    ellipsize = TextUtils.TruncateAt.END
                }.lparams(
                    width = wrapContent,
                    height = wrapContent
                )

                // Zero width with weight 1 takes all remaining space, pushing the spinner and the
                // save button to the end of the row.
                view().lparams(
                    width = 0,
                    height = dip(1),
                    weight = 1f
                )

                // Thickness 2, rounded ends, no inset and no background track.
                ankoView(ProgressBarFactory(2f, true, 0f, false), theme = 0) {
                    // GONE frees the 28dp slot and its 16dp side margins, so the save button
                    // shifts over when loading ends.
                    loadingState.observe { _, visible ->
                        visibility = if (visible) View.VISIBLE else View.GONE
                    }
                }.lparams(
                    width = dip(28),
                    height = dip(28)
                ) {
                    horizontalMargin = dip(16)
                }

                btnSave = ankoView({ AppCompatTextView(it) }, theme = 0) {
                    // A 30dp corner radius is at least half the button's likely height, so the
                    // background reads as a pill.
                    background = roundDrawable {
                        setCornerRadius(dip(30f))
                        setFillColorRes(Colors.saveButtonBackground)
                    }

                    textAppearance = Styles.toolbarText

                    this.padding = dip(10)

                    // Must follow the 10dp padding: it overrides only top and bottom, leaving 10dp
                    // left and right and 4dp above and below.
                    verticalPadding = dip(4)

                    includeFontPadding = false

                    textColor = Color.WHITE

                    textResource = Strings.save
                }.lparams(
                    width = wrapContent,
                    height = wrapContent
                )
            }.lparams(
                width = matchParent,
                height = dip(56)
            )

            shadow = view {
                backgroundResource = Drawables.toolbarShadow

                // The strip keeps its 6dp of space but stays invisible until its alpha is raised.
                alpha = 0f
            }.lparams(
                width = matchParent,
                height = dip(6)
            )
        }.apply {
            // Gives the root, which has no parent yet, match-parent width and wrap-content height
            // layout params.
            layoutParams = ViewGroup.MarginLayoutParams(
                matchParent,
                wrapContent
            )
        }
    }

    // Builds the indeterminate progress bar shown while loading
    class ProgressBarFactory(
        private val thickness: Float,
        private val roundedCorners: Boolean,
        private val inset: Float,
        private val showBackground: Boolean
    ) : (Context) -> MaterialProgressBar {
        /**
         * Passed to ankoView as the view constructor; the four constructor values go to the
         * drawable in that order.
         */
        override fun invoke(context: Context): MaterialProgressBar {
            return MaterialProgressBar(context).apply {
                indeterminateDrawable = IndeterminateProgressDrawable(
                    context,
                    thickness,
                    roundedCorners,
                    inset,
                    showBackground
                )
                // Drops the bar's intrinsic padding so the drawable is drawn without that extra
                // inner spacing.
                setUseIntrinsicPadding(false)
            }
        }
    }
}
