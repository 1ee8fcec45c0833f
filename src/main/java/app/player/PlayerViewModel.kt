/*
 * Plays the story given by contentId for the current user and sends like, unlike and seen requests
 * for it. dataFlow chains the repository's user flow into the database query for that story. Each
 * story it emits points the shared player at the story's media, prepares or rewinds it if needed,
 * starts playback, and passes the story on; an unseen story is then marked seen on the server. The
 * three request methods share one pattern: check connectivity, set Loading, call the API, store
 * any returned story under the cached user, then publish Success or Error.
 */
package app.player

import androidx.lifecycle.ViewModel
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.data.StoryDatabase
import app.data.NetworkMonitor
import app.database.migrations.DataRepository
import app.exoplayer.BasicExoPlayer
import app.exoplayer.ForwardingExoPlayer
import app.story.api.StoryApi
import app.ui.extensions.launchInLifecycleScopeIo
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.core.data.model.UserData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.transformLatest
import story.model.Story

class PlayerViewModel(private val contentId: Long) : ViewModel() {

    /**
     * Latest user seen by userFlow, read by the request methods. It stays null until dataFlow has
     * been collected and emitted a user, and while it is null a successful response is not stored.
     */
    private var userData: UserData? = null

    private val playbackState = MutableStateFlow<FetchState>(FetchState.Idle())
    private val playbackStateFlow = playbackState.asStateFlow()
    private val detailsState = MutableStateFlow<FetchState>(FetchState.Idle())
    val detailsStateFlow = detailsState.asStateFlow()

    val player: ForwardingExoPlayer =
        BasicExoPlayer(ExoPlayer.Builder(NetworkMonitor.context))
    /**
     * A cold flow, so userData is updated only while dataFlow is being collected.
     */
    private val userFlow = flow<UserData?> {
        DataRepository.observeUserData().also { flow ->
            flow.collect { user ->
                userData = user
                emit(user)
            }
        }
    }

    /**
     * Must stay below userFlow and player, because property initializers run in order and
     * buildUserFlow reads userFlow at once.
     */
    val dataFlow = buildUserFlow()
    private fun buildUserFlow(): Flow<Story?> {
        // transformLatest cancels the previous user's story query when a new user arrives, so only
        // the current user's story drives the player.
        return userFlow.transformLatest { user ->
            if (user != null) {
                StoryDatabase.select(user.userId, contentId).also { flow ->
                    flow.collect { content ->
                        if (content != null) {
                            content.media.also { media ->
                                if (player.currentMediaItem?.mediaId != media.url)
                                    player.setMediaItem(
                                        MediaItem.Builder()
                                            .setUri(media.url)
                                            .setMediaId(media.url)
                                            .build()
                                    )
                            }
                            // Prepare only from idle. If the story has finished (STATE_ENDED), a
                            // new emission seeks back to the start so the following play() plays
                            // it again.
                            if (player.playbackState == Player.STATE_IDLE && player.isCommandAvailable(
                                    Player.COMMAND_PREPARE
                                )
                            ) {
                                player.prepare()
                            } else if (player.playbackState == Player.STATE_ENDED && player.isCommandAvailable(
                                    Player.COMMAND_SEEK_TO_DEFAULT_POSITION
                                )
                            ) {
                                player.seekToDefaultPosition()
                            }
                            if (player.isCommandAvailable(Player.COMMAND_PLAY_PAUSE) && !player.isPlaying) {
                                player.play()
                            }
                        } else {
                            // Any exception from stopping or clearing is swallowed, and null is
                            // still emitted below.
                            runCatching {
                                player.stop()
                                player.clearMediaItems()
                            }
                        }
                        emit(content)
                        // This runs on every emission of a story whose seen flag is false, so each
                        // such emission sends another request.
                        if (content != null && !content.seen) fetchPlayback()
                    }
                }
            } else emit(null)
        }
    }

    /**
     * On success, the story returned by likeStory is stored. This method shares detailsState with
     * fetchInfo, so whichever call sets it last decides the shown state.
     */
    private fun fetchDetails() {
        if (!NetworkMonitor.isConnected()) {
            detailsState.value = FetchState.NoConnection()
        } else launchInLifecycleScopeIo {
            detailsState.value = FetchState.Loading()
            val response = StoryApi().likeStory(contentId)
            if (response.isSuccess) {
                userData?.userId?.also { user ->
                    response.data?.also { content ->
                        StoryDatabase.insertStory(user, content)
                    }
                }
            }
            detailsState.value = if (response.isSuccess) FetchState.Success(
            ) else FetchState.Error(response.message, response.errorsAsString)
        }
    }

    private fun fetchInfo() {
        if (!NetworkMonitor.isConnected()) {
            detailsState.value = FetchState.NoConnection()
        } else launchInLifecycleScopeIo {
            detailsState.value = FetchState.Loading()
            val response = StoryApi().unlikeStory(contentId)
            if (response.isSuccess) {
                userData?.userId?.also { user ->
                    response.data?.also { content ->
                        StoryDatabase.insertStory(user, content)
                    }
                }
            }
            detailsState.value = if (response.isSuccess) FetchState.Success(
            ) else FetchState.Error(response.message, response.errorsAsString)
        }
    }

    /**
     * Reports through playbackState, which is kept apart from detailsState, so a seen request does
     * not overwrite the like state.
     */
    private fun fetchPlayback() {
        if (!NetworkMonitor.isConnected()) {
            playbackState.value = FetchState.NoConnection()
        } else launchInLifecycleScopeIo {
            playbackState.value = FetchState.Loading()
            val response = StoryApi().markStorySeen(contentId)
            if (response.isSuccess) {
                userData?.userId?.also { user ->
                    response.data?.also { content ->
                        StoryDatabase.insertStory(user, content)
                    }
                }
            }
            playbackState.value = if (response.isSuccess) FetchState.Success(
            ) else FetchState.Error(response.message, response.errorsAsString)
        }
    }

    /**
     * The player is stopped and released here, and it cannot be used after this.
     */
    override fun onCleared() {
        player.stop()
        player.release()
        super.onCleared()
    }

    /**
     * true calls unlikeStory through fetchInfo, and false calls likeStory through fetchDetails.
     */
    fun loadData(showInfo: Boolean) {
        if (showInfo) fetchInfo() else fetchDetails()
    }

    /** The story screen's like toggle: true likes the story (fetchDetails), false takes the like back (fetchInfo). */
    fun setLiked(liked: Boolean) = loadData(showInfo = !liked)
}
