/*
 * Builds the account settings toolbar as a column. Its top row holds a back button, a single-line
 * title and a hidden progress bar, and below it sits a gradient shadow strip that starts fully
 * transparent. The back button calls onBackPressed only when the context is an Activity.
 * setProgressVisible shows or hides the progress bar. getToolbarView returns the shadow strip
 * rather than the row.
 */
package com.norletor.mahak.view.user

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import extensions.onClick
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import res.R
import strings.R as StringR

class ToolbarAccountManUI(context: Context) : ToolbarUI(context) {
    /**
     * Assigned while rootView is built during construction, so it is set before any call to
     * setProgressVisible.
     */
    lateinit var progressbar : View

    private var progressVisible = false

    private lateinit var shadowView : View

    private val rootView: View = run {

        val padding = context.dip(8)
        val padding2Dp = context.dip(28)

        context.verticalLayout {

            linearLayout {

                backgroundColorResource = R.color.toolbar_background
                horizontalPadding = padding

                gravity = Gravity.CENTER_VERTICAL

                ankoView({ AppCompatImageView(it, null, R.style.BackButton) }, R.style.BackButton) {
                    imageResource = R.drawable.ic_menu_back

                    setPadding(padding, padding, padding, padding)

                    onClick {
                        // When the context is not an Activity, the click does nothing.
                        if (context is Activity) {
                            context.onBackPressed()
                        }
                    }

                }.lparams(wrapContent, wrapContent)

                // Width 0 with weight 1 makes the title take whatever width the back button and
                // progress bar leave, truncated with an ellipsis at the end.
                ankoView({ AppCompatTextView(it) }, 0) {

                    textAppearance = R.style.ToolbarTitle
                    horizontalPadding = padding
                    includeFontPadding = false
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                    textResource = StringR.string.title_full_account_setting

                }.lparams(0, wrapContent, 1f)

                progressbar = ankoView(ToolbarAccountManBarFactory(2f, true, 0f, false), 0) {
                    visibility = View.GONE
                }.lparams(padding2Dp, padding2Dp)

            }.lparams(matchParent, dip(56))

            // Alpha 0 keeps the shadow invisible until its alpha is changed elsewhere.
            shadowView = view {
                backgroundResource = R.drawable.gradiant_bottom_toolbar
                alpha = 0.0f
            }.lparams(matchParent, dip(6))

        }.apply {

            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)

        }

    }

    override fun createView(): View {
        return rootView
    }

    override fun getToolbarView(): View {
        return shadowView
    }

    /**
     * Same construction as the sheet's bar factory: an indeterminate MaterialProgressBar built
     * from the stored settings, without intrinsic padding.
     */
    class ToolbarAccountManBarFactory(private val size: Float, private val isAnimated: Boolean, private val gap: Float, private val isFilled: Boolean): (Context) -> MaterialProgressBar {
        override fun invoke(p1: Context): MaterialProgressBar = createBar(p1)

        fun createBar(context: Context): MaterialProgressBar {
            val bar = MaterialProgressBar(context)
            bar.indeterminateDrawable = IndeterminateProgressDrawable(context, size, isAnimated, gap, isFilled)
            bar.useIntrinsicPadding = false
            return bar
        }

    }

    /**
     * GONE rather than INVISIBLE, so hiding the bar frees its 28dp slot for the weighted title.
     */
    fun setProgressVisible(value: Boolean) {
        progressVisible = value
        progressbar.visibility = if (value) View.VISIBLE else View.GONE
    }

}
