/*
 * Builds a bottom-sheet payment screen for one item, with a round header image, title,
 * description, old and final price, an optional discount-code form, a wallet checkbox and a
 * purchase button. The paymentable and userData setters push values into observable StringState
 * and BooleanState holders, and the views built in init observe those holders, so data reaches the
 * screen through state rather than through direct view updates. The init block also assigns the
 * lateinit fields, so the setters must not be used before construction finishes. Purchases and
 * discount codes go out through PaymentCallback. The sheet starts hidden, cannot be dragged, and
 * closes only through hideSheet.
 */
package com.norletor.mahak.view.payment.purchase

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.norletor.mahak.model.Paymentable
import com.norletor.mahak.module.payment.model.Pricing
import com.norletor.mahak.model.UserData
import com.norletor.mahak.module.widget.CircleImageView
import com.norletor.mahak.view.custom.LockableBottomSheetBehavior
import com.norletor.mahak.view.general.BottomSheetUI
import com.norletor.mahak.view.general.itemBackground
import com.norletor.mahak.view.payment.subscribe.SubscribeOffCodeUI
import com.google.android.material.bottomsheet.BottomSheetBehavior
import e3.FlavorHolder.FlavorKind
import e3.FlavorHolder.StoreKind
import g4.HtmlTextSetter
import h4.BooleanState
import h4.StringState
import ii.roundDrawable
import ir.afraapps.gviews.progressbar.MaterialProgressBar
import ir.yadgirinovin.R
import j6.PaymentCallback
import ji.addWithParams
import ji.clickActions
import ji.hideKeyboard
import ji.simpleClick
import k2.Coil
import logging.AppLogger
import coil3.request.ImageRequest
import w4.ProgressFactory
import w4.RootLayout
import w4.ScrollContainer
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.space
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.internals.AnkoInternals

class SheetPaymentSingleUI(
    context: Context,
    private val callback: PaymentCallback
) : BottomSheetUI(context) {

    /**
     * Assigned once in init and handed out by getRootView.
     */
    private val rootView: View
    /**
     * When true, this hides the header image, shows the progress bar and disables the purchase
     * button.
     */
    private val loadingState = BooleanState()
    private val pictureState = StringState()
    private val titleState = StringState()
    private val descState = StringState()
    private val oldPriceState = StringState()
    private val finalPriceState = StringState()

    private lateinit var behavior: LockableBottomSheetBehavior<View>
    private lateinit var header: ViewGroup
    private val walletText: StringState = StringState(null)
    private val walletAvailable: BooleanState = BooleanState()
    private val walletSubtitleVisibility: BooleanState = BooleanState()

    /**
     * Mirrors the flag into loadingState so that every observing view reacts.
     */
    var isLoading = false
        set(value) {
            field = value
            loadingState.set(value)
        }

    /**
     * Each assignment refreshes the wallet state and the picture, text and price states.
     */
    var paymentable: Paymentable? = null
        set(value) {
            field = value
            updateFromPaymentable(value)
        }

    var userData: UserData? = null
        set(value) {
            field = value
            // The wallet is checked against the discounted pricing when there is one. For example,
            // with a base showPrice of 100, a discounted showPrice of 80 and a walletAmount of 90,
            // the check is 90 > 80, which passes.
            updateWalletState(value, paymentable?.run { offPricing ?: pricing })
        }

    // Wallet payment availability depends on the build flavor and the store.
    private fun updateWalletState(userData: UserData?, pricing: Pricing?) {
        // With no user or no price, the wallet UI is cleared. Setting walletAvailable to false
        // also unchecks the checkbox through its observer.
        if (userData == null || pricing == null) {
            walletAvailable.set(false)
            walletSubtitleVisibility.set(false)
            walletText.set(null)
            return
        }

        // The comparison is strict, so a walletAmount of 100 against a showPrice of 100 leaves the
        // wallet unavailable.
        val hasWallet = FlavorKind.YADOVIN.value != "Yadovin" &&
                "bazar" == StoreKind.GOOGLE.value &&
                userData.walletAmount > pricing.showPrice
        walletAvailable.set(hasWallet)

        // Unlike the checkbox, this line can pass when the store check fails, so the credit line
        // may appear while the checkbox stays hidden.
        val showSubtitle = FlavorKind.YADOVIN.value != "Yadovin" &&
                FlavorKind.POUPAK.value != "Yadovin" &&
                FlavorKind.MAHD_MAHAK.value != "Yadovin" &&
                ("bazar" != StoreKind.GOOGLE.value || userData.walletAmount > pricing.showPrice)
        walletSubtitleVisibility.set(showSubtitle)

        // The label shows walletAmountFinal, while both checks above use walletAmount. The amount
        // is formatted with Pricing.FORMATTER and followed by the user's currency unit.
        walletText.set(
            context.getString(R.string.wallet_credit) +
                    ": " + Pricing.FORMATTER.format(userData.walletAmountFinal) + " " + userData.currencyUnit
        )
    }

    private lateinit var offCodeLabel: ViewGroup
    private lateinit var offCodeUI: SubscribeOffCodeUI
    private lateinit var walletCheckBox: CheckBox

    /**
     * Wallet state is refreshed first, so it is cleared even when paymentable is null.
     */
    private fun updateFromPaymentable(paymentable: Paymentable?) {
        updateWalletState(userData, paymentable?.run { offPricing ?: pricing })

        if (paymentable == null) return
        // Without base pricing, the picture, text and price states keep whatever values they held
        // before.
        val pricing = paymentable.pricing ?: return

        // Fields on the pricing take priority over the matching paymentable fields, with the
        // paymentable used as a fallback.
        pictureState.set(pricing.pic ?: paymentable.pic)
        titleState.set(pricing.title ?: paymentable.title)
        descState.set(pricing.desc ?: paymentable.desc)

        oldPriceState.set(pricing.oldPriceFormatted)

        // A discounted final price takes priority over the base one.
        finalPriceState.set(paymentable.offPricing?.finalPriceWithUnit ?: pricing.finalPriceWithUnit)

        // After the user opens the discount form, the label stays hidden on later updates, because
        // the form is then VISIBLE.
        offCodeLabel.visibility = if (StoreKind.MYKET.value != "bazar" && offCodeUI.visibility != View.VISIBLE) View.VISIBLE else View.GONE

    }

    init {
        val contentPadding = context.dip(16)
        val imageSize = context.dip(64)
        val headerSize = context.dip(180)
        val titleSize = context.dip(20)
        val metrics = context.resources.displayMetrics
        // Sheet content is capped at 296dp and keeps 32dp clear on each side. At density 3 and
        // 1440px, min(1248, 888) gives 888px. At density 2 and 600px, min(472, 592) gives 472px.
        val dialogMaxWidth = minOf(metrics.widthPixels - context.dip(64), context.dip(296))

        // Dragging is off and the collapsed state is skipped, so the sheet only moves between
        // hidden and expanded under code control.
        behavior = LockableBottomSheetBehavior<View>().apply {
            setHideable(true)
            isFitToContents = false
            isDraggable = false
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_HIDDEN
            addBottomSheetCallback(
                SheetCallback()
            )
        }


        rootView = RootLayout(AnkoInternals.wrapContextIfNeeded(context, 0)).apply {
            // Expanding on a later message loop pass lets the sheet lay out hidden first and then
            // move up to expanded.
            post {
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }

            // Area outside the sheet: a tap closes it.
            view {
                isSoundEffectsEnabled = false
                clickActions(this) {
                    hideSheet()
                }
            }.lparams(matchParent, matchParent)

            frameLayout {
                isSoundEffectsEnabled = false
                // A clickable sheet takes taps on its own empty areas, so they do not reach the
                // outside view, which would close it.
                isClickable = true

                val scrollView = ScrollContainer(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0))

                // The header moves up together with the scrolled content.
                scrollView.setScrollViewCallbacks { scrollY ->
                    if (scrollY <= 0)
                        // Overscroll or a negative scrollY pins the header at its resting place
                        // instead of pushing it down.
                        header.translationY = 0f
                    else
                        header.translationY = -scrollY.toFloat()
                }

                scrollView.verticalLayout {
                    setBackground(roundDrawable {
                        topRadius = dip(40f).toFloat()
                        solidColor = R.color.background
                    })
                    gravity = Gravity.CENTER_HORIZONTAL
                    // The header is headerSize tall and pinned to the top. The scroll view starts
                    // headerSize/2 down, and this padding adds another headerSize/2 plus 8dp. At
                    // 180dp the title therefore starts at 90 + 98 = 188dp, which is 8dp below the
                    // header.
                    topPadding = dip(8) + headerSize / 2

                    textView {
                        textAppearance = R.style.TextViewAppearance_Title_Bold
                        setTextColor(titleColor)
                        // The current value is set at once, and the observer keeps the view
                        // updated after that.
                        text = titleState.get()
                        maxLines = 2
                        gravity = Gravity.CENTER
                        titleState.observe { _, value ->
                            setText(value)
                        }
                    }.lparams(dialogMaxWidth, wrapContent)

                    textView {
                        visibility = View.GONE
                        text = descState.get()
                        gravity = Gravity.CENTER
                        // The description is rendered as HTML and hidden when null or empty.
                        descState.observe { _, value ->
                            HtmlTextSetter.setHtml(this, value)
                            visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
                        }
                    }.lparams(dialogMaxWidth + dip(8), wrapContent)

                    linearLayout {
                        gravity = Gravity.CENTER
                        setBackground(roundDrawable {
                            radius = dip(50f).toFloat()
                            solidColor = R.color.red_light
                        })
                        verticalPadding = dip(8)
                        horizontalPadding = contentPadding


                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            visibility = View.GONE
                            // The whole old-price group, including the " | " separator, disappears
                            // when there is no old price.
                            oldPriceState.observe { _, value ->
                                visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
                            }
                            textView {
                                setTextSize(24f)
                                setTextColor(Color.WHITE)
                                setIncludeFontPadding(false)
                                // Adds strike-through to the existing paint flags without clearing
                                // the others.
                                paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                                oldPriceState.observe { _, value ->
                                    text = value
                                }
                            }.lparams(wrapContent, wrapContent)

                            textView {
                                setTextSize(24f)
                                setTextColor(Color.WHITE)
                                setIncludeFontPadding(false)
                                text = " | "
                            }.lparams(wrapContent, wrapContent)
                        }.lparams(wrapContent, wrapContent)

                        textView {
                            setTextSize(24f)
                            setTextColor(Color.WHITE)
                            setIncludeFontPadding(false)
                            finalPriceState.observe { _, value ->
                                text = value
                            }
                        }.lparams(wrapContent, wrapContent)

                    }.lparams(dialogMaxWidth, wrapContent) {
                        topMargin = dip(32)
                    }

                    // Tapping this label swaps it for the discount form, scrolls to the form and
                    // focuses its field.
                    offCodeLabel = frameLayout {
                        visibility = View.GONE
                        textView {
                            setBackground(itemBackground {
                                radius = dip(40f).toFloat()
                            })
                            textColorResource = R.color.text_2_color
                            textResource = R.string.payment_off_code_label

                            verticalPadding = dip(6)
                            horizontalPadding = contentPadding
                            setIncludeFontPadding(false)
                            clickActions(this) {
                                offCodeLabel.visibility = View.GONE
                                offCodeUI.visibility = View.VISIBLE
                                // Posting waits for the form's layout so that bottom holds its new
                                // position before the scroll. The 200ms delay then lets the scroll
                                // run before the keyboard opens.
                                offCodeUI.getRootView().post {
                                    AppLogger.sink.log("offCodeUI bottom:" + offCodeUI.getRootView().bottom)
                                    scrollView.animateScrollTo(0, offCodeUI.getRootView().bottom)
                                    this@SheetPaymentSingleUI.runDelayed(200L) {
                                        offCodeUI.focusAndShowKeyboard()
                                    }
                                }
                            }
                        }.lparams(wrapContent, wrapContent)
                    }.lparams(dialogMaxWidth, wrapContent) {
                        topMargin = dip(2)
                    }

                    // A submitted code is forwarded together with the current paymentable, and
                    // ignored while paymentable is null. The inner lambda parameter shadows the
                    // callback field, so the field is reached through this@SheetPaymentSingleUI.
                    offCodeUI = addWithParams(SubscribeOffCodeUI(context, { code, callback ->
                        paymentable?.let {
                            this@SheetPaymentSingleUI.callback.applyOffCode(it, code, callback)
                        }
                    })) {
                        width = dialogMaxWidth
                        topMargin = dip(24)
                    }
                    offCodeUI.visibility = View.GONE

                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL
                        horizontalPadding = contentPadding

                        // Whenever the wallet becomes unavailable, the checkbox is hidden and
                        // unchecked, so an earlier check cannot reach onPurchase.
                        walletCheckBox = checkBox {
                            visibility = View.GONE
                            walletAvailable.observe { _, value ->
                                visibility = if (value) View.VISIBLE else View.GONE
                                if (!value)
                                    isChecked = false
                            }
                        }.lparams(wrapContent, wrapContent) {
                            marginEnd = dip(2)
                        }

                        textView {
                            visibility = View.GONE
                            textResource = R.string.payment_button_wallet_label

                            setIncludeFontPadding(false)

                            simpleClick(this) {
                                // The label acts as part of the checkbox's touch area.
                                walletCheckBox.toggle()
                            }

                            walletAvailable.observe { _, value ->
                                visibility = if (value) View.VISIBLE else View.GONE
                            }
                        }.lparams(wrapContent, wrapContent) {
                            marginEnd = contentPadding
                        }

                        textView {
                            textColorResource = R.color.blueGray5
                            setIncludeFontPadding(false)
                            visibility = View.GONE
                            walletText.observe { _, value ->
                                text = value
                            }
                            walletSubtitleVisibility.observe { _, value ->
                                visibility = if (value) View.VISIBLE else View.GONE
                            }
                        }.lparams(wrapContent, wrapContent)


                    }.lparams(dialogMaxWidth, wrapContent) {
                        topMargin = dip(8)
                    }

                    // The purchase button is 52dp tall with a 20dp bottom margin, 72dp in all, so
                    // this 80dp space keeps the last rows scrollable above it.
                    space().lparams(matchParent, dip(80))

                }.apply {
                    layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent).apply {
                        topMargin = headerSize / 2
                    }
                }
                AnkoInternals.addView(this, scrollView)
                scrollView.lparams(matchParent, matchParent)

                // The header is added after the scroll view and given elevation, so it draws over
                // the content that scrolls beneath it.
                header = frameLayout {
                    setBackground(roundDrawable {
                        radius = dip(60f).toFloat()
                        solidColor = R.color.background
                    })
                    elevation = dip(10f).toFloat()

                    val imageView = CircleImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0))
                    imageView.apply {
                        radius = dip(60f).toFloat()

                        scaleType = ImageView.ScaleType.CENTER_CROP
                        // Each new picture value starts a Coil request that loads into this image
                        // view.
                        pictureState.observe { _, url ->
                            Coil.imageLoader(this.context).enqueue(
                                ImageRequest.Builder(this.context)
                                    .data(url)
                                    .target(this)
                                    .build()
                            )
                        }
                        loadingState.observe { _, value ->
                            visibility = if (value) View.GONE else View.VISIBLE
                        }
                    }
                    AnkoInternals.addView(this, imageView)
                    imageView.lparams(matchParent, matchParent)

                    val progressBar = ProgressFactory(0f, true, 0f, false)
                        .invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)) as MaterialProgressBar
                    progressBar.visibility = View.GONE
                    // The spinner shows in the header, in place of the image, while loading.
                    loadingState.observe { _, value ->
                        progressBar.visibility = if (value) View.VISIBLE else View.GONE
                    }
                    AnkoInternals.addView(this, progressBar)
                    progressBar.lparams(wrapContent, wrapContent) {
                        gravity = Gravity.CENTER
                    }

                }.lparams(headerSize, headerSize) {
                    gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                }

                // The purchase button sits in the frame, outside the scroll view, so it stays
                // fixed at the bottom while the content scrolls.
                textView {
                    setBackground(itemBackground {
                        radius = dip(50f).toFloat()
                        strokeWidth = dip(3f).toFloat()
                        strokeColor = R.color.button_action2_state_color
                        solidColor = R.color.background
                    })
                    setIncludeFontPadding(false)
                    gravity = Gravity.CENTER
                    textSize = 20f

                    horizontalPadding = contentPadding

                    textResource = R.string.payment_button_label
                    loadingState.observe { _, value ->
                        isEnabled = !value
                    }

                    // Sends the discounted pricing when present, otherwise the base pricing,
                    // together with the discount code and the wallet checkbox state. It does
                    // nothing when there is no paymentable or no base pricing.
                    clickActions(this) {
                        paymentable?.let {
                            val pricing = it.pricing ?: return@let
                            callback.onPurchase(
                                it.offPricing ?: pricing,
                                it.offCode,
                                walletCheckBox.isChecked
                            )
                        }
                    }
                }.lparams(dialogMaxWidth, dip(52)) {
                    bottomMargin = dip(20)
                    gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                }

            }.apply {
                // The bottom-sheet behavior is attached through these params, and it acts on the
                // frame only when the parent is a CoordinatorLayout.
                layoutParams = CoordinatorLayout.LayoutParams(matchParent, wrapContent).apply {
                    behavior = this@SheetPaymentSingleUI.behavior
                }
            }

        }.also {
            AnkoInternals.addView(context, it)
            it.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }

    }

    override fun getRootView(): View {
        return rootView
    }

    override fun getBottomSheetBehavior(): BottomSheetBehavior<*> {
        return behavior
    }

    override fun onHidden() {
        // Closes any keyboard left open by the discount-code field.
        context.hideKeyboard()
    }

    /**
     * Uses the same hideSheet path as a tap outside the sheet.
     */
    fun close() {
        hideSheet()
    }
}
