/*
 * Builds the screen's view tree in code: a full-screen frame holding the fragment container, with
 * a centred retry panel and a centred progress spinner layered above it. Both overlays start
 * hidden and are switched by setLoading and setRetryVisible. Tapping the retry panel hides it and
 * then runs the action passed in by the caller. The tree is built once in init and returned by
 * createView.
 */
package com.norletor.mahak.view.learning.norvotix

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.ui.ColorRes
import app.ui.DrawableRes
import app.ui.base.BaseAnkoView
import extensions.setOnClickHandler
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import app.data.ResourceIds
import app.data.ViewIds

/**
 * retryAction runs on each tap of the retry panel, after the panel has hidden itself.
 */
class ActivityNorvoTixUI(context: Context, private val retryAction: () -> Unit) : BaseAnkoView(context) {

    private var loading = false
    private var retryShown = false
    private lateinit var lytRetry: ViewGroup
    private lateinit var progressBar: MaterialProgressBar
    private val root: View

    init {
        // 56dp is converted to pixels for the device's density and used for both the width and
        // height of the retry icon.
        val iconSize = context.dip(56)
        root = context.frameLayout {
            backgroundColorResource = ColorRes.screenBackground

            // The container is added first, so the retry panel and spinner added later draw on top
            // of the fragments.
            frameLayout {
                id = ViewIds.fragmentContainer
            }.lparams(matchParent, matchParent)

            lytRetry = verticalLayout {
                setGravity(Gravity.CENTER)
                visibility = View.GONE
                setOnClickHandler {
                    // The panel hides before the retry runs and stays hidden until
                    // setRetryVisible(true) is called again.
                    visibility = View.GONE
                    retryAction.invoke()
                }

                ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                    imageResource = DrawableRes.retryIcon
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    supportImageTintList =
                        ColorStateList.valueOf(ContextCompat.getColor(this.context, ColorRes.retryIconTint))
                }.lparams(iconSize, iconSize)

                ankoView({ AppCompatTextView(it) }, 0) {
                    textResource = ResourceIds.retryMessage
                    textColorResource = ColorRes.retryTextColor
                }.lparams(wrapContent, wrapContent)
            }.lparams(wrapContent, wrapContent) {
                // The 48dp bottom margin lifts the panel above the exact centre, where the spinner
                // sits.
                bottomMargin = dip(48)
                gravity = Gravity.CENTER
            }

            // The spinner uses an indeterminate drawable and starts hidden until setLoading(true)
            // is called.
            progressBar = ankoView({ ctx: Context ->
                MaterialProgressBar(ctx).apply {
                    indeterminateDrawable = IndeterminateProgressDrawable(ctx, 2.0f, true, 0.0f, false)
                    setUseIntrinsicPadding(false)
                }
            }, 0) {
                visibility = View.GONE
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER
            }
        }.apply {
            // The root is given match-parent layout params in both directions so it fills its
            // parent.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    /**
     * Returns the same tree on every call; it is never rebuilt.
     */
    override fun createView(): View = root

    /**
     * Only the spinner's visibility changes here; the retry panel is left alone, so callers set
     * both.
     */
    fun setLoading(enabled: Boolean) {
        loading = enabled
        progressBar.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    /**
     * A visible panel is clickable, and one tap hides it again through the click handler in init.
     */
    fun setRetryVisible(visible: Boolean) {
        retryShown = visible
        lytRetry.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
