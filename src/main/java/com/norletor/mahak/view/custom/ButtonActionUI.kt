package com.norletor.mahak.view.custom

import android.content.Context
import android.view.View
import com.norletor.mahak.core.ui.dialog.AlertDialog
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.model.Attachment
import com.norletor.mahak.model.ContentBase
import config.AppConfig
import app.data.AppPrefsObject as AppPrefs
import app.data.MediaStorage
import app.data.ResourceIds
import app.ui.base.BaseAnkoView
import app.book.DownloadSession
import extensions.md5
import listeners.ClickHandler
import logging.Logger

/**
 * Buttons to apply action when clicked.
 *
 * @property state
 * @property onClickButton
 */
abstract class ButtonActionUI(
    context: Context,
    private val onClickButton: ClickHandler
) : BaseAnkoView(context), DownloadSession.DownloadCallback {
    companion object {
        private fun buildMessageAlert(
            message: String,
            alert: AlertDialog.AlertDialogBuilder
        ) {
            alert.titleRes = ResourceIds.errorTitle
            alert.message = message
            alert.positiveButton(ResourceIds.confirm)
        }
        private fun buildDefaultAlert(
            alert: AlertDialog.AlertDialogBuilder
        ) {
            alert.titleRes = ResourceIds.errorTitle
            alert.message = alert.context.getString(ResourceIds.connectionRequiredMessage)
            alert.positiveButton(ResourceIds.confirm)
        }
    }

    /**
     * ButtonState used to show button mode to user.
     */
    enum class ButtonState {
        IDLE,
        NEED_TO_PAY,
        PENDING,
        DOWNLOADING,
        EXTRACTING,
        DOWNLOADED
    }

    /**
     * Update the progress value of progress element in button instance.
     *
     * @param value
     */
    private fun updateProgress(value: Float) {
        // Only the value is stored; the current state is passed through unchanged.
        progress = value
        setProgressValue(state, value)
    }
    private var progress = 0f
    protected var state = ButtonState.IDLE
        set(value) {
            field = value
            if (multiAttachment)
                applyMultiState(value)
            else
                applySingleState(value)
        }

    //Keep attachment instance in memory for later use
    private var attachment: Attachment? = null

    //Keep content instance in memory for later use
    private var content: ContentBase? = null
    private var setId: Long = 0
    private var multiAttachment = false
    var interactive = true

    /**
     * Method will be called when downloading operation failed.
     * Show error dialog to user.
     */
    override fun onFailed(message: String) {
        // The state is reset before the dialog; a null message resets it without showing anything.
        state = ButtonState.IDLE
        if (message!=null) {
            ctx.alert {
                buildMessageAlert(message, this)
            }
        }
    }

    /**
     * Always shows the fixed connection-required message rather than one from the caller.
     */
    override fun onConnectionNeeded() {
        state = ButtonState.IDLE
        ctx.alert {
            buildDefaultAlert(this)
        }
    }

    /**
     * Method will be called when progress changed.
     *
     * @param progress
     */
    override fun onProgress(progress: Float) {
        updateProgress(progress)
    }

    /**
     * Method will be called when download operation added to pending queue.
     */
    override fun onPrepare() {
        state = ButtonState.PENDING
    }

    /**
     * Method will be called when download operation canceled.
     */
    override fun onCancel() {
        state = ButtonState.IDLE
    }

    /**
     * Method will be called when resource downloaded and extraction progress starts successfully.
     */
    override fun onExtractStart() {
        state = ButtonState.EXTRACTING
    }

    /**
     * Method will be called when content downloaded.
     */
    override fun onSuccess() {
        state = ButtonState.DOWNLOADED
        // The counter only rises while it is at most 3, so it stops at 4: 3 becomes 4, then later
        // successes leave it there.
        if ("Yadovin" == AppConfig.Flavor.MAHAK.flavorName) {
            var count = AppPrefs.appGcdc
            if (count <= 3) {
                count++
                AppPrefs.appGcdc = count
            }
        }
    }

    /**
     * Method will be called when extraction progress changed.
     *
     * @param progress
     */
    override fun onExtractProgress(progress: Float) {
        updateProgress(progress)
    }

    /**
     * Method will be called when downloading resource started.
     */
    override fun onStart() {
        state = ButtonState.DOWNLOADING
    }

    /**
     * Bind the button to the resource.
     *
     * @param content    content the attachment belongs to
     * @param attachment information
     */
    fun setContent(
        content: ContentBase,
        setId: Long,
        attachment: Attachment?,
        isMultiAttachment: Boolean = false
    ) {
        // A rebound button stops hearing the download of the attachment it showed before.
        this.attachment?.url?.let { DownloadSession.findDownload(it)?.removeCallback(this) }
        this.content = content
        this.setId = setId
        val contentType = content.type
        // This must be set before any state below, because the state setter reads it.
        this.multiAttachment = isMultiAttachment
        this.attachment = attachment
        //change visibility based on content type
        when (contentType) {
            // Types 8 and 9 always hide the button, even when the attachment has a URL.
            8,
            9 -> {
                hide()
                return
            }
            else -> {
                // Without an attachment or URL nothing can be downloaded, so the button is hidden
                // and no state is applied.
                if (attachment?.url != null) {
                    createView().visibility = View.VISIBLE
                } else {
                    hide()
                    return
                }
            }
        }

        // Access is checked before any file lookup, so content that cannot be accessed always
        // shows NEED_TO_PAY.
        if (!content.canAccess()) {
            state = ButtonState.NEED_TO_PAY
            return
        }

        // The URL is non-null at this point because the branch above returned otherwise. The file
        // name is the MD5 of the URL.
        val destinationFile = MediaStorage.INSTANCE.fileForCategory(
            md5(attachment.url!!),
            attachment.fileType(content)
        )
        Logger.log("attachment file:" + destinationFile.absolutePath)
        Logger.log("attachment file exists?: " + destinationFile.exists())
        // Type 6 counts as downloaded even when the local file is missing.
        if (contentType == 6) {
            state = ButtonState.DOWNLOADED
            return
        }
        // If the file is already downloaded
        if (destinationFile.exists()) {
            state = ButtonState.DOWNLOADED
            return
        }
        // If the file is being downloaded, hook a callback on it
        val currentSession = DownloadSession.findDownload(attachment.url!!)
        // A finished or stopped session is ignored and the button falls through to IDLE.
        if (currentSession != null && currentSession.isRunning()) {
            state = ButtonState.DOWNLOADING
            // Registering this button lets the running session's progress and result reach the
            // callbacks above.
            currentSession.addCallback(this)
            return
        }
        // Otherwise the file is not downloaded yet
        state = ButtonState.IDLE
    }

    /**
     * This does nothing until setContent has bound content and a non-null attachment.
     */
    fun onActionClick() {
        content?.let { sessionContent ->
            attachment?.let {
                onClickButton.onClick(
                    state,
                    sessionContent,
                    setId,
                    it,
                    this
                )
            }
        }
    }

    /**
     * Apply button visual state when single attachment exists in content
     *
     * @param state to apply to view.
     */
    protected abstract fun applySingleState(state: ButtonState)

    /**
     * Apply button visual state when multiple attachments exist in content
     *
     * @param state to apply to view
     */
    protected abstract fun applyMultiState(state: ButtonState)

    /**
     * Set progress value of progressbar
     *
     * @param state    current state
     * @param progress value
     */
    protected abstract fun setProgressValue(state: ButtonState, progress: Float)
}
