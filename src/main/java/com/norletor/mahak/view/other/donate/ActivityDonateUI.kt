/*
 * Builds a donation screen in code with Anko: a header image, a scrolling column (title, picture
 * or video, description, extra pictures, suggested amounts, amount field), an overlaid toolbar, a
 * bottom pay button and a centered progress bar. Assigning donate fills these views through
 * bindDonate, while loading and paying are set from outside and toggle the progress bar and the
 * pay button. Option buttons and typing both go through performSelectAmount, which stores the
 * amount, rewrites the field with digit grouping and the currency unit, and recomputes canPay. A
 * listener on canPay enables or disables the pay button, which hands the current amount to the pay
 * callback. Scroll position drives the toolbar's background alpha and visibility.
 */
package com.norletor.mahak.view.other.donate

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import app.ui.base.BaseAnkoView
import base.setTextColorRes
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.norletor.mahak.module.payment.model.Donate
import cropview.CropImageView
import drawables.createRoundedDrawableOf
import extensions.getColorFromView
import extensions.getStatusBarHeight
import extensions.setDebouncedClickListener
import extensions.setOnClickHandler
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import java.text.DecimalFormat
import layouts.LayoutIds
import logging.Logger
import observable.ObservableBoolean
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.include
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import app.exoplayer.CachedExoPlayer
import app.recycler.ObservableNestedScrollView
import app.data.ResourceIds
import views.getLineCountForText
import app.ui.ColorRes
import app.ui.DrawableRes
import app.ui.StringRes
import common.buildDrawable
import views.space
import app.ui.widget.RoundedFrameLayout
import app.ui.widget.RoundedImageView

@SuppressLint("UnsafeOptInUsageError")
class ActivityDonateUI(
    context: Context,
    private val videoPlayer: CachedExoPlayer,
    private val pay: (Int) -> Unit
) : BaseAnkoView(context) {

    companion object {
        /**
         * Matches any single non-digit, so grouping separators, spaces and the currency unit are
         * stripped from the typed text and only the number is left.
         */
        private val NON_DIGIT_PATTERN = "[^\\d]".toRegex()
    }

    /**
     * One builder is reused for every reformat: performSelectAmount replaces its whole content,
     * then copies it into the amount field.
     */
    private val amountText: SpannableStringBuilder = SpannableStringBuilder()
    /**
     * True only while no payment is running and the amount is between 10,000 and 30,000,000
     * inclusive; the pay button's enabled state follows it.
     */
    private val canPay = ObservableBoolean()

    // ----- ابعاد -----
    private val contentWidth = context.resources.displayMetrics.widthPixels - context.dip(32)
    /**
     * Extra pictures are a third of the content width, e.g. a 1000 px content width gives 333 px
     * tall images.
     */
    private val picHeight = (contentWidth * 0.333f).toInt()
    private val topInset = context.getStatusBarHeight()
    /**
     * Holds the last fade value computed by updateToolbarAlpha; only the partial-scroll branch
     * writes it.
     */
    private var toolbarAlpha = 0
    private val scrollThreshold: Int = context.dip(20)
    private val currDigit = context.getString(ResourceIds.currencyUnit)
    /**
     * The pattern groups thousands and appends a space plus the unit, so the formatted text always
     * ends in currDigit.length + 1 characters after the digits, which performSelectAmount relies
     * on when placing the cursor.
     */
    private val currTextFormat = DecimalFormat("#,### $currDigit")

    // ----- States -----
    var donate: Donate? = null
        set(value) {
            field = value
            // Assigning null stores it but leaves the views showing the previous donation; only
            // non-null values are bound.
            value?.let { bindDonate(it) }
        }
    private var amount = 0
    var loading: Boolean = false
        set(value) {
            field = value
            // The spinner shows only for the first load: once a donation is bound it stays hidden
            // even if loading becomes true again.
            progressBar.visibility = if (value && donate == null) View.VISIBLE else View.GONE
        }
    var paying: Boolean = false
        set(v) {
            field = v
            // Uses the same rule as performSelectAmount, so ending a payment re-enables the button
            // only if the current amount is still in range.
            canPay.set(!v && amount in 10_000..30_000_000)
        }

    private lateinit var toolbarUI: ToolbarDonateUI
    private lateinit var progressBar: MaterialProgressBar
    private lateinit var txtTitle: TextView
    private lateinit var txtDesc: TextView
    private lateinit var txtMore: TextView
    private lateinit var lytExtraPics: ViewGroup
    private lateinit var lytAmounts: LinearLayout
    private lateinit var imgPic: ImageView
    private lateinit var videoView: PlayerView
    private lateinit var edtAmount: EditText
    /**
     * Built once in init and returned by every createView call, so the lateinit views above are
     * all assigned before any setter or bind can use them.
     */
    private val rootView: View

    init {
        val dp8 = context.dip(8)
        val dp16 = context.dip(16)
        val dp24 = context.dip(24)
        val dp32 = context.dip(32)
        rootView = context.frameLayout {
            background = createRoundedDrawableOf { setFillColor(Color.WHITE) }
            // Header image sits behind the scroll view in the frame and is cropped to keep its
            // bottom center visible.
            ankoView({ CropImageView(it) }, theme = 0) {
                imageResource = DrawableRes.donateHeader
                scaleType = ImageView.ScaleType.MATRIX
                setCropType(CropImageView.CropType.CENTER_BOTTOM)
            }.lparams(matchParent, wrapContent)

            ankoView({ ObservableNestedScrollView(it) }, theme = 0) {
                // Fill-viewport lets the column stretch to the full height even when the content
                // is short.
                setFillViewport(true)
                setScrollViewCallbacks { scrollY ->
                    updateToolbarAlpha(scrollY)
                }
                verticalLayout {
                    // فضای بالای محتوا
                    space().lparams(matchParent, dip(60) + topInset)

                    txtTitle = ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textAppearance = StringRes.titleText
                        textColor = colorAccent
                        horizontalPadding = dp16
                    }.lparams(wrapContent, wrapContent)

                    ankoView({ RoundedFrameLayout(it) }, theme = 0) {
                        setBorderSize(0f)
                        radius = dip(10f).toFloat()
                        // Picture and video share one rounded frame; bindDonate shows the video
                        // view over the picture only when a video URL exists.
                        imgPic = imageView {
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        }.apply { layoutParams = FrameLayout.LayoutParams(contentWidth, matchParent) }

                        videoView = include<PlayerView>(LayoutIds.videoPlayer) {
                            hideController()
                            setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL)
                            visibility = View.GONE
                            videoPlayer.addListener(VideoPlayerListener(this))
                            // The player is attached on a later pass of the message loop through
                            // post, after the included view is created.
                            post { player = videoPlayer }
                        }
                    }.lparams(contentWidth, (contentWidth * 0.562f).toInt()) {
                        gravity = Gravity.CENTER_HORIZONTAL
                        bottomMargin = dp32
                    }

                    txtDesc = ankoView({ AppCompatTextView(it) }, theme = 0) {
                        // Collapsed to five lines; bindDonate shows txtMore only when the laid-out
                        // text needs more than five.
                        maxLines = 5
                        ellipsize = TextUtils.TruncateAt.END
                        horizontalPadding = dp16
                    }

                    txtMore = ankoView({ AppCompatTextView(it) }, theme = 0) {
                        backgroundResource = DrawableRes.moreButtonBackground
                        textResource = ResourceIds.showMore
                        textColorResource = ColorRes.moreText
                        textSize = 18f
                        padding = dp8
                        visibility = View.GONE
                        setOnClickHandler {
                            // Expanding raises the limit to 200 lines and hides the button for
                            // good on this screen, since nothing shown here shows it again.
                            txtDesc.maxLines = 200
                            visibility = View.GONE
                        }
                    }.lparams {
                        gravity = Gravity.CENTER_HORIZONTAL
                    }

                    lytExtraPics = verticalLayout {
                        horizontalPadding = dp16
                    }.lparams(matchParent, wrapContent) {
                        bottomMargin = dp32
                    }

                    lytAmounts = verticalLayout {
                    }.lparams(matchParent, wrapContent) {
                        topMargin = dp24
                        horizontalMargin = dp32
                    }

                    linearLayout {
                        // Keeps the amount row left-to-right even when the layout is
                        // right-to-left, so the digits and unit keep their order.
                        layoutDirection = View.LAYOUT_DIRECTION_LTR
                        gravity = Gravity.CENTER_VERTICAL

                        edtAmount = ankoView({ AppCompatEditText(it) }, theme = 0) {
                            background = createRoundedDrawableOf {
                                setStrokeColorRes(ColorRes.amountInputStroke)
                                setStrokeWidth(this@ankoView.dip(1f).toFloat())
                                setCornerRadius(context.dip(10f).toFloat())
                            }
                            gravity = Gravity.CENTER
                            inputType = InputType.TYPE_CLASS_NUMBER
                            imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_ACTION_DONE
                            textSize = 17f
                            hintResource = ResourceIds.amountHint
                            addTextChangedListener(object : TextWatcher {
                                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
                                override fun afterTextChanged(s: Editable) = Unit
                                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                                    Logger.AppLogging.log("on text changed: $s")
                                    // The listener is removed before performSelectAmount calls
                                    // setText and added back at the end; without this, the rewrite
                                    // would re-enter onTextChanged.
                                    edtAmount.removeTextChangedListener(this)
                                    val aText = s.toString()
                                    val amaountStr = NON_DIGIT_PATTERN.replace(aText, "")
                                    // Null when nothing is left after stripping or when the digits
                                    // exceed the Int range; both cases reset the amount to 0 and
                                    // clear the field.
                                    val amountInt = amaountStr.toIntOrNull()
                                    if (amountInt != null) {
                                        Logger.AppLogging.log("extracted amount: $amountInt")
                                        // If the parsed value equals the stored amount the text is
                                        // left as typed, e.g. deleting a character of the unit
                                        // suffix does not reformat.
                                        if (amountInt != amount) {
                                            // Values above the maximum are clamped, e.g. typing
                                            // 45000000 stores 30,000,000 and rewrites the field
                                            // with it.
                                            performSelectAmount(if (amountInt > 30_000_000) 30_000_000 else amountInt)
                                        }
                                    } else
                                        performSelectAmount(0)
                                    edtAmount.addTextChangedListener(this)
                                }
                            })
                        }.lparams(matchParent, dip(48))
                    }.lparams(matchParent, wrapContent) {
                        topMargin = dip(8)
                        horizontalMargin = dp32
                    }

                    // Bottom spacer keeps the last rows scrollable above the pay button, which is
                    // 48dp tall with a 20dp bottom margin.
                    space().lparams(matchParent, dip(110))
                }.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)

            }.lparams(matchParent, matchParent)

            // toolbar
            toolbarUI = ToolbarDonateUI(context)
            addView(
                toolbarUI.createView(), ViewGroup.MarginLayoutParams(matchParent, wrapContent)
            )

            // bottom pay button
            view {
                // A white 48dp strip at the bottom sits behind the rounded pay button so scrolled
                // content does not show around its corners.
                backgroundColor = Color.WHITE
            }.lparams(matchParent, dip(48)) {
                gravity = Gravity.BOTTOM
            }

            ankoView({ RoundedFrameLayout(it) }, theme = 0) {
                radius = dip(28f).toFloat()
                backgroundColor = getColorFromView(ColorRes.payButtonBackground)
                setBorderSize(3f)
                setBorderColor(getColorFromView(ColorRes.payButtonBorder))
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    background = buildDrawable()
                    textAppearance = StringRes.buttonText
                    textResource = ResourceIds.pay
                    textSize = 20f
                    gravity = Gravity.CENTER
                    includeFontPadding = false
                    setTextColorRes(ColorRes.payButtonText)
                    // Starts from the current canPay value, then follows every later change
                    // through the listener.
                    isEnabled = canPay.get()
                    canPay.addListener { _, payable ->
                        isEnabled = payable
                    }
                    setDebouncedClickListener {
                        // Passes whatever amount is stored at click time; the button is disabled
                        // unless canPay holds, so this is normally in range.
                        pay(amount)
                    }
                }.lparams(matchParent, matchParent)
            }.lparams(matchParent, dip(48)) {
                horizontalMargin = dip(32)
                this.bottomMargin = dip(20)
                gravity = Gravity.BOTTOM
            }

            // progress bar
            progressBar = ankoView({ ctx ->
                MaterialProgressBar(ctx).apply {
                    indeterminateDrawable = IndeterminateProgressDrawable(ctx, 2f, true, 0f, false)
                    useIntrinsicPadding = false
                }
            }, theme = 0) {
                visibility = View.GONE
            }.lparams {
                // Centered over the whole frame; visibility is driven by the loading setter and
                // bindDonate.
                gravity = Gravity.CENTER
            }
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    /**
     * Maps scroll position to toolbar state in three bands: at or above the top it is transparent
     * and hidden, inside the threshold the background fades in, and from the threshold on it is
     * opaque and visible. Example: with a 40 px threshold, scrollY 10 gives 10 / 40 * 255 = 63.
     */
    private fun updateToolbarAlpha(scrollY: Int) {
        when {
            scrollY <= 0 -> {
                toolbarUI.setBackgroundAlpha(0)
                toolbarUI.setToolbarVisible(false)
            }

            scrollY < scrollThreshold -> {
                toolbarAlpha = (scrollY / scrollThreshold.toFloat() * 255).toInt()
                toolbarUI.setBackgroundAlpha(toolbarAlpha)
                toolbarUI.setToolbarVisible(false)
            }

            scrollY >= scrollThreshold -> {
                toolbarUI.setBackgroundAlpha(255)
                toolbarUI.setToolbarVisible(true)
            }
        }
    }

    override fun createView(): View = rootView

    /**
     * Single path for changing the amount, used by typing and by the option buttons; callers
     * inside the TextWatcher must have detached it first, because setText here fires the watcher.
     */
    private fun performSelectAmount(value: Int) {
        amount = value
        canPay.set(!paying && amount in 10_000..30_000_000)
        amountText.replace(
            0,
            amountText.length,
            if (amount > 0) currTextFormat.format(amount) else ""
        )
        edtAmount.setText(amountText)
        if (amountText.isNotEmpty()) {
            // Puts the cursor right after the last digit, before the space and unit, so further
            // typing extends the number.
            edtAmount.setSelection(amountText.length - currDigit.length - 1)
        }
    }

    private fun bindDonate(donate: Donate) {
        // Hides the spinner regardless of loading, since content is now available.
        progressBar.visibility = View.GONE
        txtTitle.text = donate.title
        //bind image
        SingletonImageLoader.get(imgPic.context)
            .enqueue(
                ImageRequest.Builder(imgPic.context)
                    .data(donate.pic)
                    .target(imgPic)
                    .build()
            )

        //bind video
        if (!donate.video.isNullOrEmpty()) {
            videoPlayer.setMediaItem(MediaItem.fromUri(donate.video!!))
            videoView.visibility = View.VISIBLE
        } else {
            videoView.visibility = View.GONE
        }
        txtDesc.text = donate.description
        // Line count is read after layout via post, because before layout the text view has no
        // width to wrap against.
        txtDesc.post {
            // تعداد خطوط واقعی متن را پس از layout محاسبه کن
            val lineCount = txtDesc.getLineCountForText()
            txtMore.visibility = if (lineCount > 5) View.VISIBLE else View.GONE
        }

        //bind extra pic
        if (!donate.extraPic.isNullOrEmpty()) {
            // Old extra pictures are removed first so binding again does not duplicate them.
            lytExtraPics.removeAllViews()
            lytExtraPics.visibility = View.VISIBLE
            donate.extraPic?.forEach {
                val view = RoundedImageView(context).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    radius = dip(10f).toFloat()
                }
                SingletonImageLoader.get(view.context)
                    .enqueue(
                        ImageRequest.Builder(view.context)
                            .data(it)
                            .target(view)
                            .build()
                    )

                // Each picture fills the width with the fixed third-of-width height and 8dp
                // margins on all sides.
                val p = LinearLayout.LayoutParams(matchParent, picHeight).apply {
                    margin = context.dip(8)
                }
                lytExtraPics.addView(view, p)
            }
        } else {
            lytExtraPics.visibility = View.GONE
        }

        //bind recommended amounts
        lytAmounts.removeAllViews()
        val amounts = donate.amounts
        amounts?.forEach { amountOption ->
            val view = lytAmounts.ankoView({ AppCompatTextView(it) }, theme = 0) {
                background = createRoundedDrawableOf {
                    setFillColorRes(ColorRes.amountOptionBackground)
                    setCornerRadius(context.dip(28f).toFloat())
                }
                textAppearance = StringRes.buttonText
                setTextColorRes(ColorRes.amountOptionText)
                text = amountOption.title
                gravity = Gravity.CENTER

                setOnClickHandler {
                    // Choosing an option runs the same formatting and validation as typing, so an
                    // option value outside the allowed range leaves the pay button disabled.
                    performSelectAmount(amountOption.value)
                }
            }
            view.layoutParams = LinearLayout.LayoutParams(matchParent, view.dip(48)).apply {
                margin = view.dip(8)
            }
        }
    }

    private class VideoPlayerListener(private val videoView: View) : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState != Player.STATE_BUFFERING && playbackState != Player.STATE_READY) return
            videoView.visibility
        }
    }

}
