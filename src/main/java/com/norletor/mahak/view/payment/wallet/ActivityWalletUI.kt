/*
 * Builds the wallet screen in code with Anko. A scrolling column shows the balance, a list of
 * charge options and a gift-code button, and a toolbar and a bottom pay button sit over it in the
 * same FrameLayout. Views never read data directly: setUserData writes amountState and
 * currencyState, the fetching flag swaps the balance for a progress bar, and each view observes
 * the state it displays. setCharges rebuilds the rows through renderCharges, and tapping a row
 * sets selectedCharge, which mirrors into chargeState and so enables the pay button. Pressing that
 * button hands the chosen charge to callback.doPayment.
 */
package com.norletor.mahak.view.payment.wallet

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.norletor.mahak.model.Pricing
import com.norletor.mahak.model.UserData
import com.norletor.mahak.model.WalletCharge
import h4.BooleanState
import h4.IntState
import h4.StringState
import h4.ValueState
import ii.roundDrawable
import ir.yadgirinovin.R
import ji.include
import ji.onClick
import ji.onItemClick
import ji.toolbar
import ui.MembersSection
import mi.textColorResource
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import w4.MaterialProgressBarFactory
import app.recycler.ObservableNestedScrollView
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.space
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalPadding

/**
 * callback is captured by the click handlers and the toolbar, not stored as a field. context goes
 * up to MembersSection and is reused by ChargeUI through the outer instance.
 */
class ActivityWalletUI(context: Context, callback: WalletCallback) : MembersSection(context) {

    /**
     * Assigned partway through init, after the scroll listener is registered. onScrollChanged
     * dereferences it, so no scroll callback may run before init finishes.
     */
    private lateinit var toolbar: ToolbarWalletUI

    /**
     * Top-level FrameLayout, built once in init and returned as-is by getView.
     */
    private val rootView: View
    private val amountState = IntState()
    private val currencyState = StringState()
    /**
     * Observable mirror of selectedCharge; the pay button's enabled state follows it.
     */
    private val chargeState: ValueState<WalletCharge?> = ValueState(null)
    private val fetchingUserData = BooleanState()
    private val fetchingWallet = BooleanState()
    private var userData: UserData? = null

    /**
     * Reads and writes go through fetchingUserData, the same state the balance row and its
     * progress bar observe.
     */
    var isFetchingUserData: Boolean by fetchingUserData
    var isFetchingWallet: Boolean by fetchingWallet

    private var charges: List<WalletCharge> = listOf()
    private lateinit var lytCharges: LinearLayout

    /**
     * The field is written before chargeState, so a chargeState observer that reads selectedCharge
     * sees the new value. Null means no row is chosen.
     */
    private var selectedCharge: WalletCharge? = null
        set(value) {
            field = value
            chargeState.set(value)
        }

    init {
            // 46dp, computed once and used for both the width and the height of the coin icon.
            val iconSize = context.dip(46)
            rootView = context.frameLayout {
                ankoView({ ObservableNestedScrollView(it) }, theme = 0) {
                    setFillViewport(true)

                    // Every scroll position is forwarded to onScrollChanged.
                    setScrollViewCallbacks { scrollY ->
                        onScrollChanged(scrollY)
                    }

                    verticalLayout {
                        this.horizontalPadding = dip(30)
                        this.bottomPadding = dip(16)

                        // Empty 70dp band at the top of the column, leaving room for the toolbar
                        // that is added later to the same FrameLayout and drawn over this scroll
                        // view.
                        this.space().lparams(matchParent, dip(70))

                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL

                            imageView {
                                imageResource = R.drawable.ic_vector_coin
                            }.lparams(iconSize, iconSize) {
                                marginEnd = dip(15)
                            }

                            verticalLayout {
                                textView {
                                    textAppearance = R.style.TextViewAppearance_Medium
                                    textColor = primaryTextColor()
                                    textSize = 14f
                                    includeFontPadding = false
                                    textResource = R.string.wallet_credit_label
                                }.lparams(wrapContent, wrapContent)

                                linearLayout {
                                    gravity = Gravity.BOTTOM
                                    // The balance is hidden while user data is loading
                                    fetchingUserData.observe { _, fetching ->
                                        visibility = if (!fetching) View.VISIBLE else View.GONE
                                    }

                                    textView {
                                        textAppearance = R.style.TextViewAppearance_Bold
                                        textSize = 24f
                                        includeFontPadding = false
                                        // Text is set from the current value first, and the
                                        // observer handles later changes. The currency text and
                                        // the progress bar follow the same pattern.
                                        text = Pricing.FORMATTER.format(amountState.get())
                                        amountState.observe { _, amount -> text =
                                            Pricing.FORMATTER.format(amount)
                                        }
                                    }.lparams(wrapContent, wrapContent) {
                                        marginEnd = dip(10)
                                    }

                                    textView {
                                        textAppearance = R.style.TextViewAppearance_Medium
                                        textSize = 14f
                                        includeFontPadding = false
                                        text = currencyState.get()
                                        currencyState.observe { _, unit -> text =
                                            unit
                                        }
                                    }.lparams(wrapContent, wrapContent)

                                }.lparams(wrapContent, wrapContent)

                                // Shown exactly when the balance row is hidden, since both observe
                                // fetchingUserData with opposite conditions.
                                ankoView(MaterialProgressBarFactory(0f, true, 0f, false), theme = 0) {
                                    visibility = View.GONE
                                    fetchingUserData.observe { _, progress ->
                                        visibility = if (progress) View.VISIBLE else View.GONE
                                    }

                                }.lparams(dip(24), dip(24))

                            }.lparams(wrapContent, wrapContent)

                        }.lparams(matchParent, wrapContent)

                        view {
                            backgroundColorResource = R.color.divider3
                        }.lparams(
                            matchParent,
                            dip(1)
                        ) {
                            topMargin = dip(22)
                            bottomMargin = dip(16)
                        }

                        textView {
                            textColor = primaryTextColor()
                            textResource = R.string.wallet_charge_label
                        }

                        // Container that renderCharges empties and refills; its layout animation
                        // is replayed after each refill.
                        lytCharges = verticalLayout {
                            layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_bottom_fast)
                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(28)
                        }


                        frameLayout {
                            background = roundDrawable {
                                cornerRadius = dip(32f)
                                colorRes = R.color.btn_pink_normal
                            }

                            textView {
                                textAppearance = R.style.TextViewAppearance_Medium
                                textColor = primaryTextColor()
                                textSize = 14f
                                textResource = R.string.wallet_have_gift_code_label
                            }.lparams(wrapContent, wrapContent) {
                                this.horizontalMargin = dip(16)
                            }

                            textView {
                                background = roundDrawable {
                                    cornerRadius = dip(32f)
                                    colorStateRes = R.color.button_action2_state_color
                                }
                                textAppearance = R.style.TextViewAppearance_Medium
                                this.horizontalPadding = dip(16)
                                this.verticalPadding = dip(6)
                                includeFontPadding = false
                                gravity = Gravity.CENTER
                                textColor = Color.WHITE
                                textSize = 14f
                                textResource = R.string.wallet_enter_gift_code_label
                                // Gift-code entry is left entirely to the callback; nothing in
                                // this class changes state here.
                                onClick { callback.showEntryVoucherCodeDialog() }
                            }.lparams(wrapContent, wrapContent) {
                                gravity = Gravity.END
                            }

                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(24)

                        }

                    }.apply {
                        layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
                    }
                }.lparams(matchParent, matchParent)

                // Added after the scroll view, so it lies above it in the FrameLayout. It is kept
                // in a field for onScrollChanged.
                toolbar = toolbar(ToolbarWalletUI(
                    context, callback
                ))

                frameLayout {
                    background = roundDrawable {
                        colorStateRes = R.color.button_action2_state_color
                        topCornerRadius = dip(28f)
                    }
                    // Starts disabled because chargeState starts as null. The observer then
                    // enables it for any non-null charge, for example after a row tap, and
                    // disables it again when renderCharges resets the selection.
                    isEnabled = false
                    chargeState.observe { _, charge ->
                        isEnabled = charge !== null
                    }

                    onClick {
                        // The null-safe call keeps a click with no selection from paying. With
                        // charge C selected, this calls callback.doPayment(C).
                        selectedCharge?.apply(callback::doPayment)
                    }

                    textView {
                        textColorResource = R.color.text_state_light_color
                        textResource = R.string.payment_button_label

                    }.lparams(wrapContent, wrapContent){
                        gravity = Gravity.CENTER
                    }

                }.lparams(matchParent, dip(64)) {
                    // 64dp bar pinned to the bottom edge, over the scroll content.
                    gravity = Gravity.BOTTOM
                }
            }.apply {
                layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
            }
    }

    /**
     * Returns the same instance on every call; the tree is never rebuilt.
     */
    override fun getView(): View {
        return rootView
    }


    /**
     * Example: at scrollY 0 the content is hidden. Scrolling down even 1px shows it, and returning
     * to the top hides it again.
     */
    private fun onScrollChanged(scrollY: Int) {
        toolbar.isContentVisible = scrollY > 0
    }

    /**
     * Null data shows a balance of 0, and the currency text is set from data's currencyUnit.
     */
    fun setUserData(data: UserData?){
        userData = data

        amountState.set(data?.walletAmountFinal ?: 0)
        currencyState.set(data?.currencyUnit)
    }

    /**
     * Replaces the stored list and rebuilds every row. This also clears any selection, so the pay
     * button stays disabled until a new row is tapped.
     */
    fun setCharges(charges: List<WalletCharge>){
        this.charges = charges

        renderCharges(charges)

    }

    private fun renderCharges(charges: List<WalletCharge>){

        // Old rows are dropped so repeated calls don't stack duplicates.
        lytCharges.removeAllViews()

        // Only one charge view is selected at a time
        var selectedView: View? = null
        // selectedView is local to this render and shared by the row callbacks, so a fresh render
        // starts with no row highlighted. selectedCharge is reset here to match.
        selectedCharge = null
        for (charge in charges) {
            // Each row's closure captures its own charge, while selectedView is shared by all of
            // them. Example: tap row A, then row B. A is deselected, B is selected, and
            // selectedCharge becomes B's charge. Tapping B again sets it false, then true, so it
            // stays selected.
            lytCharges.include(ChargeUI(charge) { view ->
                selectedView?.isSelected = false
                view.isSelected = true
                selectedView = view
                selectedCharge = charge
            })
        }

        // Replays the container's layout animation so the newly included rows animate in.
        lytCharges.startLayoutAnimation()

    }

    /**
     * One tappable charge row showing the charge's formatted final price and currency unit. It is
     * inner so it can reach the outer context. It reports taps through onSelect and keeps no
     * selection state of its own.
     */
    internal inner class ChargeUI(charge: WalletCharge, onSelect: (view: View) -> Unit) : MembersSection(this@ActivityWalletUI.context) {

        /**
         * Fill, stroke and price colors are given as state resources, while renderCharges toggles
         * isSelected on the view handed to onSelect.
         */
        private val root = context.linearLayout {
            background = roundDrawable {
                cornerRadius = dip(40f)
                strokeWidth = dip(5f)
                strokeColorStateRes = R.color.button_action13_state_color
                colorStateRes = R.color.button_action12_state_color
            }
            this.horizontalPadding = dip(18)
            this.verticalPadding = dip(18)
            // The view passed to onSelect is the one renderCharges marks as selected and remembers
            // in selectedView.
            onItemClick(onSelect)
            gravity = Gravity.CENTER

            linearLayout {

                gravity = Gravity.BOTTOM
                textView {
                    textAppearance = R.style.TextViewAppearance_Medium
                    textSize = 24f
                    includeFontPadding = false
                    textColorResource = R.color.button_action6_state_color
                    text = charge.pricing.finalPriceFormatted


                }.lparams(wrapContent, wrapContent) {
                    marginEnd = dip(6)
                }

                textView {
                    textAppearance = R.style.TextViewAppearance_Medium
                    textSize = 14f
                    textColorResource = R.color.button_action6_state_color
                    includeFontPadding = false
                    text = charge.pricing.currencyUnit

                }.lparams(wrapContent, wrapContent)

            }.lparams(wrapContent, wrapContent)


        }.apply {
            // The 4dp top and bottom margins add up to 8dp between two stacked rows.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent).apply {
                this.verticalMargin = dip(4)
            }
        }

        override fun getView(): View {
            return root
        }

    }


}
