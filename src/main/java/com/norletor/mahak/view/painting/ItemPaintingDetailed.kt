/*
 * Builds and fills a card that shows one painting's metadata in a list: the first attachment
 * image, the author's avatar with a country flag, name, rate and rate count, description, creation
 * date, a 1 to 5 star rating bar and an optional linked-content row. The whole view tree is built
 * once in init with Anko builders and kept in contentView, which createView returns; the lateinit
 * view fields are assigned there, so binding can only happen after construction. setPainting
 * detaches this view from the previous Metadata, stores the new item and calls bindPainting, which
 * fills every view and then registers this view as the item's property listener, so later rate or
 * rating changes come back through the onChanged methods. User actions go out through
 * PaintingCallback (image taps, the open icon and user-made ratings), tagged with the position set
 * by setPosition.
 */
package com.norletor.mahak.view.painting

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.data.NetworkMonitor
import app.R
import app.ui.base.BaseAnkoView
import coil3.dispose
import coil3.load
import coil3.request.crossfade
import coil3.request.error
import coil3.request.placeholder
import com.norletor.mahak.model.Metadata
import ui.ripple.RoundedDrawable
import drawable.circleDrawable
import drawable.roundDrawable
import extensions.getDrawableId
import extensions.setDebouncedClickListener
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.space
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import app.tools.DateFormatting
import app.ui.widget.RoundedFrameLayout
import app.ui.widget.RoundedImageView
import org.jetbrains.anko.lparams
import profile.getMetadataLabelRes
import java.util.Locale
import ui.R as UiR

class ItemPaintingDetailed(
    context: Context,
    private val callback: PaintingCallback
) : BaseAnkoView(context), Metadata.OnPropertyChangedListener {

    /**
     * Root card built in init and handed out by createView; it has no initializer, so init must
     * assign it.
     */
    private val contentView: View
    /**
     * Item currently bound; null means the card was cleared, and the click and rating handlers
     * then do nothing.
     */
    private var metadata: Metadata? = null
    /**
     * Row index sent with rating changes and used in the image's transition name; stays 0 until
     * setPosition is called.
     */
    private var position: Int = 0
    private val cornerRadius = context.dip(8f).toFloat()

    private lateinit var imgAvatar: ImageView
    private lateinit var txtName: TextView
    private lateinit var txtDesc: TextView
    private lateinit var txtDate: TextView

    private lateinit var ratingBar: AppCompatRatingBar
    private lateinit var txtRate: TextView
    private lateinit var txtRateCount: TextView

    private lateinit var imgPic: ImageView
    private lateinit var imgContent: ImageView
    private lateinit var txtContent: TextView
    private lateinit var lytContent: ViewGroup
    private lateinit var imgFlag: ImageView

    /**
     * Fills every view from the item, or resets all of them when it is null; the card is reused,
     * so each branch must set every view it touches.
     */
    private fun bindPainting(painting: Metadata?) {
        if (painting == null) {
            // Cancels any Coil request still in flight so an earlier item's image cannot land in
            // the cleared card.
            imgPic.dispose()
            imgAvatar.dispose()
            imgContent.dispose()
            imgPic.setImageDrawable(null)
            imgAvatar.setImageDrawable(null)
            imgContent.setImageDrawable(null)
            lytContent.visibility = View.GONE

            txtName.text = null
            txtDesc.text = null
            txtDate.text = null
            txtRate.text = null
            txtRateCount.text = null
            txtContent.text = null
            imgFlag.visibility = View.GONE

            ratingBar.rating = 0f
            // A cleared card accepts no rating input; onRatingChanged would also ignore it because
            // metadata is null.
            ratingBar.setEnabled(false)

            return
        }

        // URI of the first attachment, or null when the attachment list is null or empty.
        val picUrl = painting.attachments?.takeIf { it.isNotEmpty() }?.get(0)?.uri

        imgPic.load(picUrl) {
            listener(null)
            crossfade(200)
        }

        // The drawable from getMetadataLabelRes is shown while the avatar loads and if loading
        // fails.
        imgAvatar.load(painting.user.avatar) {
            error(painting.user.getMetadataLabelRes())
            placeholder(painting.user.getMetadataLabelRes())
        }
        txtName.text = painting.user.getFullName()

        // Flag drawable is looked up by name, so "DE" becomes "flag_de"; Locale.ENGLISH keeps
        // lowercasing independent of the device locale. A missing resource (id 0 or less) or a
        // null country hides the flag.
        painting.user.country?.let {
            context.getDrawableId("flag_${it.lowercase(Locale.ENGLISH)}").let { resId ->
                if (resId <= 0) {
                    imgFlag.visibility = View.GONE
                } else {
                    imgFlag.imageResource = resId
                    imgFlag.visibility = View.VISIBLE
                }
            }
        } ?: run { imgFlag.visibility = View.GONE }

        // Uses the same listener methods that handle later updates, so the first bind and live
        // changes format the rate views identically.
        onChangedRate(painting.rate)
        onChangedRateCount(painting.rateCount)

        onChangedRating(painting.isRating)
        onChangedMyRate(painting.myRate)

        txtDesc.text = painting.desc
        // createdAt is treated as seconds and turned into milliseconds, so 1,700 becomes 1,700,000
        // before formatting.
        txtDate.text = DateFormatting.instance.formatDate(painting.createdAt * 1000)

        // Only a positive contentId shows the linked-content row; 0 or less hides it again for a
        // reused card.
        if (painting.contentId > 0) {
            lytContent.visibility = View.VISIBLE
            txtContent.text = painting.contentTitle
            imgContent.load(painting.contentPic)
        } else {
            lytContent.visibility = View.GONE
        }

        // Registered last, after all views are filled; setPainting removes this registration when
        // another item is bound.
        painting.propertyChangedListener = this
    }

    /**
     * Hands the bound item to the callback; with no item bound the tap is ignored.
     */
    private fun openPaintingDetail(view: View) {
        metadata?.let { callback.onItemSelected(it) }
    }

    /**
     * White fill for the circle behind the padded avatar, which shows as a ring around the image.
     */
    private fun styleCircleDrawable(drawable: RoundedDrawable) {
        drawable.fillColor = Color.WHITE
    }

    /**
     * Programmatic changes, such as onChangedMyRate or the reset to 0 in bindPainting, reach here
     * with fromUser false and are not reported. With stepSize 1 the rating is a whole number, so
     * 4.0 becomes 4 without loss.
     */
    private fun onRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {
        if (fromUser)
            metadata?.let { callback.onItemChanged(rating.toInt(), it, position) }
    }

    /**
     * Gives the content row's background a white fill and 6dp corners, the same radius as
     * imgContent; the container supplies the context for the dp conversion.
     */
    private fun styleRoundDrawable(container: _LinearLayout, drawable: RoundedDrawable) {
        with(container) {
            drawable.fillColor = Color.WHITE
            drawable.cornerRadius = context.dip(6f).toFloat()
        }
    }

    /**
     * Does nothing when the bound item has no first attachment. The transition name is unique per
     * row, for example "ImagePaint3" at position 3, so a shared-element transition can find this
     * image.
     */
    private fun showAttachmentImage(view: ImageView, clickedView: View) {
        val uri = metadata?.attachments?.takeIf { it.isNotEmpty() }?.get(0)?.uri ?: return

        view.transitionName = "ImagePaint$position"

        callback.onViewAction(view, uri)
    }

    /**
     * A null value clears the bar to 0 stars.
     */
    override fun onChangedMyRate(myRate: Int?) {
        ratingBar.rating = myRate?.toFloat() ?: 0f
    }

    /**
     * A null rate empties the text; otherwise the value is formatted with Float.toString, so 4.5
     * is passed to the string resource as "4.5".
     */
    override fun onChangedRate(rate: Float?) {
        txtRate.text = rate?.let {
            context.getString(
                R.string.painting_rate,
                it.toString()
            )
        }
    }

    /**
     * Counts of 0 or below show no text; 12 is passed to the string resource as "12".
     */
    override fun onChangedRateCount(rateCount: Int) {
        txtRateCount.text =
            rateCount.takeIf { it > 0 }?.let {
                context.getString(
                    R.string.painting_rate_count,
                    it.toString()
                )
            }
    }

    /**
     * The bar accepts input only while isRating is false.
     */
    override fun onChangedRating(isRating: Boolean) {
        ratingBar.setEnabled(!isRating)
    }

    override fun onChangedLike(iLiked: Int?) {

    }

    override fun onChangedLikeCount(likeCount: Int) {

    }

    override fun createView(): View {
        return contentView
    }

    /**
     * The identity check removes the listener only if the old item still points to this view, so
     * another view that has since taken over the same item keeps its registration. Detaching comes
     * before binding the new item.
     */
    fun setPainting(painting: Metadata?) {
        val previous = this.metadata
        if (previous != null && previous.propertyChangedListener === this) {
            previous.propertyChangedListener = null
        }
        this.metadata = painting
        bindPainting(painting)
    }

    /**
     * Only stores the index; nothing is rebound, and the new value is used by later rating
     * callbacks and image taps.
     */
    fun setPosition(position: Int) {
        this.position = position
    }

    /**
     * Builds the view tree and assigns every lateinit field. The sizes are dp values converted to
     * pixels for the current display.
     */
    init {
        contentView = with(context) {
            val iconSize = dip(20)
            val margin8 = dip(8)
            val picSize = dip(36)
            val flagSize = dip(24)
            val avatarSize = dip(42)

            // White card with 8dp rounded corners and no border; all content sits in one vertical
            // column.
            ankoView({ RoundedFrameLayout(it) }, theme = 0) {
                radius = this.context.dip(8f).toFloat()

                backgroundColor = Color.WHITE

                borderSize = 0f

                verticalLayout {
                    // Full width; adjustViewBounds lets the height follow the image's aspect
                    // ratio.
                    imgPic = imageView {
                        adjustViewBounds = true

                        setDebouncedClickListener {
                            showAttachmentImage(imgPic, it)
                        }
                    }.lparams(width = matchParent, height = wrapContent)

                    // Primary-tinted strip, left out when the YARESTAN label is "Yadovin"
                    if ("Yadovin" != NetworkMonitor.AppFlavor.YARESTAN.label()) {
                        ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                            backgroundResource = UiR.drawable.bg_line
                            setSupportBackgroundTintList(ColorStateList.valueOf(getColorAccent()))
                        }.lparams(width = matchParent, height = this.context.dip(5))
                    }

                    linearLayout {
                        padding = margin8

                        gravity = Gravity.CENTER_VERTICAL

                        // Circular avatar whose 4dp padding leaves the white circle background
                        // visible around the picture; it is pinned to the top of the header row.
                        imgAvatar = ankoView({ RoundedImageView(it) }, theme = 0) {
                            setBackground(circleDrawable { this@ItemPaintingDetailed.styleCircleDrawable(this) })

                            setCircle(true)

                            val avatarPadding = this.context.dip(4)
                            setPadding(avatarPadding, avatarPadding, avatarPadding, avatarPadding)
                        }.lparams(width = avatarSize, height = avatarSize) {
                            gravity = Gravity.TOP
                        }

                        verticalLayout {
                            padding = margin8

                            linearLayout {
                                gravity = Gravity.CENTER_VERTICAL

                                imgFlag = imageView()
                                    .lparams(width = flagSize, height = flagSize) {
                                        setMarginEnd(this@linearLayout.context.dip(4))
                                    }

                                txtName = ankoView({ AppCompatTextView(it) }, theme = 0) {
                                    // Reads colorPrimary from the theme, falling back to 0 when
                                    // the attribute is missing; recycle releases the TypedArray
                                    // right after the read.
                                    val attributes = this.context.obtainStyledAttributes(intArrayOf(androidx.appcompat.R.attr.colorPrimary))
                                    val color = attributes.getColor(0, 0)
                                    attributes.recycle()
                                    setTextColor(color)

                                    singleLine = true
                                }.lparams(width = wrapContent, height = wrapContent)
                            }.lparams(width = wrapContent, height = wrapContent)

                            linearLayout {
                                gravity = Gravity.CENTER

                                // Rate text uses the accent color; the count beside it is smaller
                                // and uses its own color.
                                txtRate = ankoView({ AppCompatTextView(it) }, theme = 0) {
                                    textColor = getColorAccent()
                                }.lparams(width = wrapContent, height = wrapContent) {
                                    setMarginEnd(margin8)
                                }

                                txtRateCount = ankoView({ AppCompatTextView(it) }, theme = 0) {
                                    textColorResource = UiR.color.rate_count_text

                                    textSize = 12f
                                }.lparams(width = wrapContent, height = wrapContent)
                            }.lparams(width = wrapContent, height = wrapContent)

                            txtDesc =
                                ankoView({ AppCompatTextView(it) }, theme = 0) {
                                    singleLine = true
                                }.lparams(width = wrapContent, height = wrapContent)

                            linearLayout {
                                gravity = Gravity.CENTER_VERTICAL

                                txtDate = ankoView({ AppCompatTextView(it) }, theme = 0) {
                                    textSize = 12f

                                    textColorResource = UiR.color.secondary_text
                                }.lparams(width = wrapContent, height = wrapContent)

                                // Pushes the icon to the end of the row
                                space().lparams(width = 0, height = 1, weight = 1f)

                                // The IconButton style is applied both as the default style and as
                                // the theme of this icon.
                                ankoView({ AppCompatImageView(it, null, UiR.style.IconButton) }, theme = UiR.style.IconButton) {
                                    imageResource = UiR.drawable.ic_open
                                    setSupportImageTintList(
                                        ColorStateList.valueOf(
                                            ContextCompat.getColor(
                                                this.context,
                                                UiR.color.icon_tint
                                            )
                                        )
                                    )
                                    // Debounced so that quick repeated taps do not open the detail
                                    // more than once.
                                    setDebouncedClickListener {
                                        openPaintingDetail(it)
                                    }
                                }.lparams(width = iconSize, height = iconSize)

                            }.lparams(width = matchParent, height = wrapContent)
                        }.lparams(width = wrapContent, height = wrapContent)
                    }.lparams(width = matchParent, height = wrapContent) {
                        topMargin = margin8
                    }

                    // Same tinted strip as above the header, placed between the header and the
                    // rating bar under the same condition.
                    if ("Yadovin" != NetworkMonitor.AppFlavor.YARESTAN.label()) {
                        ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                            backgroundResource = UiR.drawable.bg_line
                            setSupportBackgroundTintList(ColorStateList.valueOf(getColorAccent()))
                        }.lparams(width = matchParent, height = this.context.dip(5))
                    }

                    // Five stars with stepSize 1 keep ratings whole numbers from 0 to 5, which
                    // onRatingChanged relies on when it converts them to Int.
                    ratingBar = ankoView({ AppCompatRatingBar(it) }, theme = UiR.style.PaintingRatingBar) {
                        stepSize = 1f
                        numStars = 5

                        // Every change is forwarded, including programmatic ones; onRatingChanged
                        // filters them with fromUser.
                        setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
                            onRatingChanged(ratingBar, rating, fromUser)
                        }
                    }.lparams(width = wrapContent, height = wrapContent) {
                        bottomMargin = this@verticalLayout.context.dip(16)
                        gravity = Gravity.CENTER_HORIZONTAL
                    }

                    // Hidden until bindPainting finds a positive contentId; fixed 52dp height,
                    // with the rounded white background from styleRoundDrawable.
                    lytContent = linearLayout {
                        background =
                            roundDrawable { this@ItemPaintingDetailed.styleRoundDrawable(this@linearLayout, this) }

                        visibility = View.GONE

                        gravity = Gravity.CENTER_VERTICAL

                        // Thumbnail of the linked content with 6dp corners, loaded in bindPainting
                        // from contentPic.
                        imgContent = ankoView({ RoundedImageView(it) }, theme = 0) {
                            radius = this.context.dip(6f).toFloat()
                        }.lparams(width = picSize, height = picSize) {
                            this.horizontalMargin = margin8
                        }

                        verticalLayout {
                            ankoView({ AppCompatTextView(it) }, theme = 0) {
                                textColorResource = UiR.color.secondary_text
                            }.lparams(width = wrapContent, height = wrapContent)
                            // Holds contentTitle once bindPainting runs.
                            txtContent = ankoView({ AppCompatTextView(it) }, theme = 0) {}
                                .lparams(width = wrapContent, height = wrapContent)

                        }.lparams(width = matchParent, height = wrapContent)
                    }.lparams(width = matchParent, height = this.context.dip(52)) {
                        this.margin = margin8
                    }

                }.lparams(width = matchParent, height = wrapContent)
            }.also { card ->
                card.layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent).apply {
                    // The root has no parent to create layout params, so they are set directly
                    // here: full width, wrapped height and 8dp margins on every side.
                    this.margin = card.context.dip(8)
                }
            }
        }
    }
}
