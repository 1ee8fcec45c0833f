/*
 * Builds a painting detail screen in code with Anko: a scrolling column holding the picture, an
 * author row with avatar, flag, name, a rate badge, star indicator, description and date, optional
 * accent dividers, and a rating control, with a progress spinner layered over it in a frame.
 * setPainting swaps the shown Metadata, detaches this view from the old object, fills every
 * widget, and then registers itself as the new object's property listener so later rate, count,
 * rating-state and own-rate changes land in the onChanged handlers. Taps on the picture and chosen
 * rates are forwarded to the PaintingActionListener, and setLoading shows the spinner only while
 * no metadata is bound.
 */
package com.norletor.mahak.view.painting

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import app.R
import app.ui.base.BaseAnkoView
import coil3.load
import coil3.request.error
import coil3.request.placeholder
import com.norletor.mahak.model.Metadata
import com.norletor.mahak.view.content.RateChildUI
import config.AppConfig
import core.R as CoreR
import drawables.circleDrawable
import drawables.roundDrawable
import extensions.getDrawableId
import extensions.setDebouncedClickListener
import app.tools.DateFormatting
import profile.getMetadataLabelRes
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import java.util.Locale
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.dipF
import dsl.isBold
import app.recycler.ObservableNestedScrollView
import app.ui.widget.RoundedImageView

/**
 * Widgets are built once in init and kept in lateinit fields, so setPainting, setLoading and the
 * listener callbacks can be called at any point after construction.
 */
class ActivityPaintingUI(context: Context, private val callback: PaintingActionListener) :
    BaseAnkoView(context), Metadata.OnPropertyChangedListener {

    /**
     * Stored by setLoading; the spinner decision also depends on whether metadata is currently
     * bound.
     */
    private var loading: Boolean = false
    /**
     * Currently bound painting; null means the empty state. The click and rate handlers read it at
     * event time, so they act on whichever painting is bound then.
     */
    private var metadata: Metadata? = null

    private lateinit var imgPic: ImageView
    private lateinit var imgAvatar: ImageView
    private lateinit var txtName: TextView
    private lateinit var imgFlag: ImageView
    private lateinit var txtRate: TextView
    private lateinit var txtRateCount: TextView
    private lateinit var ratingIndicator: RatingBar
    private lateinit var txtDesc: TextView
    private lateinit var txtDate: TextView
    private lateinit var ratingBar: RateChildUI
    private lateinit var progressbar: View
    private val cornerRadius = context.dipF(8F)

    /**
     * Returns the root that init has already built, so each call yields the same view rather than
     * a new tree.
     */
    override fun createView(): View = _rootView

    private val _rootView: View

    init {
        // Resolves to 8dp, 24dp and 42dp respectively; mSmall sizes the avatar, mMedium the flag,
        // mLarge most paddings and margins.
        val mLarge = context.dip(8)
        val mMedium = context.dip(24)
        val mSmall = context.dip(42)
        val imageRadius = context.dipF(8F)
        val dm = context.resources.displayMetrics
        // Two thirds of the screen width minus 32dp. For example, 1080px at density 3 gives (1080
        // - 96) * 0.66 = 649.44, truncated to 649px.
        val w = ((dm.widthPixels - context.dip(32)) * .66F).toInt()
        _rootView = context.frameLayout {
            backgroundColorResource = R.color.screenBackground
            ankoView({ ObservableNestedScrollView(it) }, theme = 0) {
                isFillViewport = false
                verticalLayout {

                    imgPic = ankoView({ RoundedImageView(it) }, theme = 0) {
                        setRadiuses(floatArrayOf(imageRadius, imageRadius, imageRadius, imageRadius, 0F, 0F, 0F, 0F))
                        adjustViewBounds = true
                        // Reserving w as the minimum height keeps the layout from collapsing
                        // before the picture loads, because the height otherwise follows the
                        // image.
                        minimumHeight = w
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        // images shared element transition
                        transitionName = "ImagePaint"
                        // Sends the first attachment's uri to the callback, using the image view
                        // as the shared-element source; nothing happens when there are no
                        // attachments or the uri is null.
                        setDebouncedClickListener {
                            metadata?.attachments?.takeIf { list -> list.isNotEmpty() }?.get(0)?.uri?.let { uri ->
                                callback.onViewAction(this, uri)
                            }
                        }
                    }.lparams(matchParent, wrapContent)
                    val flavor = AppConfig.Flavor.YARESTAN
                    // The divider is added only when the configured flavor's name differs from
                    // "Yadovin"; the same test guards the second divider further down.
                    if ("Yadovin" != flavor.flavorName) {
                        ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                            backgroundResource = R.drawable.divider
                            supportBackgroundTintList = ColorStateList.valueOf(getColorAccent())
                        }.lparams(matchParent, dip(5)) {
                            // A negative margin of half the 5dp height pulls the divider up so
                            // that it overlaps the bottom edge of the picture.
                            topMargin = dip(-2.5F)
                        }
                    }
                    linearLayout {
                        padding = mLarge
                        gravity = Gravity.CENTER_VERTICAL
                        imgAvatar = ankoView({ RoundedImageView(it) }, theme = 0) {
                            setCircle(true)
                            background = circleDrawable {
                                setFillColor(Color.WHITE)
                            }
                            elevation = dipF(1.5F)
                            // Elevation and translationZ together lift the avatar 3dp, and the
                            // white circle background gives it a visible outline shadow.
                            translationZ = dipF(1.5F)
                            val paddingV = dip(5)
                            setPadding(paddingV, paddingV, paddingV, paddingV)
                        }.lparams(mSmall, mSmall) {
                            gravity = Gravity.TOP
                            topMargin = mLarge
                        }
                        verticalLayout {
                            padding = mLarge

                            linearLayout {
                                gravity = Gravity.CENTER_VERTICAL
                                imgFlag = imageView().lparams(mMedium, mMedium) {
                                    marginEnd = dip(4)
                                }
                                txtName = ankoView({ AppCompatTextView(it) }, theme = 0) {
                                    textColor = getColorAccent()
                                    isBold = true
                                }.lparams(wrapContent, wrapContent)
                            }.lparams(wrapContent, wrapContent)
                            linearLayout {
                                gravity = Gravity.CENTER_VERTICAL
                                // Forced left-to-right so that the rate badge stays before the
                                // stars even when the app runs in a right-to-left locale.
                                layoutDirection = View.LAYOUT_DIRECTION_LTR
                                linearLayout {
                                    background = roundDrawable {
                                        setCornerRadius(dipF(30F))
                                        setStrokeWidth(dipF(1.5F))
                                        setStrokeColorRes(R.color.rateBorder)
                                    }
                                    gravity = Gravity.CENTER_VERTICAL
                                    padding = mLarge
                                    verticalPadding = dip(2)
                                    txtRateCount = ankoView({ AppCompatTextView(it) }, theme = 0) {
                                        textColorResource = R.color.textSecondary
                                        textSize = 12F
                                        includeFontPadding = false
                                    }.lparams(wrapContent, wrapContent) {
                                        marginEnd = mLarge
                                    }

                                    txtRate = ankoView({ AppCompatTextView(it) }, theme = 0) {
                                        textColor = getColorAccent()
                                        includeFontPadding = false
                                    }.lparams(wrapContent, wrapContent)
                                }.lparams(wrapContent, wrapContent) {
                                    marginEnd = mLarge
                                }
                                ratingIndicator = ankoView({ AppCompatRatingBar(it) }, theme = R.style.RatingBarIndicator) {
                                    // A step of 0.1 lets the read-only indicator show fractional
                                    // averages such as 3.7 across its 5 stars.
                                    stepSize = .1F
                                    numStars = 5
                                    setIsIndicator(true)
                                }.lparams(wrapContent, wrapContent)
                            }.lparams(wrapContent, wrapContent) {
                                topMargin = dip(2)
                            }

                            txtDesc = ankoView({ AppCompatTextView(it) }, theme = 0) {
                                isBold = true
                            }.lparams(wrapContent, wrapContent)
                            txtDate = ankoView({ AppCompatTextView(it) }, theme = 0) {
                                textSize = 12F
                                textColorResource = R.color.textSecondary
                            }.lparams(wrapContent, wrapContent)
                        }.lparams(wrapContent, wrapContent)
                    }.lparams(matchParent, wrapContent) {
                        topMargin = mLarge
                    }
                    if ("Yadovin" != flavor.flavorName) {
                        ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                            backgroundResource = R.drawable.divider
                            supportBackgroundTintList = ColorStateList.valueOf(getColorAccent())
                        }.lparams(matchParent, dip(5)) {
                            topMargin = mLarge
                        }
                    }
                    // Rates picked in the child control reach the callback only while a painting
                    // is bound, and they are paired with the metadata bound at that moment.
                    ratingBar = RateChildUI(context, false) { rate ->
                        metadata?.let { m ->
                            callback.onItemAction(rate, m)
                        }
                    }
                    // The child UI supplies its own view, which is added directly to the vertical
                    // column and centred, with the large margin below it.
                    addView(ratingBar.createView(), LinearLayout.LayoutParams(matchParent, wrapContent).apply {
                        gravity = Gravity.CENTER_HORIZONTAL
                        bottomMargin = mLarge
                    })
                }.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
            }.lparams(matchParent, wrapContent) {
                gravity = Gravity.CENTER
            }
            // The spinner starts hidden. A top margin of w / 2 places it about halfway down the
            // picture's reserved minimum height.
            progressbar = ankoView(ProgressBarFactory(2F, true, 0F, false), theme = 0) {
                visibility = View.GONE
            }.lparams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = w / 2
            }
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
        // handle progress bar
        progressbar.visibility = if (loading && metadata == null) View.VISIBLE else View.GONE
    }

    fun setPainting(metadata: Metadata?) {
        // Clears the listener on the previous painting only if it still points at this view, so a
        // listener that another object installed is left untouched.
        this.metadata?.takeIf { it.propertyChangedListener === this }?.propertyChangedListener = null
        this.metadata = metadata
        // The listener is attached inside bindPainting after every field is filled, so a null
        // painting leaves this view registered with nothing.
        bindPainting(metadata)
    }

    private fun bindPainting(metadata: Metadata?) {
        // Binding always hides the spinner, whether or not the new painting is null.
        progressbar.visibility = View.GONE
        // A null painting resets every widget to blank and all rating values to zero, matching the
        // state of a freshly built screen.
        if (metadata == null) {
            imgPic.setImageDrawable(null)
            imgAvatar.setImageDrawable(null)
            txtName.text = null
            imgFlag.visibility = View.GONE
            txtDesc.text = null
            txtDate.text = null
            txtRate.text = null
            txtRateCount.text = null
            ratingBar.setSelectedRate(0)
            ratingBar.applyRating(true)
            ratingIndicator.rating = 0F
            return
        }

        // handle image presentation
        val attachmentUrl = metadata.attachments?.takeIf {
            // An empty or null attachment list yields a null url, which still goes through load so
            // the previous picture is replaced.
            it.isNotEmpty()
        }?.get(0)?.uri
        imgPic.load(attachmentUrl) {
            // The cast selects the String? overload; a null key means no memory-cached image is
            // shown as a placeholder while loading.
            placeholderMemoryCacheKey(null as String?)
        }

        // handle user presentation
        metadata.user.run {
            // fetch avatar and name of the user
            imgAvatar.load(avatar) {
                // The same resource from getMetadataLabelRes serves as both placeholder and error
                // image, so a failed avatar load looks like one still in progress.
                placeholder(getMetadataLabelRes(this@run))
                error(getMetadataLabelRes(this@run))
            }
            txtName.text = getFullName()
            // The country code becomes a drawable name; for example, "DE" gives "flag_de".
            // Locale.ENGLISH keeps the lowercasing from changing with the device locale. A result
            // of zero or less is treated as no flag, and the flag is hidden.
            if (country == null) {
                imgFlag.visibility = View.GONE
            } else
                context.getDrawableId(
                    "flag_${country!!.lowercase(Locale.ENGLISH)}"
                ).let { res ->
                    if (res <= 0) {
                        imgFlag.visibility = View.GONE
                    } else {
                        imgFlag.imageResource = res
                        imgFlag.visibility = View.VISIBLE
                    }
                }
        }

        // handle rates and ratings
        onChangedRate(metadata.rate)
        // Initial values go through the same handlers that later property changes use, so the
        // first bind and later updates format values identically.
        onChangedRateCount(metadata.rateCount)
        onChangedRating(metadata.isRating)
        onChangedMyRate(metadata.myRate)

        // handle texts
        txtDesc.text = metadata.desc
        // createdAt is multiplied by 1000 before formatting; for example, 1,700,000,000 becomes
        // 1,700,000,000,000.
        txtDate.text = DateFormatting.instance.formatDate(metadata.createdAt * 1000)

        // Registered last, after every widget holds the new painting's values; setPainting removes
        // it again when another painting replaces this one.
        metadata.propertyChangedListener = this
    }

    override fun onChangedRate(rate: Float?) {
        // A null rate shows as 0. Text comes from Float.toString, so 4 is displayed as "4.0" and
        // 4.5 as "4.5".
        val value = rate ?: 0F
        txtRate.text = value.toString()
        ratingIndicator.rating = value
    }

    override fun onChangedRateCount(rateCount: Int) {
        // Counts of zero or less clear the text. A count of 12 is formatted into the rate_count
        // string as "12".
        txtRateCount.text = rateCount.takeIf { it > 0 }?.let {
            context.getString(CoreR.string.rate_count, it.toString())
        }
    }

    override fun onChangedRating(isRating: Boolean) {
        ratingBar.applyRating(isRating)
    }

    /**
     * This screen has no like controls, so like changes are ignored.
     */
    override fun onChangedLike(iLiked: Int?) {
    }

    override fun onChangedLikeCount(likeCount: Int) {
    }

    override fun onChangedMyRate(myRate: Int?) {
        // A null own rate resets the rating control's selection to 0.
        ratingBar.setSelectedRate(myRate ?: 0)
    }

    /**
     * Function object of type (Context) -> MaterialProgressBar, which lets an instance be handed
     * straight to ankoView as the view factory. The four settings are passed unchanged to a new
     * IndeterminateProgressDrawable for each bar it creates.
     */
    class ProgressBarFactory(
        private val size: Float,
        private val isReversed: Boolean,
        private val strokeWidth: Float,
        private val isRounded: Boolean
    ) : (Context) -> MaterialProgressBar {
        /**
         * Delegates to createProgressBar, so calling the factory and calling the method directly
         * give identical bars.
         */
        override fun invoke(context: Context): MaterialProgressBar {
            return createProgressBar(context)
        }

        fun createProgressBar(context: Context): MaterialProgressBar {
            return MaterialProgressBar(context).apply {
                indeterminateDrawable = IndeterminateProgressDrawable(
                    context,
                    size,
                    isReversed,
                    strokeWidth,
                    isRounded
                )
                setUseIntrinsicPadding(false)
            }
        }
    }
}
