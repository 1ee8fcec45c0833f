/*
 * Shows a paged list of FenraNia stories in a ViewPager3 and keeps the shared player's playlist
 * and current track in step with it. Inserts and removals in the adapter are copied into the
 * player's media items at the same positions by StoryListObserver, so adapter position and
 * playlist index refer to the same story. Page changes seek the player once the pager settles, and
 * track changes in the player move the pager, so the two stay in sync in both directions. When the
 * view model reports no selected items and no fragment is on the back stack, a selection fragment
 * is opened and playback is paused.
 */
package com.norletor.mahak.view.other.fenrania

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.annotation.StyleRes
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.paging.CombinedLoadStates
import androidx.paging.PagingData
import androidx.recyclerview.widget.RecyclerView
import app.helpers.AppUtils
import playback.PlayerHolder
import app.media.ThemedActivity
import app.fenrania.FenraNiaAdapter
import app.fenrania.SelectFenraNiaFragment
import app.fenrania.ViewPositionProvider
import app.ui.extensions.ResponseStateUtil
import app.ui.extensions.launchInScope
import app.viewmodel.FenraNiaViewModel
import com.norletor.mahak.R
import com.norletor.mahak.model.FenraNia
import com.norletor.mahak.module.widget.viewpager3.ViewPager3
import extensions.dpToPx
import logging.AppLogging

@SuppressLint("UnsafeOptInUsageError")
internal class ActivityFenraNia : ThemedActivity(), ViewPositionProvider {
    /**
     * Created once on first use, so every call to openSelectMenu puts the same fragment instance
     * into the container.
     */
    private val stateHolder by lazy { SelectFenraNiaFragment() }

    /**
     * A finished load with an empty adapter sets the empty flag. The completed flag is set only
     * when the load finished and the adapter holds exactly 10 items, so 9 or 11 items leave it
     * false.
     */
    private fun updateUiState(loadStates: CombinedLoadStates) {
        val isCompleted = ResponseStateUtil.isSuccessful(loadStates)
        val isEmpty = adapter.isEmpty()
        ui.isEmpty = isCompleted && isEmpty
        ui.completed = isCompleted && adapter.itemCount == 10
    }

    private fun onLoadNightStories(p: PagingData<FenraNia>) {
        lifecycleScope.launchInScope {
            adapter.submitData(p)
        }
    }

    /**
     * Opens the selection fragment only when the count is zero and nothing is on the back stack,
     * so an already open selection fragment is not added a second time.
     */
    private fun onLoadSelectedFenraNiaCount(count: Int) {
        if (count == 0 && supportFragmentManager.backStackEntryCount == 0) {
            // Locks on the class object, which is shared by every instance of this activity.
            synchronized(ActivityFenraNia::class) {
                openSelectMenu()
            }
        }
    }

    private fun openSelectMenu() {
        // Playback is paused before the selection fragment is shown in the container under the
        // back-stack name "FenraNiaSelect".
        PlayerHolder.get().pause()
        // The back-stack entry this adds makes backStackEntryCount nonzero, which also stops
        // onItemRangeInserted from preparing the player while the fragment is shown.
        supportFragmentManager.beginTransaction()
            .replace(R.id.night_story_container, stateHolder, "FenraNiaSelect")
            .addToBackStack("FenraNiaSelect")
            .commit()
    }

    /**
     * ageGroupId is ignored; this activity always uses the same theme.
     */
    @StyleRes
    override fun resolveThemeRes(ageGroupId: Int) =
        R.style.FenraNiaTheme

    private lateinit var ui: ActivityFenraNiaUI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBarBackground()
        // ui must be set before the adapter and listeners below, because their callbacks read ui.
        ui = ActivityFenraNiaUI(this, ::openSelectMenu)

        setContentView(ui.createView())

        val screenWidth = resources.displayMetrics.widthPixels
        // Page height is 1.5 times half of the width left after four 20dp gaps. For example, a
        // 1080px screen where 20.dpToPx() gives 60 yields (1080 - 240) / 2 = 420, then 630px.
        val heightPx = (((screenWidth - 4 * 20.dpToPx()) / 2f) * 1.5f).toInt()

        adapter = FenraNiaAdapter(heightPx, this)
        // The observer is registered before the view model starts delivering data, so the first
        // inserted pages already reach the player's playlist.
        adapter.registerAdapterDataObserver(StoryListObserver())
        adapter.addLoadStateListener(::updateUiState)
        ui.selectedStoryList.adapter = adapter
        ui.selectedStoryList.addOnPageChangeListener(object : ViewPager3.OnPageChangeListener {
            // Starts at 0 and tracks the last selected page, so the seek happens only after
            // scrolling has stopped rather than during a swipe.
            private var currentPosition = 0
            override fun onPageScrollStateChanged(state: Int) {
                // State 0 is the idle state. The player is moved only when its index differs from
                // the page, and it is started only if it is idle.
                if (state == 0) {
                    val player = PlayerHolder.get()
                    val playerPosition = player.currentIndex
                    AppLogging.log("story pager position:$currentPosition. track position:$playerPosition")
                    if (playerPosition != currentPosition) {
                        player.seekTo(currentPosition, 0L)
                    }
                    if (player.playbackState == Player.STATE_IDLE) {
                        player.play()
                    }
                }
            }

            override fun onPageSelected(position: Int) {
                currentPosition = position
            }
        })

        val listener = object : Player.Listener {
            override fun onTracksChanged(tracks: Tracks) {
                AppLogging.log("on track changed")
            }

            override fun onPositionDiscontinuity(
                oldPosition: Player.PositionInfo,
                newPosition: Player.PositionInfo,
                reason: Int
            ) {
                AppLogging.log("on position discontinuity")
                val newStoryIndex = newPosition.mediaItemIndex
                // After a seek started by the pager, the pager is already on newStoryIndex, so
                // this check stops the two listeners from triggering each other again.
                if (ui.selectedStoryList.currentItem != newStoryIndex) {
                    ui.selectedStoryList.setCurrentItem(newStoryIndex)
                }
            }
        }
        // Kept so that onDestroy can detach the listener from the shared player.
        playerListener = listener
        PlayerHolder.get().addListener(listener)

        // Created last, so adapter, observer and player listener are all in place before any count
        // or page data arrives.
        viewModel = FenraNiaViewModel.factory.create(this)
        viewModel.observeCount(this, ::onLoadSelectedFenraNiaCount)
        viewModel.observeRecentStories(this, ::onLoadNightStories)
    }

    private inner class StoryListObserver : RecyclerView.AdapterDataObserver() {
        /**
         * Builds an intent that reopens this activity, used as the content intent in the player
         * config.
         */
        private fun buildContentPendingIntent(): PendingIntent {
            val notificationIntent =
                Intent(this@ActivityFenraNia.applicationContext, ActivityFenraNia::class.java)
            return PendingIntent.getActivity(
                this@ActivityFenraNia.applicationContext,
                2501,
                notificationIntent,
                AppUtils.getPendingIntentFlags()
            )
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            AppLogging.log("on item range inserted. start:$positionStart, itemCount:$itemCount")

            val player = PlayerHolder.get()
            val playerPlaylistCount = player.mediaItemCount
            val mediaItems = ArrayList<MediaItem>()
            // peek reads loaded items without triggering more page loads, and the !! assumes every
            // inserted position is already loaded.
            for (i in positionStart until positionStart + itemCount) {
                val story = adapter.peek(i)!!
                AppLogging.log("story in position #$i:${story.title}")

                // Compares by the story's audio against each playlist item's mediaId. At the first
                // match the whole method returns: it only realigns the pager with the player,
                // without animation, and none of the media items collected so far are added.
                for (pI in 0 until playerPlaylistCount) {
                    if (player.getMediaItemAt(pI).mediaId == story.audio) {
                        AppLogging.log("item ${story.title} already added")
                        val playerVisibleStoryIndex = player.currentIndex
                        if (ui.selectedStoryList.currentItem != playerVisibleStoryIndex) {
                            ui.selectedStoryList.setCurrentItem(playerVisibleStoryIndex, false)
                        }
                        return
                    }
                }

                mediaItems.add(
                    story.toMediaItem()
                )
            }
            // Inserting at positionStart keeps playlist indexes equal to adapter positions. For
            // example, an empty player receiving stories 0 to 4 gets five items at indexes 0 to 4.
            player.addMediaItems(positionStart, mediaItems)
            // Only an idle player is configured and prepared here, so later inserts into an active
            // playlist do not reset repeat mode or config.
            if (player.playbackState == Player.STATE_IDLE) {
                player.repeatMode = Player.REPEAT_MODE_ALL
                player.config =
                    PlayerHolder.Config(
                        0L,
                        3,
                        true,
                        pendingIntent = buildContentPendingIntent()
                    )

                if (supportFragmentManager.backStackEntryCount == 0) {
                    player.prepare()
                }
            }
            AppLogging.log(
                "player state:${player.playbackState}, current media after add:${player.currentUri}"
            )
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            AppLogging.log("on item range removed. start:$positionStart, itemCount:$itemCount")
            val player = PlayerHolder.get()
            // Read before removal, so it refers to the index the current item had before anything
            // was removed.
            val currentItemPosition = player.currentIndex
            // The end index is exclusive, so this removes exactly itemCount entries starting at
            // positionStart, matching the adapter range.
            player.removeMediaItems(
                positionStart,
                positionStart + itemCount
            )
            AppLogging.log("current item position:$currentItemPosition, removed position:$positionStart")
            // Only the first removed position is compared with the current index. The player moves
            // forward if it can and otherwise back, then the pager follows. With nothing left, the
            // player is stopped.
            if (currentItemPosition == positionStart) {
                if (player.mediaItemCount > 0) {
                    AppLogging.log("seeking to available item")
                    if (player.hasNextMediaItem())
                        player.seekToNextMediaItem()
                    else
                        player.seekToPreviousMediaItem()
                    val playerVisibleStoryIndex = player.currentIndex
                    if (ui.selectedStoryList.currentItem != playerVisibleStoryIndex) {
                        ui.selectedStoryList.setCurrentItem(playerVisibleStoryIndex)
                    }
                } else {
                    AppLogging.log("has not item. so stoping player")
                    player.stop()
                }
            }
        }
    }

    /**
     * Maps a child view of the pager's inner RecyclerView to its adapter position.
     */
    override fun getPositionOf(view: View) = ui.selectedStoryList.recyclerView.getChildAdapterPosition(view)

    private var playerListener: Player.Listener? = null

    /**
     * The player is shared across screens, so the listener is removed here; otherwise it would
     * keep calling into this destroyed activity's ui.
     */
    override fun onDestroy() {
        playerListener?.let { PlayerHolder.get().removeListener(it) }
        playerListener = null
        super.onDestroy()
    }


    private lateinit var viewModel: FenraNiaViewModel

    companion object

    /**
     * Assigned in onCreate. Every callback that reads it runs only after that assignment.
     */
    private lateinit var adapter: FenraNiaAdapter
}
