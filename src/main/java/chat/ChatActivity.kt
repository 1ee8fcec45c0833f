/*
 * Base chat screen that connects attachment capture, picking, preparation and sending to a
 * GroupChatViewModel, and reacts to message actions, download buttons and upload progress. Camera
 * and file-picker results pass through shared MediaOptions objects into the picture-preparation or
 * video-trimmer screens. Their results are sent with the inner ChatCallback as listener, and that
 * same callback later drives the progress dialog and the editor reset. Temporary camera URIs are
 * created in onCreate and carried across recreation through the saved-instance Bundle. While
 * started, a TimeCounter repeatedly asks the view model to refresh messages, and onStop detaches
 * and resets it. viewModel and ui are lateinit and never assigned in this class, so they must be
 * set before any of these callbacks run.
 */
package chat

import app.chat.MessageActionListener
import android.content.ClipData
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.net.toFile
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import app.data.MediaStorage
import app.data.ResourceIds
import app.data.ThemeStore
import app.exoplayer.AudioDataExoPlayer
import app.media.ThemedActivity
import app.media.downloadVideo
import app.ui.ColorRes
import app.ui.extensions.saveBitmapAsJpeg
import app.ui.extensions.withMainContext
import coil3.asDrawable
import coil3.imageLoader
import coil3.request.ErrorResult
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import com.norletor.mahak.core.ui.dialog.showDialog
import com.norletor.mahak.model.MediaOptions
import com.norletor.mahak.model.message.Message
import com.norletor.mahak.view.message.ButtonMessageUI
import com.norletor.mahak.view.message.MessageDialogUI
import com.norletor.mahak.view.message.MessageListener
import com.norletor.mahak.view.message.chat.ChatBaseUI
import com.norletor.mahak.view.message.editor.MessageEditorUI
import com.norletor.mahak.view.message.editor.SheetMessageStickerPicker
import com.norletor.mahak.view.other.gallery.ActivityGallery
import com.norletor.mahak.view.other.picker.video.ActivityVideoTrimmer
import com.norletor.mahak.view.page.mng.SheetFileTypePicker
import com.norletor.mahak.view.painting.ActivityPreparePicture
import com.norletor.mahak.view.painting.PaintingProgressDialog
import com.norletor.mahak.view.reader.video.ActivityPlayerVideo
import download.DownloadManager
import extensions.resolveColor
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import util.ConnectivityUtil
import app.sync.UploadTask
import app.helpers.AppUtils
import app.helpers.FileExporter
import app.helpers.TimeCounter
import app.helpers.UriFileNameResolver
import app.viewmodel.GroupChatViewModel

abstract class ChatActivity : ThemedActivity(), MessageListener, MessageEditorUI.Callback {
    protected lateinit var viewModel: GroupChatViewModel
    protected lateinit var ui: ChatBaseUI
    /**
     * Target URIs handed to the camera contracts. The result callbacks read them back later, so
     * they must survive activity recreation (see onCreate and onSaveInstanceState).
     */
    private var tmpImageFileUri: Uri? = null
    private var tmpVideoFileUri: Uri? = null
    /**
     * Currently shown sticker sheet. It is kept so that a new sheet can replace it and
     * onUploadFinished can close it, and it is null when no sheet is open.
     */
    private var stickerPicker: SheetMessageStickerPicker? = null

    protected val isFeatureEnabled = ThemeStore.isEnabled()

    private val pollCallback: PollCallback by lazy { PollCallback() }
    /**
     * Created lazily and shared by onStart, schedulePoll and onStop. pollCallback is attached to
     * it only while it is started.
     */
    private val pollTimer: TimeCounter by lazy { TimeCounter(10000L) }
    /**
     * Not cancelable, so the dialog stays up until onUploadFinished dismisses it.
     */
    private val progressDialog: PaintingProgressDialog by lazy { PaintingProgressDialog(this).apply { setCancelable(false) } }

    /**
     * Mutable and shared. Both the camera path and the file picker set uri just before launching
     * the preparation screen, so the most recent launch decides which image is prepared.
     */
    private val imageOptions by lazy {
        MediaOptions(
            maxWidth = 1000,
            maxHeight = 1000,
            aspectRatioX = 1, aspectRatioY = 1
        )
    }

    /**
     * Shared in the same way as imageOptions: the camera video path and the mp4 picker branch both
     * overwrite uri before launching the trimmer.
     */
    private val videoOptions by lazy {
        MediaOptions(
            maxWidth = 480,
            maxHeight = 480
        )
    }
    /**
     * Launchers are field initializers because AndroidX requires registerForActivityResult before
     * the activity is created. TakePicture reports only a Boolean, so the image is read back from
     * tmpImageFileUri.
     */
    private val cameraImageLauncher =
        registerForActivityResult(ActivityResultContracts.TakePicture()) {
            if (it) {
                imageOptions.uri = tmpImageFileUri
                imagePrepareLauncher.launch(imageOptions)
            }
        }

    /**
     * The result carries the prepared file path and an optional title. A null result or a null
     * path sends nothing, and a missing title is sent as empty text.
     */
    private val imagePrepareLauncher = ActivityPreparePicture.registerForActivity(this) {
        if (it != null) {
            val path = it.path
            if (path == null) {
                return@registerForActivity
            }
            viewModel.sendImageAttachment(
                activity = this,
                text = it.title ?: "",
                file = File(path),
                chatCallback
            )
        }
    }

    /**
     * CaptureVideo also reports only success, so the trimmer receives tmpVideoFileUri, the same
     * URI that was given to the camera.
     */
    private val cameraVideoLauncher = registerForActivityResult(ActivityResultContracts.CaptureVideo()) {
        if (it) {
            videoOptions.uri = tmpVideoFileUri
            videoTrimLauncher.launch(videoOptions)
        }
    }

    private val videoTrimLauncher = ActivityVideoTrimmer.launch(this) {
        if (it == null) {
            return@launch
        }
        // androidx toFile accepts only file-scheme URIs. A null uri cancels the send, while
        // missing artwork is passed on as null.
        val video = it.uri?.toFile() ?: return@launch
        viewModel.sendVideoAttachment(
            activity = this,
            text = "",
            video,
            it.artworkUri?.toFile(),
            it.duration.toInt(),
            chatCallback
        )
    }


    /**
     * Copies the chosen document into a temp file with the same display name, then routes it by
     * case-insensitive extension. A cancelled pick, a null name, a failed copy or an unlisted
     * extension ends without sending anything.
     */
    private val filePickerLauncher = registerForActivityResult(ActivityResultContracts.OpenDocument()) {
        Logger.info("file picker result:$it")
        val uri = it ?: return@registerForActivityResult
        val fileName = UriFileNameResolver.INSTANCE.getDisplayName(this, uri)
        Logger.info("uri:Scheme:${uri.scheme}, picked file:$fileName")
        // A null display name stops here, because the temp copy is created under that name.
        if (fileName == null) return@registerForActivityResult
        val file = MediaStorage.INSTANCE.createTempFileNamed(this, fileName)
        FileExporter.copyToFile(this, uri, file) { copied ->
            if (copied) {
                // For example, "Photo.JPEG" matches the jpg/jpeg branch and goes to the
                // preparation screen, while "clip.mp4" goes to the trimmer.
                when {
                    fileName.endsWith(".pdf", true) -> {
                        viewModel.sendFileAttachment(
                            activity = this,
                            text = "",
                            file,
                            "application/pdf",
                            chatCallback
                        )
                    }
                    fileName.endsWith(".gif", true) -> {
                        viewModel.sendGifAttachment(
                            activity = this,
                            text = "",
                            file,
                            chatCallback
                        )
                    }
                    fileName.endsWith(".mp4", true) -> {
                        videoOptions.uri = Uri.fromFile(file)
                        videoTrimLauncher.launch(videoOptions)
                    }
                    fileName.endsWith(".jpg", true) || fileName.endsWith(
                        ".jpeg",
                        true
                    ) -> {
                        imageOptions.uri = Uri.fromFile(file)
                        Logger.info("launch image prepare activity")
                        imagePrepareLauncher.launch(imageOptions)
                    }
                    fileName.endsWith(".webp", true) -> {
                        // Decoding, scaling and re-encoding run on the IO dispatcher, and only the
                        // send is switched through withMainContext.
                        lifecycleScope.launch(Dispatchers.IO) {
                            var bitmap = BitmapFactory.decodeFile(file.absolutePath)
                            if (bitmap == null) {
                                Logger.warn("webp bitmap from file is null")
                                return@launch
                            }
                            // Scale down to fit in a 500px box, keeping the aspect ratio
                            val radius = 500
                            // Worked example: 1000x600 gives widthFactor 1.67 and heightFactor
                            // 0.6, so the result is 500x300. 600x1200 gives 250x500, 800x800 gives
                            // 500x500, and a 400x300 image is left unscaled.
                            if (bitmap.width > radius || bitmap.height > radius) {
                                val widthFactor = bitmap.width.toFloat() / bitmap.height.toFloat()
                                val heightFactor = bitmap.height.toFloat() / bitmap.width.toFloat()
                                val resultWidth: Int
                                val resultHeight: Int
                                if (widthFactor > heightFactor) {
                                    resultWidth = radius
                                    resultHeight = (radius * heightFactor).toInt()
                                } else if (widthFactor < heightFactor) {
                                    resultWidth = (radius * widthFactor).toInt()
                                    resultHeight = radius
                                } else {
                                    resultWidth = radius
                                    resultHeight = radius
                                }
                                bitmap =
                                    Bitmap.createScaledBitmap(bitmap, resultWidth, resultHeight, true)
                            }
                            // A second temp file with the original name receives the possibly
                            // scaled bitmap, encoded at quality 100.
                            val stickerFile =
                                MediaStorage.INSTANCE.createTempFileNamed(this@ChatActivity, fileName)
                            val outputStream =
                                FileOutputStream(stickerFile)
                            // WEBP_LOSSLESS exists only from API 30 (R), so older devices use the
                            // deprecated WEBP format.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100,
                                    outputStream)
                            } else {
                                @Suppress("DEPRECATION") bitmap.compress(
                                    Bitmap.CompressFormat.WEBP,
                                    100,
                                    outputStream
                                )
                            }
                            outputStream.close()
                            withMainContext {
                                viewModel.sendStickerAttachment(
                                    activity = this@ChatActivity,
                                    text = "",
                                    stickerFile,
                                    chatCallback
                                )
                            }
                        }
                    }
                }
            } else {
                Logger.info("not detected file from uri")
            }
        }
    }

    /**
     * Maps the index returned by the sheet to an action. 0 records video and 1 takes a photo, each
     * only when its temp URI exists. 2 and 3 open the document picker with different MIME filters,
     * and 4 shows the sticker sheet. Any other value does nothing.
     */
    private val fileTypeLauncher = SheetFileTypePicker.registerPicker(this) {
        when (it) {
            0 -> {
                tmpVideoFileUri?.let { fi -> cameraVideoLauncher.launch(fi) }
            }
            1 -> {
                tmpImageFileUri?.let { fi -> cameraImageLauncher.launch(fi) }
            }
            2 -> {
                filePickerLauncher.launch(arrayOf("video/mp4", "image/jpg", "image/jpeg"))
            }
            3 -> {
                filePickerLauncher.launch(arrayOf("application/pdf"))
            }
            4 -> {
                showStickerPicker()
            }
        }
    }

    /**
     * A single listener instance is shared by every send call and by MessageDialogUI, so all
     * uploads report into the same progress dialog.
     */
    private val chatCallback = ChatCallback()

    /**
     * Disables the list until the view model's delete completion callback re-enables it, which
     * blocks further taps while the delete is pending.
     */
    private fun startPendingAction(messageId: Long) {
        ui.listView.isEnabled = false
        viewModel.deleteMessage(messageId) {
            ui.listView.isEnabled = true
        }
    }

    /**
     * Saves to the path built from storingFileName and the attachment type. openDownloadedFile
     * uses the same lookup, so the two must stay in step. Messages without an attachment or URL
     * are ignored.
     */
    private fun downloadAttachment(
        message: Message,
        listener: DownloadManager.DownloadListener
    ) {
        val attachment = message.attachment ?: return
        val url = attachment.url ?: return
        val saveFile = MediaStorage.INSTANCE.fileOfType(message.storingFileName, attachment.type)
        Logger.info("downloading file with url:$url")
        DownloadManager.download(url, saveFile, listener)
    }

    /**
     * The download is found by its URL. If no manager is registered for that URL, the call does
     * nothing.
     */
    private fun cancelDownload(message: Message) {
        val url = message.attachment?.url ?: return
        DownloadManager.getManager(url)?.cancel()
    }

    private fun openDownloadedFile(message: Message) {
        val attachment = message.attachment ?: return
        val fi = MediaStorage.INSTANCE.fileOfType(message.storingFileName, attachment.type)
        Logger.info("opening message file: ${fi.name}")
        // Only attachments of type "file" are opened. Other downloaded types are located but not
        // acted on.
        if (attachment.type == "file") {
            AppUtils.INSTANCE.openFile(this, fi)
        }
    }

    /**
     * On first creation, fresh temp files are made and exposed as URIs. On recreation the saved
     * URIs are reused, so a camera result that arrives afterwards still points at the file the
     * camera wrote.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tmpImageFileUri = if (savedInstanceState != null && savedInstanceState.containsKey("tmpImageFileUri")) {
            // The typed getParcelable overload exists from API 33 (TIRAMISU), and older versions
            // use the deprecated untyped call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getParcelable("tmpImageFileUri", Uri::class.java)
            } else {
                @Suppress("DEPRECATION") savedInstanceState.getParcelable<Uri>("tmpImageFileUri")
            }
        } else {
            FileExporter.getUriForFile(this, MediaStorage.INSTANCE.createImageTempFile(this))
        }
        tmpVideoFileUri = if (savedInstanceState != null && savedInstanceState.containsKey("tmpVideoFileUri")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getParcelable("tmpVideoFileUri", Uri::class.java)
            } else {
                @Suppress("DEPRECATION") savedInstanceState.getParcelable<Uri>("tmpVideoFileUri")
            }
        } else {
            FileExporter.getUriForFile(this, MediaStorage.INSTANCE.createVideoTempFile(this))
        }
    }

    /**
     * The isRunning check keeps a timer that is already running from getting pollCallback
     * registered a second time.
     */
    override fun onStart() {
        super.onStart()
        if (!pollTimer.isRunning()) {
            pollTimer.addListener(pollCallback)
            pollTimer.start()
        }
    }

    /**
     * Restarts polling after a 10-second postDelayed on the UI's root view. The running state is
     * checked when the runnable is posted, not when it fires.
     */
    protected fun schedulePoll() {
        if (!pollTimer.isRunning()) {
            ui.createView().postDelayed(object : Runnable {
                override fun run() {
                    pollTimer.addListener(pollCallback)
                    pollTimer.start()
                }
            }, 10000L)
        }
    }

    /**
     * Writes both URIs under the same keys that onCreate reads, before calling super.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("tmpImageFileUri", tmpImageFileUri)
        outState.putParcelable("tmpVideoFileUri", tmpVideoFileUri)
        super.onSaveInstanceState(outState)
    }

    /**
     * Detaching the listener before reset means no tick reaches the view model after the activity
     * stops. onStart attaches it again.
     */
    override fun onStop() {
        pollTimer.removeListener(pollCallback)
        pollTimer.reset()
        super.onStop()
    }

    /**
     * Confirmation dialog in which only the positive button starts the delete, through
     * startPendingAction.
     */
    override fun deleteMessage(messageId: Long) {
        showDialog {
            title(ResourceIds.deleteMessageTitle)
            messageRes(ResourceIds.deleteMessageText)
            positiveButton(ResourceIds.deleteButton,
                resolveColor(ColorRes.deleteButton)) { startPendingAction(messageId) }
            negativeButton(ResourceIds.cancelButton)
        }
    }

    /**
     * Opens the attachment URL in ActivityPlayerVideo. Messages without an attachment URL are
     * ignored.
     */
    override fun deleteMessage(message: Message) {
        val uri = message.attachment?.url?.toUri() ?: return
        ActivityPlayerVideo.launch(this, uri)
    }

    /**
     * Shows a dialog with no header whose content is a MessageDialogUI. It is built with the admin
     * and send permissions from the view model and with chatCallback as its action listener.
     */
    override fun setMessageSelected(message: Message, selected: Boolean) {
        showDialog {
            header(null)
            customView = MessageDialogUI(this, message, selected,
                viewModel.admin,
                viewModel.canSendMessage, chatCallback)
                .createView()
        }
    }

    override fun onButtonClicked(
        downloadState: ButtonMessageUI.DownloadState2,
        message: Message,
        listener: DownloadManager.DownloadListener
    ) {
        // IDLE starts a download, PENDING and DOWNLOADING both cancel it, and DOWNLOADED opens the
        // stored file.
        when (downloadState) {
            ButtonMessageUI.DownloadState2.IDLE -> {
                downloadAttachment(message, listener)
            }
            ButtonMessageUI.DownloadState2.PENDING -> {
                cancelDownload(message)
            }
            ButtonMessageUI.DownloadState2.DOWNLOADING -> {
                cancelDownload(message)
            }
            ButtonMessageUI.DownloadState2.DOWNLOADED -> {
                openDownloadedFile(message)
            }
        }
    }

    /**
     * The editor state is set before the send and set again in the completion callback. Success
     * resets the editor, and failure shows the returned message if there is one. editMessage and
     * replyMessage follow the same pattern and also pass the message uid.
     */
    override fun postMessage(message: String) {
        ui.setEditorEnabled(true)
        viewModel.sendText(activity = this, message) {
            ui.setEditorEnabled(false)
            if (it.isSuccess) {
                ui.resetEditor()
            } else {
                showError(it.message)
            }
        }
    }

    override fun editMessage(message: String, uid: Long) {
        ui.setEditorEnabled(true)
        viewModel.editMessage(activity = this, message, uid) {
            ui.setEditorEnabled(false)
            if (it.isSuccess) {
                ui.resetEditor()
            } else {
                showError(it.message)
            }
        }
    }

    override fun replyMessage(message: String, uid: Long) {
        ui.setEditorEnabled(true)
        viewModel.replyToMessage(activity = this, message, uid) {
            ui.setEditorEnabled(false)
            if (it.isSuccess) {
                ui.resetEditor()
            } else {
                showError(it.message)
            }
        }
    }

    /**
     * Unlike the text sends, completion arrives through chatCallback's upload events, which
     * dismiss the dialog shown here. The duration is integer-divided by 1000, so 4500 becomes 4.
     */
    override fun postVoice(voice: File, duration: Int) {
        ui.setEditorEnabled(true)
        progressDialog.show()
        viewModel.sendVoiceAttachment(activity = this, text = "", voice, duration / 1000, chatCallback)
    }

    /**
     * Opens the attachment type sheet, whose chosen index is handled by fileTypeLauncher.
     */
    override fun closeEditor() {
        fileTypeLauncher.launch(Unit)
    }

    override fun copyText(view: View, url: String) {
        ActivityGallery.start(this, url, view)
    }

    override fun getMessageEditor(): AudioDataExoPlayer = viewModel.player

    /**
     * Each tick of pollTimer triggers one view model refresh. The interval argument is not used.
     */
    private inner class PollCallback : TimeCounter.TimeListener {
        override fun onTick(interval: Long) {
            viewModel.refreshMessages()
        }
    }

    /**
     * Any open sheet is dismissed before a new one is created, so only one is ever tracked. The
     * chosen sticker is sent with chatCallback, and onUploadFinished later closes the sheet and
     * clears the reference.
     */
    private fun showStickerPicker() {
        stickerPicker?.dismiss()
        stickerPicker = SheetMessageStickerPicker {
            viewModel.sendStickerAttachment(this,
                "",
                it,
                chatCallback)
        }
        stickerPicker!!.show(this.supportFragmentManager, "CHAT_STICKER_INPUT")
    }

    /**
     * A null message shows no dialog.
     */
    private fun showError(message: String?) {
        if (message != null) {
            showDialog {
                title(ResourceIds.errorTitle)
                this.message(message)
            }
        }
    }

    /**
     * Receives message actions from MessageDialogUI and upload events from the view model's sends,
     * and updates this activity's editor, list and dialogs in response.
     */
    private inner class ChatCallback : MessageActionListener, UploadTask.UploadListener {

        override fun onMessageLongClick(message: Message) {
            // Saves the attachment through downloadVideo with a MIME type built from its
            // extension, so ext "mp4" gives "video/mp4". A toast appears only on success.
            this@ChatActivity.downloadVideo(
                Uri.parse(message.attachment!!.url),
                message.storingFileName,
                "video/${message.attachment?.ext}") {
                if (it) {
                    Toast.makeText(this@ChatActivity,
                        ResourceIds.videoSaved, Toast.LENGTH_SHORT).show()
                }
            }
        }

        /**
         * Shows the same delete confirmation as deleteMessage(Long), leading to
         * startPendingAction.
         */
        override fun onPlayPositionChanged(messageId: Long) {
            this@ChatActivity.showDialog {
                title(ResourceIds.deleteMessageTitle)
                messageRes(ResourceIds.deleteMessageText)
                positiveButton(ResourceIds.deleteButton,
                    resolveColor(ColorRes.deleteButton)) { startPendingAction(messageId) }
                negativeButton(ResourceIds.cancelButton)
            }
        }

        override fun onReplyClick(message: Message) {
            val url = message.attachment?.url
            val uri = url?.toUri()
            // Loads the attachment with the Coil image loader. Start, cancel and error results are
            // ignored.
            val request = ImageRequest.Builder(this@ChatActivity)
                .data(uri)
                .listener(object : ImageRequest.Listener {
                    override fun onStart(request: ImageRequest) = Unit

                    override fun onCancel(request: ImageRequest) = Unit

                    override fun onError(request: ImageRequest, result: ErrorResult) = Unit

                    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                        val drawable = result.image.asDrawable(resources)
                        // Only a BitmapDrawable result is saved as JPEG. The file is named after
                        // the URI's last path segment, falling back to the message id.
                        if (drawable is BitmapDrawable) {
                            val bitmap = drawable.bitmap
                            this@ChatActivity.saveBitmapAsJpeg(bitmap, uri!!.lastPathSegment
                                ?: message.id.toString()) {
                                if (it) {
                                    Toast.makeText(this@ChatActivity,
                                        ResourceIds.imageSaved, Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }
                })
                .build()
            this@ChatActivity.imageLoader
                .enqueue(request)
        }

        /**
         * Copies the message text to the clipboard under the clipLabel string and confirms it with
         * a toast.
         */
        override fun onMessageClick(message: Message) {
            val clipboard =
                ConnectivityUtil.clipboard(this@ChatActivity)
            val clip = ClipData.newPlainText(getString(ResourceIds.clipLabel), message.text)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this@ChatActivity,
                ResourceIds.textCopied, Toast.LENGTH_SHORT).show()
        }

        override fun onMessageEdit(message: Message) {
            ui.addMessage(message)
        }

        override fun onMessageDelete(message: Message) {
            ui.deleteMessage(message)
        }

        /**
         * Pending means no progress has arrived yet, so the dialog is shown in its loading state.
         */
        override fun onUploadPending() {
            if (!progressDialog.isShowing) {
                progressDialog.show()
            }
            progressDialog.setLoading(true)
        }

        /**
         * If progress arrives before the dialog is visible, the dialog is shown and switched out
         * of loading mode first, and then the fraction is applied.
         */
        override fun onUploadProgress(progress: Float) {
            if (!progressDialog.isShowing) {
                progressDialog.show()
                progressDialog.setLoading(false)
            }
            progressDialog.setProgressFraction(progress)
        }

        override fun onUploadStarted() {
            if (!progressDialog.isShowing) {
                progressDialog.show()
            }
            progressDialog.setLoading(false)
        }

        /**
         * Closes every upload flow. It sets the editor state, dismisses the progress dialog and
         * any sticker sheet, then resets the editor on success or shows a non-null error message
         * as a toast on failure.
         */
        override fun onUploadFinished(result: Boolean, message: String?) {
            ui.setEditorEnabled(false)
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
            stickerPicker?.let {
                it.dismiss()
                stickerPicker = null
            }
            if (result) {
                ui.resetEditor()
            } else {
                if (message != null) {
                    val toast = Toast.makeText(this@ChatActivity, message, Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        }
    }

    companion object
}
