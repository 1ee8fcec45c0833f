/*
 * Builds a single card view for a work item in a grid: a square picture frame with a white
 * shadowed background, placeholder, type icon, image, voice badge, publish state and rating pill,
 * set above an optional full-width panel. The whole view tree is created while rootView's
 * initializer runs, which is also where the lateinit fields get their values, so bindWork can only
 * be called after construction has finished. bindWork then chooses which children are shown from
 * the work's type, published flag and rating. Taps on the frame and on the panel are passed to the
 * WorkSetListener, and createView hands back the same prebuilt tree every time.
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
import coil3.load
import com.norletor.mahak.model.Work
import drawable.roundDrawable
import extensions.dpToPxFloat
import extensions.includeUI
import extensions.isRtl
import extensions.setDebouncedClickListener
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import res.Colors
import res.Drawables
import text.Strings
import app.ui.widget.RoundedImageView

/**
 * itemWidth sets the card width and, at 34 percent, the height of the lower panel; picSize is the
 * side of the square frame. For example, itemWidth 300 gives a panel 102 px tall, because 300 *
 * 0.34f is truncated by toInt.
 */
class ItemWorkMyUI(
    context: Context,
    itemWidth: Int,
    picSize: Int,
    private val callback: WorkSetListener
) : ItemWorkSimpleUI(context) {

    /**
     * The type icon sits centred in a 64 dp box; bindWork changes its drawable and sets its alpha
     * to 0.3 for voice types.
     */
    private lateinit var imgType: ImageView
    private lateinit var imgPic: ImageView
    private lateinit var publishStateUI: WorkPublishStateUI
    private lateinit var txtRateCount: TextView
    private lateinit var voicePlayView: ViewGroup
    private lateinit var lytRateCount: ViewGroup
    private lateinit var lytRatePublish: ViewGroup

    /**
     * Built eagerly in the property initializer, so all layout happens in the constructor. Inside
     * the frame, later children draw over earlier ones, which stacks the placeholder, type icon,
     * image, voice badge, publish state and rating pill in that order.
     */
    private val rootView: View = with(context) {

        val r8 = dip(8)
        val r16 = dip(16)
        val r64 = dip(64)
        val r80 = dip(80)

        verticalLayout {
            gravity = Gravity.CENTER_HORIZONTAL

            frameLayout {
                background = roundDrawable {
                    setFillColor(Color.WHITE)
                    setCornerRadius(dip(5f).toFloat())
                    setShadowRadius(dip(5f).toFloat())
                    setShadowColor(0x25000000)
                    setShadowDx(0f)
                    setShadowDy(dip(3f).toFloat())
                }
                // Does nothing while no work is bound; otherwise it reports the bound work to
                // onSetChanged together with the value 1 and the type property.
                setDebouncedClickListener {
                    work?.let {
                        callback.onSetChanged(it, 1, type)
                    }
                }

                // The placeholder is inset by 5 dp so the white rounded background shows around it
                // as a border. imgPic uses the same margin and corner radius, so it covers the
                // placeholder exactly when it is visible.
                view {
                    background = roundDrawable {
                        setFillColorRes(Colors.picPlaceholder)
                        setCornerRadius(dpToPxFloat(5))
                    }
                }.lparams(matchParent, matchParent) { margin = dip(5) }

                imgType = ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                    supportImageTintList =
                        ColorStateList.valueOf(
                            ContextCompat.getColor(this.context, Colors.workTypeTint)
                        )
                }.lparams(r64, r64) { gravity = Gravity.CENTER }

                // Starts as GONE; only types 0, 1 and 5 make it visible in bindWork.
                imgPic = ankoView({ RoundedImageView(it) }, 0) {
                    radius = dip(5f).toFloat()
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    visibility = View.GONE
                }.lparams(matchParent, matchParent) { margin = dip(5) }

                // The voice badge is 50 by 43 dp with no gravity set, so it sits in the frame's
                // default top-start corner, 16 dp down. Its end corners are rounded on the side
                // chosen by isRtl(), and bindWork shows it only for types 2 and 3.
                voicePlayView = frameLayout {
                    background = roundDrawable {
                        setFillColor(colorAccent)
                        setEndCornerRadius(dpToPxFloat(80), isRtl())
                        setStrokeColor(Color.WHITE)
                        setStrokeWidth(dpToPxFloat(5))
                    }
                    ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                        imageResource = Drawables.icVoicePlay
                        supportImageTintList = ColorStateList.valueOf(
                            ContextCompat.getColor(
                                this.context,
                                Colors.voicePlayTint
                            )
                        )
                    }.lparams { gravity = Gravity.CENTER }

                    visibility = View.GONE
                }.lparams(dip(50), dip(43)) {
                    topMargin = dip(16)
                }


                // Anchored at the bottom centre, 16 dp above the frame's lower edge; bindWork
                // passes it work.publishState, or null when no work is bound.
                publishStateUI = includeUI(WorkPublishStateUI(context)) {
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    bottomMargin = dip(16)
                }

                // A rounded white pill with an icon, the score and a label, pinned to the
                // bottom-end corner. It stays hidden until bindWork receives a published work.
                lytRateCount = linearLayout {
                    background = roundDrawable {
                        setCornerRadius(dip(30f).toFloat())
                        setFillColor(Color.WHITE)
                    }
                    gravity = Gravity.CENTER_VERTICAL
                    horizontalPadding = r8
                    visibility = View.GONE

                    ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                        imageResource = Drawables.icRate
                        supportImageTintList = ColorStateList.valueOf(colorAccent)
                    }.lparams(r16, r16) {
                        marginEnd = dip(2)
                    }

                    txtRateCount = ankoView<TextView>({ AppCompatTextView(it) }, 0) {
                        textColor = colorAccent
                        textSize = 12f
                        includeFontPadding = false
                    }.lparams(wrapContent, wrapContent)

                    ankoView({ AppCompatTextView(it) }, 0) {
                        textColor = colorAccent
                        textSize = 10f
                        includeFontPadding = false
                        textResource = Strings.rateCountLabel
                    }.lparams(wrapContent, wrapContent) {
                        marginStart = r8
                    }

                }.lparams(wrapContent, wrapContent) {
                    gravity = Gravity.END or Gravity.BOTTOM
                    margin = dip(3)
                }
            }.lparams(picSize, picSize)

            // The lower panel's height comes from itemWidth rather than from picSize. A tap on it
            // passes the bound work to onWorkClicked.
            lytRatePublish = frameLayout {
                visibility = View.GONE
                background = roundDrawable {
                    setCornerRadius(dip(10f).toFloat())
                    setFillColor(Color.WHITE)
                    setShadowRadius(dip(5f).toFloat())
                    setShadowDx(0f)
                    setShadowDy(dip(3f).toFloat())
                    // The labelled receiver makes this set the panel's padding, not the
                    // drawable's, even though the call sits inside the drawable builder.
                    this@frameLayout.padding = dip(5)
                }
                setDebouncedClickListener {
                    work?.let {
                        callback.onWorkClicked(it)
                    }
                }


                imageView {
                    load(Drawables.icRatePublish)
                    scaleType = ImageView.ScaleType.CENTER
                }.lparams(r80, r80) { gravity = Gravity.CENTER }
            }.lparams(matchParent, (itemWidth * 0.34f).toInt()) {
                topMargin = dip(5)
            }

        }.apply { layoutParams = ViewGroup.MarginLayoutParams(itemWidth, wrapContent).apply { margin = dip(4) } }
    }


    /**
     * Returns the same instance on every call, and an Android view can have only one parent at a
     * time.
     */
    override fun createView(): View {
        return rootView
    }

    /**
     * With null, the images, the rating text, the panel and the publish state are cleared. The
     * visibility of imgPic, voicePlayView and lytRateCount is left as the previous bind set it.
     */
    override fun bindWork(work: Work?) {
        if (work == null) {
            imgType.setImageDrawable(null)
            imgPic.setImageDrawable(null)
            txtRateCount.text = null
            lytRatePublish.visibility = View.GONE
            publishStateUI.setPublishState(null)
            return
        }

        // Types 0 and 5 show the picture with no type icon, and type 1 shows the picture with an
        // overlay icon. Types 2 and 3 hide the picture, show the voice icon at 30 percent alpha
        // and show the badge, while type 4 shows the no-picture icon. Any other value matches no
        // branch, so these views keep whatever state the previous bind left.
        when (work.type) {
            0,
            5 -> {
                imgType.setImageDrawable(null)
                imgPic.visibility = View.VISIBLE
                val pic = work.pic
                imgPic.load(pic)
                imgType.alpha = 1f
                voicePlayView.visibility = View.GONE
            }
            1 -> {
                imgPic.visibility = View.VISIBLE
                val pic = work.pic
                imgPic.load(pic)
                imgType.imageResource = Drawables.icTypeOverPic
                imgType.alpha = 1f
                voicePlayView.visibility = View.GONE
            }
            2,
            3 -> {
                imgPic.visibility = View.GONE
                imgPic.setImageDrawable(null)
                imgType.imageResource = Drawables.icTypeVoice
                imgType.alpha = 0.3f
                voicePlayView.visibility = View.VISIBLE
            }
            4 -> {
                imgPic.visibility = View.GONE
                imgPic.setImageDrawable(null)
                imgType.imageResource = Drawables.icTypeNoPic
                imgType.alpha = 1f
                voicePlayView.visibility = View.GONE
            }
        }

        // The panel needs both conditions at once: the work must be published and the listener
        // must report pending changes.
        lytRatePublish.visibility =
            if (work.isPublished && callback.hasPendingChanges()) View.VISIBLE else View.GONE

        val rate = work.rate
        // A missing rate counts as 0, so a published work with no rating shows "0".
        val rateScore = rate?.score ?: 0
        txtRateCount.text = rateScore.toString()
        // The pill's visibility depends only on isPublished, not on the score, so an unpublished
        // work hides the pill even though its text was set above.
        lytRateCount.visibility = if (work.isPublished) View.VISIBLE else View.GONE

        publishStateUI.setPublishState(work.publishState)

    }

}
