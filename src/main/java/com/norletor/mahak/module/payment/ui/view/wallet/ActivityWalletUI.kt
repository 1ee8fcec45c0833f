/*
 * Builds the wallet screen's view tree in code once, at construction, and keeps it in step with
 * state held in observables. setUserData pushes the balance and currency into observables whose
 * observers rewrite the amount row, and isFetchingUserData swaps that row for a spinner.
 * setCharges rebuilds the list of charge cards. Tapping a card marks it selected and records it,
 * which enables the bottom submit button; a click on that button hands the chosen charge to the
 * callback. The toolbar lies over the scroll view and shows once the content has scrolled, and the
 * card's action button calls onRetry.
 */
package com.norletor.mahak.module.payment.ui.view.wallet

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import app.ui.base.BaseAnkoView
import base.setTextColorStateListRes
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.module.payment.model.Pricing
import com.norletor.mahak.module.payment.model.WalletCharge
import app.data.AttrIds
import app.data.ResourceIds
import app.ui.ColorRes
import app.ui.DrawableRes
import app.ui.StringRes
import drawable.roundDrawable
import extensions.includeUi as addUi
import extensions.includeUi
import extensions.setDebouncedClickListener
import extensions.setOnClickHandler
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import observable.IntObservable
import observable.ObservableBoolean
import observable.ObservableText
import observable.ObservableValue
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import app.recycler.ObservableNestedScrollView

class ActivityWalletUI(context: Context, callback: WalletChargeCallback) : BaseAnkoView(context) {

    /**
     * Last value passed to setUserData; the views read the observables below, not this field.
     */
    private var userData: UserData? = null
    /**
     * Balance shown in the amount row; it is 0 when the user data is null.
     */
    private val walletAmount = IntObservable()
    private val currencyUnit = ObservableText()
    private var charges = listOf<WalletCharge>()
    private val fetchingUserData = ObservableBoolean()
    private val fetchingWallet = ObservableBoolean()
    /**
     * Delegates to fetchingUserData, so assigning true hides the amount row and shows the spinner,
     * and false does the reverse.
     */
    var isFetchingUserData: Boolean by fetchingUserData
    var isFetchingWallet: Boolean by fetchingWallet
    /**
     * Charge that the submit click hands to the callback; it is null while nothing is selected,
     * and then the click does nothing.
     */
    private var selectedCharge: WalletCharge? = null
    /**
     * Both lateinit fields are assigned inside init, so lytCharges already exists for any
     * setCharges call made after construction.
     */
    private lateinit var lytCharges: LinearLayout
    private lateinit var toolbar: ToolbarWalletUI


    /**
     * A null value shows a balance of 0 and clears the currency text.
     */
    fun setUserData(value: UserData?) {
        this.userData = value
        walletAmount.value = value?.walletAmountFinal ?: 0
        currencyUnit.value = value?.currencyUnit
    }

    /**
     * Replaces the whole list, so any earlier selection is dropped and the submit button goes back
     * to disabled.
     */
    fun setCharges(value: List<WalletCharge>) {
        charges = value
        renderCharges(value)
    }

    /* ================= Selection ================= */

    private fun selectCharge(value: WalletCharge) {
        // Sets both the plain field, which the submit click reads, and the observable, whose
        // observer enables the submit button, so the two never disagree.
        selectedCharge = value
        _chargeSelection.value = value
    }

    /**
     * Declared above init so it already exists when init registers its observer; Kotlin runs
     * property initializers and init blocks in source order.
     */
    private val _chargeSelection = ObservableValue<WalletCharge?>(null)

    private fun renderCharges(charges: List<WalletCharge>) {
        // Clearing the views and resetting both selection holders first means a fresh list never
        // starts with a card selected.
        lytCharges.removeAllViews()
        selectedCharge = null
        _chargeSelection.value = null

        // The charge view that is currently shown as selected
        var selectedView: View? = null

        lytCharges.apply {
            // Each card's onSelect closes over the shared selectedView, so only one card is marked
            // selected at a time. Tapping A then B unsets A, sets B and records B's charge, while
            // tapping the selected card again leaves it selected.
            charges.forEach { charge ->
                addUi(
                    ChargeUI(
                        charge = charge,
                        onSelect = { view ->
                            selectedView?.isSelected = false
                            view.isSelected = true
                            selectedView = view
                            selectCharge(charge)
                        }
                    )
                )
            }
            // Replays the layout animation loaded in init for the cards just added.
            startLayoutAnimation()
        }
    }


    /**
     * The screen's root, built once in init and returned by every createView() call.
     */
    val createView: View

    override fun createView(): View = createView

    init {
        // Square size, 46dp, used for the wallet icon.
        val iconSize = context.dip(46)
        createView = context.frameLayout {
            // Its scroll callback drives the toolbar, and fillViewport stretches the content to at
            // least the visible height.
            ankoView({ ObservableNestedScrollView(it) }, theme = 0) {
                isFillViewport = true

                // toolbar is assigned later in init, but this callback only runs on scroll, after
                // construction. It passes false at scrollY 0 and true for any positive offset.
                this.setScrollViewCallbacks { scrollY ->
                    toolbar.setToolbarVisible(scrollY > 0)
                }

                verticalLayout {
                    horizontalPadding = dip(30)
                    bottomPadding = dip(16)

                    // Empty 70dp spacer at the top of the content.
                    view().lparams(matchParent, dip(70))

                    // Amount card
                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL
                        imageView {
                            imageResource = DrawableRes.walletIcon

                        }.lparams(iconSize, iconSize) {
                            marginEnd = dip(15)

                        }
                        verticalLayout {
                            ankoView({ AppCompatTextView(it) }, theme = 0) {
                                textAppearance = StringRes.bodyText
                                textColor = primaryTextColor
                                textSize = 14f
                                includeFontPadding = false
                                textResource = ResourceIds.walletBalanceTitle
                            }.lparams(wrapContent, wrapContent)

                            linearLayout {
                                gravity = Gravity.BOTTOM

                                // Hidden while user data is being fetched, when the spinner below
                                // shows instead.
                                fetchingUserData.observe { _, fetching ->
                                    visibility = if (fetching) View.GONE else View.VISIBLE

                                }

                                ankoView({ AppCompatTextView(it) }, theme = 0) {
                                    textAppearance = StringRes.amountText
                                    textSize = 24f
                                    includeFontPadding = false
                                    // Filled from the current value, then the observer rewrites it
                                    // through Pricing.FORMATTER on each change.
                                    text = Pricing.FORMATTER.format(walletAmount.value)

                                    walletAmount.observe { _, amount ->
                                        text = Pricing.FORMATTER.format(amount)

                                    }

                                }.lparams(wrapContent, wrapContent) {
                                    marginEnd = dip(10)

                                }

                                ankoView({ AppCompatTextView(it) }, theme = 0) {
                                    textAppearance = StringRes.bodyText
                                    textSize = 14f
                                    includeFontPadding = false
                                    // Same pattern as the amount: current value first, then kept
                                    // in step by the observer.
                                    text = currencyUnit.value

                                    currencyUnit.observe { _, unit ->
                                        text = unit

                                    }

                                }.lparams(wrapContent, wrapContent)

                            }.lparams(wrapContent, wrapContent)

                            // Spinner that starts hidden and always has the opposite visibility to
                            // the amount row, so exactly one of the two shows for a given fetching
                            // value.
                            ankoView({ ctx ->
                                MaterialProgressBar(ctx).apply {
                                    indeterminateDrawable = IndeterminateProgressDrawable(ctx, 2f, true, 0f, false)
                                    setUseIntrinsicPadding(false)
                                }
                            }, theme = 0) {
                                visibility = View.GONE

                                fetchingUserData.observe { _, fetching ->
                                    visibility = if (fetching) View.VISIBLE else View.GONE

                                }

                            }.lparams(dip(24), dip(24))
                        }.lparams(wrapContent, wrapContent)
                    }.lparams(matchParent, wrapContent)

                    view {
                        backgroundColorResource = ColorRes.divider

                    }.lparams(matchParent, dip(1)) {
                        topMargin = dip(22)
                        bottomMargin = dip(16)
                    }

                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textColor = primaryTextColor
                        textResource = ResourceIds.chargeOptionsTitle

                    }

                    // Container that renderCharges fills; its layout animation runs when
                    // startLayoutAnimation is called there.
                    lytCharges = verticalLayout {
                        layoutAnimation = AnimationUtils.loadLayoutAnimation(
                            context,
                            AttrIds.chargesAnimation
                        )
                    }.lparams(matchParent, wrapContent) {
                        topMargin = dip(28)

                    }

                    // Rounded card with a label and, at its end, an action button whose debounced
                    // click calls callback.onRetry().
                    frameLayout {
                        background = roundDrawable {
                            this.setCornerRadius(dip(32f))
                            this.setFillColorRes(ColorRes.cardBackground)
                        }
                        ankoView({ AppCompatTextView(it) }, theme = 0) {
                            textAppearance = StringRes.bodyText
                            textColor = primaryTextColor
                            textSize = 14f
                            textResource = ResourceIds.chargeCardLabel

                        }.lparams(wrapContent, wrapContent) {
                            horizontalMargin = dip(16)

                        }
                        ankoView({ AppCompatTextView(it) }, theme = 0) {
                            background = roundDrawable {
                                setCornerRadius(dip(32f))
                                setFillColorStateListRes(ColorRes.buttonBackground)
                            }
                            textAppearance = StringRes.bodyText
                            horizontalPadding = dip(16)
                            verticalPadding = dip(6)
                            includeFontPadding = false
                            gravity = Gravity.CENTER
                            textColor = Color.WHITE
                            textSize = 14f
                            textResource = ResourceIds.chargeCardAction
                            setDebouncedClickListener {
                                callback.onRetry()
                            }

                        }.lparams(wrapContent, wrapContent) {
                            gravity = Gravity.END
                        }

                    }.lparams(matchParent, wrapContent) {
                        topMargin = dip(24)

                    }
                }.apply {
                    // Matches the width and wraps the height, so the content can grow past the
                    // scroll view and be scrolled.
                    layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
                }
            }.lparams(matchParent, matchParent)

            // Added after the scroll view in the same frame, so the toolbar is drawn on top of it.
            toolbar = includeUi(ToolbarWalletUI(context, callback))

            // Bottom-aligned 64dp submit bar, drawn over the scroll content.
            frameLayout {
                background = roundDrawable {
                    setFillColorStateListRes(ColorRes.buttonBackground)
                    setTopCornerRadius(dip(28f))
                }

                // Starts disabled; the observer enables it only while a charge is selected, and
                // renderCharges disables it again by clearing the selection.
                this.isEnabled = false

                _chargeSelection.observe { _, charge ->
                    isEnabled = charge != null

                }

                setDebouncedClickListener {
                    // Reads the plain field; the null check stops a click with no selection from
                    // reaching the callback.
                    selectedCharge?.let { callback.onChargeSelected(it) }
                }

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    setTextColorStateListRes(ColorRes.buttonText)
                    textResource = ResourceIds.submitCharge

                }.lparams(wrapContent, wrapContent) {

                    gravity = Gravity.CENTER
                }

            }.lparams(matchParent, dip(64)) {
                gravity = Gravity.BOTTOM

            }

        }.apply {
            layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
        }
    }

    /**
     * One tappable card per charge, showing its formatted final price and currency; it is inner so
     * it can use the outer view's context.
     */
    private inner class ChargeUI(
        charge: WalletCharge,
        onSelect: (View) -> Unit,
    ) : BaseAnkoView(this@ActivityWalletUI.context) {
        override fun createView(): View = createView

        /**
         * Built when the card is constructed; the stroke, fill and text colors come from
         * state-list resources, and onSelect toggles this view's isSelected.
         */
        val createView: View = context.linearLayout {
            background = roundDrawable {
                this.setCornerRadius(dip(40f))
                this.setStrokeWidth(dip(5f))
                this.setStrokeColorStateListRes(ColorRes.chargeStroke)
                this.setFillColorStateListRes(ColorRes.chargeBackground)
            }

            horizontalPadding = dip(18)
            verticalPadding = dip(18)

            // Clicks go to the onSelect closure supplied by renderCharges.
            setOnClickHandler(onSelect)

            gravity = Gravity.CENTER

            linearLayout {
                gravity = Gravity.BOTTOM

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textAppearance = StringRes.bodyText
                    textSize = 24f
                    includeFontPadding = false
                    setTextColorStateListRes(ColorRes.chargeText)
                    text = charge.pricing.finalPriceFormatted

                }.lparams(wrapContent, wrapContent) {
                    marginEnd = dip(6)
                }

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textAppearance = StringRes.bodyText
                    textSize = 14f
                    setTextColorStateListRes(ColorRes.chargeText)
                    includeFontPadding = false
                    text = charge.pricing.currencyUnit

                }.lparams(wrapContent, wrapContent)

            }.lparams(wrapContent, wrapContent)
        }.apply {
            // 4dp top and bottom margins give 8dp between neighbouring cards.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent).apply {
                verticalMargin = dip(4)
            }

        }
    }

}
