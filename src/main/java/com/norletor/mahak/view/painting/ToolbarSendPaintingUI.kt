/*
 * Builds a toolbar as a vertical layout holding a horizontal bar over a thin shadow strip, and
 * hands the layout to ToolbarUI through createView and the shadow through getToolbarView. The bar
 * holds a back arrow, a flexible gap, a progress bar and two text buttons, continue and publish.
 * All of these child views are built once in init, so the setters only switch visibility. The two
 * action buttons both start hidden and forward their clicks to the PhotoCallback given to the
 * constructor.
 */
package com.norletor.mahak.view.painting

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import dslcore.DslInternals
import extensions.invokeBackPressed
import extensions.setDebouncedClickListener
import extensions.setOnClickHandler
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import layoutdsl.CustomViewFactories
import layoutdsl.LinearContainer
import layoutdsl.ViewFactories
import layoutdsl.ViewGroupFactories
import layoutdsl.backgroundColorResource
import layoutdsl.backgroundResource
import layoutdsl.dip
import layoutdsl.horizontalMargin
import layoutdsl.horizontalPadding
import layoutdsl.imageResource
import layoutdsl.matchParent
import layoutdsl.singleLine
import layoutdsl.space
import layoutdsl.textAppearance
import layoutdsl.textResource
import layoutdsl.wrapContent
import org.jetbrains.anko.lparams
import app.ui.ColorRes
import app.ui.DrawableRes
import app.ui.StringRes
import app.data.ResourceIds
import uistyle.textColorResource

class ToolbarSendPaintingUI(context: Context, private val callback: ActivityPreparePhotoUI.PhotoCallback) : ToolbarUI(context) {

    /**
     * Each of the three flags is read only inside its own setter, which sets it first.
     */
    private var publishing: Boolean = false
    private var continuing: Boolean = false
    private var loading: Boolean = false

    /**
     * Shows continue and hides publish when value is true, and the reverse when false.
     * setContinuing is its mirror, so the last of the two calls decides the buttons. For example,
     * setPublishing(true) followed by setContinuing(true) leaves publish visible and continue
     * gone.
     */
    fun setPublishing(value: Boolean) {
        publishing = value
        btnPublish.visibility = if (publishing) View.GONE else View.VISIBLE
        btnContinue.visibility = if (publishing) View.VISIBLE else View.GONE
    }

    /**
     * Only toggles the spinner; the buttons keep whatever visibility the other setters last gave
     * them.
     */
    fun setLoading(value: Boolean) {
        loading = value
        progressBar.visibility = if (loading) View.VISIBLE else View.GONE
    }

    fun setContinuing(value: Boolean) {
        continuing = value
        btnContinue.visibility = if (continuing) View.GONE else View.VISIBLE
        btnPublish.visibility = if (continuing) View.VISIBLE else View.GONE
    }

    /**
     * These are assigned in init while the object is built, so the setters are safe to call on any
     * constructed instance.
     */
    private lateinit var btnContinue: TextView
    private lateinit var btnPublish: TextView
    private lateinit var progressBar: MaterialProgressBar
    private lateinit var shadow: View

    /**
     * This is assigned near the end of init, after every child has been added, and createView
     * returns this same instance each time.
     */
    private val rootView: View

    override fun createView(): View = rootView

    override fun getToolbarView(): View = shadow

    init {

        // padding is reused as the back arrow's padding, the bar's side padding and the side
        // margins and padding of the actions. barSize is the spinner's width and height.
        val padding = dip(context, 8)
        val barSize = dip(context, 28)

        val rootFactory = CustomViewFactories.verticalLayoutFactory
        val view = rootFactory(DslInternals.wrapContext(context, 0))
        val root = view as LinearContainer

        val barView = ViewGroupFactories.linearLayoutFactory(DslInternals.wrapContext(DslInternals.contextOf(root), 0))
        val bar = barView as LinearContainer
        bar.backgroundColorResource = ColorRes.toolbarBackground
        bar.horizontalPadding = padding
        bar.gravity = Gravity.CENTER_VERTICAL

        val iconStyle = StringRes.toolbarIcon
        val iconContext = DslInternals.wrapContext(DslInternals.contextOf(bar), iconStyle)
        val backButton = AppCompatImageView(iconContext, null, iconStyle)
        backButton.imageResource = DrawableRes.backArrow
        backButton.setPadding(padding, padding, padding, padding)
        // The constructor's context is captured here, so back presses go to that context rather
        // than to the button's themed wrapper.
        backButton.setOnClickHandler { onBackClick(context, it) }
        DslInternals.addView(bar, backButton)
        bar.lparams(backButton, wrapContent(), wrapContent())

        // Flexible space that pushes the actions to the end of the bar
        bar.lparams(bar.space(), 0, 1, 1.0f)

        // The drawable is built per context handed in, and intrinsic padding is turned off so the
        // spinner fills its square.
        val progressFactory: (Context) -> MaterialProgressBar = { ctx ->
            val progress = MaterialProgressBar(ctx)
            progress.indeterminateDrawable = IndeterminateProgressDrawable(ctx, 2.0f, true, 0.0f, false)
            progress.setUseIntrinsicPadding(false)
            progress
        }
        val progressView = progressFactory(DslInternals.wrapContext(DslInternals.contextOf(bar), 0))
        // The spinner stays hidden until setLoading(true).
        progressView.visibility = View.GONE
        DslInternals.addView(bar, progressView)
        val progressParams = LinearLayout.LayoutParams(barSize, barSize)
        progressParams.horizontalMargin = padding
        progressView.layoutParams = progressParams
        progressBar = progressView

        val continueView = AppCompatTextView(DslInternals.wrapContext(DslInternals.contextOf(bar), 0))
        // Both action buttons start GONE, so neither shows until setPublishing or setContinuing
        // runs.
        continueView.visibility = View.GONE
        continueView.textAppearance = StringRes.toolbarButton
        continueView.horizontalPadding = padding
        continueView.includeFontPadding = false
        continueView.singleLine = true
        // The single-line setting and end ellipsis keep a long label to one truncated line.
        val ellipsis = TextUtils.TruncateAt.END
        continueView.ellipsize = ellipsis
        continueView.textResource = ResourceIds.continueLabel
        continueView.textColorResource = ColorRes.toolbarText
        // The two action buttons use the debounced listener, while the back arrow uses the plain
        // handler.
        continueView.setDebouncedClickListener { onContinueClick(this, it) }
        DslInternals.addView(bar, continueView)
        val continueParams = LinearLayout.LayoutParams(wrapContent(), wrapContent())
        continueParams.horizontalMargin = padding
        continueView.layoutParams = continueParams
        btnContinue = continueView

        val publishView = AppCompatTextView(DslInternals.wrapContext(DslInternals.contextOf(bar), 0))
        publishView.visibility = View.GONE
        publishView.textAppearance = StringRes.toolbarButton
        publishView.horizontalPadding = padding
        publishView.includeFontPadding = false
        publishView.singleLine = true
        publishView.ellipsize = ellipsis
        publishView.textResource = ResourceIds.publishLabel
        publishView.textColorResource = ColorRes.toolbarText
        publishView.setDebouncedClickListener { onPublishClick(this, it) }
        DslInternals.addView(bar, publishView)
        val publishParams = LinearLayout.LayoutParams(wrapContent(), wrapContent())
        publishParams.horizontalMargin = padding
        publishView.layoutParams = publishParams
        btnPublish = publishView

        DslInternals.addView(root, barView)
        // The bar is added to root only after all its children, with a fixed height of 56dp.
        root.lparams(bar, matchParent(), dip(root.context, 56))

        val shadowView = ViewFactories.viewFactory(DslInternals.wrapContext(DslInternals.contextOf(root), 0))
        shadowView.backgroundResource = DrawableRes.toolbarShadow
        // The shadow starts fully transparent, and getToolbarView returns it so that code outside
        // this class can change it.
        shadowView.alpha = 0.0f
        DslInternals.addView(root, shadowView)
        // shadow holds the value that lparams returns for shadowView.
        shadow = root.lparams(shadowView, matchParent(), dip(root.context, 6))

        DslInternals.addRootView(context, view)
        val layout = view as LinearLayout
        // The whole toolbar fills the parent's width and wraps its content's height.
        layout.layoutParams = ViewGroup.MarginLayoutParams(matchParent(), wrapContent())
        rootView = layout
    }

    private companion object {

        private fun onBackClick(context: Context, it: View) {
            context.invokeBackPressed()
        }

        /**
         * Continue reports onPhotoCancelled to the callback.
         */
        private fun onContinueClick(ui: ToolbarSendPaintingUI, it: View) {
            ui.callback.onPhotoCancelled()
        }

        /**
         * Publish reports onPhotoSkipped.
         */
        private fun onPublishClick(ui: ToolbarSendPaintingUI, it: View) {
            ui.callback.onPhotoSkipped()
        }

    }

}
