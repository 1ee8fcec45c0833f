/*
 * Supplies a media player screen with a playable item for one piece of content and records how
 * long it was studied. Whenever the account LiveData emits, loadDataForAccount reloads the content
 * on an IO coroutine, restores the saved watch time and progress, and posts a MediaItem. That item
 * points at a local file, a decrypted cache copy or the remote URL. The attached player's listener
 * starts and pauses a TimeCounter whose ticks add to studyDurationSec. saveStudyProgress stores
 * the larger of the saved and current progress, and onCleared submits the study seconds by
 * studyMode, logs the content view and deletes any decrypted copy.
 */
package app.viewmodel

import android.app.Application
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import app.helpers.StudySync
import app.helpers.TimeCounter
import app.helpers.UserActivityTracker
import app.data.MediaStorage.INSTANCE as MediaStorage
import app.data.ServerUrls
import app.database.migrations.DataRepository
import app.exoplayer.ForwardingExoPlayer
import app.tools.AesDecryptor
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScopeIo
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.model.ContentBase
import com.norletor.mahak.model.ContentSeen
import com.norletor.mahak.model.ContentStudy
import extensions.md5
import logging.Logger
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import java.io.File
import kotlin.math.max

class MediaStudyViewModel(
    application: Application,
    val contentType: Int,
    accountId: Long,
    private val studyMode: Int,
    shelfId: Long,
    relId: Long,
) : ReadProgressViewModel(application, accountId, shelfId, relId) {
    private val accountData = DataRepository.accountLiveData

    var content: ContentBase? = null
    var decryptKey: String = ""
    var watch_time: Long = 0L
    var totalDuration: Long = 0
    private var progress: Float = 0f
    private var player: ForwardingExoPlayer? = null
    private var decryptedFile: File? = null
    /**
     * Built once at construction, so each later account emission starts a fresh load through
     * switchMap rather than each new observer.
     */
    private val dataLiveData = createAccountData()

    /**
     * Incremented once per TimeCounter tick (see init) and read only in onCleared.
     */
    private var studyDurationSec = 0L
    private val studyTimer = TimeCounter()

    // Study time is only counted while the attached player is playing.
    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(state: Int) {
            // Checks isPlaying instead of the event arguments, so buffering or an ended state
            // pauses the timer even while playWhenReady is true.
            player?.let { if (it.isPlaying) resumeStudyTimer() else pauseStudyTimer() }
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            player?.let { if (it.isPlaying) resumeStudyTimer() else pauseStudyTimer() }
        }
    }

    fun getPlayer() = player

    /**
     * Example: watch_time 30000 over totalDuration 120000 gives 0.25, but a saved progress of 0.4
     * keeps the result at 0.4, so progress never drops below the stored value. A zero duration
     * returns 0 instead of dividing by zero.
     */
    private fun calculateProgress() = if (totalDuration == 0L) 0f else max(
        progress, watch_time.div(totalDuration.toFloat())
    )

    /**
     * Moves the listener from the old player to the new one so a replaced player no longer drives
     * the timer; passing null only detaches.
     */
    fun setPlayer(player: ForwardingExoPlayer?) {
        this.player?.removeListener(playerListener)
        player?.addListener(playerListener)
        this.player = player
    }

    private fun createAccountData(): LiveData<MediaItem?> {
        decryptedFile = null
        return accountData.switchMap { activeAccount -> loadDataForAccount(activeAccount) }
    }

    private fun loadDataForAccount(account: Account?): LiveData<MediaItem?> {
        val mediaData: MutableLiveData<MediaItem?> = MutableLiveData()
        
        // Runs off the main thread, which is why results reach mediaData through postValue.
        launchInLifecycleScopeIo {
            decryptKey = DataRepository.loadActiveAccount() ?: ""
            val newContent = if (contentType == ContentBase.ContentType.TEXTBOOK) {
                ContentRepository.instance.getTextbookWithUser(accountId)
            } else {
                ContentRepository.instance.loadContentWithUser(
                    accountId = accountId
                )
            }
            // The deferred view log fires only when the loaded content compares unequal to the
            // cached one, so repeated emissions with equal content do not log again.
            if (content != newContent) {
                content = newContent
                content?.apply {
                    if (attachment?.url != null) UserActivityTracker.logContentDeferred(
                        title!!, id
                    )
                }
            }
            // Content without an attachment URL posts null, telling the observer there is nothing
            // to play; watch_time and progress keep their previous values.
            if (newContent?.attachment?.url == null) {
                mediaData.postValue(null)
                return@launchInLifecycleScopeIo
            }
            val file = newContent.attachment!!.url!!
            val seen = ContentRepository.instance
                .getCollectionFor(contentType, accountId)
            // With no saved record, both position and progress reset to zero.
            watch_time = seen?.time ?: 0L
            progress = seen?.progress ?: 0f
            val md5 = file.md5()
            // The local file is found from the MD5 of the URL plus the content type, so the same
            // URL always maps to the same file.
            val fileForCategory = MediaStorage.fileForCategory(md5, newContent.type)
            val builder = if (fileForCategory.exists()) {
                if (newContent.isEncrypted) {
                    // The decrypted copy is named after accountId in the cache directory and is
                    // deleted in onCleared.
                    decryptedFile = File(MediaStorage.cacheContentDir(), accountId.toString())
                    val decrypted = AesDecryptor.instance.decryptFile(
                        ServerUrls.baseUrl().toByteArray(Charsets.UTF_8),
                        fileForCategory, decryptedFile!!
                    ) { logProgress(it as Float) }
                    // A failed decryption posts null rather than falling back to the encrypted
                    // file.
                    if (decrypted) {
                        MediaItem.Builder()
                            .setUri(
                                Uri.fromFile(decryptedFile!!)
                            )
                    } else null
                } else {
                    MediaItem.Builder().setUri(Uri.fromFile(fileForCategory))
                }
            } else {
                // Not stored locally, so the player streams the remote URL directly.
                MediaItem.Builder().setUri(file)
            }
            if (builder != null) {
                mediaData.postValue(builder.build())
            } else {
                mediaData.postValue(null)
            }
        }
        return mediaData
    }

    /**
     * Logs the progress of decrypting a video file.
     */
    private fun logProgress(progress: Float) {
        Logger.log("on decrypte video file progress: $progress")
    }

    fun pauseStudyTimer() {
        studyTimer.pause()
    }

    fun resumeStudyTimer() {
        studyTimer.start()
    }

    fun saveStudyProgress() {
        val progress = calculateProgress()
        // Sent as a whole percent; 0.257 becomes 25 because toInt truncates.
        postReadProgress((progress * 100).toInt())
        launchInLifecycleScopeIo {
            // Stores the raw watch_time with the combined fraction, which loadDataForAccount reads
            // back on the next load.
            ContentRepository.instance.saveSeen(
                ContentSeen(accountId, contentType, watch_time, 0, progress)
            )
        }
    }

    fun observeData(owner: LifecycleOwner, command: (MediaItem?) -> Unit) {
        dataLiveData.observe(owner, command)
    }

    override fun onCleared() {
        // Stopping first ends ticking, so the duration read below is final.
        studyTimer.stop()
        Logger.log("studied media duration:$studyDurationSec")
        if (studyDurationSec > 0) {
            // Mode 1 puts the seconds in the fifth ContentStudy argument and mode 2 in the sixth;
            // any other mode submits nothing.
            when (studyMode) {
                1 -> StudySync.submitStudy(
                    ContentStudy(
                        0, accountId, 0, 0, studyDurationSec, 0
                    )
                )

                2 -> StudySync.submitStudy(
                    ContentStudy(0, accountId, 0, 0, 0, studyDurationSec)
                )
            }
        }
        content?.apply {
            if (attachment?.url != null) UserActivityTracker.logContent(
                title!!, id
            )
        }
        super.onCleared()
        // Runs after super.onCleared and removes the decrypted copy so it does not stay in the
        // cache after the screen closes.
        decryptedFile?.delete()
    }


    init {
        studyTimer.addListener(object : TimeCounter.TimeListener {
            override fun onTick(counter: Long) {
                // Each tick adds exactly one to the count.
                studyDurationSec += 1
                Logger.log("on changed study duration:$studyDurationSec")
            }
        })
    }

    companion object {
        fun get(
            activity: FragmentActivity, contentType: Int, accountId: Long, studyMode: Int, shelfId: Long, relId: Long
        ): MediaStudyViewModel {
            // Wraps construction so the constructor arguments reach the ViewModel when
            // getViewModel needs to create one.
            val creator = ProducerFactory {
                MediaStudyViewModel(
                    activity.application, contentType, accountId, studyMode, shelfId, relId
                )
            }

            return getViewModel(activity, MediaStudyViewModel::class, creator)
        }
    }
}
