package exam.chapter.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import app.ixsatra.ForwardingExoPlayer
import app.lms.model.Question2
import app.lms.model.Reply
import app.lms.ui.MediaGuideDialog
import app.player.compose.PlayerLoader
import app.ui.extensions.withMainContext
import kotlinx.coroutines.flow.FlowCollector
import java.io.File

class ResumeAfterCallback(
    private val dialog: MediaGuideDialog,
    private val listener: DownloadListener
): DisposableEffectResult {

    // Unregisters the listener when the effect leaves the composition
    override fun dispose() {
        dialog.removeCallback(listener)
    }
}

class DownloadListener(
    private val progress: MutableState<Int>,
    private val state: MutableState<Int>,
    private val onDone: (Reply.VoiceReply) -> Unit,
    private val question: Question2,
    private val file: File
): MediaGuideDialog.Callback {

    override fun onStart() {
        // A new download restarts progress at 0 and marks state 1; onComplete later moves it to 2.
        progress.value = 0
        state.value = 1
    }

    override fun onProgress(percent: Int, downloaded: Int) {
        progress.value = downloaded
    }

    override fun onComplete() {
        // Set before onDone runs, so the handler already sees the finished state.
        state.value = 2
        onDone(Reply.VoiceReply(question.id, file))
    }
}

class StatusUpdater(
    private val status: MutableState<String>,
    private val label: String,
    private val count: Int,
    private val playerState: MutableState<ForwardingExoPlayer?>
): FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        emitStatus(value)
    }

    suspend fun emitStatus (step: Int) {
        // Playback is paused on the main context before the status text changes.
        withMainContext {
            playerState.value?.pause()
        }
        // Step is zero-based: step 0 with count 5 shows "1  label  5".
        status.value = "${step + 1}  $label  $count"
    }
}

suspend fun retryStepAction (
    controller: PagerState,
    page: Int
) {
    // Moves to the page after the given one, unlike advanceStepAction.
    controller.animateScrollToPage(page + 1)
}

suspend fun runCallbackAction (
    callback: () -> Unit
) {
    callback()
}

suspend fun advanceStepAction (
    pagerController: PagerState,
    page: Int
) {
    pagerController.animateScrollToPage(page)
}

suspend fun updateEnabledAction(
    enabled: MutableState<Boolean>,
    stateProvider: PlayerLoader
) {
    // A null playing state counts as not playing.
    enabled.value = stateProvider.playingState()?.isPlaying ?: false
}

suspend fun <T> reloadListAction (
    list: MutableList<T>,
    value: String?,
    pages: Map<String, List<T>>
) {
    // Always cleared first; a null value or a missing key leaves the list empty.
    list.clear()
    value?.let { pages[it]?.let { items -> list.addAll(items) } }
}

suspend fun resetScreenAction(
    player: ForwardingExoPlayer,
    playerLoader: PlayerLoader,
    cleaner: DecorationHolder,
    lifecycleOwner: LifecycleOwner
) {
    observePlayerState(player, playerLoader, cleaner, lifecycleOwner)
}
