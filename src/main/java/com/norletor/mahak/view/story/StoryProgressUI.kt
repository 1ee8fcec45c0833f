/*
 * Draws a row of equal-width progress segments, one per story item, each driven by a shared
 * observable that holds the current item index. setItemCount must run first: it discards the old
 * segments and builds new ones, and bindPlayer can only find segments built that way. bindPlayer
 * records an item's story type, detaches any earlier player and returns a callback that attaches a
 * new one. Segments before the current index show 100, later ones show 0, and the current one
 * advances on a 250 ms tick, either from a five-second timer or from its player's position.
 */
package com.norletor.mahak.view.story

import androidx.media3.common.Player
import app.exoplayer.ForwardingExoPlayer
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.ui.base.BaseAnkoView
import extensions.addToLinearLayout
import extensions.setOnClickHandler
import ir.afraapps.widget.progressbar.IndeterminateHorizontalProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import ir.afraapps.widget.progressbar.ProgressBarDefaults
import logging.Logger
import observable.IntObservable
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

/**
 * Receives the index of the segment that was clicked.
 */
typealias ItemClick = (Int) -> Unit
/**
 * Applied to each bar after its max is set to 100, so it can restyle the bar but also override
 * that max.
 */
typealias UiModifier = (MaterialProgressBar) -> Unit

class StoryProgressUI(
    context: Context,
    private val currentPositionProperty: IntObservable,
    private val onClickItem: ItemClick,
    private val onEndedTime: () -> Unit,
    private val modifyProgress: (MaterialProgressBar) -> Unit
) :
    BaseAnkoView(context) {
    private var itemCount: Int = 0
    /**
     * Keyed by item index from 0 to itemCount - 1; the whole map is replaced on every
     * setItemCount.
     */
    private val progressUis: HashMap<Int, ProgressUI> = hashMapOf()

    /**
     * Zero width with weight 1 splits the row evenly; with 4 items each segment gets a quarter of
     * the width left after padding and margins.
     */
    private val layoutParamsModifier: (LinearLayout.LayoutParams) -> Unit = {
        it.applyItemLayoutParams(context)
    }

    val root: LinearLayout = context.ankoView(AnkoFactories.LINEAR_LAYOUT, 0) {
        this.horizontalPadding = this.context.dip(7)
        layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
    }

    override fun createView(): LinearLayout {
        return root
    }

    fun getItemCount(): Int {
        return itemCount
    }

    /**
     * Old segments must be torn down before new ones are built, because each one is still
     * listening to currentPositionProperty and could still be holding a player.
     */
    private fun onAdapterDataChanged(itemCount: Int) {
        Logger.log("on changed adapter data with item count:${itemCount}")
        progressUis.forEach { entry ->
            entry.value.release()
            entry.value.player?.let {
                // runCatching keeps a failing pause from stopping the teardown of the remaining
                // segments.
                runCatching {
                    it.pause()
                }
                // Going through the setter also removes the segment's player listener.
                entry.value.player = null
            }
        }
        root.removeAllViews()
        progressUis.clear()
        repeat(itemCount) { index ->
            val progressUI = ProgressUI(
                root.context, index, onClickItem, currentPositionProperty, onEndedTime, modifyProgress
            )
            root.addToLinearLayout(progressUI, layoutParamsModifier)
            progressUis[index] = progressUI
        }
    }

    private fun setPlayerForPosition(
        it: Int,
        progressUI: ProgressUI,
        player: ForwardingExoPlayer?
    ) {
        Logger.log("on set player for progressUI in position:${it}")
        progressUI.player = player
    }

    fun setItemCount(itemCount: Int) {
        this.itemCount = itemCount
        onAdapterDataChanged(itemCount)
    }

    private fun LinearLayout.LayoutParams.applyItemLayoutParams(context: Context) {
        width = 0
        weight = 1F
        this.horizontalMargin = context.dip(4)
    }

    /**
     * Returns null when no segment exists for the index, for example before setItemCount or past
     * the last item. Any player already attached is paused and detached before the new type takes
     * effect.
     */
    fun bindPlayer(it: Int, storyType: Int): ((ForwardingExoPlayer?) -> Unit)? {
        val progressUI = progressUis[it]
        if (progressUI == null) {
            Logger.log("not found progress ui in position:$it")
            return null
        }
        progressUI.storyType = storyType
        progressUI.player?.let {
            runCatching {
                it.pause()
            }
            progressUI.player = null
        }
        Logger.log("progress ui type:${progressUI.storyType}")
        // A player passed to this callback is kept only if this index is current. Otherwise the
        // setter's prepareProgress pauses and drops it.
        return { player -> setPlayerForPosition(it, progressUI, player) }
    }

    private class ProgressUI(
        context: Context,
        val position: Int,
        private val onClickItem: ItemClick,
        val currentPositionProperty: IntObservable,
        private val onEndedTime: () -> Unit,
        block: UiModifier
    ) : BaseAnkoView(context) {

        /**
         * 1 advances on a five-second timer, 2 and 3 follow the player, and any other value keeps
         * the bar at 0.
         */
        var storyType: Int = 0

        /**
         * Grows by 250 on each timer tick; it is reset to 0 when the timer ends or the segment
         * stops being current.
         */
        private var elapsedMillis = 0L

        private val progressObservable = IntObservable()
        private var progress by progressObservable

        /**
         * Reposted every 250 ms while progress should advance. updateProgress removes it before
         * posting, so at most one tick is pending.
         */
        private val updateRunnable = Runnable { rootView.reFresh() }

        private val playerListener = object : Player.Listener {
            override fun onEvents(player: Player, events: Player.Events) {
                // only events that can move the playback progress
                if (events.containsAny(4, 5, 7, 11, 0)) {
                    Logger.log("on changed player event in position:$position")
                    rootView.reFresh()
                }
            }
        }

        /**
         * Setting null only detaches the listener. A non-null player goes through prepareProgress,
         * which adds the listener only when this segment is current and the type is 2 or 3.
         */
        var player: Player? = null
            set(value) {
                if (value == null) {
                    field?.removeListener(playerListener)
                    field = null
                    return
                }
                field = value
                Logger.log("setting player for position: $position")
                prepareProgress(currentPositionProperty.get(), createView())
            }

        /**
         * Held in a field so that release can remove the same instance that was registered.
         */
        private val positionListener: (Int, Int) -> Unit = { oldV, newV ->
            onCurrentPositionChanged(rootView, oldV, newV)
        }

        /** Unregisters from the shared position, so a discarded item no longer reacts. */
        fun release() = currentPositionProperty.removeListener(positionListener)

        /**
         * Must stay below the fields used by its initializer, such as player, updateRunnable and
         * positionListener, because property initializers run in declaration order.
         */
        private val rootView: FrameLayout = context.ankoView(AnkoFactories.FRAME_LAYOUT, 0) {
            ankoView({
                val progressBar = MaterialProgressBar(it, null, ProgressBarDefaults.defStyleAttr)
                progressBar.indeterminateDrawable = IndeterminateHorizontalProgressDrawable(it)
                progressBar.useIntrinsicPadding = false
                progressBar
            }, ProgressBarDefaults.defStyleAttr) {
                max = 100
                block.invoke(this)
                // The bar mirrors the delegated progress property, so every assignment to progress
                // redraws it.
                progressObservable.onChanged { oldV, newV -> onProgressChanged(this, oldV, newV) }
            }

            setOnClickHandler {
                onItemClicked(it)
            }

            // Gives a new segment the correct full or empty state at once, before any position
            // change happens.
            prepareProgress(currentPositionProperty.get(), this)

            currentPositionProperty.onChanged(positionListener)

            layoutParams = ViewGroup.MarginLayoutParams(matchParent, this.context.dip(4.4F))
        }

        private fun onItemClicked(it: View) {
            onClickItem.invoke(position)
        }

        private fun onProgressChanged(progressBar: MaterialProgressBar, oldV: Int, newV: Int) {
            Logger.log("on progress changed:${newV}")
            progressBar.progress = newV
        }

        private fun View.reFresh() {
            updateProgress(this, currentPositionProperty.get())
        }

        private fun onCurrentPositionChanged(view: View, oldV: Int, newV: Int) {
            prepareProgress(newV, view)
        }

        /**
         * Only the current segment keeps ticking. Any other segment snaps to 100 if it lies before
         * the current index, or to 0 if it lies after.
         */
        private fun updateProgress(view: View, curPosition: Int) {
            view.apply {
                removeCallbacks(updateRunnable)
                Logger.log("update progress. currentPosition:${curPosition}, position:$position")
                if (curPosition != position) {
                    Logger.log("changed position so no update progress")
                    player?.removeListener(playerListener)
                    player = null
                    progress = (if (curPosition > position) 100 else 0)
                    return
                }
                when (storyType) {
                    1 -> {
                        // At elapsedMillis 2500 this gives 2500 / 5000 * 100 = 50. Calls come at
                        // 0, 250 and so on up to 5000, which is 21 updates over five seconds, and
                        // then onEndedTime fires once.
                        progress = (elapsedMillis / 5000F * 100).toInt()
                        if (elapsedMillis >= 5000L) {
                            onEndedTime()
                            elapsedMillis = 0L
                        } else {
                            elapsedMillis += 250
                            postDelayed(updateRunnable, 250)
                        }
                    }
                    2,3 -> {
                        player?.let {
                            // At 3000 ms of a 12000 ms item this gives 25.
                            val progress = ((it.currentPosition.toFloat() / it.duration.toFloat()) * 100).toInt()
                            this@ProgressUI.progress = (progress)
                            // Reaching exactly 100 detaches the player. A paused player gets no
                            // new tick until a listener event calls reFresh again.
                            if (progress == 100) {
                                it.removeListener(playerListener)
                                player = null
                            } else if(it.isPlaying) {
                                postDelayed(updateRunnable, 250)
                            }
                        }
                    }
                    else -> {
                        progress = (0)
                    }
                }
            }
        }

        /**
         * Runs when the segment is created, when a player is set, and when the current index
         * changes. The current segment restarts from 0; the type 1 timer drops any player and
         * resets elapsedMillis.
         */
        private fun prepareProgress(curPosition: Int, view: View) {
            Logger.log("prepare progress. currentPosition:${curPosition}, position:$position")
            view.apply {
                if (curPosition == position) {
                    progress = (0)
                    when (storyType) {
                        1 -> {
                            player?.removeListener(playerListener)
                            player = null
                            elapsedMillis = 0L
                        }
                        2,3 -> {
                            player?.addListener(playerListener)
                        }
                    }
                    updateProgress(view, curPosition)
                    return
                } else {
                    // A segment that is no longer current pauses and gives up its player, so only
                    // the current item keeps playing.
                    player?.let {
                        it.removeListener(playerListener)
                        if (it.isPlaying) {
                            it.pause()
                        }
                        player = null
                    }
                    elapsedMillis = 0L
                }
                when {
                    curPosition > position -> {
                        removeCallbacks(updateRunnable)
                        progress = (100)
                    }
                    else -> {
                        removeCallbacks(updateRunnable)
                        progress = (0)
                    }
                }
            }
        }

        override fun createView(): View {
            return rootView
        }

        companion object
    }
}
