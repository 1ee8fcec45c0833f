/*
 * Shows a pager of stories and keeps it in step with the shared media player's queue. Paged data
 * from the view model goes into the adapter. Each time its pages update, loaded stories whose
 * audio isn't yet queued are inserted into the player at their adapter index, the pager jumps to
 * the player's current index, and an idle player is configured and prepared. After that, a player
 * position jump moves the pager, and a swipe that settles seeks the player to that page. Both
 * listeners are registered in onCreate and removed in onDestroy.
 */
package com.norletor.mahak.view.other.fenrania.child

import app.fenrania.adapter.FenraNiaAdapter
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.paging.CombinedLoadStates
import androidx.paging.PagingData
import app.media.ThemedActivity
import com.norletor.mahak.model.FenraNia
import com.norletor.mahak.module.widget.viewpager3.ViewPager3
import com.norletor.mahak.service.ServiceBgMusic
import app.ui.StringRes
import kotlinx.coroutines.launch
import logging.Logger
import app.fenrania.ViewPositionProvider
import playback.PlayerHolder
import app.ui.extensions.ResponseStateUtil
import app.helpers.AppUtils
import app.viewmodel.FenraNiaViewModel

@SuppressLint("UnsafeOptInUsageError")
class ActivityFenraNiaChild : ThemedActivity(), ViewPositionProvider {
    private lateinit var ui: ActivityFenraNiaChildUI
    private lateinit var viewModel: FenraNiaViewModel
    private lateinit var adapter: FenraNiaAdapter
    /**
     * Holds the newest load state, so the delayed empty-view check uses it rather than the state
     * captured when the check was scheduled.
     */
    private var lastLoadStates: CombinedLoadStates? = null

    override fun resolveThemeRes(ageGroupId: Int): Int {
        return StringRes.themeRes
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        hideStatusBarBackground(false)

        // The callback handed to the UI refreshes the adapter, which runs its paging load again.
        ui = ActivityFenraNiaChildUI(this) {
            refreshAdapter()
        }.bindView()
        adapter = FenraNiaAdapter(this).apply {
            addLoadStateListener { onLoadStateChanged(it) }
            addOnPagesUpdatedListener { onAdapterRefreshed() }
        }

        ui.pager.adapter = adapter
        ui.pager.addOnPageChangeListener(pageListener)

        // The player comes from a shared holder, so this listener must be removed in onDestroy or
        // it would keep driving a destroyed pager.
        PlayerHolder.get().addListener(playerListener)

        viewModel = FenraNiaViewModel.factory[this]
        viewModel.observePagedStories(this, ::onLoadStories)
        viewModel.observeStoryList(this, ::onLoadTotalCount)
    }

    override fun onDestroy() {
        Logger.log("on destory activity")
        PlayerHolder.get().removeListener(playerListener)
        ui.pager.removeOnPageChangeListener(pageListener)

        super.onDestroy()
    }

    /**
     * Maps a page view to its adapter position through the pager's inner RecyclerView.
     */
    override fun getPositionOf(view: View): Int {
        return ui.pager.recyclerView.getChildAdapterPosition(view)
    }

    private fun createPendingIntent(): PendingIntent {
        val intent = Intent(applicationContext, ActivityFenraNiaChild::class.java)
        // The intent reopens this activity and is passed to the player config when an idle player
        // is prepared.
        val pendingIntent = PendingIntent.getActivity(
            applicationContext,
            2501,
            intent,
            AppUtils.getPendingIntentFlags(),
        )
        return pendingIntent
    }

    private fun refreshAdapter() {
        adapter.refresh()
    }

    private fun onAdapterRefreshed() {
        syncPlayerQueue()
    }

    private fun onLoadStateChanged(combinedLoadStates: CombinedLoadStates) {
        val isAdapterEmpty = adapter.isEmpty()
        lastLoadStates = combinedLoadStates

        // The spinner shows only while a refresh runs with nothing loaded; a refresh over existing
        // items keeps the content on screen.
        ui.loading = combinedLoadStates.refresh is androidx.paging.LoadState.Loading && isAdapterEmpty
        ui.retryVisible = ResponseStateUtil.isError(combinedLoadStates) && isAdapterEmpty

        // The empty view is shown only after 300 ms, and the check is re-run then against the
        // latest load state and the adapter's emptiness at that moment. Any non-error or non-empty
        // state hides it at once.
        if (ResponseStateUtil.isError(combinedLoadStates) && isAdapterEmpty) {
            ui.postActionDelayed(300) {
                updateLoadState(lastLoadStates ?: combinedLoadStates)
            }
        } else {
            ui.emptyVisible = false
        }
    }

    private fun updateLoadState(combinedLoadStates: CombinedLoadStates) {
        ui.emptyVisible = ResponseStateUtil.isError(combinedLoadStates) && adapter.isEmpty()
    }

    private fun onLoadStories(pagingData: PagingData<FenraNia>) {
        lifecycleScope.launch {
            adapter.submitData(pagingData)
        }
    }

    private fun onLoadTotalCount(totalCount: Int?) {
        // A null count resets the progress to 0.
        ui.resetProgress(totalCount ?: 0)
    }

    private fun syncPlayerQueue() {
        Logger.log("onUpdatePage")
        val player = PlayerHolder.get()
        val songs = adapter.snapshot().items
        // Nothing is queued until the adapter holds at least one loaded story.
        if (songs.isEmpty()) {
            return
        }

        // The count is read once before the loop, so items inserted in this pass are not compared
        // with one another.
        val playerCount = player.mediaItemCount
        Logger.log("player total item count:$playerCount")
        val currentIndex = player.currentIndex
        // Example: the player holds 3 items and the snapshot holds 5 whose first 3 audio ids are
        // already queued; only the stories at index 3 and 4 are inserted, at those indices. With
        // an empty player every story is inserted without the scan.
        songs.forEachIndexed { index, song ->
            Logger.log("story in position #$index:${song.title}")
            if (playerCount == 0) {
                player.addMediaItem(index, song.toMediaItem())
                return@forEachIndexed
            }

            // Stories whose audio is already queued in the player are skipped
            for (i in 0 until playerCount) {
                val item = player.getMediaItemAt(i)
                if (item.mediaId == song.audio) {
                    Logger.log("item ${song.title} already added")
                    return@forEachIndexed
                }
            }
            player.addMediaItem(index, song.toMediaItem())
        }

        // The index was read before the inserts, and the jump is not animated; the title is null
        // when that index is past the loaded items.
        if (ui.pager.currentItem != currentIndex) {
            ui.pager.setCurrentItem(currentIndex, false)
            val currentSong = if (currentIndex < adapter.itemCount) adapter.peek(currentIndex) else null
            ui.pageTitle = currentSong?.title
        }

        // Setup runs only while the player is idle: repeat all, the config above, then prepare.
        if (player.playbackState == Player.STATE_IDLE) {
            val currentSong = if (currentIndex < adapter.itemCount) adapter.peek(currentIndex) else null
            ui.pageTitle = currentSong?.title
            player.repeatMode = Player.REPEAT_MODE_ALL
            player.config = PlayerHolder.Config(
                position = 0,
                fadeDuration = 3,
                pauseOnFocusLost = true,
                pendingIntent = createPendingIntent(),
            )
            player.prepare()
        }
        Logger.log("player state:${player.playbackState}, current media after add:${player.currentUri}")
    }

    private val playerListener = object : Player.Listener {
        override fun onTracksChanged(tracks: Tracks) {
            Logger.log("on track changed")
        }

        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int,
        ) {
            Logger.log("on position discontinuity")
            // Moving the pager with animation ends in a settle, but the page check below finds the
            // player already on that index and does not seek.
            val currentItem = newPosition.mediaItemIndex
            if (ui.pager.currentItem != currentItem) {
                ui.pager.setCurrentItem(currentItem)
            }
        }
    }

    private val pageListener = object : ViewPager3.OnPageChangeListener {
        // Set in onPageSelected and read once scrolling reaches state 0.
        private var currentPage = 0

        override fun onPageScrollStateChanged(state: Int) {
            if (state == 0) {
                val player = PlayerHolder.get()
                val currentPlayerTrackIndex = player.currentIndex
                Logger.log("story pager position:$currentPage. track position:$currentPlayerTrackIndex")
                if (currentPlayerTrackIndex != currentPage) {
                    // A page that differs from the player's track updates the title and restarts
                    // playback of that story from position 0.
                    val currentSong = adapter.peek(currentPage)
                    ui.pageTitle = currentSong?.title
                    player.seekTo(currentPage, 0)
                }

                // Play is called only when the player is still idle after the seek check.
                if (player.playbackState == Player.STATE_IDLE) {
                    player.play()
                }
            }
        }

        override fun onPageSelected(position: Int) {
            currentPage = position
        }
    }

    companion object {
        fun createIntent(context: Context): Intent {
            // Binds the background music controller with the caller's context before building the
            // intent, so start binds it as well.
            ServiceBgMusic.controller.bind(context)
            return Intent(context, ActivityFenraNiaChild::class.java)
        }

        fun start(context: Context) {
            context.startActivity(createIntent(context))
        }
    }
}
