/*
 * Builds the portrait screen of the image-book reader: a full-screen pager of pages, a thin audio
 * progress bar along the bottom, a row with previous/next buttons around the player controls, and
 * a top bar with a back button. showBook fills the shared page list and sets voiceState to the
 * page count, and showVoices decides whether audio is present. The page buttons are driven by the
 * base class's positionState and voiceState observers. Page changes update positionState and seek
 * the shared player to the same index. Single taps either toggle the player controls or slide the
 * page buttons, depending on that audio flag.
 */
package com.norletor.mahak.view.reader.imagebook

import org.jetbrains.anko.space
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.updateLayoutParams
import androidx.media3.ui.DefaultTimeBar
import androidx.media3.ui.PlayerControlView
import buttons.ButtonLayouts
import com.norletor.mahak.model.ImageBook
import com.norletor.mahak.model.ImageBook.Page
import com.norletor.mahak.model.Metadata as Voice
import com.norletor.mahak.module.widget.viewpager3.ViewPager3
import ui.ripple.RoundedDrawable
import drawable.circleDrawable
import ids.ViewIds
import kotlin.math.abs
import layout.PlayerLayouts
import logging.Logger
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.include
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import app.exoplayer.CachedExoPlayer
import ui.imagebook.PageActions as ImageBookCallback
import ui.imagebook.ImageBookPageAdapter as ImagePagerAdapter
import res.Colors
import res.Drawables
import res.Styles
import util.isRtl
import util.setOnClickHandler

/**
 * The opt-in suppression covers the media3 PlayerControlView and DefaultTimeBar APIs used below.
 */
@SuppressLint("UnsafeOptInUsageError")
class ActivityReaderImageBookPortraitUI(
    context: Context,
    val callback: ImageBookCallback
) : ActivityReaderImageBookUI(context) {

    /**
     * Bottom progress bar. It is 8dp high and shown only while hasAudio is true.
     */
    private lateinit var playerProgress: PlayerControlView
    /**
     * Round play controls between the page buttons. Its visibility changes also slide the page
     * buttons in or out.
     */
    private lateinit var playerControll: PlayerControlView

    /**
     * Set only by showVoices. It chooses what a single tap does and whether page changes seek the
     * player.
     */
    private var hasAudio: Boolean = false
    /**
     * The same list instance is handed to the adapter at construction and is refilled in place by
     * showBook, followed by notifyDataSetChanged.
     */
    private val pages: MutableList<Page> = mutableListOf()
    /**
     * How far each button slides off-screen. The next button moves 92dp and the previous one 52dp,
     * toward its own outer edge.
     */
    private val nextSlideDistance = context.dip(92f).toFloat()
    private val prevSlideDistance = context.dip(52f).toFloat()
    private lateinit var btnPrev: View
    private lateinit var btnNext: View
    /**
     * One listener is shared by the pager's RecyclerView and the page adapter, so taps on either
     * reach GestureListener.
     */
    private val touchListener: TouchListener = TouchListener(GestureDetector(GestureListener()))
    private lateinit var adapterPager: ImagePagerAdapter
    /**
     * Guards toggleNavigationButtons so a tap during a slide does not start an opposite one.
     */
    private var isAnimating: Boolean = false
    /**
     * Built once in init; createView returns this same instance every time.
     */
    private val rootView: View

    init {
        val margin8 = context.dip(8)
        val padding16 = context.dip(16)
        rootView = context.frameLayout {
            backgroundColorResource = Colors.readerBackground
            // Stable ids are enabled before the adapter is attached to the pager.
            adapterPager = ImagePagerAdapter(1, pages, callback, touchListener).apply {
                setHasStableIds(true)
            }

            pager = ankoView({ ViewPager3(it) }, theme = 0) {
                clipChildren = false
                clipToPadding = false
                // Keeps three pages on each side of the current one alive, so nearby images are
                // already laid out when swiped to.
                offscreenPageLimit = 3
                adapter = adapterPager
                addOnPageChangeListener(PagerPageListener())
                recyclerView.setOnTouchListener(touchListener)
            }.lparams(matchParent, matchParent)

            // Thin progress bar along the bottom edge
            playerProgress = include<PlayerControlView>(PlayerLayouts.progress) {
                visibility = View.GONE
                findViewById<DefaultTimeBar>(ViewIds.timeBar)?.hideScrubber(true)
                // Posted so the shared player is attached only after the view has been inflated
                // and added to the layout.
                post { attachPlayerView(this) }
            }.lparams(matchParent, margin8) { gravity = Gravity.BOTTOM }

            linearLayout {
                gravity = Gravity.CENTER_VERTICAL
                btnPrev = include<View>(ButtonLayouts.previous) {
                    setOnClickHandler { goToPreviousPage(it) }
                    visibility = View.GONE

                    // positionState drives the enabled state; voiceState (the page count) drives
                    // visibility.
                    positionState.observe { oldValue, newValue -> updatePrevButtonState(this, oldValue, newValue) }
                    voiceState.observe { oldValue, newValue -> updatePrevButtonVisibility(this, oldValue, newValue) }
                }
                frameLayout {
                    playerControll = include<PlayerControlView>(PlayerLayouts.controls) {
                        visibility = View.GONE
                        findViewById<View>(ViewIds.roundButton)?.background =
                            circleDrawable { configureCircleDrawable(this@include, this) }
                        addVisibilityListener { handleNavigationState(it) }
                        post { attachPlayerView(this) }
                    }.lparams(wrapContent, wrapContent) { gravity = Gravity.CENTER }
                }.lparams(0, wrapContent, 1f)
                btnNext = include<View>(ButtonLayouts.next) {
                    setOnClickHandler { goToNextPage(it) }
                    visibility = View.GONE

                    positionState.observe { oldValue, newValue -> updateNextButtonState(this, oldValue, newValue) }
                    voiceState.observe { oldValue, newValue -> updateNextButtonVisibility(this, oldValue, newValue) }
                }
            }.lparams(matchParent, dip(170)) {
                gravity = Gravity.BOTTOM
                bottomMargin = margin8
            }

            frameLayout {
                view {
                    backgroundResource = Drawables.topBarShadow
                }.lparams(matchParent, matchParent)
                linearLayout {
                    padding = padding16

                    ankoView({ AppCompatImageView(it, null, Styles.imageButton) }, theme = Styles.imageButton) {
                        setPadding(margin8, margin8, margin8, margin8)
                        imageResource = Drawables.icBack
                        setOnClickHandler { closeOnBack(context, it) }
                    }
                    space().lparams(0, 1, 1f)
                }.lparams(matchParent, wrapContent) { gravity = Gravity.CENTER_VERTICAL }
            }.lparams(matchParent, dip(80))

        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    // Moves the page buttons off to the sides
    private fun slideButtonsOut() {
        isAnimating = true
        // Directions flip under RTL so each button still leaves toward its own side. Whichever
        // animation ends first clears the flag; both use the default duration.
        btnNext.animate().translationX(if (isRtl()) -nextSlideDistance else nextSlideDistance).withEndAction {
            isAnimating = false
        }
        btnPrev.animate().translationX(if (isRtl()) prevSlideDistance else -prevSlideDistance).withEndAction {
            isAnimating = false
        }
    }

    // Moves the page buttons back to their place
    private fun slideButtonsIn() {
        isAnimating = true
        btnNext.animate().translationX(0f).withEndAction {
            isAnimating = false
        }
        btnPrev.animate().translationX(0f).withEndAction {
            isAnimating = false
        }
    }

    private fun toggleNavigationButtons() {
        // Acts only when the buttons are shown and idle. translationX of 0 means they are in
        // place, so they slide out; otherwise they slide back.
        if (!isAnimating && btnNext.visibility == View.VISIBLE) {
            if (btnNext.translationX == 0f) {
                slideButtonsOut()
                return
            }
            slideButtonsIn()
        }
    }

    lateinit var pager: ViewPager3

    private fun goToNextPage(it: View) {
        pager.setCurrentItem(pager.currentItem + 1)
    }

    /**
     * Reports positionState.value to the callback once the pager has stayed on a page for 2
     * seconds. onPageSelected cancels and re-posts it on every change.
     */
    private val positionRunnable = object : Runnable {
        override fun run() {
            callback.onPageRemoved(positionState.value)
        }
    }


    private fun updateNextButtonState(view: View, oldValue: Int, newValue: Int) {
        // For example, with 5 pages, position 4 gives 4 < 4, which is false, so the button is
        // disabled and drawn at half opacity.
        view.isEnabled = newValue < adapterPager.itemCount - 1
        view.alpha = if (view.isEnabled) 1.0f else 0.5f
    }

    private fun updateNextButtonVisibility(view: View, oldValue: Int, newValue: Int) {
        // newValue is the page count from showBook, so a single-page book hides the button.
        view.visibility = if (newValue > 1) View.VISIBLE else View.GONE
    }

    private fun goToPreviousPage(it: View) {
        pager.setCurrentItem(pager.currentItem - 1)
    }

    private fun updatePrevButtonState(view: View, oldValue: Int, newValue: Int) {
        view.isEnabled = newValue > 0
        view.alpha = if (view.isEnabled) 1.0f else 0.5f
    }

    /**
     * Uses the same page-count rule as the next button, so both buttons appear or hide together.
     */
    private fun updatePrevButtonVisibility(view: View, oldValue: Int, newValue: Int) {
        view.visibility = if (newValue > 1) View.VISIBLE else View.GONE
    }

    /**
     * Called from the player controls' visibility listener: the page buttons slide in when the
     * controls appear and slide out when they hide.
     */
    private fun handleNavigationState(visibility: Int) {
        if (visibility == View.VISIBLE) {
            slideButtonsIn()
        } else {
            slideButtonsOut()
        }
    }

    private fun configureCircleDrawable(view: PlayerControlView, circleDrawable: RoundedDrawable) {
        circleDrawable.fillColor = -1
        circleDrawable.shadowRadius = view.context.dip(3f)
    }

    private fun closeOnBack(context: Context, it: View) {
        if (context is Activity) {
            context.onBackPressed()
        }
    }

    private class TouchListener(private val gestureDetector: GestureDetector) : View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent?): Boolean {
            // The detector's result becomes the touch listener's result, so an event it reports as
            // handled is consumed here and not passed on to the view's own touch handling.
            return event?.let { gestureDetector.onTouchEvent(it) } ?: false
        }
    }

    private fun attachPlayerView(view: PlayerControlView) {
        // Both player views share the single CachedExoPlayer instance, so progress and controls
        // reflect the same playback.
        view.setPlayer(CachedExoPlayer.getInstance())
    }



    private inner class PagerPageListener : ViewPager3.OnPageChangeListener {
        override fun onPageSelected(position: Int) {
            // Debounces the page report; only a page that stays selected for 2000 ms reaches the
            // callback.
            pager.removeCallbacks(positionRunnable)
            pager.postDelayed(positionRunnable, 2000)
            positionState.value = position
            Logger.log("pager position: $position and player index: ${CachedExoPlayer.getInstance().currentMediaItemIndex}")
            with(CachedExoPlayer.getInstance()) {
                // Pages map one-to-one to media items by index. Seeking only on a mismatch avoids
                // restarting the current item.
                if (hasAudio && currentMediaItemIndex != position) {
                    seekTo(position, 0)
                }
            }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {

        /**
         * A third of the screen width. On a 1080px screen this is 360, so both branches below
         * accept touches starting at rawX < 720.
         */
        private val edgeWidth = (context.resources.displayMetrics.widthPixels / 3f).toInt()

        /**
         * Returning true on down is what makes the detector deliver later scroll, fling and tap
         * callbacks.
         */
        override fun onDown(e: MotionEvent) = true

        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            e1 ?: return false
            // distanceY is measured since the previous scroll event, not since the gesture
            // started. Only a step of more than 100px vertically with at most 100px horizontally
            // counts.
            val dY = distanceY > 100f && distanceX <= 100
            if (dY) {
                return when {
                    e1.rawX < edgeWidth -> true

                    e1.rawX < edgeWidth * 2 -> true

                    else -> false
                }
            }
            return false
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            e1 ?: return false
            try {
                // Whatever the distances or speeds, every path through this method returns false.
                val diffY = e2.getY() - e1.getY()
                val diffX = e2.getX() - e1.getX()
                if (abs(diffX) > abs(diffY)) {
                    if (abs(diffX) > 100 && abs(velocityX) > 100) {
                        return false
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

            return false
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // With audio, a tap toggles the player controls, whose visibility listener then moves
            // the page buttons. Without audio, the tap moves the buttons directly.
            if (hasAudio){
                if (playerControll.isFullyVisible())
                    playerControll.hide()
                else
                    playerControll.show()
            }else{
                toggleNavigationButtons()
            }
            return true
        }

    }

    override fun createView(): View {
        return rootView
    }

    override fun setKeepOn(keepOn: Boolean) {
        // Screen keep-on is tied to the pager view, so it applies only while the pager is on
        // screen.
        pager.setKeepScreenOn(keepOn)
    }

    override fun showPosition(position: Int) {
        // Scrolls smoothly, so onPageSelected fires and the player seek and delayed report follow.
        pager.setCurrentItem(position, true)
    }

    override fun showBook(imageBook: ImageBook) {
        // Reloading the same book is skipped, which keeps the current page list and adapter state.
        if (book != imageBook){
            book = imageBook
            pages.clear()
            if (imageBook == null) {
                adapterPager.notifyDataSetChanged()
                playerProgress.visibility = View.GONE
                playerControll.hide()
                voiceState.value = 0
            }else{
                adapterPager.setColor(imageBook.color)
                // The book stores these flags as integers; any nonzero value turns the feature on.
                adapterPager.setMarkdown(imageBook.isMarkdown != 0)
                adapterPager.setShowText(imageBook.showText != 0)

                // Set before the pages are added, so the button observers see the new count.
                voiceState.value = imageBook.pages.size

                if(imageBook.pages.isNotEmpty()) {
                    pages.addAll(imageBook.pages)
                }
                adapterPager.notifyDataSetChanged()
            }
        }
    }

    override fun showVoices(voices: List<Voice>?) {
        Logger.log("loaded voices with size: ${voices?.size}")
        // Audio counts as present if the book is flagged with hasAudio == 1 or any voices were
        // loaded, even if only one of the two holds.
        hasAudio = book?.hasAudio == 1 || !voices.isNullOrEmpty()
        if (hasAudio) {
            pager.updateLayoutParams<FrameLayout.LayoutParams> {
                // Lifts the pager by 8dp, the height of the progress bar, so the bar does not
                // cover the page.
                bottomMargin = context.dip(8)
            }
            playerProgress.visibility = View.VISIBLE
            playerControll.show()
        }else{
            pager.updateLayoutParams<FrameLayout.LayoutParams> {
                bottomMargin = 0
            }
            playerProgress.visibility = View.GONE
            playerControll.hide()
        }
        // The voices are passed to the adapter in both branches, including when the list is null
        // or empty.
        adapterPager.setVoices(voices)
    }

    companion object

}
