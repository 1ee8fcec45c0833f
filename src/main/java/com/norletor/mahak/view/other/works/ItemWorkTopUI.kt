/*
 * Builds one card for a work with Anko views and refreshes it from a Work model. The whole view
 * tree is built once in the constructor into rootView, and the views that binding needs are kept
 * in lateinit fields. createView returns that tree, and bindWork later changes only its images,
 * texts and visibility. Which of the stacked picture, type icon, voice badge, avatar and
 * publish-state views show depends on work.type at bind time, and a click on the card passes the
 * bound work to the WorkSetListener.
 */
package com.norletor.mahak.view.other.works

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import coil3.load
import coil3.request.error
import coil3.request.placeholder
import com.norletor.mahak.R
import com.norletor.mahak.core.R as CoreR
import com.norletor.mahak.model.Work
import drawables.circleDrawable
import drawables.roundDrawable
import extensions.dpToPxFloat
import extensions.includeUI
import extensions.isRtl
import extensions.setDebouncedClickListener
import profile.getWorkLabelRes
import app.work.adapter.WorkSetListener
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import app.ui.widget.RoundedImageView

/**
 * The constructor's type is read only once, to set txtName's visibility. The click handler reads
 * the type member through this@ItemWorkTopUI, not this parameter. itemWidth sets the card width
 * and picSize the side of the square frame.
 */
class ItemWorkTopUI(
    context: Context,
    type: Int,
    itemWidth: Int,
    picSize: Int,
    callback: WorkSetListener
) : ItemWorkSimpleUI(context) {

    /**
     * All of these are assigned while rootView is built in the constructor, so they are set before
     * createView or bindWork can use them.
     */
    private lateinit var txtName: TextView
    private lateinit var imgAvatar: ImageView
    private lateinit var imgPic: ImageView
    private lateinit var imgType: ImageView
    private lateinit var voicePlayView: ViewGroup
    private lateinit var publishStateUI: WorkPublishStateUI
    private lateinit var txtRateScore: TextView

    /**
     * Running on context lets dip() and the Anko builders below use that Context as their
     * receiver.
     */
    private val rootView: View = context.run {
        val bigPadding = dip(8)
        val imageSize = dip(64)
        val avatarSize = dip(50)
        val iconSize = dip(16)

        verticalLayout {
            gravity = Gravity.CENTER_HORIZONTAL
            // work is read when the click happens, not at build time, so the callback gets the
            // last bound work; if none is bound, nothing is sent.
            setDebouncedClickListener {
                work?.let { work ->
                    callback.onSetChanged(work, 2, this@ItemWorkTopUI.type)
                }
            }
            // Children of this frame are drawn in the order they are added. imgPic is added after
            // imgType, so a visible picture is drawn over the type icon, and the avatar and
            // publish state are drawn over both.
            frameLayout {
                background = roundDrawable {
                    fillColor = -1
                    cornerRadius = dip(5f).toFloat()
                    shadowRadius = dip(4f).toFloat()
                    shadowColor = 0x25000000
                    shadowDx = 0F
                    shadowDy = dip(3f).toFloat()
                }

                // Its 5dp inset matches imgPic's margin, so the picture covers exactly this
                // backing.
                view {
                    background = roundDrawable {
                        fillColorRes = R.color.red_swing
                        cornerRadius = 5.dpToPxFloat()
                    }
                }.lparams(matchParent, matchParent) {
                    margin = dip(5)
                }

                // Only the tint is set here; bindWork picks the icon for each work type.
                imgType = ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                    supportImageTintList =
                        ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.work_type_tint))
                }.lparams(imageSize, imageSize) {
                    gravity = Gravity.CENTER
                }

                imgPic = ankoView({ RoundedImageView(it) }, 0) {
                    radius = dip(5f).toFloat()
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    visibility = View.GONE
                }.lparams(matchParent, matchParent) {
                    margin = dip(5)
                }

                // Hidden until bindWork sees type 2 or 3. isRtl() lets the end-side rounding
                // follow the layout direction.
                voicePlayView = frameLayout {
                    background = roundDrawable {
                        fillColor = colorAccent
                        setEndCornerRadius(80.dpToPxFloat(), isRtl())
                        strokeColor = -1
                        strokeWidth = 5.dpToPxFloat()
                    }
                    ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                        imageResource = R.drawable.ic_play_circle
                        supportImageTintList =
                            ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.voice_play_tint))
                    }.lparams {
                        gravity = Gravity.CENTER
                    }
                    visibility = View.GONE
                }.lparams(dip(50), dip(43)) {
                    topMargin = dip(16)
                }

                imgAvatar = ankoView({ RoundedImageView(it) }, 0) {
                    background = circleDrawable {
                        fillColor = -1
                        shadowRadius = dip(5f).toFloat()
                        shadowDx = 0F
                        shadowDy = dip(3f).toFloat()
                        val avatarPadding = dip(3)
                        setPadding(avatarPadding, avatarPadding, avatarPadding, avatarPadding)
                    }
                    isCircle = true
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }.lparams(avatarSize, avatarSize) {
                    // With a 50dp avatar and a 3dp bottom margin, the avatar's top edge is 53dp
                    // above the frame bottom. The publish state's 56dp margin therefore places it
                    // 3dp above the avatar.
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    bottomMargin = dip(3)
                }

                publishStateUI = includeUI(WorkPublishStateUI(this@run)) {
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    bottomMargin = dip(56)
                }
            }.lparams(picSize, picSize)

            verticalLayout {
                padding = dip(4)
                gravity = Gravity.CENTER_HORIZONTAL

                txtName = ankoView({ AppCompatTextView(it) }, 0) {
                    textAppearance = R.style.WorkNameText
                    textColor = colorAccent
                    singleLine = true
                    // Set only at build time. bindWork fills the text but never changes this
                    // visibility, so an instance built with type 1 keeps the name hidden.
                    visibility = if (type != 1) View.VISIBLE else View.GONE
                }.lparams(wrapContent, wrapContent)

                linearLayout {
                    background = roundDrawable {
                        cornerRadius = dip(30f).toFloat()
                        fillColor = -1
                    }
                    gravity = Gravity.CENTER_VERTICAL
                    padding = bigPadding

                    ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                        imageResource = R.drawable.ic_star
                        supportImageTintList = ColorStateList.valueOf(colorAccent)
                    }.lparams(iconSize, iconSize) {
                        marginEnd = dip(2)
                    }
                    txtRateScore = ankoView({ AppCompatTextView(it) }, 0) {
                        textColor = colorAccent
                        textSize = 12f
                        includeFontPadding = false
                    }.lparams(wrapContent, wrapContent)
                    ankoView({ AppCompatTextView(it) }, 0) {
                        textColor = colorAccent
                        textSize = 10f
                        includeFontPadding = false
                        // A fixed label shown after the score.
                        textResource = CoreR.string.rate_max_score
                    }.lparams(wrapContent, wrapContent) {
                        marginStart = bigPadding
                    }
                }.lparams(wrapContent, wrapContent) {
                    topMargin = bigPadding
                }
            }.lparams(wrapContent, wrapContent)
        }.apply {
            // The width is itemWidth plus 4dp of margin on each side, so each card takes up
            // itemWidth + 8dp horizontally.
            layoutParams = ViewGroup.MarginLayoutParams(itemWidth, wrapContent).apply {
                margin = dip(4)
            }
        }
    }

    /**
     * Returns the same rootView instance on every call.
     */
    override fun createView(): View = rootView

    override fun bindWork(work: Work?) {
        // A null work clears the images, the texts and the publish state, then returns before
        // work.user is read.
        if (work == null) {
            imgType.setImageDrawable(null)
            imgPic.setImageDrawable(null)
            imgAvatar.setImageDrawable(null)
            txtName.text = null
            txtRateScore.text = null
            publishStateUI.setPublishState(null)
            return
        }

        // A type outside 0 to 5 matches no branch, so the picture, icon and badge keep whatever
        // the previous bind set.
        when (work.type) {
            1 -> {
                // Type 1 shows the loaded picture drawn above the add-a-photo icon.
                imgPic.visibility = View.VISIBLE
                imgPic.load(work.pic)
                imgType.imageResource = R.drawable.ic_add_a_photo
                imgType.alpha = 1F

                voicePlayView.visibility = View.GONE
            }
            2, 3 -> {
                imgPic.visibility = View.GONE
                // The drawable is cleared as well as hidden, so a reused card does not keep a
                // previous work's picture.
                imgPic.setImageDrawable(null)
                imgType.imageResource = R.drawable.ic_play
                // The play icon is dimmed to 0.3 here, and every other branch sets alpha back to
                // 1.
                imgType.alpha = 0.3F

                voicePlayView.visibility = View.VISIBLE
            }
            4 -> {
                imgPic.visibility = View.GONE
                imgPic.setImageDrawable(null)
                imgType.imageResource = R.drawable.ic_piggybank
                imgType.alpha = 1F

                voicePlayView.visibility = View.GONE
            }
            // These types show only the picture, without a type icon
            0, 5 -> {
                // Removing the drawable leaves no type icon under the picture for these types.
                imgType.setImageDrawable(null)
                imgPic.visibility = View.VISIBLE
                imgPic.load(work.pic)
                imgType.alpha = 1F

                voicePlayView.visibility = View.GONE
            }
        }

        // run makes user the receiver, so avatar and firstName are the user's. this@run passes the
        // user to getWorkLabelRes, which gives the same resource for the placeholder and for the
        // error image.
        work.user.run {
            imgAvatar.load(avatar) {
                placeholder(getWorkLabelRes(this@run))
                error(getWorkLabelRes(this@run))
            }
            txtName.text = firstName
        }

        // A missing rate or score shows "0"; otherwise the score's toString() is shown.
        txtRateScore.text = work.rate?.score?.toString() ?: "0"

        // Passed on as is, the same way the null case above passes null.
        publishStateUI.setPublishState(work.publishState)
    }
}
