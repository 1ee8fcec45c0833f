/*
 * Builds and binds the card that shows one painting in a list: the picture, the author's avatar,
 * flag and name, a rating summary, the description, the date, an options button and an interactive
 * rating row. The init block builds the whole view tree once and keeps references to the views
 * that change. setPainting detaches the card from the item it showed before and stores the new
 * Metadata. It then fills every view and registers the card as that item's property-changed
 * listener, so later changes to rate, rate count, rating state and own rate reach the onChanged
 * methods. User actions go out through PaintingCallback: picture taps, options taps and rating
 * choices, the last one tagged with the position given to setPosition.
 */
package com.norletor.mahak.view.painting

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import app.data.NetworkMonitor
import app.ui.base.BaseAnkoView
import colors.ColorResolver
import com.norletor.mahak.model.Metadata
import com.norletor.mahak.view.content.RateChildUI
import core.R
import drawables.circleDrawable
import drawables.roundDrawable
import dsl.CustomViewFactories
import dsl.ViewFactories
import dsl.ViewGroupFactories
import dsl.backgroundResource
import dsl.dip
import dsl.dipFloat
import dsl.imageResource
import dsl.leftPadding
import dsl.margin
import dsl.matchParent
import dsl.setPadding
import dsl.setTextColorById
import dsl.singleLine
import dsl.space
import dsl.textColor
import dsl.wrapContent
import dslinternal.DslInternals
import extensions.getDrawableId
import extensions.setDebouncedClickListener
import coil3.SingletonImageLoader
import coil3.dispose
import app.ui.widget.RoundedImageView
import org.jetbrains.anko.lparams
import app.tools.DateFormatting
import coil3.request.ImageRequest
import imagerequest.error
import imagerequest.into
import imagerequest.placeholder
import logging.Logger
import profile.getMetadataLabelRes
import java.util.Locale
import app.R as AppR

/**
 * picMinHeight sets the picture's minimum height, so the card keeps its size before the image
 * loads; callback receives every user action from the card.
 */
class ItemPaintingBig constructor(
    context: Context,
    private val picMinHeight: Int,
    private val callback: PaintingCallback
) :
    BaseAnkoView(context), Metadata.OnPropertyChangedListener {

    /**
     * The outer frame built in init; createView returns this same instance on every call instead
     * of inflating a new tree.
     */
    private val rootView: View
    /**
     * All lateinit views are assigned in init, so bindPainting can use them on any call after
     * construction.
     */
    private lateinit var imgPic: ImageView
    private lateinit var imgAvatar: ImageView
    private lateinit var imgFlag: ImageView
    private lateinit var txtName: TextView
    private lateinit var txtRate: TextView
    private lateinit var txtRateCount: TextView
    private lateinit var ratingIndicator: RatingBar
    private lateinit var txtDesc: TextView
    private lateinit var txtDate: TextView
    private lateinit var ratingBar: RateChildUI


    /**
     * The item bound now, or null once cleared. Click handlers and the rating lambda read it when
     * they fire, so they act on whatever is bound at that moment and do nothing while it is null.
     */
    private var painting: Metadata? = null
    private val margin: Float
    /**
     * Stays 0 until setPosition is called; it feeds both the picture's transition name and
     * onItemChanged.
     */
    private var position: Int = 0

    init {
        margin = context.dipFloat(8f)
        val pad8 = context.dip(8)
        val pad20 = context.dip(20)
        val pad24 = context.dip(24)
        val pad50 = context.dip(50)
        val radius = context.dipFloat(8f)
        // The frame stacks the shadowed background view under the content column, so the rounded
        // white card is drawn behind everything else.
        val frame = ViewGroupFactories.FRAME_LAYOUT(DslInternals.wrapContextIfNeeded(context, 0))

        // Card background with shadow behind the content
        val shadow = ViewFactories.VIEW(DslInternals.wrapContextIfNeeded(DslInternals.getContext(frame), 0))
        shadow.background = shadow.roundDrawable {
            cornerRadius = radius
            fillColor = Color.WHITE
            shadowRadius = shadow.context.dipFloat(2f)
            shadowDx = 0f
            shadowDy = shadow.context.dipFloat(2f)
        }
        DslInternals.addView(frame, shadow)

        val column = CustomViewFactories.VERTICAL_LAYOUT(
            DslInternals.wrapContextIfNeeded(DslInternals.getContext(frame), 0)
        )
        column.setPadding(column.context.dip(2))
        val pic = RoundedImageView(DslInternals.wrapContextIfNeeded(DslInternals.getContext(column), 0))
        pic.setRadiuses(floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f))
        pic.minimumHeight = picMinHeight
        pic.scaleType = ImageView.ScaleType.CENTER_CROP
        // Fires only when an item is bound, it has at least one attachment and the first
        // attachment has a uri. The transition name is set just before the callback so it is
        // unique per position, e.g. position 3 gives "ImagePaint3".
        pic.setDebouncedClickListener {
            painting?.let { metadata ->
                metadata.attachments?.takeIf {
                    it.isNotEmpty()
                }?.get(0)?.uri?.let { uri ->
                    pic.transitionName = "ImagePaint$position"
                    callback.onViewAction(pic, uri)
                }
            }
        }
        DslInternals.addView(column, pic)
        imgPic = column.lparams(pic, matchParent, wrapContent)

        // Divider strips are left out for this flavor
        val flavor = NetworkMonitor.AppFlavor.YARESTAN
        // Both divider strips depend on this one comparison, and the flavor is fixed above, so
        // they appear or are left out together.
        if ("Examplesoft" != flavor.flavorName) {
            val topDivider = AppCompatImageView(
                DslInternals.wrapContextIfNeeded(DslInternals.getContext(column), 0), null, 0
            )
            topDivider.backgroundResource = R.drawable.divider_strip
            topDivider.setSupportBackgroundTintList(ColorStateList.valueOf(colorAccent))
            DslInternals.addView(column, topDivider)
            val topDividerParams = LinearLayout.LayoutParams(matchParent, column.context.dip(5))
            // The negative top margin of 2.5dp pulls the 5dp strip up by half its height, so it
            // overlaps the picture's bottom edge.
            topDividerParams.topMargin = column.context.dip(-2.5f)
            topDivider.layoutParams = topDividerParams
        }

        val infoRow = ViewGroupFactories.LINEAR_LAYOUT(
            DslInternals.wrapContextIfNeeded(DslInternals.getContext(column), 0)
        )
        infoRow.setPadding(pad8)
        infoRow.gravity = Gravity.CENTER_VERTICAL
        val avatar = RoundedImageView(DslInternals.wrapContextIfNeeded(DslInternals.getContext(infoRow), 0))
        avatar.background = avatar.circleDrawable {
            fillColor = Color.WHITE
        }
        avatar.isCircle = true
        avatar.elevation = avatar.context.dipFloat(1.5f)
        avatar.translationZ = avatar.context.dipFloat(1.5f)
        val avatarPadding = avatar.context.dip(5)
        avatar.setPadding(avatarPadding, avatarPadding, avatarPadding, avatarPadding)
        DslInternals.addView(infoRow, avatar)
        // The avatar is a fixed 50dp square. TOP gravity with an 8dp top margin pins it beside the
        // name row rather than centering it on the taller info column.
        val avatarParams = LinearLayout.LayoutParams(pad50, pad50)
        avatarParams.gravity = Gravity.TOP
        avatarParams.topMargin = pad8
        avatar.layoutParams = avatarParams
        imgAvatar = avatar

        val infoColumn = CustomViewFactories.VERTICAL_LAYOUT(
            DslInternals.wrapContextIfNeeded(DslInternals.getContext(infoRow), 0)
        )
        infoColumn.setPadding(pad8)

        val nameRow = ViewGroupFactories.LINEAR_LAYOUT(
            DslInternals.wrapContextIfNeeded(DslInternals.getContext(infoColumn), 0)
        )
        nameRow.gravity = Gravity.CENTER_VERTICAL
        val flag = ViewFactories.IMAGE_VIEW(DslInternals.wrapContextIfNeeded(DslInternals.getContext(nameRow), 0))
        DslInternals.addView(nameRow, flag)
        val flagParams = LinearLayout.LayoutParams(pad24, pad24)
        flagParams.marginEnd = nameRow.context.dip(4)
        flag.layoutParams = flagParams
        imgFlag = flag
        val name = AppCompatTextView(DslInternals.wrapContextIfNeeded(DslInternals.getContext(nameRow), 0))
        name.textColor = colorAccent
        name.singleLine = true
        DslInternals.addView(nameRow, name)
        txtName = nameRow.lparams(name, wrapContent, wrapContent)
        DslInternals.addView(infoColumn, nameRow)
        infoColumn.lparams(nameRow, wrapContent, wrapContent)

        val rateRow = ViewGroupFactories.LINEAR_LAYOUT(
            DslInternals.wrapContextIfNeeded(DslInternals.getContext(infoColumn), 0)
        )
        rateRow.gravity = Gravity.CENTER_VERTICAL
        // Forced left-to-right so the numeric rate box always sits before the stars, even in
        // right-to-left locales.
        rateRow.layoutDirection = View.LAYOUT_DIRECTION_LTR
        val rateBox = ViewGroupFactories.LINEAR_LAYOUT(
            DslInternals.wrapContextIfNeeded(DslInternals.getContext(rateRow), 0)
        )
        rateBox.background = rateBox.roundDrawable {
            cornerRadius = rateBox.context.dipFloat(30f)
            strokeWidth = rateBox.context.dipFloat(1.5f)
            strokeColorRes = R.color.rate_stroke
        }
        rateBox.gravity = Gravity.CENTER_VERTICAL
        rateBox.setPadding(pad8)
        // Runs after setPadding(pad8) so only the left side drops to 2dp. In the other order the
        // 8dp padding would overwrite it.
        rateBox.leftPadding = rateBox.context.dip(2)
        val rateCount = AppCompatTextView(DslInternals.wrapContextIfNeeded(DslInternals.getContext(rateBox), 0))
        rateCount.setTextColorById(R.color.text_secondary)
        rateCount.textSize = 12f
        rateCount.includeFontPadding = false
        DslInternals.addView(rateBox, rateCount)
        val rateCountParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        rateCountParams.marginEnd = pad8
        rateCount.layoutParams = rateCountParams
        txtRateCount = rateCount
        val rate = AppCompatTextView(DslInternals.wrapContextIfNeeded(DslInternals.getContext(rateBox), 0))
        rate.textColor = colorAccent
        rate.includeFontPadding = false
        DslInternals.addView(rateBox, rate)
        txtRate = rateBox.lparams(rate, wrapContent, wrapContent)
        DslInternals.addView(rateRow, rateBox)
        val rateBoxParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        rateBoxParams.marginEnd = pad8
        rateBox.layoutParams = rateBoxParams
        val indicator = AppCompatRatingBar(
            DslInternals.wrapContextIfNeeded(DslInternals.getContext(rateRow), R.style.LikeRatingBar_Indicator)
        )
        // A 0.1 step lets a fractional average such as 3.7 draw partial stars. setIsIndicator
        // makes the bar display-only; user input goes through ratingBar.
        indicator.stepSize = 0.1f
        indicator.numStars = 5
        indicator.setIsIndicator(true)
        DslInternals.addView(rateRow, indicator)
        ratingIndicator = rateRow.lparams(indicator, wrapContent, wrapContent)
        DslInternals.addView(infoColumn, rateRow)
        val rateRowParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        rateRowParams.topMargin = infoColumn.context.dip(2)
        rateRow.layoutParams = rateRowParams

        val desc = AppCompatTextView(DslInternals.wrapContextIfNeeded(DslInternals.getContext(infoColumn), 0))
        desc.maxLines = 2
        desc.includeFontPadding = false
        DslInternals.addView(infoColumn, desc)
        val descParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        descParams.topMargin = infoColumn.context.dip(2)
        desc.layoutParams = descParams
        txtDesc = desc

        val dateRow = ViewGroupFactories.LINEAR_LAYOUT(
            DslInternals.wrapContextIfNeeded(DslInternals.getContext(infoColumn), 0)
        )
        dateRow.gravity = Gravity.CENTER_VERTICAL
        val date = AppCompatTextView(DslInternals.wrapContextIfNeeded(DslInternals.getContext(dateRow), 0))
        date.textSize = 12f
        date.setTextColorById(R.color.text_secondary)
        DslInternals.addView(dateRow, date)
        txtDate = dateRow.lparams(date, wrapContent, wrapContent)
        // Pushes the action icon to the end of the row
        dateRow.lparams(dateRow.space(), 0, 1, 1f)
        val iconStyle = R.style.IconButton
        val action = AppCompatImageView(
            DslInternals.wrapContextIfNeeded(DslInternals.getContext(dateRow), iconStyle), null, iconStyle
        )
        action.imageResource = R.drawable.ic_options
        action.setSupportImageTintList(
            ColorStateList.valueOf(ColorResolver.getColor(action.context, R.color.icon_tint))
        )
        // Hands the whole bound Metadata to the callback, or nothing when no item is bound.
        action.setDebouncedClickListener {
            painting?.let {
                callback.onItemSelected(it)
            }
        }
        DslInternals.addView(dateRow, action)
        dateRow.lparams(action, pad20, pad20)
        DslInternals.addView(infoColumn, dateRow)
        infoColumn.lparams(dateRow, matchParent, wrapContent)

        DslInternals.addView(infoRow, infoColumn)
        infoRow.lparams(infoColumn, matchParent, wrapContent)
        DslInternals.addView(column, infoRow)
        val infoRowParams = LinearLayout.LayoutParams(matchParent, wrapContent)
        infoRowParams.topMargin = pad8
        infoRow.layoutParams = infoRowParams

        if ("Examplesoft" != flavor.flavorName) {
            val bottomDivider = AppCompatImageView(
                DslInternals.wrapContextIfNeeded(DslInternals.getContext(column), 0), null, 0
            )
            bottomDivider.backgroundResource = R.drawable.divider_strip
            bottomDivider.setSupportBackgroundTintList(ColorStateList.valueOf(colorAccent))
            DslInternals.addView(column, bottomDivider)
            val bottomDividerParams = LinearLayout.LayoutParams(matchParent, column.context.dip(5))
            bottomDividerParams.topMargin = pad8
            bottomDivider.layoutParams = bottomDividerParams
        }

        // The lambda reports the chosen rate together with the item bound at that moment and the
        // current position.
        ratingBar = RateChildUI(context, false) { rate ->
            painting?.let {
                callback.onItemChanged(rate, it, position)
            }
        }
        val ratingView = ratingBar.createView()
        val ratingParams = LinearLayout.LayoutParams(matchParent, wrapContent)
        ratingParams.gravity = Gravity.CENTER_HORIZONTAL
        ratingParams.bottomMargin = pad8
        // Added last, so the interactive rating row sits at the bottom of the column, below the
        // optional bottom divider.
        column.addView(ratingView, ratingParams)

        DslInternals.addView(frame, column)
        frame.lparams(column, matchParent, wrapContent)
        DslInternals.addView(context, frame)
        val rootParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        // Gives 8dp on every side around the card, leaving space for the shadow between
        // neighbouring cards.
        rootParams.margin = frame.context.dip(8)
        frame.layoutParams = rootParams
        rootView = frame
    }

    override fun createView(): View {
        return rootView
    }

    fun setPainting(value: Metadata?) {
        // The listener is cleared only if it still points to this card, checked by identity.
        // Another card may now be bound to the same Metadata object, and clearing it blindly would
        // stop that card's updates.
        painting?.takeIf { it.propertyChangedListener === this }?.propertyChangedListener = null
        painting = value
        bindPainting(value)
    }

    fun setPosition(position: Int) {
        this.position = position
    }

    private fun bindPainting(painting: Metadata?) {
        // Clearing path: dispose cancels pending Coil requests for both image views so a late
        // response cannot fill the emptied card. Then every text and image is reset, the flag is
        // hidden and the rating row goes back to 0 with applyRating(true).
        painting ?: run {
            imgPic.dispose()
            imgAvatar.dispose()
            imgPic.setImageDrawable(null)
            imgAvatar.setImageDrawable(null)
            txtName.text = null
            txtDesc.text = null
            txtDate.text = null
            txtRate.text = null
            txtRateCount.text = null
            imgFlag.visibility = View.GONE
            ratingBar.setSelectedRate(0)
            ratingBar.applyRating(true)
            ratingIndicator.rating = 0f
            Logger.log("painting is null")
            return
        }
        // Only the first attachment is shown; an empty or null list gives a null uri.
        val imageUri = painting.attachments?.takeIf {
            it.isNotEmpty()
        }?.get(0)?.uri
        val picLoader = SingletonImageLoader.get(imgPic.context)
        val picRequest = ImageRequest.Builder(imgPic.context).data(imageUri).into(imgPic)
        // Clears any listener on the request, so completion reaches only the target image view.
        picRequest.listener(null)
        picLoader.enqueue(picRequest.build())
        val user = painting.user
        val avatarLoader = SingletonImageLoader.get(imgAvatar.context)
        val avatarRequest = ImageRequest.Builder(imgAvatar.context).data(user.avatar).into(imgAvatar)
        // The same label drawable is used while loading and on failure, so the avatar slot is
        // never left blank.
        avatarRequest.placeholder(getMetadataLabelRes(user))
        avatarRequest.error(getMetadataLabelRes(user))
        avatarLoader.enqueue(avatarRequest.build())
        txtName.text = user.getFullName()
        // The country code is lowercased with Locale.ENGLISH so locale-specific case rules cannot
        // change the resource name; "DE" looks up "flag_de". An id of 0 or less counts as not
        // found and hides the flag.
        val flagId = user.country?.lowercase(Locale.ENGLISH)?.let {
            context.getDrawableId("flag_$it")
        }?.takeIf { it > 0 }
        if (flagId == null) {
            imgFlag.visibility = View.GONE
        } else {
            imgFlag.imageResource = flagId
            imgFlag.visibility = View.VISIBLE
        }
        // Reuses the change handlers so the first bind and later updates format values the same
        // way.
        onChangedRate(painting.rate)
        onChangedRateCount(painting.rateCount)
        onChangedRating(painting.isRating)
        onChangedMyRate(painting.myRate)
        txtDesc.text = painting.desc
        // createdAt is multiplied by 1000 before formatting, so a value of 1,000 reaches
        // formatDate as 1,000,000.
        txtDate.text = DateFormatting.instance.formatDate(painting.createdAt * 1000)
        // Registered only after every view is filled. From here on, changes to this item call the
        // onChanged methods until setPainting detaches it.
        painting.propertyChangedListener = this
    }

    override fun onChangedMyRate(myRate: Int?) {
        // A null own rate shows as no stars selected.
        ratingBar.setSelectedRate(myRate ?: 0)
    }

    override fun onChangedRate(rate: Float?) {
        (rate ?: 0f).let {
            txtRate.text = "$it"
            ratingIndicator.rating = it
        }
    }

    /**
     * This card has no like views, so like updates change nothing.
     */
    override fun onChangedLike(iLiked: Int?) {
    }

    override fun onChangedLikeCount(likeCount: Int) {
    }

    override fun onChangedRateCount(rateCount: Int) {
        // A count of 0 or below clears the label. A count of 12 is passed to the rate_count string
        // as the text "12".
        txtRateCount.text = when {
            rateCount > 0 -> context.getString(AppR.string.rate_count, rateCount.toString())
            else -> null
        }
    }

    override fun onChangedRating(isRating: Boolean) {
        // Passes the item's rating-in-progress flag straight to the rating row, which decides how
        // to show it.
        ratingBar.applyRating(isRating)
    }
}
