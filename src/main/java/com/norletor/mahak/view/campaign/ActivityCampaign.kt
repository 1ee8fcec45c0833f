/*
 * Hosts a campaign detail screen. It builds its view from ActivityCampaignUI and fills it from
 * CampaignDetailViewModel observers. It turns the CampaignCallbacks events raised by that UI into
 * work submissions. Each submission first looks up the account on the IO dispatcher, and only a
 * non-guest account goes on to doWithAdultCheck. It then opens a picker, the camera, a document
 * chooser or the voice recorder, depending on which flavor name equals the literal. Every
 * submission path ends in uploadFiles, whose UploadListener reports success and reloads data, or
 * offers a retry with the same parts.
 */
package com.norletor.mahak.view.campaign

import kotlinx.serialization.json.JsonElement
import androidx.core.net.toFile
import androidx.media3.common.Player
import com.norletor.mahak.model.Campaign
import com.norletor.mahak.model.VideoPickResult
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts.CaptureVideo
import androidx.activity.result.contract.ActivityResultContracts.OpenDocument
import androidx.activity.result.contract.ActivityResultContracts.TakePicture
import androidx.core.os.BundleCompat
import androidx.lifecycle.lifecycleScope
import app.database.migrations.DataRepository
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
import app.data.MediaStorage
import app.data.NetworkMonitor.AppFlavor
import app.ui.StringRes
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.exoplayer.AudioDataExoPlayer
import app.exoplayer.CachedExoPlayer
import app.ui.DrawableRes
import resources.StyleRes
import app.ui.extensions.UriExtensionsKt
import app.helpers.FileExporter
import util.StringUtils
import app.helpers.UriFileNameResolver
import app.viewmodel.CampaignDetailViewModel

/**
 * Implements CampaignCallbacks, so the UI object built in onCreate, which is given this activity,
 * can call straight back into the submission, navigation and player methods below.
 */
@SuppressLint("UnsafeOptInUsageError")
class ActivityCampaign : ThemedActivity(), CampaignCallbacks {

    /**
     * Returns the alternate campaign theme only when the literal equals the AMEHRABANI flavor
     * name; ageGroupId does not take part in the choice.
     */
    override fun resolveThemeRes(ageGroupId: Int): Int {
        return if ("Yadovin" == AppFlavor.AMEHRABANI.flavorName()) StyleRes.ThemeCampaignAlt
        else StyleRes.ThemeCampaign
    }

    /**
     * Created in onCreate, so any callback that runs before onCreate would throw on these lateinit
     * fields.
     */
    private lateinit var ui: ActivityCampaignUI
    private lateinit var viewModel: CampaignDetailViewModel
    private var isSuspended = false
    /**
     * Exposed to the UI through getPlayer, paused in onPause and released in onDestroy.
     */
    private lateinit var player: CachedExoPlayer
    private lateinit var voicePlayer: AudioDataExoPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if ("Yadovin" == AppFlavor.TOOTAK.flavorName() || "Yadovin" == AppFlavor.AMEHRABANI.flavorName())
            this.hideStatusBarBackground(true)

        // A URI saved by onSaveInstanceState is reused, so a camera result delivered after the
        // activity is recreated still points at the file the camera wrote; otherwise a new temp
        // image file is created and wrapped by FileExporter.getUriForFile.
        tmpImageUri = if (savedInstanceState != null && savedInstanceState.containsKey("tmpImageFileUri")) BundleCompat.getParcelable(savedInstanceState, "tmpImageFileUri", Uri::class.java) else FileExporter.getUriForFile(this, MediaStorage.INSTANCE.createImageTempFile(this))
        tmpVideoUri = if (savedInstanceState != null && savedInstanceState.containsKey("tmpVideoFileUri")) BundleCompat.getParcelable(savedInstanceState, "tmpVideoFileUri", Uri::class.java) else FileExporter.getUriForFile(this, MediaStorage.INSTANCE.createVideoTempFile(this))

        // Missing extras fall back to 0 and false; newIntent sets only the campaign id, so that
        // path gets pageId 0, classId 0 and no review rights.
        val pageId = intent.getLongExtra("extra_PAGE_ID", 0L)
        val classId = intent.getLongExtra("extra_CLASS_ID", 0L)
        val campaignId = intent.getLongExtra("extra_CAMPAIGN_ID", 0L)
        val canReviewWorks = intent.getBooleanExtra("arg_CAN_REVIEW_WORKS", false)
        Logger.log("campaign id:$campaignId, can review:$canReviewWorks")

        voicePlayer = AudioDataExoPlayer(this)
        // The UI is built and set as content before the view model is obtained, so every observer
        // below can write into ui from its first emission.
        ui = ActivityCampaignUI(this, pageId, canReviewWorks, this)
        setContentView(ui.createView())
        player = CachedExoPlayer(this)
        viewModel = CampaignDetailViewModel.obtain(this, pageId, classId, campaignId, canReviewWorks)
        // The status observers cast their payload straight to FetchState and would throw on any
        // other type, while the list observers fall back to an empty list when the payload is not
        // a List.
        viewModel.observePageStatus(this) { onChangedFetchState(it as FetchState) }
        viewModel.observePageItems(this) { ui.campaign = it as? Campaign }
        viewModel.observeCampaignItems(this) { onLoadCampaignMediaGuides(it as? List<*> ?: emptyList<Any>()) }
        @Suppress("UNCHECKED_CAST")
        viewModel.observeStats(this) { ui.setWorks(it as List<Work>?) }
        viewModel.observeLoadStatus(this) { onChangedCommentFetchState(it as FetchState) }
        viewModel.observeFiles(this) { onLoadComments(it as? List<*> ?: emptyList<Any>()) }
        @Suppress("UNCHECKED_CAST")
        viewModel.observeExtra(this) { ui.setWorksNotReviewed(it as List<Work>?) }
    }

    /**
     * Also reached from option 3 of the media type sheet; recordVoiceWork runs only after both the
     * account check and the adult check pass.
     */
    override fun recordVoice(requirement: MediaOptions?) {
        lifecycleScope.launch {
        // Reads the account off the main thread. A null account counts as a guest, because
        // only a non-null, non-guest account passes.
        val account = withContext(Dispatchers.IO) { DataRepository.findAllAccounts() }
        if (account?.isGuest == false) {
            doWithAdultCheck(this@ActivityCampaign) { recordVoiceWork(requirement) }
            return@launch
        }
        showLoginAlert()
        }
    }

    override fun openComments() {
        // Goes through commentsDialogLauncher, so a true result from the comments screen reloads
        // the pages.
        ActivityCampaignComments.launch(commentsDialogLauncher, this, viewModel.campaignId)
    }

    override fun getPlayer(): Player {
        return player
    }

    /**
     * Generic submission entry; after the checks, requestWorkUpload chooses between the
     * photo/video alert and the media type sheet.
     */
    override fun requestWork(requirement: MediaOptions?) {
        lifecycleScope.launch {
        val account = withContext(Dispatchers.IO) { DataRepository.findAllAccounts() }
        if (account?.isGuest == false) {
            doWithAdultCheck(this@ActivityCampaign) { requestWorkUpload(requirement) }
            return@launch
        }
        showLoginAlert()
        }
    }

    override fun openWorkSets() {
        ActivityWorkSets.start(this, viewModel.pageId, viewModel.campaignId, viewModel.isOwner)
    }

    /**
     * Follows the same path as recordVoice: account check, adult check, then recordVoiceWork.
     */
    override fun requestVoiceRecord(requirement: MediaOptions?) {
        lifecycleScope.launch {
        val account = withContext(Dispatchers.IO) { DataRepository.findAllAccounts() }
        if (account?.isGuest == false) {
            doWithAdultCheck(this@ActivityCampaign) { recordVoiceWork(requirement) }
            return@launch
        }
        showLoginAlert()
        }
    }

    /**
     * After the checks, requestPhotoWorkOpen applies the name check and picks a gallery picker or
     * the camera.
     */
    override fun requestPhotoWork(requirement: MediaOptions?) {
        lifecycleScope.launch {
        val account = withContext(Dispatchers.IO) { DataRepository.findAllAccounts() }
        if (account?.isGuest == false) {
            doWithAdultCheck(this@ActivityCampaign) { requestPhotoWorkOpen(requirement) }
            return@launch
        }
        showLoginAlert()
        }
    }

    override fun requestVideoWork(requirement: MediaOptions?) {
        lifecycleScope.launch {
        val account = withContext(Dispatchers.IO) { DataRepository.findAllAccounts() }
        if (account?.isGuest == false) {
            doWithAdultCheck(this@ActivityCampaign) { requestVideoWorkOpen(requirement) }
            return@launch
        }
        showLoginAlert()
        }
    }

    /**
     * Releases the video player and stops the voice player, then clears the external cache through
     * MediaStorage before the base teardown.
     */
    override fun onDestroy() {
        player.release()
        voicePlayer.stop()
        MediaStorage.INSTANCE.clearExternalCache()
        super.onDestroy()
    }

    override fun onPause() {
        // Pauses both players so playback does not go on while the screen is hidden.
        player.pause()
        voicePlayer.pause()
        super.onPause()
    }

    override fun onPostResume() {
        super.onPostResume()
        // Resumes background music whenever the screen comes back; each submission path pauses it
        // with sendPause before leaving for another screen.
        ServiceBgMusic.sendResume(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Both temp URIs are saved so that onCreate restores them instead of creating new files
        // that a pending camera result would not match.
        outState.putParcelable("tmpImageFileUri", tmpImageUri)
        outState.putParcelable("tmpVideoFileUri", tmpVideoUri)
        super.onSaveInstanceState(outState)
    }

    override fun openWinners(title: String, date: Long) {
        ActivityWinners.start(this, 0, viewModel.campaignId, title, date)
    }

    override fun openWorks() {
        ActivityWorks.start(this, viewModel.pageId, viewModel.campaignId, 4, Work.ViewType.SMALL.value, true)
    }

    override fun finishActivity() {
        // Finishing is passed to the base class only while isSuspended is false.
        if (!isSuspended)
            super.finishActivity()
    }

    private var tmpImageUri: Uri? = null

    /**
     * As a property initializer, this registration runs during construction, before the activity
     * starts, which registerForActivityResult needs. On success the photo is at tmpImageUri, and
     * the campaign's workRequirement gets that URI, a required title and the default aspect ratio
     * before picture preparation is launched.
     */
    private val cameraPictureLauncher = registerForActivityResult(TakePicture()) { result ->
        if (result) {
            ui.showLoading(true)
            ui.campaign?.workRequirement?.apply {
                this.uri = tmpImageUri
                hasTitle = true
                useDefaultAspectRatio = true
                preparePictureLauncher.launch(this)
            }
        }
    }

    /**
     * Only when the literal equals the MAHAK flavor name is camera permission requested first.
     * tmpImageUri is set in onCreate, so the !! holds once onCreate has run.
     */
    private fun pickCameraPicture() {
        if ("Yadovin" == AppFlavor.MAHAK.flavorName())
            requestCameraPermission {
                cameraPictureLauncher.launch(tmpImageUri!!)
            }
        else
            cameraPictureLauncher.launch(tmpImageUri!!)
    }

    private var tmpVideoUri: Uri? = null

    /**
     * Clears the loading indicator first. A non-null result that has a path is then uploaded as
     * one JPEG part named "file", with work type 0 and the result's fileName, title and desc.
     */
    private val preparePictureLauncher = ActivityPreparePicture.registerForActivity(this) {
        ui.showLoading(false)
        it?.apply {
            this.path?.apply {
                uploadFiles(fileName, 0, title, desc, listOf(FilePart("file", File(this), "image/jpg")))
            }
        }
    }

    /**
     * Records a video with CaptureVideo into tmpVideoUri. On success it takes workRequirement, or
     * a default MediaOptions when the campaign or requirement is missing, and sends it to the
     * trimmer.
     */
    private val galleryPictureLauncher = registerForActivityResult(CaptureVideo()) { result ->
        if (result) {
            ui.showLoading(true)
            (ui.campaign?.workRequirement ?: MediaOptions()).apply {
                this.uri = tmpVideoUri
                videoTrimmerLauncher.launch(this)
            }
        }
    }

    /**
     * Same permission rule as pickCameraPicture; tmpVideoUri is set in onCreate.
     */
    private fun pickGalleryPicture() {
        if ("Yadovin" == AppFlavor.MAHAK.flavorName())
            requestCameraPermission {
                galleryPictureLauncher.launch(tmpVideoUri!!)
            }
        else
            galleryPictureLauncher.launch(tmpVideoUri!!)
    }

    /**
     * A non-null recorder URI is uploaded through uploadUri as m4a audio.
     */
    private val recordVoiceLauncher = ActivityCampaignRecordVoice.register(this) {
        it?.apply {
            Logger.log("voice uri:$it")
            uploadUri(it, "audio/m4a")
        }
    }

    /**
     * Uploads only when the result carries an artwork URI: the video goes as part "file" and the
     * thumbnail as part "artwork", with work type 1 and the video's last path segment as the name.
     * toFile accepts only file-scheme URIs, and lastPathSegment!! throws when the URI has no path.
     */
    private val videoTrimmerLauncher = ActivityVideoTrimmer.launch(this) {
        ui.showLoading(false)
        it?.apply {
            uri.let { video ->
                artworkUri?.let { thumbnail ->
                    uploadFiles(video.lastPathSegment!!, 1, "", "", listOf(
                        FilePart("file", video.toFile(), "video/*"),
                        FilePart("artwork", thumbnail.toFile(), "image/jpg")
                    ))
                }
            }
        }
    }

    /**
     * Same upload as the prepared-picture result, but without touching the loading indicator.
     */
    private val imagesLauncher = ActivityImagePicker.registerPictureLauncher(this) {
        it?.apply {
            this.path?.apply {
                uploadFiles(fileName, 0, title, desc, listOf(FilePart("file", File(this), "image/jpg")))
            }
        }
    }

    private val videosLauncher = ActivityVideoPicker.createLauncher(this) {
        (it as? VideoPickResult)?.apply {
            uri.let { video ->
                artworkUri?.let { thumbnail ->
                    uploadFiles(video.lastPathSegment!!, 1, "", "", listOf(
                        FilePart("file", video.toFile(), "video/*"),
                        FilePart("artwork", thumbnail.toFile(), "image/jpg")
                    ))
                }
            }
        }
    }

    private fun onChangedCommentFetchState(it: FetchState) {
        ui.setCommentsState(it)
    }

    private fun onChangedFetchState(it: FetchState) {
        ui.setCampaignState(it)
    }

    /**
     * Copies the chosen document into a temp file named after its display name, then routes it by
     * extension. A null URI, a cancelled pick, or a name that cannot be resolved ends here without
     * any action.
     */
    private val filesLauncher = registerForActivityResult(OpenDocument()) { uri ->
        Logger.log("file picker result:$uri")
        if (uri != null) {
            val fileName = UriFileNameResolver.INSTANCE.getDisplayName(this, uri)
            Logger.log("uri:Scheme:${uri.scheme}, picked file:$fileName")
            if (fileName != null) {
                val file = MediaStorage.INSTANCE.createTempFileNamed(this, fileName)
                FileExporter.copyToFile(this, uri, file) { result ->
                    if (result) {
                        // Extensions are compared without regard to case: "Clip.MP4" goes to the
                        // trimmer, "photo.JPEG" to picture preparation, and "song.wav" matches no
                        // branch and is dropped.
                        if (fileName.endsWith(".mp4", true)) {
                            ui.showLoading(true)
                            ui.campaign?.workRequirement?.apply {
                                this.uri = Uri.fromFile(file)
                                videoTrimmerLauncher.launch(this)
                            }
                        } else if (fileName.endsWith(".jpg", true) || fileName.endsWith(".jpeg", true)) {
                            ui.showLoading(true)
                            ui.campaign?.workRequirement?.apply {
                                this.uri = Uri.fromFile(file)
                                preparePictureLauncher.launch(this)
                            }
                        } else if (fileName.endsWith(".mp3", true)) {
                            // Audio is passed on with the picked document URI rather than the
                            // copied file, because uploadUri makes its own cache copy.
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
     * If copying to the cache returns null, nothing is uploaded. Otherwise one part named "file"
     * is sent with work type 2 and the URI's last path segment as the name.
     */
    private fun uploadUri(uri: Uri, contentType: String = "audio/m4a", title: String = "", desc: String = "") {
        UriExtensionsKt.copyUriToCacheFile(uri, this)?.apply {
            uploadFiles(uri.lastPathSegment!!, 2, title, desc, listOf(FilePart("file", this, contentType)))
        }
    }

    private val mediaDialogLauncher = SheetCampaignWorkMediaTypePicker.register(this) {
        // Choice 0 takes a camera photo, 1 records a camera video, 2 opens the document picker for
        // the listed MIME types, and 3 records voice; any other value does nothing.
        when (it) {
            0 -> pickCameraPicture()
            1 -> pickGalleryPicture()
            2 -> filesLauncher.launch(arrayOf("video/mp4", "image/jpg", "image/jpeg", "audio/mpeg", "audio/mp4"))
            3 -> recordVoice(ui.campaign?.workRequirement)
        }
    }
    private val commentsDialogLauncher = ActivityCampaignComments.registerForResult(this) { result ->
        if (result)
            // Only a true result from the comments screen triggers a page reload.
            viewModel.reloadPages()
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
                this@ActivityCampaign.startActivity(Intent().setClassName(this@ActivityCampaign, "com.norletor.mahak.view.auth.ActivityAuth")
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            }
            cancelButton(StringRes.s_cancel)
        }
    }

    /**
     * Music is paused first. When the literal matches none of the three flavor names, the first
     * name is checked and an alert offers photo or video; both choices go back through
     * requestPhotoWork and requestVideoWork, so the account and adult checks run again. When the
     * literal matches one of those names, the media type sheet opens with no name check at this
     * point.
     */
    private fun requestWorkUpload(workOptions: MediaOptions?) {
        ServiceBgMusic.sendPause(this)
        if ("Yadovin" != AppFlavor.MAHAK.flavorName() && "Yadovin" != AppFlavor.TOOTAK.flavorName() && "Yadovin" != AppFlavor.AMEHRABANI.flavorName()) {
            if (StringUtils.isEmpty(viewModel.user?.firstName)) {
                showCompleteNameAlert { ActivityProfileEdit.launch(this) }
            } else {
                alert {
                    setTitleRes(StringRes.s_campaignMediaTypePickerTitle)
                    setMessageRes(StringRes.s_campaignMediaTypePickerDesc)
                    positiveButton(StringRes.s_photo) { requestPhotoWork(workOptions) }
                    negativeButton(StringRes.s_video) { requestVideoWork(workOptions) }
                }
            }
        } else
            mediaDialogLauncher.launch(Unit)
    }

    /**
     * The name check comes first for every flavor. Non-matching flavors then open the video
     * picker, with defaults when workOptions is null, and matching flavors record with the camera.
     */
    private fun requestVideoWorkOpen(workOptions: MediaOptions?) {
        ServiceBgMusic.sendPause(this)
        if (StringUtils.isEmpty(viewModel.user?.firstName)) {
            showCompleteNameAlert { ActivityProfileEdit.launch(this) }
        } else if ("Yadovin" != AppFlavor.MAHAK.flavorName() && "Yadovin" != AppFlavor.TOOTAK.flavorName() && "Yadovin" != AppFlavor.AMEHRABANI.flavorName())
            videosLauncher.launch(workOptions ?: MediaOptions())
        else
            pickGalleryPicture()
    }

    /**
     * Mirrors requestVideoWorkOpen: the name check comes first, then non-matching flavors open the
     * image picker and matching ones take a camera photo.
     */
    private fun requestPhotoWorkOpen(workOptions: MediaOptions?) {
        ServiceBgMusic.sendPause(this)
        if (StringUtils.isEmpty(viewModel.user?.firstName)) {
            showCompleteNameAlert { ActivityProfileEdit.launch(this) }
        } else if ("Yadovin" != AppFlavor.MAHAK.flavorName() && "Yadovin" != AppFlavor.TOOTAK.flavorName() && "Yadovin" != AppFlavor.AMEHRABANI.flavorName())
            imagesLauncher.launch(workOptions ?: MediaOptions())
        else
            pickCameraPicture()
    }

    /**
     * Unlike the photo and video paths, voice recording makes no first-name check.
     */
    private fun recordVoiceWork(workOptions: MediaOptions?) {
        ServiceBgMusic.sendPause(this)
        recordVoiceLauncher.launch(workOptions ?: MediaOptions())
    }

    /**
     * The dialog cannot be cancelled, so the user cannot dismiss it mid-upload. Every argument is
     * handed to the listener so that a retry resends exactly the same parts.
     */
    private fun uploadFiles(fileName: String, workType: Int, title: String?, desc: String?, files: List<FilePart>) {
        PaintingProgressDialog(this).apply {
            setCancelable(false)
            show()
            setLoading(true)
            viewModel.uploadFiles(files, workType, title, desc, UploadListener(this, this@ActivityCampaign, fileName, workType, title, desc, files))
        }
    }

    private fun onLoadComments(comments: List<*>) {
        ui.setComments(viewModel.totalCount, comments)
    }

    private fun onLoadCampaignMediaGuides(guides: List<*>) {
    }

    /**
     * An inner class, so it can reach viewModel and uploadFiles on the enclosing activity; it
     * keeps the dialog and all upload arguments for the retry.
     */
    private inner class UploadListener(val dialog: PaintingProgressDialog, val context: ActivityCampaign, val fileName: String, val workType: Int, val title: String?, val desc: String?, val files: List<FilePart>) : UploadCallbackAdapter() {
        /**
         * Switches the dialog from its indeterminate state to the progress display once bytes
         * start flowing; onUploadPending switches it back.
         */
        override fun onUploadStarted() {
            dialog.setLoading(false)
        }

        override fun onUploadProgress(progress: Float) {
            dialog.setProgressFraction(progress)
        }

        override fun onUploadPending() {
            dialog.setLoading(true)
        }

        /**
         * Always dismisses the progress dialog first, then shows a result alert that cannot be
         * dismissed. Success reloads all view model data. Failure shows the error message and a
         * retry that calls uploadFiles again, which opens a new dialog with a new listener.
         */
        override fun onUploadFinished(result: Boolean, errorMessage: String?, errorBody: JsonElement?) {
            dialog.dismiss()
            context.alert {
                setDismissible(false)
                if (result) {
                    setGravity(DrawableRes.ic_upload_success)
                    setTitle(context.getString(StringRes.s_uploadFileSuccessTitle))
                    setMessage(context.getString(StringRes.s_uploadFileSuccessDesc))
                    viewModel.reloadAll()
                } else {
                    setGravity(DrawableRes.ic_upload_failure)
                    setTitle(context.getString(StringRes.s_uploadFileFailureTitle))
                    setMessage(errorMessage)
                    positiveButton(StringRes.s_retry) { this@ActivityCampaign.uploadFiles(fileName, workType, title, desc, files) }
                    negativeButton(StringRes.s_cancel)
                }
            }
        }
    }

    companion object {
        /**
         * Sets only the campaign id, so onCreate reads the page and class ids as 0 and review
         * rights as false.
         */
        fun newIntent(context: Context, revisionId: Long): Intent {
            return Intent(context, ActivityCampaign::class.java).putExtra("extra_CAMPAIGN_ID", revisionId)
        }

        /**
         * Fills all four extras that onCreate reads; canReviewWorks defaults to false.
         */
        fun start(context: Context, pageId: Long, classId: Long, campaignId: Long, canReviewWorks: Boolean = false) {
            context.startActivity(Intent(context, ActivityCampaign::class.java).putExtra("extra_PAGE_ID", pageId).putExtra("extra_CLASS_ID", classId).putExtra("extra_CAMPAIGN_ID", campaignId).putExtra("arg_CAN_REVIEW_WORKS", canReviewWorks))
        }
    }
}
