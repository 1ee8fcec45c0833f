/*
 * Builds and fills a fixed-size card for one work in a horizontal list: a rounded white frame with
 * a shadow, whose stacked layers are a grey placeholder, a centered type icon, the picture, a
 * corner voice badge, the author's avatar and the publish-state view. The whole view tree is built
 * once in the constructor and returned unchanged by createView. bindWork is then called for each
 * item to choose the icon, picture and badge by work type and to load the picture and avatar
 * through Coil. A tap reports the bound work, the picture view and the item type to the callback.
 */
package com.norletor.mahak.view.other.works

import observable.ObservableText

import profile.workLabelRes
import app.ui.R
import app.ui.widget.RoundedImageView

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import coil3.imageLoader
import coil3.request.ImageRequest
import coil3.request.error
import coil3.request.placeholder
import coil3.request.target

import com.norletor.mahak.model.Work

import extensions.ViewEventListener
import extensions.dpToPx
import extensions.dpToPxFloat
import extensions.includeUI
import extensions.isRtl
import extensions.setDebouncedClickListener

import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.view

import ui.ripple.circleDrawable
import ui.ripple.roundDrawable

/**
 * itemWidth and picHeight set the card's outer size; callback receives the card's tap events.
 */
class ItemWorkSmallUI(
    context: Context,
    private val itemWidth: Int,
    private val picHeight: Int,
    private val callback: ViewEventListener
) : ItemWorkSimpleUI(context) {

    override fun createView() = rootView
    private val nameText: ObservableText = ObservableText()
    private lateinit var imgType: ImageView
    private lateinit var imgPic: ImageView
    private lateinit var voicePlayView: ViewGroup
    private lateinit var imgAvatar: ImageView
    private lateinit var publishStateUI: WorkPublishStateUI
    /**
     * Assigned once in init; createView is a function, so it reads this field only when called,
     * after construction.
     */
    private val rootView: View

    init {
        val thumbnailSize = context.dip(64)
        val avatarSize = context.dip(36)

        // FrameLayout draws children in the order they are added, so each child below sits over
        // the ones added before it.
        rootView = context.frameLayout {
            background = roundDrawable {
                setFillColor(Color.WHITE)
                setCornerRadius(dip(10f))
                setShadowRadius(dip(4f))
                setShadowColor(0x25000000)
                setShadowDx(0f)
                setShadowDy(dip(3f))
            }

            // Taps do nothing while no work is bound; otherwise the callback gets imgPic as the
            // view, even when it is hidden, together with the work and this item's type.
            setDebouncedClickListener {
                work?.also {
                    callback.onEvent(imgPic, it, type)
                }
            }

            // Grey rounded placeholder inset 5dp, seen wherever the picture is hidden or not yet
            // loaded.
            view {
                background = roundDrawable {
                    setFillColorRes(R.color.item_pic_background)
                    setCornerRadius(5.dpToPxFloat())
                }
            }.lparams(matchParent, matchParent) {
                margin = dip(5)
            }

            // 64dp centered type icon; bindWork sets its drawable and alpha.
            imgType = ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                supportImageTintList = ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.item_type_tint))
            }.lparams(thumbnailSize, thumbnailSize) {
                gravity = Gravity.CENTER
            }

            // The same 5dp inset as the placeholder and a 5dp radius, so a loaded picture covers
            // it exactly; it starts hidden until bindWork shows it.
            imgPic = ankoView({ RoundedImageView(it) }, 0) {
                radius = dip(5f).toFloat()
                scaleType = ImageView.ScaleType.CENTER_CROP
                visibility = View.GONE
            }.lparams(matchParent, matchParent) {
                margin = dip(5)
            }

            // Voice badge, 36 by 31dp, at the top start corner with a 10dp top margin; its rounded
            // end edge follows layout direction through isRtl, and it has a 5dp white border.
            voicePlayView = frameLayout {
                background = roundDrawable {
                    setFillColor(colorAccent)
                    setEndCornerRadius(80.dpToPxFloat(), isRtl())
                    setStrokeColor(Color.WHITE)
                    setStrokeWidth(5.dpToPxFloat())
                }

                ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                    imageResource = R.drawable.ic_voice_play
                    supportImageTintList = ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.voice_play_tint))
                }.lparams(20.dpToPx, 20.dpToPx) {
                    gravity = Gravity.CENTER
                }

                visibility = View.GONE
            }.lparams(
                dip(36),
                dip(31)
            ) {
                topMargin = dip(10)
            }

            // 36dp circular avatar on a white circle with 3dp padding, anchored bottom center with
            // a 12dp margin.
            imgAvatar = ankoView({ RoundedImageView(it) }, 0) {
                background = circleDrawable {
                    setFillColor(Color.WHITE)
                    val avatarPadding = dip(3)
                    setPadding(avatarPadding, avatarPadding, avatarPadding, avatarPadding)
                }

                isCircle = true
                scaleType = ImageView.ScaleType.CENTER_CROP
            }.lparams(avatarSize, avatarSize) {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                margin = dip(12)
            }

            // A 56dp bottom margin keeps this view above the avatar, which takes 36dp plus 12dp
            // margin, or 48dp, leaving an 8dp gap.
            publishStateUI = includeUI(WorkPublishStateUI(context)) {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                bottomMargin = dip(56)
            }
        }.apply {
            // Fixed card size from the constructor, with 2dp on each side, or 4dp between
            // neighbouring cards.
            layoutParams = ViewGroup.MarginLayoutParams(itemWidth, picHeight).apply {
                horizontalMargin = dip(2)
            }
        }
    }


    /**
     * Called for each item the card shows, so every branch below sets the state it relies on
     * rather than trusting the previous bind.
     */
    override fun bindWork(work: Work?) {
        // A null work clears all three images and the publish state, and the name is set to null.
        if (work == null) {
            imgType.setImageDrawable(null)
            imgPic.setImageDrawable(null)
            imgAvatar.setImageDrawable(null)
            nameText.value = null
            return publishStateUI.setPublishState(null)
        }

        when (work.type) {
            // Picture types: no type icon, and the picture is shown and loaded from work.pic into
            // imgPic.
            0, 5 -> {
                imgType.setImageDrawable(null)
                imgPic.visibility = View.VISIBLE

                work.pic.also {
                    imgPic.context.imageLoader.enqueue(
                        ImageRequest.Builder(imgPic.context)
                            .data(it)
                            .target(imgPic)
                            .build()
                    )
                }

                // Full opacity is restored here in case an earlier voice bind left this icon at
                // 0.3.
                imgType.alpha = 1f
                voicePlayView.visibility = View.GONE
            }

            // Voice types: the picture is hidden and its drawable cleared so an earlier image
            // can't show through, the voice icon is faded to 30% alpha over the placeholder, and
            // the badge is shown.
            2, 3 -> {

                imgPic.visibility = View.GONE
                imgPic.setImageDrawable(null)

                imgType.imageResource = R.drawable.ic_work_type_voice
                imgType.alpha = 0.3f

                voicePlayView.visibility = View.VISIBLE
            }
            // No-picture type: the picture is cleared and hidden, and a full-opacity no-picture
            // icon is shown.
            4 -> {
                imgPic.visibility = View.GONE
                imgPic.setImageDrawable(null)

                imgType.imageResource = R.drawable.ic_work_type_no_pic
                imgType.alpha = 1f

                voicePlayView.visibility = View.GONE
            }
            // Shows the picture and also sets the overlay icon at full opacity, with the badge
            // hidden.
            1 -> {
                imgPic.visibility = View.VISIBLE

                work.pic.also {
                    imgPic.context.imageLoader.enqueue(
                        ImageRequest.Builder(imgPic.context)
                            .data(it)
                            .target(imgPic)
                            .build()
                    )
                }

                imgType.imageResource = R.drawable.ic_work_type_overlay
                imgType.alpha = 1f
                voicePlayView.visibility = View.GONE
            }
        }


        // The avatar request uses the user's workLabelRes as both placeholder and error image, so
        // a failed or slow load still shows that image.
        nameText.value = work.user.firstName
        work.user.also {
            it.avatar.also { url ->
                imgAvatar.context.imageLoader.enqueue(
                    ImageRequest.Builder(imgAvatar.context)
                        .data(url)
                        .target(imgAvatar)
                        .apply { placeholder(it.workLabelRes) }
                        .apply { error(it.workLabelRes) }
                        .build()
                )
            }
        }

        // Applied last for every non-null work, whatever its type.
        publishStateUI.setPublishState(work.publishState)
    }
}
