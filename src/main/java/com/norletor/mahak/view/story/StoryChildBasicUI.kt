/*
 * Drives a paged story viewer in which a ViewPager3 and a StoryProgressUI stay in sync. Page
 * selections flow into onPageChanged, which updates the title, asks the progress UI for a loader
 * and, for player-backed kinds, attaches to the view holder's player after a delay. The shared
 * currentPosition observable tells the progress UI which page is active. A single player listener
 * advances the pager when playback ends. Subclasses supply the pager, progress UI, content lookup
 * and page loader, and must call attachPager so selections reach onPageChanged.
 */
package com.norletor.mahak.view.story

import observable.IntObservable
import observable.ObservableText
import androidx.media3.common.Player
import ir.afraapps.widget.progressbar.MaterialProgressBar
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import app.exoplayer.ForwardingExoPlayer
import app.ui.base.BaseAnkoView
import com.norletor.mahak.model.Content
import com.norletor.mahak.module.widget.viewpager3.ViewPager3
import logging.Logger

@SuppressLint("UnsafeOptInUsageError")
abstract class StoryChildBasicUI (context: Context) : BaseAnkoView(context) {

    protected abstract val progressUI: StoryProgressUI
    abstract val pager: ViewPager3
    protected abstract fun getContent(page : Int) : Content?
    protected abstract val pageLoader : (MaterialProgressBar) -> Unit
    /**
     * The progress UI shares currentPosition and calls back for taps and auto-advance, so
     * progressUI should be initialised from this.
     */
    protected fun createProgressUI() = StoryProgressUI(context,
        currentPosition,
        ::onClickProgressItem,
        ::goToNextPage,
        pageLoader
    )

    private fun goToNextPage() {
        // Bounded by the progress item count: with 5 items and current page 4, next is 5, so
        // nothing happens.
        val nextPosition = pager.currentItem+1
        if(nextPosition < progressUI.getItemCount()) {
            pager.setCurrentItem(nextPosition, true)
        }
    }
    private fun onClickProgressItem(page : Int) {
        pager.setCurrentItem(page, true)
    }

    protected val titleState: ObservableText = ObservableText()


    /**
     * Starts at -1, which matches no page, so the first selection is never treated as a repeat.
     */
    private val currentPosition = IntObservable(-1)
    protected fun attachPager(pager : ViewPager3) {
        pager.recyclerView.addOnAttachStateChangeListener(object :View.OnAttachStateChangeListener{
            override fun onViewAttachedToWindow(v: View) {
            }

            override fun onViewDetachedFromWindow(v: View) {
                // Pauses playback when the pager's list leaves the window.
                player?.let { runCatching { it.pause() } }
            }
        })
        pager.addOnPageChangeListener(object : ViewPager3.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                onPageChanged(position)
            }
        })
    }

    protected fun onPageChanged(page: Int) {
        val totalPages = pager.adapter?.itemCount
        Logger.appLogging.log("on page changed:${page}, total pages:$totalPages")
        if (currentPosition.get() == page) {
            Logger.appLogging.log("new page is Repetitious")
            return
        }
        // Detached before any early return, so the old player no longer advances pages.
        player?.removeListener(playerListener)
        val content = getContent(page)
        if (content == null) {
            Logger.appLogging.log("not set content")
            return
        }
        titleState.set(content.title)
        val kind = getContentKind(content)
        val loader = progressUI.bindPlayer(page, kind)
        // A null loader leaves currentPosition unchanged, so the same page can be processed again
        // later.
        if (loader != null) {
            // kinds 2 and 3 are played by the view holder's player
            if (kind == 2 || kind == 3 ) {
                currentPosition.set(page)
                // After 500 ms the page loads only if the user has not swiped away meanwhile.
                postActionDelayed(500) { if (pager.currentItem == page) loadStoryPage(pager,page,this,loader) }
            } else {
                loader(null)
                // Non-player pages pause and drop the previous player.
                player?.let { runCatching { it.pause() }; player = null }
                currentPosition.set(page)
            }
        }

    }

    private var player: ForwardingExoPlayer? = null
    private val playerListener = object : Player.Listener {
        override fun onEvents(player: Player, events: Player.Events) {
            if (events.contains(4)) {//when finish
                if (player.playbackState == 4) {
                    goToNextPage()
                }
            }
        }
    }

    fun resetProgress(totalCount : Int) {
        player?.let { runCatching { it.pause() }  }
        // Reset to -1 so reselecting page 0 after a new item count is not skipped as a repeat.
        currentPosition.set(-1)
        progressUI.setItemCount(totalCount)
    }

    companion object {
        private fun loadStoryPage(
            pager: ViewPager3,
            position: Int,
            ui: StoryChildBasicUI,
            loader: (ForwardingExoPlayer?) -> Unit
        ) {
            // If the holder is missing or has no player, nothing is loaded and the loader is not
            // called.
            val storyViewHolder = pager.getChildViewHolder(position) as? app.media.PlayerHolder
            if (storyViewHolder != null) {
                Logger.appLogging.log("founded story viewHolder for position: $position")
                val player = storyViewHolder.player
                if (player != null) {
                    Logger.appLogging.log("found player of viewholder in position:$position with state:${player.playbackState}")
                    player.setPlayWhenReady(true)
                    // An ended player restarts from its default position and an idle one is
                    // prepared, so playback resumes either way.
                    when (player.playbackState) {

                        4 -> {
                            player.seekToDefaultPosition() }
                        1 -> player.prepare()
                    }
                    ui.player = player
                    // The listener lets this player's completion trigger goToNextPage.
                    player.addListener(ui.playerListener)
                    loader(player)
                }
            }
        }

        // maps the content type to the page kind used by the progress bar
        private fun StoryChildBasicUI.getContentKind(content: Content) : Int {
            // For example, a content type of 1 yields kind 2, which onPageChanged plays through
            // the view holder's player.
            val kind = when(content.type) {
                1 -> 2
                2 -> 3
                else -> 1
            }
            return kind
        }
    }
}
