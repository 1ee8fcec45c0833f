/*
 * Builds, in code, a fixed-width card that shows one Notation. The card is white and rounded and
 * holds a quote icon and up to five lines of quote text. Below it is a like and report row, and an
 * avatar with flag, name and date overlaps the card's bottom edge. The constructor lays out every
 * view once and keeps references to the text and image views, and createView hands back that
 * prebuilt root. Callers pass data through setNotation and the index through setPosition. Like and
 * report taps read the stored notation at click time and forward it to the QuoteCallback, and they
 * do nothing while no notation is set.
 */
package com.norletor.mahak.view.cafe

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.ui.base.BaseAnkoView
import callbacks.QuoteCallback
import coil3.SingletonImageLoader
import coil3.dispose
import coil3.request.ImageRequest
import coil3.request.error
import coil3.request.placeholder
import coil3.request.target
import com.norletor.mahak.R
import com.norletor.mahak.model.Notation
import drawables.circleDrawable
import extensions.getDrawableId
import extensions.setDebouncedClickListener
import extensions.setOnClickHandler
import org.jetbrains.anko.backgroundResource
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
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import shapes.roundStrokeDrawable
import app.ui.widget.RoundedImageView
import app.helpers.AppUtils
import profile.getNotationLabelRes
import java.util.Locale

/**
 * itemWidth sets the root width and itemHeight the card height; the action row and the avatar
 * block are both placed by topMargins computed from itemHeight, so changing it moves them as well.
 */
class ItemQuoteUI(
    context: Context,
    private val itemWidth: Int,
    private val itemHeight: Int,
    private val callback: QuoteCallback
) : BaseAnkoView(context) {

    private lateinit var imgAvatar: ImageView
    private lateinit var imgFlag: ImageView
    private lateinit var txtName: TextView
    private lateinit var txtDate: TextView
    private lateinit var txtQuote: TextView
    private lateinit var imgLike: AppCompatImageView
    private lateinit var txtLikeCount: TextView
    /**
     * Both are read only inside the click handlers, so they must be set before a tap for the
     * callback to receive the right item and index.
     */
    private var notation: Notation? = null
    private var position: Int = 0
    private val contentView: View

    init {
        val smallOffset = context.dip(4)
        val normalPadding = context.dip(8)
        val largePadding = context.dip(16)
        val countryFlagSize = context.dip(24)
        val photoSize = context.dip(65)
        val likeIconSize = context.dip(20)

        // The frame stacks its three children at the top, so their vertical placement comes only
        // from topMargin, and the avatar block, added last, draws over the card.
        val root = context.frameLayout {
            // Main card
            verticalLayout {
                // White rounded card background
                background = roundStrokeDrawable(context) {
                    setFillColor(Color.WHITE)
                    setCornerRadius(this@verticalLayout.context.dip(8f).toFloat())
                }
                gravity = Gravity.CENTER_HORIZONTAL

                ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                    imageResource = R.drawable.ic_quote_12
                    supportImageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(this.context, R.color.color_l_r)
                    )
                }.lparams(wrapContent, wrapContent) {
                    topMargin = largePadding
                }

                // Quote text
                txtQuote = ankoView({ AppCompatTextView(it) }, 0) {
                    gravity = Gravity.CENTER
                    // Longer quotes are cut after the fifth line with a trailing ellipsis, which
                    // keeps the text inside the fixed itemHeight card.
                    maxLines = 5
                    ellipsize = TextUtils.TruncateAt.END
                    setPadding(largePadding, largePadding, largePadding, largePadding)
                }.lparams(wrapContent, wrapContent) {
                    topMargin = normalPadding
                    horizontalMargin = normalPadding
                    bottomMargin = largePadding
                }
            }.lparams(matchParent, itemHeight)

            // Like and report actions
            linearLayout {
                gravity = Gravity.CENTER_VERTICAL
                // The row starts GONE and nothing in this class changes that.
                visibility = View.GONE

                imgLike = ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                    // Get selectable background from theme
                    val attrs = intArrayOf(androidx.appcompat.R.attr.selectableItemBackground)
                    // Resolves the theme's selectable background attribute to a resource id and
                    // recycles the TypedArray right after reading; if the attribute is missing,
                    // the default 0 is returned.
                    val typedArray = this.context.obtainStyledAttributes(attrs)
                    val resourceId = typedArray.getResourceId(0, 0)
                    typedArray.recycle()

                    backgroundResource = resourceId
                    // Passes both the notation and the stored position; the report icon below
                    // passes only the notation.
                    setOnClickHandler {
                        notation?.let { current -> callback.onLikeClick(current, position) }
                    }
                }.lparams(wrapContent, wrapContent) {
                    horizontalMargin = smallOffset
                }

                txtLikeCount = ankoView({ AppCompatTextView(it) }, 0) {
                    textColorResource = R.color.color_l_r
                    textSize = 15f
                    padding = this.context.dip(6)
                }.lparams(wrapContent, wrapContent)

                // Spacer pushing the report icon to the end
                view().lparams(0, 1, 1f)

                ankoView({ AppCompatImageView(it, null, R.style.ActionIcon) }, R.style.ActionIcon) {
                    imageResource = R.drawable.ic_reports
                    supportImageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(this.context, R.color.color_lo)
                    )
                    setDebouncedClickListener {
                        notation?.let { current -> callback.onReportClick(current) }
                    }
                }.lparams(likeIconSize, likeIconSize)
            }.lparams(matchParent, wrapContent) {
                // Places the row just under the card: with itemHeight 600 px and 8dp at density 2,
                // the row starts at 616 px.
                topMargin = itemHeight + normalPadding
            }

            // Avatar and user info
            verticalLayout {
                padding = normalPadding
                gravity = Gravity.CENTER_HORIZONTAL

                imgAvatar = ankoView({ RoundedImageView(it) }, 0) {
                    background = circleDrawable {
                        setFillColor(Color.WHITE)
                    }
                    setCircle(true)
                    val avatarPadding = this.context.dip(10)
                    setPadding(avatarPadding, avatarPadding, avatarPadding, avatarPadding)
                    // Total Z is elevation plus translationZ, each 1.5dp rounded to whole pixels,
                    // and the circle background supplies the outline the shadow follows.
                    elevation = this.context.dip(1.5f).toFloat()  // This creates the shadow
                    translationZ = this.context.dip(1.5f).toFloat()  // Additional Z depth
                }.lparams(photoSize, photoSize)

                // User info
                linearLayout {
                    imgFlag = imageView().lparams(countryFlagSize, countryFlagSize) {
                        marginEnd = normalPadding
                    }

                    verticalLayout {
                        txtName = ankoView({ AppCompatTextView(it) }, 0) {
                            textColorResource = R.color.color_l_l
                            singleLine = true
                        }.lparams(wrapContent, wrapContent)

                        txtDate = ankoView({ AppCompatTextView(it) }, 0) {
                            textSize = 13f
                            textColorResource = R.color.color_l_p
                        }.lparams(wrapContent, wrapContent)
                    }.lparams(wrapContent, wrapContent)
                }.lparams(wrapContent, wrapContent) {
                    topMargin = smallOffset
                }
            }.lparams(matchParent, wrapContent) {
                // Puts the block's top half a photo above the card's bottom: at density 2 with
                // itemHeight 600, 600 − 130/2 = 535 px, and the 16 px padding then starts the
                // avatar at 551, so it spans the edge at 600.
                topMargin = itemHeight - photoSize / 2
            }
        }
        // The root has no parent yet, so its width and its 8dp margin on every side are attached
        // here for whichever container adds it.
        val rootParams = ViewGroup.MarginLayoutParams(itemWidth, wrapContent)
        rootParams.margin = root.context.dip(8)
        root.layoutParams = rootParams
        contentView = root
    }

    override fun createView(): View = contentView

    /**
     * Stores the value first so the click handlers see it, then rebinds; the parameter of
     * bindNotation shadows this field.
     */
    fun setNotation(value: Notation?) {
        notation = value
        bindNotation(value)
    }

    /**
     * Only stores the index; nothing is rebound, and the index is used solely by the like click.
     */
    fun setPosition(i: Int) {
        position = i
    }

    private fun bindNotation(notation: Notation?) {
        if (notation == null) {
            // Cancels any avatar request still running so it cannot fill the cleared view later;
            // the flag is hidden and every text and the like icon are blanked.
            imgAvatar.dispose()
            imgAvatar.setImageDrawable(null)
            imgFlag.visibility = View.GONE
            imgLike.setImageDrawable(null)
            txtName.text = null
            txtDate.text = null
            txtQuote.text = null
            txtLikeCount.text = null
            return
        }

        val user = notation.user

        // Load avatar
        val avatar = user.avatar
        // The request runs asynchronously into imgAvatar, and the same resource from
        // getNotationLabelRes is shown both while loading and on failure.
        val imageLoader = SingletonImageLoader.get(imgAvatar.context)
        val request = ImageRequest.Builder(imgAvatar.context)
            .data(avatar)
            .target(imgAvatar)
            .placeholder(getNotationLabelRes(user))
            .error(getNotationLabelRes(user))
            .build()
        imageLoader.enqueue(request)

        txtName.text = user.fullName

        // Flag
        user.country?.let { country ->
            context.getDrawableId("flag_${country.lowercase(Locale.ENGLISH)}").let {
                // A null country or an id of 0 or less hides the flag; Locale.ENGLISH keeps the
                // lowercase resource name independent of the device locale, so "IR" becomes
                // flag_ir.
                if (it <= 0) {
                    imgFlag.visibility = View.GONE
                } else {
                    imgFlag.imageResource = it
                    imgFlag.visibility = View.VISIBLE
                }
            }
        } ?: run { imgFlag.visibility = View.GONE }

        // Date formatting
        txtDate.text = AppUtils.INSTANCE.formatJalaliDate(notation.createdAt * 1000L)

        // The date line above multiplies createdAt by 1000, so createdAt is treated as seconds:
        // 1700 becomes 1,700,000 ms.
        txtQuote.text = notation.quote

        // Like
        imgLike.imageResource =
            if (notation.iLiked == 1) R.drawable.ic_fullheart else R.drawable.ic_corner_1
        // iLiked equal to 1 shows the full heart and any other value shows the outline icon; a
        // null likeCount yields null, which clears the count text.
        txtLikeCount.text = notation.likeCount?.toString()
    }
}
