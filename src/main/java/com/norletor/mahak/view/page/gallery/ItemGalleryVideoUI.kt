/*
 * Builds the layout for one gallery item that shows a video. A dimmed picture fills the
 * background, a player view sits over it, and a bottom sheet holds the title and description. Each
 * time the player's controller is shown or hidden, the sheet is expanded or hidden to match.
 * Touching the sheet's scroll area keeps the controller on screen until the touch ends. The whole
 * tree is built once, when the object is created, and createView hands back that same view.
 */
package com.norletor.mahak.view.page.gallery

import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target

import com.norletor.mahak.R
import com.google.android.material.bottomsheet.BottomSheetBehavior

import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.design.coordinatorLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.include
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

@SuppressLint("UnsafeOptInUsageError")
class ItemGalleryVideoUI(context: Context) : ItemContentGalleryUI(context) {
    /**
     * The .also step sets match-parent layout params because the tree is built without a parent to
     * supply them.
     */
    private val rootView: View = context.coordinatorLayout {

        imageView {
            scaleType = ImageView.ScaleType.CENTER_CROP
            // Only the second value from the binder is used; Coil loads it straight into this
            // image view.
            picBinder { image1, image2 ->
                val imageRequest = ImageRequest.Builder(this@imageView.context)
                    .data(image2)
                    .target(this@imageView)
                    .build()
                SingletonImageLoader.get(this@imageView.context).enqueue(imageRequest)
            }
            // Dims the picture so the player and sheet stand out against it.
            alpha = 0.6f
        }.lparams(width = matchParent, height = matchParent)

        val playerView = include<PlayerView>(R.layout.gallery_player_view) {
            // The controller starts visible with the inherited timeout, so the sheet below also
            // begins expanded.
            setControllerShowTimeoutMs(timeoutMs)
            showController()
            setControllerVisibilityListener(object : PlayerView.ControllerVisibilityListener {
                override fun onVisibilityChanged(visibility: Int) {
                    if (visibility == View.VISIBLE) {
                        // Ties the sheet to the controller: visible controls expand the
                        // description, and hidden controls hide it.
                        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    } else {
                        sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                    }
                }
            })
        }.lparams(width = matchParent, height = matchParent)

        // Stored on the outer instance so the scroll view's touch listener below can reach the
        // player.
        this@ItemGalleryVideoUI.playerView = playerView

        constraintLayout {
            scrollView {
                setBackgroundColor(Color.BLACK)
                isVerticalScrollBarEnabled = false
                isHorizontalScrollBarEnabled = false
                // Keeps the player controller visible while the text is being scrolled
                setOnTouchListener { _, motionEvent ->
                    when (motionEvent.action) {
                        MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_SCROLL -> {
                            // In Media3 a timeout of 0 stops the controller from hiding itself, so
                            // it stays up while the user reads or scrolls.
                            this@ItemGalleryVideoUI.playerView?.setControllerShowTimeoutMs(0)
                        }

                        // Once the touch ends, the normal timeout returns and the controller is
                        // shown again, so its auto-hide countdown starts fresh.
                        MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                            this@ItemGalleryVideoUI.playerView?.setControllerShowTimeoutMs(this@ItemGalleryVideoUI.timeoutMs)
                            this@ItemGalleryVideoUI.playerView?.showController()
                        }
                    }
                    // Returning false leaves the event to the ScrollView, so scrolling still
                    // works.
                    return@setOnTouchListener false
                }
                verticalLayout {
                    leftPadding = dip(57)
                    topPadding = dip(52)
                    bottomPadding = dip(16)
                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textAppearance = R.style.GalleryTitleText
                        // This comes after textAppearance, so this size replaces the style's size.
                        textSize = 18f
                        setTextColor(colorPrimary)
                        titleBinder { lang, title ->
                            text = title
                        }
                    }.lparams(width = wrapContent, height = wrapContent)

                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        setTextColor(Color.WHITE)
                        descBinder { lang, desc ->
                            text = desc
                        }

                    }.lparams(width = matchParent, height = wrapContent)
                }.lparams(width = matchParent, height = wrapContent)
            }.lparams(width = matchParent, height = wrapContent) {
                constrainedHeight = true
                // Caps the sheet at the screen height divided by 2.5; on a 2000 px tall screen
                // that is 800 px, and longer text scrolls.
                matchConstraintMaxHeight = (context.resources.displayMetrics.heightPixels / 2.5f).toInt()
            }
        }.lparams(width = matchParent, height = wrapContent) {
            // Attaching the inherited behavior makes this layout act as the bottom sheet inside
            // the coordinator layout.
            behavior = sheetBehavior
        }
    }
        .also { view ->
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

    /**
     * Returns the view built at construction, so repeated calls give the same instance.
     */
    override fun createView(): View {
        return rootView
    }

    override fun bindPlayer(player: ExoPlayer?) {
        super.bindPlayer(player)
    }
}
