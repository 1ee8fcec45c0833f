package com.norletor.mahak.view.campaign

import Wh.k_2
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts.CaptureVideo
import androidx.activity.result.contract.ActivityResultContracts.OpenDocument
import androidx.activity.result.contract.ActivityResultContracts.TakePicture
import androidx.core.os.BundleCompat
import auth.AccountStore
import app.media.ThemedActivity
import base.doWithAdultCheck
import app.media.requestCameraPermission
import callback.CampaignCallbacks
import com.norletor.mahak.core.data.model.FilePart
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.MediaOptions
import com.norletor.mahak.model.UploadCallbackAdapter
import com.norletor.mahak.model.Work
import com.norletor.mahak.service.ServiceBgMusic
import com.norletor.mahak.view.campaign.voice.ActivityCampaignRecordVoice
import com.norletor.mahak.view.other.picker.image.ActivityImagePicker
import com.norletor.mahak.view.other.picker.video.ActivityVideoPicker
import com.norletor.mahak.view.other.picker.video.ActivityVideoTrimmer
import com.norletor.mahak.view.other.winners.ActivityWinners
import com.norletor.mahak.view.other.works.ActivityWorkSets
import com.norletor.mahak.view.other.works.ActivityWorks
import com.norletor.mahak.view.painting.ActivityPreparePicture
import com.norletor.mahak.view.painting.PaintingProgressDialog
import com.norletor.mahak.view.user.ActivityProfileEdit
import app.data2.MediaStorage
import app.data2.NetworkMonitor.AppFlavor
import app.ui.StringRes
import fileutil.UriFileHelper
import java.io.File
import kotlinx.coroutines.runBlocking
import logging.Logger
import media.PlayerSource
import app.ixsatra.AudioDataExoPlayer
import app.ixsatra.CachedExoPlayer
import app.ui.DrawableRes
import resources.StyleRes
import storage.copyUriToCacheFile
import app.analytics2.FileExporter
import util.StringUtils
import app.analytics2.UriFileNameResolver
import app.viewmodel.CampaignViewModel2

@SuppressLint("UnsafeOptInUsageError")
class ActivityCampaign : ThemedActivity(), CampaignCallbacks {

    override fun resolveThemeRes(ageGroupId: Int): Int {
        return if ("Yadovin" == AppFlavor.AMEHRABANI.flavor()) StyleRes.ThemeCampaignAlt
        else StyleRes.ThemeCampaign
    }

    private lateinit var ui: ActivityCampaignUI
    private lateinit var viewModel: CampaignViewModel2
    private var isSuspended = false
    private lateinit var player: CachedExoPlayer
    private lateinit var voicePlayer: AudioDataExoPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if ("Yadovin" == AppFlavor.TOOTAK.flavor() || "Yadovin" == AppFlavor.AMEHRABANI.flavor())
            this.hideStatusBarBackground(true)

        // When the activity is recreated, the camera may still be writing to the file from before,
        // so the saved URI is reused. A new temp file is made only on a fresh start, and
        // onSaveInstanceState stores both URIs to keep this working.
        tmpImageUri = if (savedInstanceState != null && savedInstanceState.containsKey("tmpImageFileUri")) BundleCompat.getParcelable(savedInstanceState, "tmpImageFileUri", Uri::class.java) else FileExporter.getUriForFile2(this, MediaStorage.createImageTempFile(this))
        // Same restore-or-create rule as the image URI, for the video capture target.
        tmpVideoUri = if (savedInstanceState != null && savedInstanceState.containsKey("tmpVideoFileUri")) BundleCompat.getParcelable(savedInstanceState, "tmpVideoFileUri", Uri::class.java) else FileExporter.getUriForFile2(this, MediaStorage.createVideoTempFile(this))

        // Missing extras default to 0 for the ids and false for review rights.
        val pageId = intent.getLongExtra("extra_PAGE_ID", 0L)
        val classId = intent.getLongExtra("extra_CLASS_ID", 0L)
        val campaignId = intent.getLongExtra("extra_CAMPAIGN_ID", 0L)
        val canReviewWorks = intent.getBooleanExtra("arg_CAN_REVIEW_WORKS", false)
        Logger.log("campaign id:$campaignId, can review:$canReviewWorks")

        voicePlayer = AudioDataExoPlayer(this)
        ui = ActivityCampaignUI(this, pageId, canReviewWorks, this)
        setContentView(ui.root)
        player = CachedExoPlayer(this)
        viewModel = CampaignViewModel2.create(this, pageId, classId, campaignId, canReviewWorks)
        viewModel.observePageStatus(this, ::onChangedFetchState)
        viewModel.observePageItems(this) {ui.showCampaign(it)}
        viewModel.observeCampaignItems(this) {ui.showCampaignItems(it)}
        viewModel.observeFiles(this) {ui.showFiles(it)}
        viewModel.observeLoadStatus(this, ::onChangedCommentFetchState)
        viewModel.observeComments(this, ::onLoadComments)
        viewModel.observeExtra(this, ::onLoadCampaignMediaGuides)
    }

    override fun recordVoice(requirement: MediaOptions?) {
        // Reads the account by blocking the main thread. A null account counts as a guest, because
        // only a non-null, non-guest account passes.
        val account = runBlocking { AccountStore.currentAccount() }
        if (account?.isGuest == false) {
            doWithAdultCheck(this) { recordVoiceWork(requirement) }
            return
        }
        showLoginAlert()
    }

    override fun openComments() {
        ActivityCampaignComments.launch(commentsDialogLauncher, this, viewModel.refreshAllId())
    }

    override fun getPlayer(): PlayerSource {
        return player
    }

    override fun requestWork(requirement: MediaOptions?) {
        val account = runBlocking { AccountStore.currentAccount() }
        if (account?.isGuest == false) {
            doWithAdultCheck(this) { requestWorkUpload(requirement) }
            return
        }
        showLoginAlert()
    }

    override fun openWorkSets() {
        ActivityWorkSets.start(this, viewModel.pageId(), viewModel.refreshAllId(), viewModel.classId())
    }

    override fun requestVoiceRecord(requirement: MediaOptions?) {
        val account = runBlocking { AccountStore.currentAccount() }
        if (account?.isGuest == false) {
            doWithAdultCheck(this) { ServiceBgMusic.pause(this@ActivityCampaign) }
            return
        }
        showLoginAlert()
    }

    override fun requestPhotoWork(requirement: MediaOptions?) {
        val account = runBlocking { AccountStore.currentAccount() }
        if (account?.isGuest == false) {
            doWithAdultCheck(this) { requestPhotoWorkOpen(requirement) }
            return
        }
        showLoginAlert()
    }

    override fun requestVideoWork(requirement: MediaOptions?) {
        val account = runBlocking { AccountStore.currentAccount() }
        if (account?.isGuest == false) {
            doWithAdultCheck(this) { requestVideoWorkOpen(requirement) }
            return
        }
        showLoginAlert()
    }

    /**
     * Clearing the external cache removes the temp capture files, so a retry dialog cannot outlive
     * this activity's files.
     */
    override fun onDestroy() {
        player.release()
        voicePlayer.stop()
        MediaStorage.clearExternalCache()
        super.onDestroy()
    }

    override fun onPause() {
        player.pause()
        voicePlayer.pause()
        super.onPause()
    }

    /**
     * Every work flow pauses background music. Returning to this screen resumes it.
     */
    override fun onPostResume() {
        super.onPostResume()
        ServiceBgMusic.resume(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("tmpImageFileUri", tmpImageUri)
        outState.putParcelable("tmpVideoFileUri", tmpVideoUri)
        super.onSaveInstanceState(outState)
    }

    override fun openWinners(title: String, date: Long) {
        ActivityWinners.start(this, 0, viewModel.refreshAllId(), title, date)
    }

    override fun openWorks() {
        ActivityWorks.start(this, viewModel.pageId(), viewModel.refreshAllId(), 4, Work.ViewType.SMALL.value, true)
    }

    override fun finishActivity() {
        // Finishing is skipped while isSuspended is set.
        if (!isSuspended)
            super.finishActivity()
    }

    private var tmpImageUri: Uri? = null

    /**
     * Result launchers are property initializers, so they are registered during construction,
     * before the activity is started, as registration requires.
     */
    private val cameraPictureLauncher = registerForActivityResult(TakePicture()) { result ->
        if (result) {
            ui.setLoading(true)
            // The shot is handed on only when the campaign has a work requirement. The options
            // carry the temp URI and ask the prepare screen for a title and the default aspect
            // ratio.
            ui.campaign?.workRequirement?.apply {
                this.uri = tmpImageUri
                hasTitle = true
                useDefaultAspectRatio = true
                preparePictureLauncher.launch(this)
            }
        }
    }

    private fun pickCameraPicture() {
        // Only the MAHAK flavor asks for camera permission first. Other flavors launch the camera
        // directly.
        if ("Yadovin" == AppFlavor.MAHAK.flavor())
            requestCameraPermission {
                // tmpImageUri is assigned in onCreate, before any user action can reach this.
                cameraPictureLauncher.launch(tmpImageUri!!)
            }
        else
            cameraPictureLauncher.launch(tmpImageUri!!)
    }

    private var tmpVideoUri: Uri? = null

    /**
     * Clears the loading state set before launch. The returned path is uploaded as work type 0
     * (image).
     */
    private val preparePictureLauncher = ActivityPreparePicture.register(this) {
        ui.setLoading(false)
        it?.apply {
            this.path?.apply {
                uploadFiles(fileName, 0, title, desc, listOf(FilePart("file", File(this), "image/jpg")))
            }
        }
    }

    /**
     * This records a video into tmpVideoUri and then sends it to the trimmer. Unlike the picture
     * flow, an empty MediaOptions is used when the campaign has no requirement.
     */
    private val galleryPictureLauncher = registerForActivityResult(CaptureVideo()) { result ->
        if (result) {
            ui.setLoading(true)
            (ui.campaign?.workRequirement ?: MediaOptions()).apply {
                this.uri = tmpVideoUri
                videoTrimmerLauncher.launch(this)
            }
        }
    }

    private fun pickGalleryPicture() {
        if ("Yadovin" == AppFlavor.MAHAK.flavor())
            requestCameraPermission {
                galleryPictureLauncher.launch(tmpVideoUri!!)
            }
        else
            galleryPictureLauncher.launch(tmpVideoUri!!)
    }

    private val recordVoiceLauncher = ActivityCampaignRecordVoice.register(this) {
        it?.apply {
            Logger.log("voice uri:$it")
            uploadUri(it, "audio/m4a")
        }
    }

    /**
     * A trimmed video is uploaded only when both a video and a thumbnail come back. It is work
     * type 1, with the thumbnail sent as the "artwork" part.
     */
    private val videoTrimmerLauncher = ActivityVideoTrimmer.register(this) {
        ui.setLoading(false)
        it?.apply {
            videoUri?.let { video ->
                thumbnailUri?.let { thumbnail ->
                    uploadFiles(video.lastPathSegment!!, 1, "", "", listOf(
                        FilePart("file", UriFileHelper.toFile(video), "video/*"),
                        FilePart("artwork", UriFileHelper.toFile(thumbnail), "image/jpg")
                    ))
                }
            }
        }
    }

    private val imagesLauncher = ActivityImagePicker.register(this) {
        it?.apply {
            this.path?.apply {
                uploadFiles(fileName, 0, title, desc, listOf(FilePart("file", File(this), "image/jpg")))
            }
        }
    }

    private val videosLauncher = ActivityVideoPicker.register(this) {
        it?.apply {
            videoUri?.let { video ->
                thumbnailUri?.let { thumbnail ->
                    uploadFiles(video.lastPathSegment!!, 1, "", "", listOf(
                        FilePart("file", UriFileHelper.toFile(video), "video/*"),
                        FilePart("artwork", UriFileHelper.toFile(thumbnail), "image/jpg")
                    ))
                }
            }
        }
    }

    private fun onChangedCommentFetchState(it: FetchState) {
        ui.showCommentFetchState(it)
    }

    private fun onChangedFetchState(it: FetchState) {
        ui.showFetchState(it)
    }

    /**
     * The picked document is copied to a temp file named after its display name. The extension,
     * not the MIME type, chooses the route. A null URI, a missing name, a failed copy or any other
     * extension leads to no upload.
     */
    private val filesLauncher = registerForActivityResult(OpenDocument()) { uri ->
        Logger.log("file picker result:$uri")
        if (uri != null) {
            val fileName = UriFileNameResolver.getDisplayName(this, uri)
            Logger.log("uri:Scheme:${uri.scheme}, picked file:$fileName")
            if (fileName != null) {
                val file = MediaStorage.createTempFileNamed(this, fileName)
                FileExporter.copyToFile(this, uri, file) { result ->
                    if (result) {
                        if (fileName.endsWith(".mp4", true)) {
                            ui.setLoading(true)
                            ui.campaign?.workRequirement?.apply {
                                this.uri = Uri.fromFile(file)
                                videoTrimmerLauncher.launch(this)
                            }
                        } else if (fileName.endsWith(".jpg", true) || fileName.endsWith(".jpeg", true)) {
                            ui.setLoading(true)
                            ui.campaign?.workRequirement?.apply {
                                this.uri = Uri.fromFile(file)
                                preparePictureLauncher.launch(this)
                            }
                        } else if (fileName.endsWith(".mp3", true)) {
                            uploadUri(uri, "audio/mpeg")
                        } else if (fileName.endsWith(".m4a", true)) {
                            uploadUri(uri, "audio/m4a")
                        }
                    } else
                        Logger.log("not detected file from uri")
                }
            }
        }
    }

    /**
     * Uploads as work type 2 (audio). If the cache copy yields null, nothing is uploaded and no
     * dialog is shown.
     */
    private fun uploadUri(uri: Uri, contentType: String = "audio/m4a", title: String = "", desc: String = "") {
        uri.copyUriToCacheFile(this)?.apply {
            uploadFiles(uri.lastPathSegment!!, 2, title, desc, listOf(FilePart("file", this, contentType)))
        }
    }

    /**
     * Sheet indices map to: 0 camera picture, 1 camera video, 2 document picker, 3 voice
     * recording.
     */
    private val mediaDialogLauncher = SheetCampaignWorkMediaTypePicker.register(this) {
        when (it) {
            0 -> pickCameraPicture()
            1 -> pickGalleryPicture()
            // This filter offers "audio/mp4", but such files are routed only when their name ends
            // in ".m4a".
            2 -> filesLauncher.launch(arrayOf("video/mp4", "image/jpg", "image/jpeg", "audio/mpeg", "audio/mp4"))
            // Goes back through recordVoice, so the sign-in and adult checks run again before
            // recording.
            3 -> recordVoice(ui.campaign?.workRequirement)
        }
    }
    private val commentsDialogLauncher = ActivityCampaignComments.registerForResult(this) { result ->
        if (result)
            viewModel.reloadComments()
    }

    // Asks the user to complete the profile name before a work can be sent
    private fun showCompleteNameAlert(action: () -> Unit) {
        alert {
            setTitleRes(StringRes.s_completeNameForMakingWorkTitle)
            setMessageRes(StringRes.s_completeNameForMakingWorkDesc)
            positiveButton(StringRes.s_editProfile) { action() }
            negativeButton(StringRes.s_cancel)
        }
    }

    // Guests are sent to the sign-in screen
    private fun showLoginAlert() {
        alert {
            setTitleRes(StringRes.s_loginRequiredTitle)
            setMessageRes(StringRes.s_loginRequiredDesc)
            positiveButton(StringRes.s_login) {
                // The auth screen is started by class name. With CLEAR_TOP, if that screen is
                // already in the task, the activities above it are finished.
                this@ActivityCampaign.startActivity(Intent().setClassName(this@ActivityCampaign, "com.norletor.mahak.view.auth.ActivityAuth")
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            }
            cancelButton(StringRes.s_cancel)
        }
    }

    private fun requestWorkUpload(workOptions: MediaOptions?) {
        ServiceBgMusic.pause(this)
        // Flavors other than MAHAK, TOOTAK and AMEHRABANI use a photo/video alert and need a
        // profile name first. The three named flavors use the media sheet instead.
        if ("Yadovin" != AppFlavor.MAHAK.flavor() && "Yadovin" != AppFlavor.TOOTAK.flavor() && "Yadovin" != AppFlavor.AMEHRABANI.flavor()) {
            if (StringUtils.isEmpty(viewModel.userName())) {
                showCompleteNameAlert { ActivityProfileEdit.start(this) }
            } else {
                alert {
                    setTitleRes(StringRes.s_campaignMediaTypePickerTitle)
                    setMessageRes(StringRes.s_campaignMediaTypePickerDesc)
                    // requestPhotoWork and requestVideoWork repeat the sign-in and adult checks
                    // before opening a picker.
                    positiveButton(StringRes.s_photo) { requestPhotoWork(workOptions) }
                    negativeButton(StringRes.s_video) { requestVideoWork(workOptions) }
                }
            }
        } else
            mediaDialogLauncher.launch(Unit)
    }

    private fun requestVideoWorkOpen(workOptions: MediaOptions?) {
        ServiceBgMusic.pause(this)
        // A work cannot be opened until the profile has a name. The user is offered the profile
        // editor instead.
        if (StringUtils.isEmpty(viewModel.userName())) {
            showCompleteNameAlert { ActivityProfileEdit.start(this) }
        } else if ("Yadovin" != AppFlavor.MAHAK.flavor() && "Yadovin" != AppFlavor.TOOTAK.flavor() && "Yadovin" != AppFlavor.AMEHRABANI.flavor())
            videosLauncher.launch(workOptions ?: MediaOptions())
        else
            pickGalleryPicture()
    }

    private fun requestPhotoWorkOpen(workOptions: MediaOptions?) {
        ServiceBgMusic.pause(this)
        if (StringUtils.isEmpty(viewModel.userName())) {
            showCompleteNameAlert { ActivityProfileEdit.start(this) }
        } else if ("Yadovin" != AppFlavor.MAHAK.flavor() && "Yadovin" != AppFlavor.TOOTAK.flavor() && "Yadovin" != AppFlavor.AMEHRABANI.flavor())
            imagesLauncher.launch(workOptions ?: MediaOptions())
        else
            pickCameraPicture()
    }

    private fun recordVoiceWork(workOptions: MediaOptions?) {
        ServiceBgMusic.pause(this)
        recordVoiceLauncher.launch(workOptions)
    }

    private fun uploadFiles(fileName: String, workType: Int, title: String, desc: String, files: List<FilePart>) {
        // The dialog cannot be cancelled and stays indeterminate until the listener reports that
        // the upload has started.
        PaintingProgressDialog(this).apply {
            setCancelable(false)
            show()
            setIndeterminate(true)
            // The listener keeps every argument so that a failed upload can be retried with the
            // same parts.
            viewModel.upload(files, workType, title, desc, UploadListener(this, this@ActivityCampaign, fileName, workType, title, desc, files))
        }
    }

    private fun onLoadComments(comments: List<*>) {
        ui.showComments(viewModel.commentCount(), comments)
    }

    private fun onLoadCampaignMediaGuides(guides: List<*>) {
    }

    /**
     * The dialog switches between determinate and indeterminate to follow the upload: started
     * shows progress, pending shows a spinner again.
     */
    private inner class UploadListener(val dialog: PaintingProgressDialog, val context: ActivityCampaign, val fileName: String, val workType: Int, val title: String, val desc: String, val files: List<FilePart>) : UploadCallbackAdapter() {
        override fun onUploadStarted() {
            dialog.setIndeterminate(false)
        }

        override fun onUploadProgress(progress: Float) {
            dialog.updateProgress(progress)
        }

        override fun onUploadPending() {
            dialog.setIndeterminate(true)
        }

        override fun onUploadFinished(result: Boolean, errorMessage: String?, errorBody: k_2?) {
            dialog.dismiss()
            context.alert {
                // The result alert can only be closed with its buttons.
                setDismissible(false)
                if (result) {
                    setIcon(DrawableRes.ic_upload_success)
                    setTitleText(context.getString(StringRes.s_uploadFileSuccessTitle))
                    setMessageText(context.getString(StringRes.s_uploadFileSuccessDesc))
                    // The works list is reloaded only after a successful upload.
                    viewModel.reloadWorks()
                } else {
                    setIcon(DrawableRes.ic_upload_failure)
                    setTitleText(context.getString(StringRes.s_uploadFileFailureTitle))
                    setMessageText(errorMessage)
                    // A retry resends the same FilePart files, so they must still exist on disk.
                    positiveButton(StringRes.s_retry) { context.uploadFiles(fileName, workType, title, desc, files) }
                    negativeButton(StringRes.s_cancel)
                }
            }
        }
    }

    companion object {
        fun newIntent(context: Context, revisionId: Long): Intent {
            // Only the campaign id is set. pageId and classId read as 0 and canReviewWorks as
            // false in onCreate.
            return Intent(context, ActivityCampaign::class.java).putExtra("extra_CAMPAIGN_ID", revisionId)
        }

        fun start(context: Context, pageId: Long, classId: Long, campaignId: Long, canReviewWorks: Boolean = false) {
            context.startActivity(Intent(context, ActivityCampaign::class.java).putExtra("extra_PAGE_ID", pageId).putExtra("extra_CLASS_ID", classId).putExtra("extra_CAMPAIGN_ID", campaignId).putExtra("arg_CAN_REVIEW_WORKS", canReviewWorks))
        }
    }
}
