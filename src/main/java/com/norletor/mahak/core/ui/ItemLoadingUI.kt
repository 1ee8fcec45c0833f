/*
 * A 42dp list-footer row that shows either a centred progress spinner or an error line with a
 * retry icon. The base class drives it through setLoading, setError and setOnRetryClickListener,
 * each of which only toggles visibility or wires a listener on views built once in init. The two
 * states are independent, so a caller that sets both sees them overlap in the frame.
 */
package com.norletor.mahak.core.ui

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.ui.ColorRes
import app.ui.DrawableRes
import app.ui.ProgressBarInit
import ir.afraapps.kotlin.basic.view.BasicItemLoadingUI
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
import app.data.ResourceIds

class ItemLoadingUI(c: Context) : BasicItemLoadingUI(c) {
    private lateinit var progress: MaterialProgressBar
    private lateinit var btnError: View
    private lateinit var errorLayout: ViewGroup
    private val view: View

    init {
        val m = c.dip(8)
        val errorIcon = c.dip(20)
        val pSize = c.dip(28)

        view = c.frameLayout {
            progress =
                ankoView(ProgressBarInit(2f, true, 0f, false), theme = 0) {
                    // Hidden until setLoading(true) is called.
                    visibility = View.GONE
                    indeterminateTintList = ColorStateList.valueOf(ContextCompat.getColor(context, ColorRes.progressTint))
                }.lparams(pSize, pSize, Gravity.CENTER)

            errorLayout = linearLayout {
                gravity = Gravity.CENTER
                // Forcing LTR keeps the message before the retry icon even in right-to-left
                // locales.
                layoutDirection = View.LAYOUT_DIRECTION_LTR
                padding = m
                // Hidden until setError(true, ...) is called.
                visibility = View.GONE

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    padding = m
                    textColorResource = ColorRes.errorText
                    textSize = 13f
                    textResource = ResourceIds.loadingError
                }

                btnError =
                    ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                        imageResource = DrawableRes.retry
                        setSupportImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, ColorRes.errorText)))
                    }.lparams(errorIcon, errorIcon)

            }.lparams(gravity = Gravity.CENTER)

        }.apply {
            layoutParams = ViewGroup.LayoutParams(matchParent, dip(42))
        }
    }

    override fun createView(): View = view

    /**
     * The message argument is ignored, so the fixed loading-error string is always shown.
     */
    override fun setError(failed: Boolean, message: String?) {
        errorLayout.visibility = if (failed) View.VISIBLE else View.GONE
    }

    override fun setLoading(loading: Boolean) {
        progress.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun setOnRetryClickListener(onClick: View.OnClickListener?) {
        // Only the retry icon is clickable, not the message text. Passing null removes the
        // listener.
        btnError.setOnClickListener(onClick)
    }
}
