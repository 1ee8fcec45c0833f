/*
 * Builds a download screen's view tree in code, once, in the constructor, and returns it from
 * createView. Three observable states drive the screen. visibilityState swaps between a message
 * group and a progress bar frame. messageState sets the message text, with a fallback string, and
 * downloadingState enables or disables the back button. Callers use showMessage, the isDownloading
 * property and the progressBar field, which init assigns before any of them can run.
 */
package com.norletor.mahak.view.learning.norvotix

import app.ui.base.BaseAnkoView
import commonresources.Ids
import commonresources.Strings
import dslinternals.ViewInternals
import drawable.roundDrawable
import extensions.colorOf
import extensions.navigateBack
import extensions.setOnClickObservable
import extensions.statusBarHeight
import ui.views.ConstraintContainer
import observable.ObservableBoolean
import observable.ObservableText
import app.ui.RoundedProgressDrawable
import resources.Colors
import resources.Drawables
import resources.Styles
import viewdsl.AnkoContainerFactory
import viewdsl.ImageViewFactory
import viewdsl.ViewBuilders
import viewdsl.dip
import viewdsl.floatDip
import viewdsl.imageResource
import viewdsl.matchParent
import viewdsl.padding
import viewdsl.textAppearance
import viewdsl.textColorResource
import viewdsl.wrapContent
import app.ui.widget.RoundedFrameLayout
import org.jetbrains.anko.lparams
import ir.afraapps.widget.progressbar.IndeterminateHorizontalProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import ir.afraapps.widget.progressbar.ProgressBarDefaults
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID

class FragmentNorvoTixDownloaderUI(context: Context) : BaseAnkoView(context) {

    /**
     * Two observers read this flag: true shows the message group and hides the progress frame, and
     * false does the reverse.
     */
    private val visibilityState = ObservableBoolean()
    private val messageState = ObservableText()
    private val downloadingState = ObservableBoolean()

    lateinit var progressBar: MaterialProgressBar

    /**
     * Delegates to downloadingState, so assigning true runs the observer that disables the
     * navigation button.
     */
    var isDownloading: Boolean by downloadingState

    /**
     * Assigned at the end of init, so createView returns the same root on every call.
     */
    private val contentView: View

    init {
        val spacing = context.dip(8)

        val root = ConstraintContainer(ViewInternals.wrapContext(context, 0))

        // ✅ Background
        val background = ImageViewFactory.imageView(ViewInternals.wrapContext(ViewInternals.contextOf(root), 0))
        background.imageResource = Drawables.downloadIllustration
        background.scaleType = ImageView.ScaleType.CENTER_INSIDE
        ViewInternals.addView(root, background)
        // The illustration is 198 by 331 dp, centred horizontally, with its bottom tied to the top
        // of the column found by Ids.downloaderContent; the column must keep that id for this
        // constraint to resolve.
        background.layoutParams = ConstraintLayout.LayoutParams(root.context.dip(198), root.context.dip(331)).apply {
            startToStart = PARENT_ID
            topToTop = PARENT_ID
            endToEnd = PARENT_ID
            bottomToTop = Ids.downloaderContent
        }

        // ---------------- Center Column ----------------
        val column = AnkoContainerFactory.verticalLayout(ViewInternals.wrapContext(ViewInternals.contextOf(root), 0))
        column.gravity = Gravity.CENTER_HORIZONTAL
        // The background's bottomToTop constraint points at this id.
        column.id = Ids.downloaderContent

        // ✅ Message group
        val messageGroup = AnkoContainerFactory.verticalLayout(ViewInternals.wrapContext(ViewInternals.contextOf(column), 0))
        messageGroup.gravity = Gravity.CENTER_HORIZONTAL
        // Starts hidden; only a true value through visibilityState makes it visible.
        messageGroup.visibility = View.GONE

        visibilityState.observe { _, visible ->
            messageGroup.visibility = if (visible) View.VISIBLE else View.GONE
        }

        // ✅ Image
        val messageImage = AppCompatImageView(ViewInternals.wrapContext(ViewInternals.contextOf(messageGroup), 0), null, 0)
        messageImage.imageResource = Drawables.messageIcon
        ViewInternals.addView(messageGroup, messageImage)
        messageGroup.lparams(messageImage, wrapContent, wrapContent)

        // ✅ Text
        val messageText = AppCompatTextView(ViewInternals.wrapContext(ViewInternals.contextOf(messageGroup), 0))
        messageText.textAppearance = Styles.messageTextAppearance
        messageText.textSize = 17f
        messageText.textColorResource = Colors.messageText
        messageText.gravity = Gravity.CENTER
        // A null or empty message falls back to the default download string, so showMessage(true)
        // with no text still shows a message.
        messageState.observe { _, message ->
            messageText.text = message.takeIf { !it.isNullOrEmpty() } ?: context.getString(Strings.defaultDownloadMessage)
        }
        ViewInternals.addView(messageGroup, messageText)
        messageText.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
            topMargin = spacing
        }
        ViewInternals.addView(column, messageGroup)
        column.lparams(messageGroup, wrapContent, wrapContent)

        // ✅ Progress bar
        val cardWidth = (context.resources.displayMetrics.widthPixels - column.context.dip(220)).coerceAtMost(column.context.dip(140))

        val progressFrame = RoundedFrameLayout(ViewInternals.wrapContext(ViewInternals.contextOf(column), 0))
        progressFrame.background = roundDrawable(progressFrame) {
            cornerRadius = progressFrame.context.floatDip(10f)
            setFillColorRes(Colors.progressTrack)
            setStrokeWidth(progressFrame.context.floatDip(4f))
            setStrokeColor(Color.BLACK)
        }

        // The bar uses a horizontal indeterminate drawable and no intrinsic padding, so it fills
        // the rounded frame edge to edge.
        val progressBarFactory: (Context) -> MaterialProgressBar = {
            MaterialProgressBar(it, null, ProgressBarDefaults.defStyleAttr).apply {
                indeterminateDrawable = IndeterminateHorizontalProgressDrawable(it)
                setUseIntrinsicPadding(false)
            }
        }
        val bar = progressBarFactory(ViewInternals.wrapContext(ViewInternals.contextOf(progressFrame), ProgressBarDefaults.defStyleAttr))
        // The determinate look comes from RoundedProgressDrawable, with fill and track colours
        // resolved through the bar's own context.
        bar.progressDrawable = RoundedProgressDrawable(context, bar.colorOf(Colors.progressFill), bar.colorOf(Colors.progressTrack))
        ViewInternals.addView(progressFrame, bar)
        // lparams returns the bar itself, and it is kept in progressBar so callers can drive its
        // progress.
        progressBar = bar.lparams(matchParent, matchParent)

        // The progress bar is hidden while a message is shown
        visibilityState.observe { _, visible ->
            progressFrame.visibility = if (!visible) View.VISIBLE else View.GONE
        }
        ViewInternals.addView(column, progressFrame)
        // The frame is cardWidth wide and 28 dp tall inside the column.
        column.lparams(progressFrame, cardWidth, column.context.dip(28))

        ViewInternals.addView(root, column)
        column.layoutParams = ConstraintLayout.LayoutParams(matchParent, wrapContent).apply {
            startToStart = PARENT_ID
            endToEnd = PARENT_ID
            bottomToBottom = PARENT_ID

            // The column is pinned to the bottom with a 98 dp gap, and the background sits above
            // it through its constraint.
            bottomMargin = root.context.dip(98)
            topMargin = root.context.dip(24)
        }

        // ✅ Top bar
        val topBar = ViewBuilders.linearLayout(ViewInternals.wrapContext(ViewInternals.contextOf(root), 0))
        topBar.padding = spacing
        topBar.gravity = Gravity.CENTER_VERTICAL

        val buttonStyle = Styles.borderlessButton
        val navigationButton = AppCompatImageView(ViewInternals.wrapContext(ViewInternals.contextOf(topBar), buttonStyle), null, buttonStyle)
        navigationButton.imageResource = Drawables.navigationIcon
        navigationButton.setPadding(spacing, spacing, spacing, spacing)
        // Goes back on click; the downloadingState observer below turns the button off while a
        // download runs.
        navigationButton.setOnClickObservable {
            context.navigateBack()
        }
        downloadingState.observe { _, downloading -> navigationButton.isEnabled = !downloading }
        ViewInternals.addView(topBar, navigationButton)
        topBar.lparams(navigationButton, wrapContent, wrapContent)

        ViewInternals.addView(root, topBar)
        topBar.layoutParams = ConstraintLayout.LayoutParams(matchParent, root.context.dip(56)).apply {
            topToTop = PARENT_ID
            // Pushes the 56 dp bar below the status bar, since it is constrained to the parent's
            // top.
            topMargin = context.statusBarHeight
        }

        ViewInternals.attachRoot(context, root)
        root.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        contentView = root
    }

    override fun createView(): View = contentView

    /**
     * Updates visibility before the text. The message defaults to null, so any call without a
     * message resets the text to the default string, even one that hides the group.
     */
    fun showMessage(show: Boolean, message: String? = null) {
        visibilityState.update(show)
        messageState.update(message)
    }
}
