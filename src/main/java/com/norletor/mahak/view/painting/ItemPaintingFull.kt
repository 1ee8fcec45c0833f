/*
 * Builds, in code with Anko, a card for one painting. The card holds a rounded picture on a raised
 * white frame, then a row with the author's avatar, country flag, name, a read-only rating, the
 * rate average and count, a date and a report icon. The constructor builds the whole view tree
 * once and keeps the child views in lateinit fields. setPainting then fills them from a Metadata
 * and loads images with Coil. Clicks on the card send the current painting and the index from
 * setIndex to onItemClick, and the report icon sends the painting to onReport; neither does
 * anything while no painting is bound.
 */
package com.norletor.mahak.view.painting

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.ui.base.BaseAnkoView
import coil3.dispose
import coil3.load
import coil3.request.error
import coil3.request.placeholder
import com.norletor.mahak.model.Metadata
import common.R as CommonR
import design.R
import drawable.circleDrawable
import drawable.roundDrawable
import extensions.getDrawableId
import extensions.setDebouncedClickListener
import java.util.Locale
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.space
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import utils.DateFormatter
import profile.getMetadataLabelRes
import app.ui.widget.RoundedImageView

/**
 * itemWidth sets the card width and also the picture height, and itemHeight sets the card height.
 * The two callbacks run only from the debounced click listeners below, with the painting held at
 * click time.
 */
class ItemPaintingFull(context: Context, private val itemWidth: Int, private val itemHeight: Int, private val onItemClick : (painting : Metadata, index : Int) -> Unit, private val onReport : (painting: Metadata) -> Unit) : BaseAnkoView(context) {

    /**
     * Each of these is assigned inside its ankoView or imageView block during init, so
     * bindPainting can use them from the moment the constructor returns.
     */
    private lateinit var imgPic : ImageView
    private lateinit var imgAvatar : ImageView
    private lateinit var imgFlag: ImageView
    private lateinit var txtName : TextView
    private lateinit var txtDesc : TextView
    private lateinit var txtDate : TextView
    private lateinit var rateBar: AppCompatRatingBar
    private lateinit var txtRateAverage : TextView
    private lateinit var txtRateCount : TextView


    /**
     * The listeners read this when a click happens, not when they are built, so binding again
     * changes what later clicks report.
     */
    private var painting: Metadata? = null
    /**
     * This stays 0 until setIndex is called, and it is passed only to onItemClick.
     */
    private var index = 0
    /**
     * Built once in init and handed back by createView.
     */
    private val rootView : View

    init {
        // Pixel sizes are computed once from the density and reused throughout the tree.
        val dp8 = context.dip(8)
        val dp16 = context.dip(16)
        val dp20 = context.dip(20)
        val dp24 = context.dip(24)
        val dp45 = context.dip(45)
        rootView = context.verticalLayout {
            setDebouncedClickListener{
                painting?.let { item -> onItemClick.invoke(item, index) }
            }

            // The frame is as tall as the card is wide minus 16dp, and its 8dp side margins make
            // it the same width, so it is square. For example, with itemWidth 300px at density 1,
            // the frame is 284 by 284.
            frameLayout {
                background = roundDrawable {
                    setFillColor(Color.WHITE)
                    setCornerRadius(dip(10f))
                }
                // Elevation plus translationZ makes the white rounded frame cast a shadow.
                elevation = dip(3f).toFloat()
                translationZ = dip(1.5f).toFloat()
                // The 5dp margin leaves a band of the white frame visible around the cropped
                // picture.
                ankoView({ RoundedImageView(it) }, theme = 0) {
                    imgPic = this
                    radius = dip(5f).toFloat()
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }.lparams(matchParent, matchParent){
                    margin = dip(5)
                }
            }.lparams(matchParent, itemWidth - dp16) {
                horizontalMargin = dp8
            }

            linearLayout {
                verticalPadding = dp8
                horizontalPadding = dp16
                gravity = Gravity.TOP
                ankoView({ RoundedImageView(it) }, theme = 0) {
                    imgAvatar = this
                    // The white circle background, together with the 5dp padding, draws a ring
                    // around the circular avatar.
                    background = circleDrawable {
                        setFillColor(Color.WHITE)
                    }
                    setCircle(true)
                    padding = dip(5)
                    elevation = 5f
                    translationZ = 5f
                }.lparams(dp45, dp45) {
                    topMargin = dp8
                }
                verticalLayout {
                    horizontalPadding = dp8
                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL

                        imageView {
                            imgFlag = this
                        }.lparams(dp24, dp24){
                            marginEnd = dip(4)
                        }

                        ankoView({ AppCompatTextView(it) }, theme = 0) {
                            textAppearance = R.style.TextAppearance_Name
                            textColor = getColorAccent()
                            maxLines = 1
                            txtName = this
                        }.lparams(wrapContent, wrapContent)
                    }.lparams(wrapContent, wrapContent)

                    // A step of 0.1 lets fractional rates such as 3.7 show as partly filled stars,
                    // and indicator mode keeps the user from changing the rating.
                    ankoView({ AppCompatRatingBar(it) }, theme = R.style.RatingBar_Small) {
                        rateBar = this
                        stepSize = 0.1f
                        numStars = 5
                        setIsIndicator(true)
                    }.lparams(wrapContent, wrapContent)

                    linearLayout {
                        background = roundDrawable {
                            setCornerRadius(dip(30f))
                            setFillColor(Color.WHITE)
                        }
                        gravity = Gravity.CENTER_VERTICAL
                        horizontalPadding = dp8
                        verticalPadding = dip(2)

                        ankoView({ AppCompatTextView(it) }, theme = 0) {
                            txtRateAverage = this
                            textColor = getColorAccent()
                            includeFontPadding = false
                        }.lparams(wrapContent, wrapContent){
                            marginEnd = dp8
                        }

                        ankoView({ AppCompatTextView(it) }, theme = 0) {
                            txtRateCount = this
                            textColorResource = R.color.text_secondary
                            textSize = 12f

                            includeFontPadding = false
                        }.lparams(wrapContent, wrapContent)

                    }.lparams(wrapContent, wrapContent){
                        topMargin = dip(4)
                    }

                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        txtDesc = this
                        maxLines = 1
                        visibility = View.GONE
                    }.lparams(wrapContent, wrapContent)

                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL
                        ankoView({ AppCompatTextView(it) }, theme = 0) {
                            textSize = 12f
                            textColorResource = R.color.text_secondary
                            txtDate = this
                        }.lparams(wrapContent, wrapContent)
                        // Takes the remaining width so the report icon sits at the end
                        space().lparams(0, 1, 1f)
                        // The report icon sits at the end of the date row and, like the card, uses
                        // a debounced listener.
                        ankoView({ AppCompatImageView(it, null, R.style.ReportButton) }, theme = R.style.ReportButton) {
                            imageResource = R.drawable.baseline_report_24
                            supportImageTintList = ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.icon_tint))
                            setDebouncedClickListener{
                                painting?.let { item -> onReport.invoke(item) }
                            }
                        }.lparams(dp20, dp20)
                    }.lparams(matchParent, wrapContent)
                }.lparams(wrapContent, wrapContent)
            }.lparams(matchParent, wrapContent){
                topMargin = dp8
            }
        }
        // The root gets fixed itemWidth by itemHeight params with 16dp side margins, so a parent
        // receives the card already sized.
        rootView.layoutParams = ViewGroup.MarginLayoutParams(itemWidth, itemHeight).apply {
            horizontalMargin = rootView.dip(16)
        }

    }

    override fun createView(): View = rootView

    /**
     * The value is stored before binding, so the click listeners already see the new painting when
     * the views are filled.
     */
    fun setPainting(value: Metadata?) {
        painting = value
        bindPainting(value)
    }
    /**
     * This is kept apart from setPainting, so the caller must set the index for each position as
     * well.
     */
    fun setIndex(i: Int) {
        index = i
    }

    private fun bindPainting(painting: Metadata?){
        // A null value clears the picture, avatar, flag, texts and rating. The rate texts keep
        // whatever the last binding set.
        if (painting == null) {
            imgPic.setImageDrawable(null)
            imgAvatar.setImageDrawable(null)
            imgFlag.visibility = View.GONE
            txtName.text = null
            txtDesc.text = null
            txtDate.text = null
            rateBar.rating = 0f
            // Disposing cancels any Coil request still in flight, so a late result from an earlier
            // painting cannot refill the cleared views.
            imgPic.dispose()
            imgAvatar.dispose()
            return
        }

        // This is null when attachments is null or empty; only the first attachment is shown.
        val url = painting.attachments?.firstOrNull()?.uri

        imgPic.load(url) {
            // With no placeholder, the view goes blank while loading instead of still showing the
            // picture from an earlier binding.
            placeholder(null)
        }

        imgAvatar.load(painting.user.avatar) {
            // The same user-based drawable serves while the avatar loads and when the load fails,
            // including when avatar is null.
            error(painting.user.getMetadataLabelRes())
            placeholder(painting.user.getMetadataLabelRes())
        }

        txtName.text = painting.user.firstName

        if (painting.user.country == null)
            imgFlag.visibility = View.GONE
        else{
            // The code is lowercased with Locale.ENGLISH so the resource name does not change with
            // the device language; for example, "DE" becomes "flag_de".
            val flag = context.getDrawableId("flag_${painting.user.country!!.lowercase(Locale.ENGLISH)}")
            // The code takes a value of 0 or less to mean no drawable with that name exists, and
            // then hides the flag.
            if (flag > 0 ){
                imgFlag.imageResource = flag
                imgFlag.visibility = View.VISIBLE
            }
            else
                imgFlag.visibility = View.GONE
        }

        // A null rate shows as zero stars and "0.0". Other values print through Float.toString
        // without rounding, so 3.75f shows as "3.75".
        rateBar.rating = painting.rate ?: 0f
        txtRateAverage.text = (painting.rate ?: 0f).toString()
        // rateCount goes into the n_reviews string as text through toString.
        txtRateCount.text = context.getString(CommonR.string.n_reviews, painting.rateCount.toString())


        // createdAt is taken as seconds and multiplied by 1000L to give milliseconds before
        // formatting as a Jalali date; for example, 1,700,000,000 becomes 1,700,000,000,000.
        txtDate.text = DateFormatter.formatJalaliDate(painting.createdAt.times(1000L))
    }
}
