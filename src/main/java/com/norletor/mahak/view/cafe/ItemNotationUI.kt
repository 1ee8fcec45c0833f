/*
 * Builds in code one list row for a Notation, with avatar, flag, name, type badge, text, date, an
 * optional framed quote with a content card, and a footer with likes and comments. The init block
 * builds the whole view tree and a two-row popup menu once, and stores the parts in lateinit
 * fields that createView never rebuilds. Callers push data through setNotation, which fills or
 * clears every field view, and through setPosition. Taps on the like icon and the comment count
 * pass the stored notation to NotationCallback, and like taps also pass the stored position.
 */
package com.norletor.mahak.view.cafe

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.ui.base.BaseAnkoView
import coil3.dispose
import coil3.load
import coil3.request.crossfade
import coil3.request.placeholder
import coil3.request.transformations
import coil3.transform.RoundedCornersTransformation
import com.norletor.mahak.model.Notation
import core.R
import ui.roundStrokeDrawable
import drawables.circleDrawable
import drawables.roundDrawable
import extensions.getColorCompat
import extensions.getColorFromView
import extensions.getDrawableId
import extensions.setDebouncedClickListener
import extensions.setOnClickHandler
import listeners.NotationCallback
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.space
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import strings.R as StringsR
import app.helpers.AppUtils
import profile.getNotationLabelRes
import app.ui.widget.RoundedImageView
import java.util.Locale

/**
 * One instance is built per row and then rebound, so every field view must be set or cleared on
 * each bind or the previous item's content stays visible.
 */
class ItemNotationUI(
    context: Context,
    private val callback: NotationCallback
) : BaseAnkoView(context) {

    // ---- Views ----
    private lateinit var avatarView: ImageView
    private lateinit var nameView: TextView
    private lateinit var descView: TextView
    private lateinit var dateView: TextView
    private lateinit var menuButton: ImageView

    /**
     * Gets the shared quoteBackground only while the bound notation has a non-empty quote,
     * otherwise no background.
     */
    private lateinit var quoteLayout: ViewGroup
    private lateinit var typeView: TextView

    /**
     * Shown only when the user's country maps to an existing flag drawable, and hidden in every
     * other case, including a null notation.
     */
    private lateinit var flagView: ImageView

    private lateinit var quoteView: TextView
    private lateinit var quoteIcon: AppCompatImageView

    private lateinit var contentImage: AppCompatImageView
    private lateinit var contentTitleView: TextView
    private lateinit var contentAuthorView: TextView

    private lateinit var likeIcon: AppCompatImageView
    private lateinit var likeCountView: TextView
    private lateinit var commentCountView: TextView

    // ---- State ----
    private var notation: Notation? = null
    /**
     * Only stored, never derived from the notation, so it must be updated with each rebind or item
     * clicks report a stale index.
     */
    private var position: Int = 0

    /**
     * Eight dp in pixels, shared by the quote frame, the content card stroke and the image
     * transform; property initializers run in order, so this must stay above them.
     */
    private val cornerRadius = context.dip(8f).toFloat()
    /**
     * Built once and reassigned on each bind that has a quote, rather than making a new drawable
     * per row bind.
     */
    private val quoteBackground: Drawable = context.roundStrokeDrawable {
        setCornerRadius(this@ItemNotationUI.cornerRadius)
    }
    /**
     * Rounds the corners of loaded content pictures by the same radius as the card frame around
     * them.
     */
    private val imageTransform = RoundedCornersTransformation(cornerRadius)
    /**
     * Assigned in init, which runs after the initializers above, so it can use cornerRadius.
     */
    private val popupWindow: PopupWindow

    private val rootView: View

    /**
     * Returns the tree built in init, so repeated calls give the same view instead of new ones.
     */
    override fun createView(): View = rootView

    init {
        // dip converts to device pixels, for example mediumMargin is 16 px at density 2.0 and 24
        // px at 3.0.
        val smallMargin = context.dip(4)
        val mediumMargin = context.dip(8)
        val iconSize = context.dip(24)
        val avatarSize = context.dip(50)
        val contentImageSizeDimen = context.dip(40)

        // Sized to its content; with a background drawable set, isOutsideTouchable lets a touch
        // outside dismiss the popup.
        popupWindow = PopupWindow(wrapContent, wrapContent).apply {
            setBackgroundDrawable(
                context.roundDrawable {
                    setFillColor(context.getColorCompat(R.color.popup_background))
                    setCornerRadius(context.dip(12f).toFloat())
                    setShadowRadius(context.dip(6f).toFloat())
                }
            )
            isOutsideTouchable = true
            contentView = context.verticalLayout {
                setBackgroundDrawable(
                    roundDrawable {
                        setFillColor(getColorFromView(R.color.popup_background))
                        setCornerRadius(dip(12f).toFloat())
                    }
                )
                // Clips the children to the container's outline so row ripples follow the rounded
                // background.
                clipToOutline = true

                // Index 0 gives the top icon and label, index 1 the bottom ones, so both rows come
                // from one block.
                repeat(2) { index ->
                    linearLayout {
                        // Ripple background taken from the theme attribute
                        val attrs = this.context.obtainStyledAttributes(
                            intArrayOf(androidx.appcompat.R.attr.selectableItemBackground)
                        )
                        // Falls back to 0 when the theme lacks the attribute; the TypedArray is
                        // recycled right after this single read.
                        val resourceId = attrs.getResourceId(0, 0)
                        attrs.recycle()
                        setBackgroundResource(resourceId)
                        gravity = Gravity.CENTER_VERTICAL
                        horizontalPadding = dip(16)
                        verticalPadding = mediumMargin
                        minimumWidth = dip(120)

                        ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                            imageResource = if (index == 0) R.drawable.ic_notation_menu_top else R.drawable.ic_notation_menu_bottom
                        }.lparams {
                            marginEnd = mediumMargin
                        }

                        ankoView({ AppCompatTextView(it) }, 0) {
                            textResource = if (index == 0) StringsR.string.notation_menu_top else StringsR.string.notation_menu_bottom
                        }.lparams(wrapContent, wrapContent)

                        setOnClickListener { }
                    }.lparams(wrapContent, wrapContent)
                }
            }
        }

        rootView = context.linearLayout {

            // The white circle background plus 4 dp padding on each side leaves a ring around the
            // image; elevation and translationZ add up to 3 dp.
            avatarView = ankoView({ RoundedImageView(it) }, 0) {
                background = circleDrawable {
                    setFillColor(Color.WHITE)
                }
                setCircle(true)
                val smallPadding = smallMargin
                setPadding(smallPadding, smallPadding, smallPadding, smallPadding)
                val smallElevation = dip(1.5f).toFloat()
                elevation = smallElevation
                translationZ = smallElevation
            }.lparams(avatarSize, avatarSize)

            verticalLayout {
                horizontalPadding = mediumMargin
                topPadding = smallMargin

                // --- HEADER ---
                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    // A 24 dp square with a 4 dp gap before the name; its visibility is decided on
                    // each bind.
                    flagView = imageView {}.lparams(iconSize, iconSize) {
                        marginEnd = smallMargin
                    }

                    nameView = ankoView({ AppCompatTextView(it) }, 0) {
                        textAppearance = R.style.NotationText
                        textColorResource = R.color.text_primary
                        includeFontPadding = false
                        singleLine = true
                        textSize = 16f
                    }.lparams(wrapContent, wrapContent) {
                        marginEnd = mediumMargin
                    }

                    typeView = ankoView({ AppCompatTextView(it) }, 0) {
                        background = context.roundStrokeDrawable()
                        textColorResource = R.color.text_primary
                        singleLine = true
                        horizontalPadding = mediumMargin
                        verticalPadding = smallMargin
                        includeFontPadding = false
                        textSize = 14f
                    }.lparams(wrapContent, wrapContent)

                    // Zero width with weight 1 takes all leftover width, pushing the menu button
                    // to the header's end.
                    space().lparams(0, dip(1), 1f)

                    // Starts hidden; a tap opens the popup under this button, shifted by
                    // mediumMargin.
                    menuButton = ankoView({ AppCompatImageView(it, null, R.style.MenuButton) }, R.style.MenuButton) {
                        imageResource = R.drawable.ic_more
                        setSupportImageTintList(
                            ColorStateList.valueOf(
                                ContextCompat.getColor(this.context, R.color.text_secondary)
                            )
                        )
                        visibility = View.GONE
                        setOnClickHandler {
                            showPopupMenu(
                                view = this,
                                offset = mediumMargin
                            )
                        }
                    }.lparams(wrapContent, wrapContent) {
                        // The negative end margin lets the button extend 8 dp past the header's
                        // end edge.
                        marginEnd = -mediumMargin
                    }
                }.lparams(wrapContent, wrapContent)

                // --- Description + Date ---
                descView = ankoView({ AppCompatTextView(it) }, 0) {
                    textAppearance = R.style.NotationText
                    singleLine = true
                    textSize = 16f
                }.lparams(wrapContent, wrapContent)

                dateView = ankoView({ AppCompatTextView(it) }, 0) {
                    textSize = 11f
                    textColorResource = R.color.text_secondary
                }.lparams(wrapContent, wrapContent)

                // --- QUOTE ---
                quoteLayout = verticalLayout {
                    // Centers the quote icon and quote text in the full-width column.
                    gravity = Gravity.CENTER

                    // Hidden here and made visible only when a non-empty quote is bound.
                    quoteIcon = ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                        imageResource = R.drawable.ic_quote
                        setSupportImageTintList(
                            ColorStateList.valueOf(
                                ContextCompat.getColor(this.context, R.color.accent)
                            )
                        )
                        visibility = View.GONE
                    }.lparams(wrapContent, wrapContent) {
                        topMargin = mediumMargin
                    }

                    quoteView = ankoView({ AppCompatTextView(it) }, 0) {
                        textColorResource = R.color.accent
                        gravity = Gravity.CENTER
                        setPadding(mediumMargin, mediumMargin, mediumMargin, mediumMargin)
                    }.lparams(wrapContent, wrapContent) {
                        margin = mediumMargin
                    }

                    // Card with the same rounded stroke as the quote frame, holding the content
                    // picture, title and author.
                    linearLayout {
                        background = context.roundStrokeDrawable {
                            setCornerRadius(this@ItemNotationUI.cornerRadius)
                        }
                        gravity = Gravity.CENTER_VERTICAL
                        setPadding(mediumMargin, mediumMargin, mediumMargin, mediumMargin)

                        // A fixed 40 dp square, so the card height does not depend on the loaded
                        // picture's size.
                        contentImage = ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                        }.lparams(contentImageSizeDimen, contentImageSizeDimen) {
                            marginEnd = dip(12)
                        }

                        verticalLayout {
                            contentTitleView = ankoView({ AppCompatTextView(it) }, 0) {
                                textSize = 14f
                                singleLine = true
                                ellipsize = TextUtils.TruncateAt.END
                            }.lparams(wrapContent, wrapContent)

                            contentAuthorView = ankoView({ AppCompatTextView(it) }, 0) {
                                textColorResource = R.color.text_tertiary
                                textSize = 14f
                                singleLine = true
                                ellipsize = TextUtils.TruncateAt.END
                            }.lparams(wrapContent, wrapContent)
                        }.lparams(wrapContent, wrapContent)
                    }.lparams(matchParent, wrapContent)

                }.lparams(matchParent, wrapContent) {
                    topMargin = mediumMargin
                }

                // --- FOOTER ---
                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL

                    // Borderless ripple from the theme, read the same way as the popup rows; a tap
                    // reports an item click, not a like toggle.
                    likeIcon = ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                        val attrs = this.context.obtainStyledAttributes(
                            intArrayOf(androidx.appcompat.R.attr.selectableItemBackgroundBorderless)
                        )
                        val resourceId = attrs.getResourceId(0, 0)
                        attrs.recycle()
                        setBackgroundResource(resourceId)
                        visibility = View.VISIBLE
                        setOnClickHandler { notifyItemClicked() }
                    }.lparams(wrapContent, wrapContent)

                    likeCountView = ankoView({ AppCompatTextView(it) }, 0) {
                        textColorResource = R.color.accent
                        textSize = 15f
                        horizontalPadding = dip(6)
                        visibility = View.VISIBLE
                    }.lparams(wrapContent, wrapContent)

                    // Weight 1 spacer that pushes the comment count to the footer's end.
                    space().lparams(0, 1, 1f)

                    commentCountView = ankoView({ AppCompatTextView(it) }, 0) {
                        background = context.roundStrokeDrawable {
                            setFillColorRes(R.color.comment_background)
                        }
                        horizontalPadding = dip(12)
                        verticalPadding = smallMargin
                        includeFontPadding = false
                        // A debounced listener, so rapid repeated taps on the count do not each
                        // fire the options callback.
                        setDebouncedClickListener { notifyOptionsClicked() }
                    }.lparams(wrapContent, wrapContent)
                }.lparams(matchParent, wrapContent) {
                    // A 24 dp gap separates the footer from the quote and content block above.
                    topMargin = dip(24)
                }
            }.lparams(wrapContent, wrapContent) {
                topMargin = mediumMargin
            }
        }.apply {
            // Full parent width with an 8 dp margin on every side of the row.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent).apply {
                margin = dip(8)
            }
        }
    }

    // ---- Public API ----

    fun setNotation(value: Notation?) {
        // Stored before binding, so click handlers always act on the notation currently shown.
        notation = value
        bindNotation(value)
    }


    /**
     * Does not rebind anything; it only changes the index reported by later item clicks.
     */
    fun setPosition(value: Int) {
        position = value
    }


    /**
     * A null notation resets every view so a reused row shows nothing from its previous item.
     */
    private fun bindNotation(notation: Notation?) {
        if (notation == null) {
            // Cancelling the pending image request stops a late result from an earlier item from
            // landing after the reset.
            avatarView.dispose()
            avatarView.setImageDrawable(null)

            contentImage.dispose()
            contentImage.setImageDrawable(null)

            flagView.visibility = View.GONE

            likeIcon.setImageDrawable(null)

            quoteLayout.background = null

            quoteIcon.visibility = View.GONE

            nameView.text = null
            descView.text = null
            dateView.text = null
            quoteView.text = null
            typeView.text = null
            likeCountView.text = null
            contentTitleView.text = null
            contentAuthorView.text = null
            commentCountView.text = null
            return
        }

        // Read without a null check, so a non-null notation must carry a user; its avatar loads
        // with a label resource as placeholder.
        val user = notation.user

        // Avatar
        avatarView.load(user.avatar) { placeholder(user.getNotationLabelRes()) }
        nameView.text = user.fullName

        // Country flag, looked up by drawable name
        if (user.country == null) {
            flagView.visibility = View.GONE
        } else {
            // The resource name is built from the country code, for example "DE" becomes
            // "flag_de"; the English locale keeps lowercasing independent of the device language.
            val flag = context.getDrawableId("flag_${user.country.lowercase(Locale.ENGLISH)}")
            // A result of zero or below means no drawable by that name, so the flag is hidden
            // instead of showing a blank icon.
            if (flag <= 0) {
                flagView.visibility = View.GONE
            } else {
                flagView.imageResource = flag
                flagView.visibility = View.VISIBLE
            }
        }

        descView.text = notation.text
        typeView.text = notation.typeTitle
        // createdAt is multiplied by 1000, so it is read as seconds and passed to the formatter in
        // milliseconds.
        dateView.text = AppUtils.INSTANCE.formatJalaliDate(notation.createdAt * 1000)

        // A null or empty quote removes the frame and icon; any other quote shows both.
        when {
            notation.quote.isNullOrEmpty() -> {
                quoteLayout.background = null
                quoteIcon.visibility = View.GONE
            }

            else -> {
                quoteLayout.background = quoteBackground
                quoteIcon.visibility = View.VISIBLE
            }
        }
        // Set in both branches, so an empty quote still replaces any earlier text.
        quoteView.text = notation.quote

        // Crossfades in and is rounded by imageTransform; no placeholder is set, so the view stays
        // empty until the image loads.
        contentImage.load(notation.contentPic) {
            crossfade(true)
            transformations(imageTransform)
        }
        contentTitleView.text = notation.contentTitle
        contentAuthorView.text = notation.contentAuthor

        // Only the value 1 shows the filled icon, and any other value shows the outline icon.
        likeIcon.imageResource =
            if (notation.iLiked == 1)
                R.drawable.ic_liked
            else R.drawable.ic_like
        // A null like count clears the text instead of showing "null".
        likeCountView.text = notation.likeCount?.toString()
        // Shows the count when there are comments, otherwise the plain label
        commentCountView.text = let {
            notation.commentCount.takeIf { it > 0 }?.let { count ->
                "$count  "
            }
        } ?: ("" + context.getString(StringsR.string.comment))
    }

    private fun showPopupMenu(
        view: View,
        offset: Int
    ) {
        // Drops the popup below the anchor, aligned to its start edge and moved left by offset,
        // for example 8 dp, with no vertical shift.
        popupWindow.showAsDropDown(
            view,
            -offset,
            0,
            Gravity.START
        )
    }

    /**
     * Does nothing before the first non-null bind or after a null bind.
     */
    private fun notifyItemClicked() {
        notation?.let {
            callback.onNotationClicked(it, position)
        }
    }

    /**
     * Sends only the notation, without the position, unlike item clicks.
     */
    private fun notifyOptionsClicked() {
        notation?.let {
            callback.onNotationOptions(it)
        }
    }
}
