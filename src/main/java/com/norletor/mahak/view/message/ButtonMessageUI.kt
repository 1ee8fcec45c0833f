/*
 * Draws a round 42dp button that shows and drives the download state of one message's attachment.
 * Binding a message sets the state from the file on disk or from a download already running for
 * the attachment URL. Download listener events then move the state through IDLE, PENDING,
 * DOWNLOADING and DOWNLOADED, and every state assignment redraws the icon and progress bar through
 * renderState. A click hands the current state, the message and this view to the constructor's
 * onClickButton.
 */
package com.norletor.mahak.view.message

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import app.data.MediaStorage
import app.Strings
import app.ui.base.BaseAnkoView
import com.norletor.mahak.core.ui.dialog.AlertDialog
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.model.message.Message
import com.norletor.mahak.view.message.ButtonMessageUI.DownloadState2.DOWNLOADED
import com.norletor.mahak.view.message.ButtonMessageUI.DownloadState2.DOWNLOADING
import com.norletor.mahak.view.message.ButtonMessageUI.DownloadState2.IDLE
import com.norletor.mahak.view.message.ButtonMessageUI.DownloadState2.PENDING
import core.Colors
import core.Drawables
import download.DownloadManager
import ui.ripple.RoundedDrawable
import drawable.circleDrawable
import extensions.setOnClickHandler
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent

/**
 * loadAttachment adds this view as a download callback only when a download for the attachment URL
 * is already running. Reassigning message removes the view from the old URL's manager.
 */
class ButtonMessageUI(
    context: Context,
    private val onClickButton: (DownloadState2, Message, ButtonMessageUI) -> Unit
) : BaseAnkoView(context), DownloadManager.DownloadListener {

    enum class DownloadState2 { IDLE, PENDING, DOWNLOADING, DOWNLOADED }

    /**
     * Setting null hides the button. A non-null message goes through loadAttachment, which also
     * hides the button when the message has no attachment.
     */
    var message: Message? = null
        set(value) {
            // A rebound row stops hearing the download of the message it showed before.
            field?.attachment?.url?.let { DownloadManager.getManager(it)?.removeCallback(this) }
            field = value
            value?.let { loadAttachment(it) } ?: hide()
        }

    private val rootView: View
    private lateinit var imgIcon: AppCompatImageView
    private lateinit var progressBar: MaterialProgressBar

    /**
     * The setter redraws on every assignment, even when the value is unchanged, so a repeated
     * listener event still refreshes the icon and bar.
     */
    protected var state: DownloadState2 = IDLE
        set(value) {
            field = value
            renderState(value)
        }

    /**
     * Builds the view once: a square 42dp frame with 8dp padding, holding a centered 20dp white
     * icon and a white progress bar that fills the padded area and stays hidden until a busy
     * state. For example, at density 2 the frame is 84px, the bar gets 84 - 2*16 = 52px, and the
     * icon is 40px.
     */
    init {
        val size = context.dip(42)
        val iconSize = context.dip(20)
        val internals = AnkoInternals

        val frame = AnkoFactories.FRAME_LAYOUT(internals.wrapContextIfNeeded(context, 0)) as _FrameLayout
        frame.apply {
            background = circleDrawable { buildCircleBackground() }

            val padding = this.context.dip(8)
            setPadding(padding, padding, padding, padding)
            // A click anywhere on the frame goes through onRetryClick to onButtonClicked.
            setOnClickHandler(::onRetryClick)

            imgIcon = AppCompatImageView(internals.wrapContextIfNeeded(internals.getContext(this), 0), null, 0).apply {
                supportImageTintList =
                    ColorStateList.valueOf(Color.WHITE)
            }
            internals.addView(this, imgIcon)
            imgIcon.layoutParams = FrameLayout.LayoutParams(iconSize, iconSize).apply { gravity = Gravity.CENTER }

            // The factory is called at once with the frame's context; its arguments are thickness
            // 2, rounded, inset 0 and animated, in that order.
            progressBar = IndeterminateBarFactory(2.0f, true, 0.0f, true)(internals.wrapContextIfNeeded(internals.getContext(this), 0))
            progressBar.visibility = View.GONE
            progressBar.indeterminateTintList = ColorStateList.valueOf(Color.WHITE)
            internals.addView(this, progressBar)
            progressBar.layoutParams =
                FrameLayout.LayoutParams(matchParent, matchParent).apply { gravity = Gravity.CENTER }

            layoutParams = ViewGroup.LayoutParams(size, size)
        }
        // rootView keeps the frame, so createView returns the same instance on every call.
        internals.addView(context, frame)
        rootView = frame
    }

    private fun RoundedDrawable.buildCircleBackground() {
        setFillColorRes(Colors.buttonBackground)
    }

    override fun createView() = rootView

    /**
     * Does nothing when there is no message or the message has no attachment, so onClickButton
     * only ever receives a message that has an attachment.
     */
    fun onButtonClicked() {
        message?.attachment?.let {
            onClickButton(state, message!!, this@ButtonMessageUI)
        }
    }

    /**
     * The order of checks matters: a file already in MediaStorage wins over any running download,
     * and only a running manager gets this view as a callback. Example: with no local file and a
     * manager whose isRunning() is false, the state becomes IDLE and no listener is added. The
     * attachment url is force-unwrapped, so an attachment with a null url throws here.
     */
    private fun loadAttachment(message: Message) {

        if (message.attachment == null) {
            hide(); return
        }
        createView().visibility = View.VISIBLE

        if (MediaStorage.INSTANCE.fileOfType(
                message.storingFileName,
                message.attachment!!.type
            ).exists()
        ) {
            state = DOWNLOADED
            return
        }

        val runningManager = DownloadManager
            .getManager(message.attachment!!.url!!)
            ?.takeIf { it.isRunning() }

        if (runningManager != null) {
            state = DOWNLOADING
            runningManager.addCallback(this)
        } else state = IDLE
    }

    /*__________ DownloadListener __________*/

    override fun onAttached() {
        state = PENDING
    }

    override fun onStart() {
        state = DOWNLOADING
    }

    /**
     * The state is reset to IDLE first, so the idle icon shows behind the no-connection alert.
     */
    override fun onNoConnection() {
        state = IDLE
        context.alert { buildDefaultAlert() }
    }

    /**
     * The first progress event after PENDING switches the bar from the indeterminate spinner to a
     * determinate bar. Later events only update the value.
     */
    override fun onProgress(progress: Float) {
        if (progressBar.isMaterialIndeterminate())
            progressBar.setMaterialIndeterminate(false)

        progressBar.setProgress(progress)
    }

    /**
     * The failure text passed in becomes the alert's message.
     */
    override fun onFailed(message: String) {
        state = IDLE
        context.alert { buildMessageAlert(message) }
    }

    override fun onCancel() {
        state = IDLE
    }

    override fun onSuccess() {
        state = DOWNLOADED
    }

    private fun AlertDialog.AlertDialogBuilder.buildDefaultAlert() {
        setTitleRes(Strings.downloadAlertTitle)
        setMessageRes(Strings.noConnectionMessage)
        setPositiveButtonRes(Strings.ok)
    }
    private fun AlertDialog.AlertDialogBuilder.buildMessageAlert(message: String) {
        setTitleRes(Strings.downloadAlertTitle)
        setMessage(message)
        setPositiveButtonRes(Strings.ok)
    }

    /*___________________ Private ___________________*/

    private fun renderState(state: DownloadState2) {

        // PENDING and DOWNLOADING share the loading icon and differ only in whether the bar spins
        // indeterminately. IDLE and DOWNLOADED hide the bar.
        when (state) {

            IDLE -> {
                imgIcon.imageResource = Drawables.buttonIdle
                progressBar.visibility = View.GONE
            }

            PENDING -> {
                imgIcon.imageResource = Drawables.buttonLoading
                progressBar.visibility = View.VISIBLE
                progressBar.setMaterialIndeterminate(true)
            }

            DOWNLOADING -> {
                imgIcon.imageResource = Drawables.buttonLoading
                progressBar.setMaterialIndeterminate(false)
                progressBar.visibility = View.VISIBLE
            }

            DOWNLOADED -> {
                imgIcon.imageResource = Drawables.buttonDownloaded
                progressBar.visibility = View.GONE
            }

        }
    }

    private fun onRetryClick(view: View) {
        onButtonClicked()
    }
}

/**
 * Function object that builds a MaterialProgressBar whose indeterminate drawable uses the given
 * thickness, rounding, inset and animation flag, with intrinsic padding turned off.
 */
class IndeterminateBarFactory(
    private val thickness: Float,
    private val rounded: Boolean,
    private val inset: Float,
    private val animated: Boolean
) : (Context) -> MaterialProgressBar {

    override fun invoke(ctx: Context): MaterialProgressBar {

        val bar = MaterialProgressBar(ctx)

        bar.indeterminateDrawable =
            IndeterminateProgressDrawable(
                ctx,
                thickness,
                rounded,
                inset,
                animated
            )

        bar.setUseIntrinsicPadding(false)
        return bar
    }
}
