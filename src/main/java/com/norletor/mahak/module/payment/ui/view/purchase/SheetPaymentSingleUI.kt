/*
 * Builds a payment bottom sheet for one purchasable item and passes the user's choice back through
 * a PaymentListener. The constructor builds the whole view tree once with Anko inside a
 * coordinator layout, and each widget subscribes to an observable field. So setPaymentable,
 * setUserData and setLoading only write those observables, and the bound widgets update
 * themselves. The sheet starts hidden and a post opens it once the view exists; hiding it by any
 * route finishes the hosting activity through onHidden. setPaymentable and setUserData each
 * recompute the wallet state from the value the other stored, so they may be called in either
 * order.
 */
package com.norletor.mahak.module.payment.ui.view.purchase

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import coil3.load
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.core.ui.core.LockableBottomSheetBehavior
import com.norletor.mahak.core.ui.dialog.BottomSheetUI
import com.norletor.mahak.module.payment.model.Paymentable
import com.norletor.mahak.module.payment.model.Pricing
import com.norletor.mahak.module.payment.ui.view.subscribe.SubscribeOffCodeUI
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.data.NetworkMonitor
import app.data.ResourceIds
import ui.ripple.RoundedDrawable
import drawable.createRoundedDrawableOf
import extensions.addToLinearLayout
import extensions.finishActivity
import extensions.setOnClickAction
import extensions.setOnClickHandler
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import kotlin.math.min
import logging.Logger
import markdown.setMarkdownTextWithLinks
import observable.ObservableBoolean
import observable.ObservableText
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.design.coordinatorLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.space
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import app.payment.listener.PaymentListener
import app.recycler.ObservableNestedScrollView
import app.network.ApiSession
import app.ui.ColorRes
import app.ui.StringRes
import drawable.roundDrawable as buildDrawable
import app.ui.widget.RoundedImageView

/**
 * The callback is used in two places: the off-code input sends requestPayment through it and the
 * purchase button sends onPricingSelected.
 */
class SheetPaymentSingleUI(context: Context, private val callback: PaymentListener) :
    BottomSheetUI(context) {

    /**
     * Current item; while it is null, purchase clicks and off-code submissions do nothing.
     */
    private var paymentable: Paymentable? = null
    private var loading: Boolean = false
    /**
     * Kept so that a later setPaymentable can recompute the wallet row without new user data.
     */
    private var userData: UserData? = null

    /**
     * Observables the widgets built in init subscribe to; writing one of them updates its bound
     * view.
     */
    private val picText = ObservableText()
    private val titleText = ObservableText()
    private val descText = ObservableText()
    private val finalPriceText = ObservableText()

    private val oldPriceText = ObservableText()
    private val loadingFlag = ObservableBoolean()
    /**
     * Text of the wallet balance line; it is set to null when either user data or pricing is
     * missing.
     */
    private val walletText = ObservableText(null)
    /**
     * Shows the wallet checkbox and its label; when it turns false, the checkbox observer also
     * unchecks the box.
     */
    private val canPayWithWallet = ObservableBoolean()
    /**
     * Controls whether the balance text is visible, separately from the text itself.
     */
    private val needsOnlinePayment = ObservableBoolean()

    /**
     * Hideable but not draggable and skipping the collapsed state, so the sheet moves only between
     * hidden and expanded; it starts hidden and expandSheet opens it.
     */
    private var sheetBehavior = LockableBottomSheetBehavior<View>().apply {
        setHideable(true)
        isFitToContents = false
        isDraggable = false
        skipCollapsed = true
        state = BottomSheetBehavior.STATE_HIDDEN
        addBottomSheetCallback(SheetCallback())
    }

    /**
     * Assigned inside init while the tree is built, then read by refreshContent and the click
     * handlers.
     */
    private lateinit var offCodeLable: ViewGroup
    private lateinit var offCodeUI: SubscribeOffCodeUI
    private lateinit var chBox: CheckBox
    private lateinit var header: ViewGroup

    private val sheetView: View

    init {
        // Content width is the screen width less 64dp, capped at 296dp; at density 3 on a 720px
        // screen it is min(720 - 192, 888) = 528px.
        val viewWidth = min(context.resources.displayMetrics.widthPixels - context.dip(64), context.dip(296))
        // Side of the square header image; the scroll content is offset by half of it so that the
        // header overlaps the top of the card.
        val vh = context.dip(180)
        val margin = context.dip(16)

        sheetView = context.coordinatorLayout {

            // Posting waits until the coordinator is attached and laid out, so the behavior can
            // animate from hidden to expanded.
            post { expandSheet(this@SheetPaymentSingleUI) }

            // Full-screen backdrop behind the sheet; a tap on it hides the sheet, which then
            // finishes the activity through onHidden.
            imageView {
                setOnClickHandler { closeOnClick(this@SheetPaymentSingleUI, it) }
                setSoundEffectsEnabled(false)
            }.lparams(matchParent, matchParent)

            frameLayout {
                // Makes the sheet consume its own taps so they never fall through to the backdrop
                // and close it.
                isClickable = true
                setSoundEffectsEnabled(false)
                ankoView({ ObservableNestedScrollView(it) }, theme = 0) scroll@{
                    // Each scroll moves the header by the same amount, so the image slides away
                    // with the content.
                    setScrollViewCallbacks { scrollY -> updateHeaderOffset(this@SheetPaymentSingleUI, scrollY) }
                    verticalLayout {
                        background = createRoundedDrawableOf {
                            styleCircleBackground(this@verticalLayout, this)
                        }

                        gravity = Gravity.CENTER_HORIZONTAL
                        // Clears the half of the header that hangs over the card; at density 2, vh
                        // is 360px, the card starts 180px down and the title 196px below that.
                        topPadding = vh / 2 + dip(8)

                        ankoView({ AppCompatTextView(it) }, theme = 0) {
                            textAppearance = StringRes.sheetTitle
                            textColor = this@SheetPaymentSingleUI.primaryTextColor()
                            // Shows whatever title is already stored when the view is built; later
                            // changes arrive through the observer.
                            text = titleText.get()
                            maxLines = 2
                            gravity = Gravity.CENTER

                            titleText.observe { oldValue, newValue: String? ->
                                bindSubtitleText(this, oldValue, newValue)
                            }

                        }.lparams(width = viewWidth, height = wrapContent)

                        // Description is hidden until a non-empty value arrives, and
                        // bindTextVisibility renders it as markdown with links.
                        ankoView({ AppCompatTextView(it) }, theme = 0) {
                            visibility = View.GONE
                            text = descText.get()
                            gravity = Gravity.CENTER

                            descText.observe { oldValue, newValue: String? ->
                                bindTextVisibility(this, oldValue, newValue)
                            }
                        }.lparams(width = dip(8) + viewWidth, height = wrapContent)

                        linearLayout {
                            gravity = Gravity.CENTER
                            background = createRoundedDrawableOf {
                                styleRoundBackground(this@linearLayout, this)
                            }
                            verticalPadding = dip(8)
                            horizontalPadding = margin

                            // old price
                            linearLayout {
                                gravity = Gravity.CENTER_VERTICAL
                                visibility = View.GONE

                                // Hides the whole old-price row, separator included, while no old
                                // price is set.
                                oldPriceText.observe { oldValue, newValue: String? ->
                                    bindVisibilityByText(this, oldValue, newValue)
                                }

                                ankoView({ AppCompatTextView(it) }, theme = 0) {
                                    textSize = 24f
                                    textColor = Color.WHITE
                                    includeFontPadding = false

                                    // OR-ing the flag adds the strike-through and keeps any paint
                                    // flags already set.
                                    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                                    oldPriceText.observe { oldValue, newValue: String? ->
                                        bindText(this, oldValue, newValue)
                                    }

                                }.lparams()

                                ankoView({ AppCompatTextView(it) }, theme = 0) {
                                    textSize = 24f
                                    textColor = Color.WHITE
                                    includeFontPadding = false

                                    text = " | "
                                }.lparams()

                            }.lparams()

                            ankoView({ AppCompatTextView(it) }, theme = 0) {
                                textSize = 24f
                                textColor = Color.WHITE
                                includeFontPadding = false
                                finalPriceText.observe { oldValue, newValue: String? ->
                                    bindPriceText(this, oldValue, newValue)
                                }
                            }.lparams()

                        }.lparams(width = viewWidth) {
                            topMargin = dip(32)
                        }

                        // Entry point for the discount-code input; it starts hidden and
                        // refreshContent decides whether to show it.
                        offCodeLable = frameLayout {
                            visibility = View.GONE
                            ankoView({ AppCompatTextView(it) }, theme = 0) offCodeText@{
                                background = buildDrawable {
                                    styleItemBackground(this@offCodeText, this)
                                }
                                textResource = ResourceIds.enterOffCode
                                verticalPadding = dip(6)
                                horizontalPadding = margin
                                includeFontPadding = false
                                textColorResource = ColorRes.offCodeText

                                setOnClickHandler { onOffCodeClick(this@SheetPaymentSingleUI, this@scroll, it) }
                            }.lparams()
                        }.lparams(width = viewWidth) {
                            topMargin = dip(2)
                        }

                        // The off-code UI forwards the typed code and its result callback to the
                        // listener only while an item is set; with no item, nothing is requested
                        // and resultCallback is never called.
                        offCodeUI = addToLinearLayout(SubscribeOffCodeUI(context) { code, resultCallback ->
                            paymentable?.let { item -> callback.requestPayment(item, code, resultCallback) }
                        }) {
                            applyWidth(viewWidth, this@verticalLayout, this)
                        }.apply {
                            // Starts hidden; onOffCodeClick shows it and also hides the label that
                            // led to it.
                            setVisibilityRaw(View.GONE)
                        }

                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            horizontalPadding = margin

                            chBox = checkBox {
                                visibility = View.GONE

                                // Unchecking when wallet payment becomes unavailable means a
                                // hidden box can never report isChecked to onPurchaseClick.
                                canPayWithWallet.observe { _, newValue: Boolean ->
                                    visibility = if (newValue) View.VISIBLE else View.GONE
                                    if (!newValue) {
                                        isChecked = false
                                    }
                                }

                            }.lparams(wrapContent, wrapContent) {
                                marginEnd = dip(2)
                            }

                            ankoView({ AppCompatTextView(it) }, theme = 0) {
                                visibility = View.GONE
                                textResource = ResourceIds.payWithWallet
                                includeFontPadding = false
                                // Tapping the label toggles the checkbox, so the text acts as part
                                // of the checkbox.
                                setOnClickAction { toggleCheckBox(this@SheetPaymentSingleUI, it) }
                                canPayWithWallet.observe { oldValue, newValue: Boolean ->
                                    bindViewVisibility(this, oldValue, newValue)
                                }
                            }.lparams(wrapContent, wrapContent) {
                                marginEnd = margin
                            }

                            ankoView({ AppCompatTextView(it) }, theme = 0) {
                                textColorResource = ColorRes.walletText
                                includeFontPadding = false
                                visibility = View.GONE
                                walletText.observe { oldValue, newValue: String? ->
                                    bindTextValue(this, oldValue, newValue)
                                }
                                // The balance text has two observers: walletText sets its content
                                // and needsOnlinePayment sets its visibility.
                                needsOnlinePayment.observe { oldValue, newValue: Boolean ->
                                    bindVisibilityFlag(this, oldValue, newValue)
                                }
                            }.lparams(wrapContent, wrapContent)

                        }.lparams(width = viewWidth) {
                            topMargin = dip(8)
                        }

                        space().lparams(matchParent, dip(80))
                    }.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent).apply {
                        // Pushes the card down by half the header height, so the header sits
                        // across the card's top edge.
                        topMargin = vh / 2
                    }
                }.lparams(matchParent, matchParent)

                header = frameLayout {
                    background = createRoundedDrawableOf {
                        styleImageBackground(this@frameLayout, this)
                    }
                    // The elevation draws the header above the scroll content that passes under
                    // it.
                    elevation = dip(10f).toFloat()

                    ankoView({ RoundedImageView(it) }, theme = 0) {
                        setRadius(dip(60f).toFloat())
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        picText.observe { _, newValue: String? ->
                            loadImage(this, newValue)
                        }
                        // While loading, the image is hidden and the progress bar in the same
                        // frame is shown in its place.
                        loadingFlag.observe { _, newValue: Boolean -> bindImageVisibility(this, newValue) }
                    }.lparams(matchParent, matchParent)

                    ankoView({ ctx ->
                        MaterialProgressBar(ctx).apply {
                            indeterminateDrawable = IndeterminateProgressDrawable(ctx, 2f, true, 0f, false)
                            setUseIntrinsicPadding(false)
                        }
                    }, theme = 0) {
                        visibility = View.GONE
                        loadingFlag.observe { _, newValue: Boolean -> bindProgressVisibility(this, newValue) }
                    }.lparams(width = wrapContent, height = wrapContent) {
                        gravity = Gravity.CENTER
                    }

                }.lparams(vh, vh) {
                    gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                }

                ankoView({ AppCompatTextView(it) }, theme = 0) purchaseButton@{
                    background = buildDrawable {
                        stylePriceBackground(this@purchaseButton, this)
                    }
                    includeFontPadding = false
                    gravity = Gravity.CENTER
                    textSize = 20f
                    horizontalPadding = margin
                    textResource = ResourceIds.purchase
                    // The button is disabled for as long as loading is true, so a second purchase
                    // cannot start during a request.
                    loadingFlag.observe { oldValue, value: Boolean -> bindEnabledState(this, oldValue, value) }
                    setOnClickHandler { onPurchaseClick(this@SheetPaymentSingleUI, it) }
                }.lparams(viewWidth, dip(52)) {
                    bottomMargin = dip(20)
                    gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                }
            }.lparams(matchParent, wrapContent) {
                // Attaching the behavior here is what makes this frame the bottom sheet the
                // coordinator controls.
                behavior = sheetBehavior
            }
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    /**
     * Only loadingFlag drives the UI; it toggles the image, the progress bar and the purchase
     * button together.
     */
    fun setLoading(isLoading: Boolean) {
        this.loading = isLoading
        loadingFlag.set(isLoading)
    }

    fun setPaymentable(value: Paymentable?) {
        this.paymentable = value
        refreshContent(value)
    }

    fun setUserData(value: UserData?) {
        this.userData = value
        // The wallet check uses the discounted pricing when one exists; if no item is set yet,
        // pricing is null and the wallet row is cleared.
        val pricing = paymentable?.let { model ->
            model.offPricing ?: model.pricing
        }
        updateWalletState(value, pricing)
    }

    private fun updateWalletState(userData: UserData?, pricing: Pricing?) {
        // Both inputs are required; if either is null, all three wallet observables are reset.
        if (userData != null && pricing != null) {
            // Wallet payment needs a login, the store-name match, and a balance strictly above
            // showPrice; a balance of 100 against a price of 100 gives false.
            val canPay = ApiSession.isLoggedIn() &&
                "myket" == NetworkMonitor.Store.GOOGLE.storeName &&
                userData.walletAmount > pricing.showPrice
            canPayWithWallet.set(canPay)
            // The balance is shown to a logged-in user when the store name differs, or when the
            // balance exceeds the price.
            val showOnline = ApiSession.isLoggedIn() && (
                "myket" != NetworkMonitor.Store.GOOGLE.storeName ||
                    userData.walletAmount > pricing.showPrice
                )
            needsOnlinePayment.set(showOnline)
            // Formats the final wallet amount with Pricing.FORMATTER and adds the currency unit
            // after it, behind the localized label.
            val balanceText = "${context.getString(ResourceIds.walletBalance)}: " +
                "${Pricing.FORMATTER.format(userData.walletAmountFinal)} ${userData.currencyUnit}"
            walletText.set(balanceText)
        } else {
            canPayWithWallet.set(false)
            needsOnlinePayment.set(false)
            walletText.set(null)
        }
    }

    private fun refreshContent(value: Paymentable?) {
        // Wallet state is refreshed on every call, even when value is null, in which case it is
        // cleared.
        val pricing = value?.let { model -> model.offPricing ?: model.pricing }
        updateWalletState(userData, pricing)
        if (value != null) {
            // This inner pricing shadows the outer one: the display fields read the base pricing,
            // not the discounted one. When it is null, every field keeps its previous value.
            val pricing = value.pricing
            if (pricing != null) {
                // Each display field prefers the pricing's own value and falls back to the item's.
                picText.set(pricing.pic ?: value.pic)
                titleText.set(pricing.title ?: value.title)
                descText.set(pricing.desc ?: value.desc)
                oldPriceText.set(pricing.oldPriceFormatted)
                // The final price comes from the discounted pricing when present; the old price
                // always comes from the base pricing.
                finalPriceText.set(value.offPricing?.finalPriceWithUnit ?: pricing.finalPriceWithUnit)
                // The code label is hidden when the MYKET store's name equals "myket" or when the
                // code input is already open, so both are never shown together.
                offCodeLable.visibility = if ("myket" == NetworkMonitor.Store.MYKET.storeName || offCodeUI.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
        }
    }

    override fun getBehavior(): BottomSheetBehavior<*> {
        return sheetBehavior
    }

    override fun createView(): View {
        return sheetView
    }

    fun closeSheet() {
        hide()
    }

    /**
     * Every way of hiding the sheet ends here, so closing it finishes the activity.
     */
    override fun onHidden() {
        finishActivity(context)
    }

    private fun expandSheet(ui: SheetPaymentSingleUI) = with(ui) {
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun closeOnClick(ui: SheetPaymentSingleUI, it: View) = with(ui) {
        hide()
    }

    /**
     * Renders markdown with links, and hides the view for both null and empty text.
     */
    private fun bindTextVisibility(view: AppCompatTextView, oldValue: String?, newValue: String?) {
        view.setMarkdownTextWithLinks(newValue)
        view.visibility = if (newValue.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * A 50dp radius on a row this short makes fully rounded ends.
     */
    private fun styleRoundBackground(view: View, ctx: RoundedDrawable) {
        ctx.setCornerRadius(view.dip(50f).toFloat())
        ctx.setFillColorRes(ColorRes.priceBackground)
    }

    private fun bindVisibilityByText(view: LinearLayout, oldValue: String?, newValue: String?) {
        view.visibility = if (newValue.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun bindText(view: AppCompatTextView, oldValue: String?, newValue: String?) {
        view.text = newValue
    }

    private fun bindPriceText(view: AppCompatTextView, oldValue: String?, newValue: String?) {
        view.text = newValue
    }

    private fun styleItemBackground(view: View, ctx: RoundedDrawable) {
        ctx.setCornerRadius(view.dip(40f).toFloat())
    }

    /**
     * Swaps the label for the code input, then scrolls to it once it has been laid out.
     */
    private fun onOffCodeClick(
        ui: SheetPaymentSingleUI,
        nestedScrollView: ObservableNestedScrollView,
        it: View
    ) = with(ui) {
        offCodeLable.visibility = View.GONE
        offCodeUI.setVisibilityRaw(View.VISIBLE)
        // Posting lets the layout pass caused by the visibility change run first, so bottom
        // reflects the input's position once it is shown.
        offCodeUI.createView().post { scrollOffCodeIntoView(ui, nestedScrollView) }
    }

    private fun scrollOffCodeIntoView(
        ui: SheetPaymentSingleUI,
        nestedScrollView: ObservableNestedScrollView
    ) = with(ui) {
        Logger.log("offCodeUI bottom:${offCodeUI.createView().bottom}")
        nestedScrollView.smoothScrollTo(0, offCodeUI.createView().bottom)
        // The 200ms wait gives the smooth scroll time to move before the keyboard opens and
        // resizes the window.
        postActionDelayed(200L) { focusOffCodeInput(ui) }
    }

    private fun focusOffCodeInput(ui: SheetPaymentSingleUI) = with(ui) {
        offCodeUI.showKeyboard()
    }

    /**
     * Gives the code input the shared content width and a 24dp gap above it.
     */
    private fun applyWidth(w: Int, layout: LinearLayout, params: LinearLayout.LayoutParams) = params.run {
        this.width = w
        topMargin = layout.dip(24)
    }

    private fun toggleCheckBox(ui: SheetPaymentSingleUI, view: View) = with(ui) {
        chBox.toggle()
    }

    private fun bindViewVisibility(view: AppCompatTextView, oldValue: Boolean, newValue: Boolean) {
        view.visibility = if (newValue) View.VISIBLE else View.GONE
    }

    private fun bindTextValue(view: AppCompatTextView, oldValue: String?, newValue: String?) {
        view.text = newValue
    }

    private fun bindVisibilityFlag(view: AppCompatTextView, oldValue: Boolean, newValue: Boolean) {
        view.visibility = if (newValue) View.VISIBLE else View.GONE
    }

    /**
     * Only the top corners are rounded, so the card joins the bottom of the screen flush.
     */
    private fun styleCircleBackground(view: View, ctx: RoundedDrawable) {
        ctx.setTopCornerRadius(view.dip(40f).toFloat())
        ctx.setFillColorRes(ColorRes.sheetBackground)
    }

    private fun bindSubtitleText(view: AppCompatTextView, oldValue: String?, newValue: String?) {
        view.text = newValue
    }

    /**
     * Non-positive scroll values pin the header in place; a scrollY of 50 gives a translationY of
     * -50, and -10 gives 0.
     */
    private fun updateHeaderOffset(ui: SheetPaymentSingleUI, scrollY: Int) {
        if (scrollY <= 0) {
            ui.header.translationY = 0f
            return
        }
        ui.header.translationY = -scrollY.toFloat()
    }

    private fun styleImageBackground(view: View, ctx: RoundedDrawable) {
        ctx.setCornerRadius(view.dip(60f).toFloat())
        ctx.setFillColorRes(ColorRes.sheetBackground)
    }

    private fun loadImage(
        image: RoundedImageView,
        data: String?
    ) {
        image.load(data)
    }

    /**
     * Inverse of the progress bar: the image is visible only while not loading.
     */
    private fun bindImageVisibility(image: RoundedImageView, value: Boolean) {
        image.visibility = if (!value) View.VISIBLE else View.GONE
    }

    private fun bindProgressVisibility(view: MaterialProgressBar, value: Boolean) {
        view.visibility = if (value) View.VISIBLE else View.GONE
    }

    private fun stylePriceBackground(view: View, ctx: RoundedDrawable) {
        ctx.setCornerRadius(view.dip(50f).toFloat())
        ctx.setStrokeWidth(view.dip(3f).toFloat())
        ctx.setStrokeColorStateListRes(ColorRes.buttonStroke)
        ctx.setFillColorRes(ColorRes.sheetBackground)
    }

    /**
     * The button is enabled exactly when loading is false.
     */
    private fun bindEnabledState(view: AppCompatTextView, oldValue: Boolean, value: Boolean) {
        view.isEnabled = !value
    }

    /**
     * Purchases only when both the item and its base pricing exist. It sends the discounted
     * pricing if there is one, plus the item's off code and whether wallet payment is checked.
     */
    private fun onPurchaseClick(ui: SheetPaymentSingleUI, button: View) = with(ui) {
        paymentable?.let { model ->
            model.pricing?.let { pricing ->
                callback.onPricingSelected(model.offPricing ?: pricing,
                    model.offCode, chBox.isChecked)
            }
        }
    }

}
