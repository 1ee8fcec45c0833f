/*
 * Builds, in code, one grid card for a work item and fills it with that item's data. The card is a
 * shadowed square picture area, holding a type icon, an optional picture, a play badge, an avatar
 * and a publish-state view, with a name and a rating pill below it. The init block creates the
 * whole view tree once and stores the views that bindWork changes in lateinit fields, so they are
 * set before any bind. createView returns that same tree on every call. bindWork either clears the
 * content for a null work or sets visibility and images by work.type, then fills in the avatar,
 * name, score and publish state.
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
import app.ui.ripple.circleDrawable
import app.ui.ripple.roundDrawable
import app.ui.widget.RoundedImageView
import app.work.adapter.WorkSetListener
import coil3.load
import coil3.request.error
import coil3.request.placeholder
import com.norletor.mahak.core.ui.R
import com.norletor.mahak.model.Work
import extensions.dp
import extensions.includeUI
import extensions.isRtl
import extensions.setDebouncedClickListener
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
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * The type parameter is not work.type: it only decides whether txtName is shown. itemWidth sets
 * the root width, picSize is the side of the square picture frame, and callback receives clicks on
 * the card.
 */
class ItemWorkWinUI(context: Context, type: Int, itemWidth:Int, picSize:Int, callback: WorkSetListener):ItemWorkSimpleUI(context){
    private lateinit var imgType:ImageView
    private lateinit var imgPic:ImageView

    private lateinit var voicePlayView: ViewGroup

    private lateinit var imgAvatar:ImageView

    private lateinit var txtName: TextView
    private lateinit var txtRateScore: TextView
    private lateinit var publishStateUI: WorkPublishStateUI

    /**
     * Created once in init and returned by createView, so callers always get this same instance.
     */
    private val rootView: View

    init {
        val colSpace = context.dip(8)
        val imgTypeSize = context.dip(64)
        val imgAvatarSize = context.dip(50)
        val rateIconSize = context.dip(16)

        rootView = context.verticalLayout {
            gravity = Gravity.CENTER_HORIZONTAL
            setDebouncedClickListener {
                // The base class's work property is read when the click happens, not when the view
                // is built, so the callback gets whatever value it holds at that moment; clicks
                // while it is null do nothing.
                val work = this@ItemWorkWinUI.work
                if (work != null) {
                    callback.onWorkClicked(work)
                }
            }
            // Children of this frame draw in the order they are added, so the picture covers the
            // type icon, and the play badge, avatar and publish state sit on top of both.
            frameLayout {
                background = roundDrawable {
                    fillColor = Color.WHITE
                    cornerRadius = dip(5f)
                    shadowRadius = dip(4f)
                    shadowColor = 0x25000000
                    shadowDx = 0f
                    shadowDy = dip(3f)
                }

                // The 5dp margin insets this fill so that a 5dp band of the outer white card shows
                // around it; imgPic uses the same margin and a 5dp radius so it lines up exactly.
                view {
                    background = roundDrawable {
                        fillColorRes = R.color.work_pic_background
                        cornerRadius = 5.dp
                    }
                }.lparams(matchParent, matchParent) {
                    margin = dip(5)
                }

                imgType = ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                    setSupportImageTintList(
                        ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.work_secondary))
                    )
                }.lparams(imgTypeSize, imgTypeSize) {
                    gravity = Gravity.CENTER
                }

                imgPic = ankoView({ RoundedImageView(it) }, theme = 0) {
                    setRadius(dip(5f).toFloat())
                    scaleType= ImageView.ScaleType.CENTER_CROP
                    // Starts hidden; bindWork only shows it for work types 1, 5 and 0.
                    visibility= View.GONE
                }.lparams(matchParent, matchParent) {
                    margin = dip(5)
                }

                // The 80dp radius is larger than the 43dp height, so only the end side becomes
                // fully rounded, and isRtl picks which physical edge that is.
                voicePlayView = frameLayout {
                    background = roundDrawable {
                        fillColor = getColorAccent()
                        setEndCornerRadius(80.dp.toFloat(), isRtl())
                        strokeColor = Color.WHITE
                        strokeWidth = 5.dp
                    }

                    ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                        imageResource = R.drawable.ic_play
                        setSupportImageTintList(
                            ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.voice_play_tint))
                        )
                    }.lparams {
                        gravity = Gravity.CENTER
                    }

                    visibility = View.GONE
                }.lparams(dip(50), dip(43)) {
                    topMargin = dip(16)
                }

                imgAvatar = ankoView({ RoundedImageView(it) }, theme = 0) {
                    background = circleDrawable {
                        fillColor = Color.WHITE
                        shadowRadius = dip(5f)
                        shadowDx = 0f
                        shadowDy = dip(3f)
                        val px = dip(3)
                        setPadding(px, px, px, px)
                    }
                    setCircle(true)
                    scaleType= ImageView.ScaleType.CENTER_CROP
                }.lparams(imgAvatarSize, imgAvatarSize) {
                    gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                    bottomMargin = dip(3)
                }

                // A 56dp bottom margin lifts this above the avatar, which takes 50dp plus its 3dp
                // margin, leaving a 3dp gap.
                publishStateUI = includeUI(WorkPublishStateUI(context)){
                    gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                    bottomMargin = dip(56)
                }
            }.lparams(picSize, picSize)

            verticalLayout {
                padding = dip(4)
                gravity = Gravity.CENTER_HORIZONTAL

                txtName = ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textAppearance = R.style.WorkNameText
                    textColor = getColorAccent()
                    singleLine = true
                    // A type of 1 hides the name for the whole life of this card, whatever work is
                    // bound later.
                    visibility = if (type != 1) View.VISIBLE else View.GONE
                }.lparams(wrapContent, wrapContent)

                linearLayout {
                    background = roundDrawable {
                        cornerRadius = dip(30f)
                        fillColor = Color.WHITE
                    }
                    gravity = Gravity.CENTER_VERTICAL
                    padding = colSpace

                    ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                        imageResource = R.drawable.ic_rate
                        setSupportImageTintList(
                            ColorStateList.valueOf(getColorAccent())
                        )
                    }.lparams(rateIconSize, rateIconSize) {
                        marginEnd = dip(2)
                    }
                    txtRateScore = ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textColorResource = R.color.work_secondary
                        textSize = 12f
                        includeFontPadding = false
                    }.lparams(wrapContent, wrapContent)
                }.lparams(wrapContent, wrapContent) {
                    topMargin = colSpace
                }
            }.lparams(wrapContent, wrapContent)
        }.apply {
            // Width is fixed to itemWidth and height wraps; the 4dp margin on every side makes
            // each card take itemWidth + 8dp horizontally.
            layoutParams = ViewGroup.MarginLayoutParams(itemWidth, wrapContent).apply {
                margin = dip(4)
            }
        }
    }

    override fun createView(): View = rootView

    override fun bindWork(work: Work?) {
        // A null work clears images and texts but leaves imgPic and voicePlayView visibility, and
        // the imgType alpha, as the previous bind set them.
        if(work == null){
            imgType.setImageDrawable(null)
            imgPic.setImageDrawable(null)
            imgAvatar.setImageDrawable(null)
            txtName.text=null
            txtRateScore.text = null
            publishStateUI.setPublishState(null)
        }else {
            // A work.type outside 0 to 5 matches no branch, so the picture area keeps the previous
            // item's state while the user fields below still update.
            when(work.type) {
                1->{
                    imgPic.visibility = View.VISIBLE
                    val urlPic = work.pic
                    imgPic.load(urlPic)

                    // This icon sits beneath imgPic, so it only shows where the loaded picture is
                    // empty or transparent.
                    imgType.imageResource = R.drawable.ic_image
                    imgType.alpha = 1f
                    voicePlayView.visibility = View.GONE
                }
                2,3->{
                    imgPic.visibility = View.GONE
                    // Clearing the drawable keeps the hidden view from holding the previous item's
                    // picture.
                    imgPic.setImageDrawable(null)

                    imgType.imageResource = R.drawable.ic_audio
                    // Dimmed to 30% because the play badge is shown over the same area for these
                    // types.
                    imgType.alpha= .3f
                    voicePlayView.visibility = View.VISIBLE
                }
                4->{
                    imgPic.visibility = View.GONE
                    imgPic.setImageDrawable(null)

                    imgType.imageResource = R.drawable.ic_find_in_page
                    imgType.alpha = 1f
                    voicePlayView.visibility = View.GONE
                }
                5,0->{
                    // Types 5 and 0 show only the picture, with no type icon behind it.
                    imgType.setImageDrawable(null)
                    imgPic.visibility = View.VISIBLE
                    val urlPic = work.pic
                    imgPic.load(urlPic)
                    imgType.alpha = 1f
                    voicePlayView.visibility = View.GONE
                }
            }

            val user = work.user
            // Both the placeholder and the error image come from getWorkLabelRes(user), so a
            // loading avatar and a failed one look the same.
            imgAvatar.load(user.avatar) {
                placeholder(getWorkLabelRes(user))
                error(getWorkLabelRes(user))
            }

            txtName.text = user.firstName
            // If either rate or its score is null, "0" is shown; otherwise the score's toString is
            // shown.
            txtRateScore.text = work.rate?.score?.toString()?:"0"
            publishStateUI.setPublishState(work.publishState)
        }
    }
}
