/*
 * Builds one fixed-width card for a Work with Anko view code: a square picture area with several
 * layers stacked on it, then a user name line and a rating pill. The init block builds the whole
 * tree once and keeps the views that change in fields. createView hands back that tree. bindWork
 * then fills those views from a given work, or clears them for null. A tap forwards the work held
 * at that moment to the callback, and the name reaches its TextView through an ObservableText
 * rather than by direct assignment.
 */
package com.norletor.mahak.view.other.works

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
import app.work.adapter.WorkSetListener
import coil3.load
import coil3.request.error
import coil3.request.placeholder
import com.norletor.mahak.model.Work
import drawables.circleDrawable
import drawables.roundDrawable
import extensions.dpToPx
import extensions.dpToPxFloat
import extensions.includeUI
import extensions.isRtl
import extensions.setDebouncedClickListener
import observable.ObservableText
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import resources.R
import app.ui.widget.RoundedImageView
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.margin
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.verticalMargin

/**
 * itemWidth sets the card's own width, and picSize sets both sides of the square picture frame, so
 * the picture area can be narrower than the card.
 */
class ItemWorkLastUI(
    context: Context,
    itemWidth: Int,
    picSize: Int,
    callback: WorkSetListener
) : ItemWorkSimpleUI(context) {

    /**
     * The name TextView subscribes to this during init, so each set call in bindWork rewrites that
     * view's text.
     */
    private val userName = ObservableText()

    /**
     * Every lateinit field below is assigned inside init, so bindWork can use any of them once the
     * constructor returns.
     */
    private lateinit var imgType: ImageView
    private lateinit var imgPic: ImageView
    private lateinit var imgAvatar: ImageView
    private lateinit var voicePlayView: ViewGroup
    private lateinit var publishStateUI: WorkPublishStateUI
    private lateinit var txtRateCount: TextView
    private val root: View

    init {
        val typeIconSize = context.dip(52)
        val starIconSize = context.dip(16)
        val avatarSize = context.dip(42)

        val itemView = context.verticalLayout {
            gravity = Gravity.CENTER_HORIZONTAL
            // The listener reads the inherited work property at click time, not at build time, so
            // it sends whatever work is current then; nothing is sent while it is null.
            setDebouncedClickListener {
                val work = this@ItemWorkLastUI.work
                if (work != null) {
                    callback.onWorkClicked(work)
                }
            }

            // Children of this frame are drawn in the order added, so later ones cover earlier
            // ones: placeholder fill, type icon, picture, avatar, play badge, then publish state.
            frameLayout {
                background = roundDrawable {
                    setFillColor(Color.WHITE)
                    setCornerRadius(dip(5f).toFloat())
                    setShadowRadius(dip(5f).toFloat())
                    // The downward shadow offset combines with the children's 5 dp inset so the
                    // shadow shows below the card edge.
                    setShadowColor(0x25000000)
                    setShadowDx(0F)
                    setShadowDy(dip(3f).toFloat())
                }

                view {
                    background = roundDrawable {
                        setFillColorRes(R.color.placeholderBackground)
                        setCornerRadius(5.dpToPxFloat())
                    }
                }.lparams(matchParent, matchParent) {
                    // The same 5 dp inset is used by imgPic, so the placeholder and the picture
                    // cover exactly the same area.
                    this.margin = dip(5)
                }

                imgType = ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                    setSupportImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.icon2)))
                }.lparams(typeIconSize, typeIconSize) {
                    gravity = Gravity.CENTER
                }

                imgPic = ankoView({ RoundedImageView(it) }, 0) {
                    setRadius(dip(5f).toFloat())
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    // This starts hidden; only types 0, 1 and 5 in bindWork make it visible.
                    visibility = View.GONE
                }.lparams(matchParent, matchParent) {
                    this.margin = dip(5)
                }

                imgAvatar = ankoView({ RoundedImageView(it) }, 0) {
                    background = circleDrawable {
                        setFillColor(Color.WHITE)
                        setShadowRadius(dip(6f).toFloat())
                        setShadowDx(0F)
                        setShadowDy(dip(3f).toFloat())
                        val avatarPadding = dip(3)
                        setPadding(avatarPadding, avatarPadding, avatarPadding, avatarPadding)
                    }
                    setCircle(true)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }.lparams(avatarSize, avatarSize) {
                    // The avatar sits on the bottom edge of the picture frame, overlapping the
                    // picture and not placed below it.
                    gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                    bottomMargin = dip(3)
                }

                // The badge is placed at the start side, 10 dp from the top; only its end-side
                // corners are rounded, and isRtl picks which physical side that is.
                voicePlayView = frameLayout {
                    background = roundDrawable {
                        setFillColor(colorPrimary)
                        setEndCornerRadius(80.dpToPxFloat(), isRtl())
                        setStrokeColor(Color.WHITE)
                        setStrokeWidth(5.dpToPxFloat())
                    }

                    ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                        imageResource = R.drawable.ic_play2
                        setSupportImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.iconOnPrimary)))
                    }.lparams(20.dpToPx(), 20.dpToPx()) {
                        gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL
                    }

                    visibility = View.GONE
                }.lparams(dip(36), dip(31)) {
                    topMargin = dip(10)
                }

                publishStateUI = includeUI(WorkPublishStateUI(context)) {
                    gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                    // At 50 dp above the bottom, this clears the 42 dp avatar plus its 3 dp
                    // margin, which together take 45 dp.
                    bottomMargin = dip(50)
                }
            }.lparams(picSize, picSize)

            ankoView({ AppCompatTextView(it) }, 0) {
                this.textAppearance = R.style.StyleTextMedium
                textColor = colorPrimary
                userName.observe { _, name -> text = name }
            }.lparams(wrapContent, wrapContent)

            linearLayout {
                background = roundDrawable {
                    setCornerRadius(dip(30f).toFloat())
                    setFillColor(Color.WHITE)
                }
                gravity = Gravity.CENTER_VERTICAL
                this.horizontalPadding = dip(8)

                ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                    imageResource = R.drawable.ic_star2
                    setSupportImageTintList(ColorStateList.valueOf(colorPrimary))
                }.lparams(starIconSize, starIconSize) {
                    marginEnd = dip(2)
                }

                txtRateCount = ankoView({ AppCompatTextView(it) }, 0) {
                    textSize = 12f

                    textColor = colorPrimary

                    includeFontPadding = false

                }.lparams(wrapContent, wrapContent)

            }.lparams(wrapContent, wrapContent) {
                topMargin = dip(8)
            }
        }

        // MarginLayoutParams gives 8 dp above and below each card; the parent container keeps
        // these margins only if it honours MarginLayoutParams.
        val itemParams = ViewGroup.MarginLayoutParams(itemWidth, wrapContent)
        itemParams.verticalMargin = itemView.dip(8)
        itemView.layoutParams = itemParams
        root = itemView
    }

    override fun createView(): View = root

    override fun bindWork(work: Work?) {

        // A null work clears images and text, but the visibility of imgPic and voicePlayView stays
        // as the last bind left it.
        if (work == null) {
            imgType.setImageDrawable(null)
            imgPic.setImageDrawable(null)
            imgAvatar.setImageDrawable(null)

            userName.set(null)

            txtRateCount.text = ""

            publishStateUI.setPublishState(null)
            return
        }

        // Example: type 1 loads the picture and also sets the photo icon, but imgPic is drawn over
        // imgType, so that icon stays hidden wherever the picture covers it. A type with no
        // matching branch leaves these views as the previous bind set them.
        when (work.type) {
            1 -> {
                imgPic.visibility = View.VISIBLE
                imgPic.load(work.pic)
                imgType.setImageResource(R.drawable.ic_photo)
                imgType.alpha = 1F
                voicePlayView.visibility = View.GONE
            }
            2, 3 -> {
                imgPic.visibility = View.GONE
                imgPic.setImageDrawable(null)
                imgType.setImageResource(R.drawable.ic_playcircle)
                // Types 2 and 3 dim the large play icon to 30% and show the play badge, which
                // draws the eye to the badge.
                imgType.alpha = 0.3F
                voicePlayView.visibility = View.VISIBLE
            }
            4 -> {
                imgPic.visibility = View.GONE
                imgPic.setImageDrawable(null)
                imgType.setImageResource(R.drawable.ic_flag)
                imgType.alpha = 1F
                voicePlayView.visibility = View.GONE
            }
            // Types 0 and 5 show only the picture and clear the type icon entirely.
            0, 5 -> {
                imgType.setImageDrawable(null)
                imgPic.visibility = View.VISIBLE
                imgPic.load(work.pic)
                imgType.alpha = 1F
                voicePlayView.visibility = View.GONE
            }
        }

        userName.set(work.user.firstName)

        val user = work.user
        // The placeholder and the error image both come from getWorkLabelRes(user), so a missing
        // or failed avatar looks the same as one that is still loading.
        imgAvatar.load(user.avatar) {
            placeholder(getWorkLabelRes(user))
            error(getWorkLabelRes(user))
        }

        // A null rate shows "0". Otherwise the score is printed with toString, so a score of 12
        // shows "12" with no other formatting.
        work.rate?.let {
            txtRateCount.text = it.score.toString()
        } ?: run {
            txtRateCount.text = "0"
        }

        // Called on every bind; the null path above passes null the same way.
        publishStateUI.setPublishState(work.publishState)

    }

}
