/*
 * Builds the full-screen page for an audio item as a CoordinatorLayout with four stacked layers: a
 * dimmed cover image, a PlayerView, a bottom sheet holding the scrollable title and description,
 * and a separate PlayerControlView pinned to the bottom. The PlayerView's controller visibility
 * drives the shared sheetBehavior, so the text sheet expands when the controls show and hides when
 * they hide. While the description is being touched, the auto-hide timeout is switched off, so the
 * sheet stays open. bindPlayer passes the one player to both the inherited player handling and the
 * bottom controller.
 */
package com.norletor.mahak.view.page.gallery

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.media3.ui.PlayerControlView
import androidx.media3.ui.PlayerView
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.norletor.mahak.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.design.coordinatorLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.include
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

@SuppressLint("UnsafeOptInUsageError")
class ItemGalleryAudioUI(context: Context) : ItemContentGalleryUI(context) {

    /**
     * Assigned inside init, so it is always set before bindPlayer can read it on a constructed
     * instance.
     */
    private lateinit var controller: PlayerControlView
    private val rootView: View

    init {
        rootView = context.coordinatorLayout {

            imageView {
                scaleType = ImageView.ScaleType.CENTER_CROP

                // The binder lambda receives a key and a cover URL; each call starts a new image
                // load into this view.
                picBinder.bind { key, coverUrl -> loadAudioCover(this, key, coverUrl) }

                // Children of the coordinator are drawn in order, so the cover sits under the
                // player, and the 0.6 alpha dims it behind the controls.
                alpha = 0.6f
            }.lparams(matchParent, matchParent)

            playerView =
                include<PlayerView>(R.layout.player_layout) {
                    // Starts from the shared timeout; the scroll listener below swaps it to 0 and
                    // back.
                    controllerShowTimeoutMs = timeoutMs
                    showController()
                    // Ties the text sheet to the controller: VISIBLE expands the sheet, and any
                    // other visibility hides it.
                    setControllerVisibilityListener(
                        PlayerView.ControllerVisibilityListener { visibility ->
                            if (visibility == View.VISIBLE) {
                                sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                            } else {
                                sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                            }
                        }
                    )

                }.lparams(matchParent, matchParent)


            // This constraint layout is the bottom sheet itself, because its layout params take
            // sheetBehavior as their behavior.
            ankoView({ _ConstraintLayout(it) }, theme = 0) {

                scrollView {

                    setBackgroundColor(Color.BLACK)

                    isVerticalScrollBarEnabled = false
                    isHorizontalScrollBarEnabled = false

                    // keep the player controls visible while the description is being scrolled
                    this.setOnTouchListener { _, event ->
                        return@setOnTouchListener when (event.action) {
                            android.view.MotionEvent.ACTION_DOWN,
                                android.view.MotionEvent.ACTION_MOVE,
                                android.view.MotionEvent.ACTION_SCROLL -> {
                                // A timeout of 0 or less keeps the PlayerView controller on screen
                                // with no timer, so the sheet cannot be hidden mid-scroll.
                                playerView?.controllerShowTimeoutMs = 0
                                // Returning false leaves the event unconsumed, so the ScrollView
                                // still scrolls normally.
                                false
                            }
                            android.view.MotionEvent.ACTION_CANCEL,
                                android.view.MotionEvent.ACTION_UP -> {
                                // On release or cancel, the normal timeout is restored and the
                                // controller is shown again, which restarts its hide countdown.
                                playerView?.controllerShowTimeoutMs = timeoutMs
                                playerView?.showController()
                                false
                            }
                            else -> {
                                false
                            }
                        }
                    }

                    verticalLayout {

                        topPadding = dip(57)
                        bottomPadding = dip(110)

                        horizontalPadding = dip(16)

                        ankoView({ AppCompatTextView(it) }, theme = 0) {

                            textAppearance = R.style.GalleryAudioTitle

                            textSize = 18f
                            textColor = colorPrimary

                            // The title text is replaced on every bind; the key is not used.
                            titleBinder.bind { key, title -> bindTitle(this, key, title) }
                        }.lparams(wrapContent, wrapContent)

                        ankoView({ AppCompatTextView(it) }, theme = 0) {

                            textColor = Color.WHITE

                            descBinder.bind { key, description -> bindDescription(this, key, description) }
                        }.lparams(matchParent, wrapContent)

                    }.lparams(matchParent, wrapContent)
                }.lparams(matchParent, wrapContent) {

                    // Without constrainedHeight, a wrap_content height would ignore the maximum
                    // below.
                    constrainedHeight = true

                    // Caps the scroll area at 40% of the screen height; on a 2400 px tall display
                    // that is (2400 / 2.5) = 960 px, and longer descriptions scroll inside it.
                    matchConstraintMaxHeight = (context.resources.displayMetrics.heightPixels / 2.5f).toInt()
                }
            }.lparams(matchParent, wrapContent) {
                behavior = sheetBehavior
            }


            // A second, standalone control bar that stays shown; it gets its player from
            // bindPlayer, not from playerView.
            controller = include<PlayerControlView>(R.layout.controls_layout) {

                backgroundColorResource = R.color.colorLm

                this.show()
            }.lparams(matchParent, wrapContent) {
                gravity = Gravity.BOTTOM
            }

        }.apply {
            layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
        }
    }

    override fun bindPlayer(player: ForwardingPlayer?) {

        // Set before super.bindPlayer, so playback is already requested to start when the base
        // class takes the player; with null, nothing is set.
        player?.playWhenReady = true

        super.bindPlayer(player)

        // Also hands null to the control bar when the bound player is null.
        controller.player = player
    }

    private fun loadAudioCover(coverImage: ImageView, key: String, coverUrl: String) {
        SingletonImageLoader
            .get(coverImage.context)
            .enqueue(
                ImageRequest.Builder(coverImage.context)
                    .data(coverUrl)
                    .target(coverImage)
                    .build()
            )
    }

    private fun bindTitle(titleView: AppCompatTextView, key: String, title: String) {
        titleView.text = title
    }

    private fun bindDescription(descriptionView: AppCompatTextView, key: String, description: String) {
        descriptionView.text = description
    }

    override fun getContainer(): View = rootView
}
