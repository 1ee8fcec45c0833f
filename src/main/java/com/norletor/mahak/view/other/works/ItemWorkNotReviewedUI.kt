/*
 * Builds a fixed-width card for one work item with Anko: a square picture frame that stacks a type
 * icon, an optional cover image, a voice badge and a round avatar, followed by a name line and a
 * small rate pill. The whole view tree is built once in init and handed out by createView.
 * bindWork then switches images and visibilities by the work's numeric type, so one instance can
 * be rebound to different works. The name text goes through an ObservableText that the name view
 * observes, so binding writes state rather than touching that view.
 */
package com.norletor.mahak.view.other.works

import app.work.adapter.WorkSetListener
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import profile.getWorkLabelRes
import coil3.load
import coil3.request.error
import coil3.request.placeholder
import com.norletor.mahak.model.Work
import drawable.circleDrawable
import drawable.roundDrawable
import extensions.dpToPxFloat
import extensions.isRtl
import extensions.setDebouncedClickListener
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import res.R
import util.ObservableText
import app.ui.widget.RoundedImageView

/**
 * itemWidth is the card's outer width, picSize the side of the square picture frame, and callback
 * receives card clicks.
 */
class ItemWorkNotReviewedUI(context: Context, itemWidth: Int, picSize: Int, callback: WorkSetListener) :
    ItemWorkSimpleUI(context) {

    /**
     * Written only by bindWork; the name TextView subscribes to it in init.
     */
    private val nameState = ObservableText()

    /**
     * Assigned inside init's builder, so they are set before createView or bindWork can run.
     */
    private lateinit var imgType: ImageView
    private lateinit var imgPic: ImageView
    private lateinit var voicePlayView: ViewGroup
    private lateinit var imgAvatar: ImageView
    private lateinit var txtRateCount: TextView

    /**
     * Built once; createView returns this same instance on every call.
     */
    private val rootView: View

    init {
        val iconHeight = context.dip(52)
        // Used as both width and height of the rate icon.
        val iconPadding = context.dip(16)
        val avatarSize = context.dip(42)

        rootView = context.verticalLayout {
            gravity = Gravity.CENTER_HORIZONTAL
            // Reads the inherited work property at click time, not at build time, so clicks follow
            // the latest binding; with no work bound the click is dropped. The literal 4 and the
            // inherited type are passed through unchanged.
            setDebouncedClickListener {
                val w = work
                if (w != null) {
                    callback.onSetChanged(w, 4, type)
                }
            }

            frameLayout {
                background = roundDrawable {
                    fillColor = Color.WHITE
                    cornerRadius = dip(5f)
                    shadowRadius = dip(5f)
                    shadowColor = 0x25000000
                    shadowDx = 0f
                    shadowDy = dip(3f)
                }

                // Background slot under the cover image, with the same 5dp margin as imgPic so a
                // loaded picture covers it exactly.
                imageView {
                    background = roundDrawable {
                        fillColorRes = R.color.work_pic_background
                        cornerRadius = dpToPxFloat(5)
                    }
                }.lparams(matchParent, matchParent) {
                    margin = dip(5)
                }

                // In a FrameLayout later children draw over earlier ones, so imgPic, added after
                // this icon, hides it whenever it is visible.
                imgType = ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                    supportImageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.work_type_tint))
                }.lparams(iconHeight, iconHeight) {
                    gravity = Gravity.CENTER
                }

                imgPic = ankoView({ RoundedImageView(it) }, 0) {
                    radius = dip(5f).toFloat()
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    visibility = View.GONE
                }.lparams(matchParent, matchParent) {
                    margin = dip(5)
                }

                // Hidden until bindWork shows it for types 2 and 3; only the start-side corners
                // are rounded, and isRtl() picks which side that is.
                voicePlayView = frameLayout {
                    background = roundDrawable {
                        fillColor = colorAccent
                        setStartCornerRadius(dpToPxFloat(80), isRtl())
                        strokeColor = Color.WHITE
                        strokeWidth = dpToPxFloat(5)
                    }

                    ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                        imageResource = R.drawable.ic_voice_play
                        supportImageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.voice_play_tint))
                    }.lparams {
                        gravity = Gravity.CENTER
                    }
                    visibility = View.GONE
                }.lparams(dip(50), dip(43)) {
                    topMargin = dip(16)
                }

                // The 3dp margin inside this white circle leaves a ring around the avatar; the
                // circle sits at the bottom center of the picture frame.
                frameLayout {
                    background = circleDrawable {
                        fillColor = Color.WHITE
                        shadowRadius = dip(5f)
                        shadowDx = 0f
                        shadowDy = dip(3f)
                    }

                    imgAvatar = ankoView({ RoundedImageView(it) }, 0) {
                        isCircle = true
                        scaleType = ImageView.ScaleType.CENTER_CROP
                    }.lparams(matchParent, matchParent) {
                        margin = dip(3)
                    }
                }.lparams(avatarSize, avatarSize) {
                    gravity = Gravity.CENTER or Gravity.BOTTOM
                    bottomMargin = dip(3)
                }

            }.lparams(picSize, picSize)

            ankoView({ AppCompatTextView(it) }, 0) {
                textAppearance = R.style.work_name_text
                textColor = colorAccent
                // The observer gets old and new values and uses only the new one, so setting null
                // clears the text.
                nameState.observe { _, new ->
                    text = new
                }
            }.lparams(wrapContent, wrapContent)

            linearLayout {
                background = roundDrawable {
                    cornerRadius = dip(30f)
                    fillColor = Color.WHITE
                }
                gravity = Gravity.CENTER_VERTICAL
                padding = dip(8)

                ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                    imageResource = R.drawable.ic_rate
                    supportImageTintList = ColorStateList.valueOf(colorAccent)
                }.lparams(iconPadding, iconPadding) {
                    marginEnd = dip(2)
                }

                txtRateCount = ankoView({ AppCompatTextView(it) }, 0) {
                    textColor = colorAccent
                    textSize = 12f
                    includeFontPadding = false
                }.lparams(wrapContent, wrapContent)

            }.lparams(wrapContent, wrapContent) {
                topMargin = dip(8)
            }
        }.apply {
            // Set here because the root is not added to a parent in this code; it spans itemWidth
            // with 8dp on each side.
            layoutParams = ViewGroup.MarginLayoutParams(itemWidth, wrapContent).apply {
                horizontalMargin = dip(8)
            }
        }
    }

    override fun createView(): View {
        return rootView
    }

    /**
     * Type 1 shows the cover with the mixed icon, 2 and 3 show the voice badge with a dimmed icon,
     * 4 shows only the word-pic icon, and 0 and 5 show the cover with no icon. Any other type
     * value changes none of the picture-area views, so they keep what the previous bind set.
     */
    override fun bindWork(work: Work?) {
        if (work != null) {

            when (work.type) {
                1 -> {
                    imgPic.visibility = View.VISIBLE
                    imgPic.load(work.pic)

                    imgType.imageResource = R.drawable.ic_work_mixed
                    imgType.alpha = 1f

                    voicePlayView.visibility = View.GONE
                }

                2, 3 -> {
                    imgPic.visibility = View.GONE
                    // Clearing the drawable keeps a picture from an earlier bind out of this
                    // reused view.
                    imgPic.setImageDrawable(null)
                    imgType.imageResource = R.drawable.ic_work_voice
                    // The icon is drawn at 30% opacity beneath the visible voice badge.
                    imgType.alpha = 0.3f

                    voicePlayView.visibility = View.VISIBLE
                }

                4 -> {
                    imgPic.visibility = View.GONE
                    imgPic.setImageDrawable(null)
                    imgType.imageResource = R.drawable.ic_work_word_pic
                    imgType.alpha = 1f

                    voicePlayView.visibility = View.GONE

                }

                0, 5 -> {
                    // The icon is cleared instead of hidden; with imgPic visible on top it would
                    // be covered anyway.
                    imgType.setImageDrawable(null)

                    imgPic.visibility = View.VISIBLE
                    imgPic.load(work.pic)

                    imgType.alpha = 1f

                    voicePlayView.visibility = View.GONE

                }
            }

            nameState.set(work.user.firstName)

            val user = work.user
            // Both the placeholder and the error image come from getWorkLabelRes(user), so a
            // missing or failing avatar shows the same fallback.
            imgAvatar.load(user.avatar) {
                placeholder(getWorkLabelRes(user))
                error(getWorkLabelRes(user))
            }

            // A null rate or null score shows "0"; a score of 7 shows "7".
            txtRateCount.text = work.rate?.score?.toString() ?: "0"
        } else {
            // Clears images and text but leaves visibilities as the last bind set them, so the
            // voice badge or cover slot can stay visible while empty.
            imgType.setImageDrawable(null)
            imgPic.setImageDrawable(null)
            imgAvatar.setImageDrawable(null)

            nameState.set(null)
            txtRateCount.text = null
        }
    }
}
