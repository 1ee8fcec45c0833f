/*
 * Builds a 42dp-high loading row that can show an indeterminate spinner, an error message with a
 * retry icon, or neither, and both parts start hidden. The BasicItemLoadingUI overrides switch
 * them independently: setLoading toggles the spinner, setError toggles the error row, and nothing
 * stops both from showing at once. The retry listener goes on the icon alone, not on the whole
 * error row. The lateinit views are assigned by the rootView initializer during construction, so
 * the overrides can use them only after the object is built.
 */
package com.norletor.mahak.view.general

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import ir.afraapps.kotlin.basic.view.BasicItemLoadingUI
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import common.R as CommonR
import design.R as DesignR

class ItemLoadingUI(context: Context) : BasicItemLoadingUI(context) {
    private lateinit var progress: MaterialProgressBar
    private lateinit var errorLayout: ViewGroup
    private lateinit var btnError: View
    private val rootView: View = run {
        // An 8dp gap is used both as padding around the error row and as padding around its text.
        val actionSize: Int = context.dip(8)
        val errorSize: Int = context.dip(20)
        val progressSize: Int = context.dip(28)
        context.frameLayout {
            progress = ankoView({ ctx: Context ->
                MaterialProgressBar(ctx).apply {
                    indeterminateDrawable = IndeterminateProgressDrawable(
                        ctx,
                        2f,
                        true,
                        0f,
                        false
                    )
                    setUseIntrinsicPadding(false)
                }
            }, theme = 0) {
                visibility = View.GONE
                // The tint is read from the progress bar's own context, so it uses that view's
                // theme.
                indeterminateTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(this.context, DesignR.color.loading_progress)
                )
            }.lparams(progressSize, progressSize, Gravity.CENTER)
            errorLayout = linearLayout {
                gravity = Gravity.CENTER
                // Forcing left-to-right keeps the message before the retry icon even in
                // right-to-left locales.
                layoutDirection = View.LAYOUT_DIRECTION_LTR
                padding = actionSize
                visibility = View.GONE
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    padding = actionSize
                    textColorResource = DesignR.color.loading_error
                    textSize = 13f
                    textResource = CommonR.string.loading_error
                }
                btnError = ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                    imageResource = DesignR.drawable.ic_retry
                    supportImageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(this.context, DesignR.color.loading_error)
                    )
                }.lparams(errorSize, errorSize)
            }.lparams(gravity = Gravity.CENTER)
        }.apply {
            // The fixed 42dp height leaves room for the 28dp spinner, with 7dp above and below it.
            layoutParams = ViewGroup.LayoutParams(matchParent, dip(42))
        }
    }

    override fun createView(): View {
        return rootView
    }

    override fun setLoading(loading: Boolean) {
        // isVisible maps false to GONE, so a hidden spinner takes up no space.
        progress.isVisible = loading
    }

    override fun setError(failed: Boolean, message: String?) {
        // The message argument is ignored, so the row always shows the fixed loading_error string.
        errorLayout.isVisible = failed
    }

    override fun setOnRetryClickListener(onClick: View.OnClickListener?) {
        // A null listener clears any earlier retry handler.
        btnError.setOnClickListener(onClick)
    }
}
