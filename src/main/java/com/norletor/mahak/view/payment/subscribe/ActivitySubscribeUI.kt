/*
 * Builds the subscription purchase screen as a view tree in code and keeps it in step with
 * observable state holders. Callers push data in through setUserData, setSubscriptions and
 * applyPricing. These write into the state objects, and observers registered while the views are
 * built then refresh the avatar, the remaining-days label, the price rows and the bottom pay bar.
 * Picking a subscription item goes through applySubscription, the only place that assigns the
 * selected subscription and its derived prices. Off-code submission and the pay button hand the
 * selected subscription to the SubscribeCallback, and do nothing while none is selected.
 */
package com.norletor.mahak.view.payment.subscribe

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import base.MembersSection
import base.textColorStateResource
import coil3.SingletonImageLoader
import coil3.request.target
import coil3.request.ImageRequest
import coil3.asDrawable
import coil3.target.Target
import com.norletor.mahak.model.Pricing
import com.norletor.mahak.model.Subscription
import com.norletor.mahak.model.UserData
import com.norletor.mahak.module.widget.CircleImageView
import config.DebugConfig
import config.AppConfig
import drawables.roundDrawable
import logging.AppLogger
import org.jetbrains.anko.*
import org.jetbrains.anko.custom.ankoView
import payment.SubscribeCallback
import spans.BoldSpan
import state.BooleanState
import state.FloatState
import state.IntState
import state.ObjectState
import state.StringState
import uikit.addUI
import uikit.includeFrameUI
import uikit.includeUI
import uikit.onClick
import widget.MaterialProgressBarFactory
import widget.ScrollContainer
import widget.rainbowCircleProgress

/**
 * The callback receives off-code submissions and pay clicks, and the toolbar also gets it. The
 * screen never calls back until a subscription has been selected.
 */
class ActivitySubscribeUI(
    context: Context,
    callback: SubscribeCallback
) : MembersSection(context) {

    /**
     * Holds the currently selected subscription, or null when none is chosen. Observers use it to
     * enable the pay bar and to fill the order-total and discount rows.
     */
    private val subscriptionState = ObjectState<Subscription>(null)

    /**
     * The state holders are declared above rootView on purpose. Property initializers run in
     * order, and rootView's builder registers observers on them, so they must already exist when
     * it runs.
     */
    private val avatarUrlState = StringState("-")

    private val fullNameState = StringState()

    private val remainingDaysState = IntState()

    private val remainingProgressState = FloatState()

    private val walletAmountState = IntState()

    private val currencyUnitState = StringState()

    /**
     * The list price of the selected subscription, set to 0 when there is no subscription or no
     * pricing.
     */
    private val finalPriceState = IntState()

    /**
     * The amount actually charged: the off-pricing final price when there is one, otherwise the
     * same value as finalPriceState. The payment rows display this value.
     */
    private val discountPriceState = IntState()

    /**
     * Toggles a progress indicator drawn over the avatar. Setting isFetchingUserData shows it
     * while true and hides it while false.
     */
    private val isFetchingUserDataState = BooleanState()
    var isFetchingUserData: Boolean by isFetchingUserDataState

    /**
     * The whole screen is a frame with three layers: a scrolling content column, the toolbar
     * overlaid on it, and a bottom pay bar pinned to the bottom edge. size is the avatar frame's
     * side length in pixels.
     */
    override val rootView: View = run {
        val size = context.dip(76)
        val priceFormat = "%s %s"

        context.frameLayout {
            ankoView({ ScrollContainer(it) }, theme = 0) {
                setFillViewport(true)
                // This callback reads the lateinit toolbar, which is assigned further down this
                // block. That is fine because the callback runs only on scroll, after construction
                // has finished.
                setScrollViewCallbacks { toolbar.setContentVisible(it > 0) }

                verticalLayout {
                    horizontalPadding = dip(32)
                    clipChildren = false
                    clipToPadding = false

                    // Leaves 56dp at the top, where the toolbar overlays the scroll content in the
                    // frame.
                    space().lparams(matchParent, dip(56))

                    //user info
                    val show = "Yadovin" != AppConfig.Flavor.MADRESE_HEFZ.key()
                    // The user info row is hidden when the flavor key check above is false. In
                    // that case the divider below also gets no color.
                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL
                        clipChildren = false
                        visibility = if (show) View.VISIBLE else View.GONE

                        // Oval white background with a 3dp downward shadow. clipChildren is false
                        // on the parent layouts so the shadow is not cut off at the frame bounds.
                        frameLayout {
                            background = roundDrawable {
                                oval(true)
                                color(Color.WHITE)
                                shadowRadius(dip(10f))
                                shadowDy(dip(3f))
                                shadowDx(0f)
                            }

                            rainbowCircleProgress {
                                progress = 0f
                                strokeWidth = dip(5f)

                                // The ring's progress follows the remaining-progress value from
                                // setUserData, which falls back to 0f when there is no user data.
                                remainingProgressState.observe { _, value -> progress = value }
                            }.lparams(matchParent, matchParent)

                            ankoView({ CircleImageView(it) }, theme = 0) {
                                // px2dip turns the 76dp pixel size back into dp, so the radius
                                // value is 76.
                                radius = px2dip(size)
                                val imgView = this
                                // Every new avatar URL starts a fresh image request. The last
                                // target set on the builder receives the result.
                                avatarUrlState.observe { _, url ->
                                    val imageLoader = SingletonImageLoader.get(imgView.context)
                                    val request = ImageRequest.Builder(imgView.context)
                                        .data(url)
                                        .target(imgView)
                                    request.target(object : Target {
                                        override fun onSuccess(result: coil3.Image) {
                                            imgView.setImageDrawable(result.asDrawable(imgView.resources))
                                        }

                                        // On a failed load the default icon comes from the current
                                        // user data. If setUserData has not supplied any yet, the
                                        // image is left unchanged.
                                        override fun onError(error: coil3.Image?) {
                                            userData?.let {
                                                imgView.imageResource = it.defaultIconResId
                                            }
                                        }

                                        override fun onStart(placeholder: coil3.Image?) {
                                        }
                                    })
                                    imageLoader.enqueue(request.build())
                                }
                            }.lparams(matchParent, matchParent) {
                                margin = dip(5)
                            }

                            ankoView(MaterialProgressBarFactory(5f, true, 0f, false), theme = 0) {
                                visibility = View.GONE
                                isFetchingUserDataState.observe { _, isFetching ->
                                    visibility = if (isFetching) View.VISIBLE else View.GONE
                                }
                            }.lparams(matchParent, matchParent)
                        }.lparams(size, size) {
                            // The negative start margin pulls the avatar 10dp into the column's
                            // 32dp horizontal padding.
                            marginStart = -dip(10)
                            marginEnd = dip(5)
                        }

                        verticalLayout {
                            textView {
                                textAppearance = ir.yadgirinovin.R.style.TextViewAppearance_Medium
                                textSize = 14f
                                textColor = primaryTextColor()
                                // Sets the current value up front, and the observer below keeps it
                                // updated afterwards.
                                text = fullNameState.get()

                                fullNameState.observe { _, fullName -> text = fullName }
                            }

                            textView {
                                textAppearance = ir.yadgirinovin.R.style.TextViewAppearance_Medium
                                textSize = 14f
                                textColorResource = ir.yadgirinovin.R.color.profile2_header_bg
                                visibility = View.GONE

                                // The label appears only when days is positive. setUserData maps
                                // missing data to 0, which hides it.
                                remainingDaysState.observe { _, days ->
                                    if (days > 0) {
                                        val remain = days.toString()
                                        // A null user level counts as 0. Levels of 50 or more pick
                                        // subscribe_remain_day_label; lower levels pick the
                                        // support variant.
                                        val isSupportLevel = (userData?.userLevel ?: 0) >= 50
                                        val totalStr = context.getString(
                                            if (isSupportLevel)
                                                ir.yadgirinovin.R.string.subscribe_remain_day_label
                                            else
                                                ir.yadgirinovin.R.string.subscribe_support_remain_day_label
                                            , "$remain ")
                                        // The spans cover the first occurrence of the day count in
                                        // the formatted string. For example, with 12 days the
                                        // formatted text contains "12 ", and only "12" becomes
                                        // 1.28 times larger and bold.
                                        val startR = totalStr.indexOf(remain)
                                        val endR = startR + remain.length

                                        val boldText = SpannableStringBuilder(totalStr)
                                        boldText.setSpan(
                                            RelativeSizeSpan(1.28f), startR, endR,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )
                                        boldText.setSpan(
                                            BoldSpan(), startR, endR,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )

                                        text = boldText
                                        visibility = View.VISIBLE
                                    } else {
                                        visibility = View.GONE
                                    }
                                }
                            }
                        }
                    }.lparams(wrapContent, wrapContent)

                    view {
                        if (show) backgroundColorResource = ir.yadgirinovin.R.color.divider3
                    }.lparams(matchParent, dip(1)) {
                        topMargin = dip(22)
                        bottomMargin = dip(16)
                    }

                    //subscriptions
                    lytSubscriptions = verticalLayout {
                        layoutAnimation = AnimationUtils.loadLayoutAnimation(context, ir.yadgirinovin.R.anim.layout_animation_from_bottom_fast)
                    }.apply {
                        layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
                    }

                    //off code
                    offCodeUI = includeUI(SubscribeOffCodeUI(context) { code, resultCallback ->
                        selectedSubscription?.let {
                            callback.submitOffCode(it, code, resultCallback)
                        }
                    }) {
                        topMargin = dip(24)
                    }
                    // Starts hidden. applySubscription later decides through setOffCodeVisible
                    // whether the off-code entry is offered.
                    offCodeUI.setVisibility(View.GONE)

                    //pricing
                    verticalLayout {
                        view {
                            backgroundColorResource = ir.yadgirinovin.R.color.divider3
                        }.lparams(matchParent, dip(1)) {
                            topMargin = dip(24)
                            bottomMargin = dip(16)
                        }

                        textView {
                            textAppearance = ir.yadgirinovin.R.style.TextViewAppearance_Medium
                            textSize = 14f
                            textResource = ir.yadgirinovin.R.string.subscribe_purchase_details
                        }.lparams(wrapContent, wrapContent)

                        // total order price
                        linearLayout {
                            textView {
                                textAppearance = ir.yadgirinovin.R.style.TextViewAppearance_Regular
                                textSize = 12f
                                textColorResource = ir.yadgirinovin.R.color.blueGray4
                                textResource = ir.yadgirinovin.R.string.subscribe_purchase_total_order
                            }.lparams(wrapContent, wrapContent)
                            space().lparams(0, 1, 1f)
                            textView {
                                textAppearance = ir.yadgirinovin.R.style.TextViewAppearance_Regular
                                textSize = 12f
                                textColorResource = ir.yadgirinovin.R.color.blueGray4
                                text = "-"
                                // Shows the selected subscription's final price and currency unit,
                                // formatted with priceFormat without going through
                                // Pricing.FORMATTER.
                                subscriptionState.observe { _, subscription ->
                                    text = subscription?.pricing?.let {
                                        priceFormat.format(it.finalPrice, it.currencyUnit)
                                    }
                                }
                            }.lparams(wrapContent, wrapContent)
                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(8)
                        }

                        // discounts on price
                        linearLayout {
                            textView {
                                textAppearance = ir.yadgirinovin.R.style.TextViewAppearance_Regular
                                textSize = 12f
                                textColorResource = ir.yadgirinovin.R.color.blueGray4
                                textResource = ir.yadgirinovin.R.string.subscribe_purchase_total_discounts
                            }.lparams(wrapContent, wrapContent)
                            space().lparams(0, 1, 1f)
                            textView {
                                textAppearance = ir.yadgirinovin.R.style.TextViewAppearance_Regular
                                textSize = 12f
                                textColorResource = ir.yadgirinovin.R.color.blueGray4
                                text = "-"
                                // Shows the total discount from offPricing, formatted with
                                // Pricing.FORMATTER. It shows "-" when the subscription has no
                                // off-pricing or none is selected.
                                subscriptionState.observe { _, subscription ->
                                    text = subscription?.offPricing?.let {
                                        priceFormat.format(Pricing.FORMATTER.format(it.finalOff), it.currencyUnit)
                                    } ?: "-"
                                }
                            }.lparams(wrapContent, wrapContent)
                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(8)
                        }

                        // vat
                        linearLayout {
                            // The VAT row is always hidden, and its value never changes from "-".
                            visibility = View.GONE

                            textView {
                                textAppearance = ir.yadgirinovin.R.style.TextViewAppearance_Regular
                                textSize = 12f
                                textColorResource = ir.yadgirinovin.R.color.blueGray4
                                textResource = ir.yadgirinovin.R.string.subscribe_purchase_vat
                            }.lparams(wrapContent, wrapContent)
                            space().lparams(0, 1, 1f)
                            textView {
                                textAppearance = ir.yadgirinovin.R.style.TextViewAppearance_Regular
                                textSize = 12f
                                textColorResource = ir.yadgirinovin.R.color.blueGray4
                                text = "-"
                            }.lparams(wrapContent, wrapContent)
                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(8)
                        }

                        // payment amount
                        linearLayout {
                            textView {
                                textAppearance = ir.yadgirinovin.R.style.TextViewAppearance_Regular
                                textSize = 12f
                                textColor = primaryTextColor()
                                textResource = ir.yadgirinovin.R.string.subscribe_payment_amount_label
                            }.lparams(wrapContent, wrapContent)
                            space().lparams(0, 1, 1f)
                            textView {
                                textAppearance = ir.yadgirinovin.R.style.TextViewAppearance_Regular
                                textSize = 12f
                                textColor = primaryTextColor()
                                text = "-"
                                // Fires when discountPriceState changes but reads the currency
                                // from selectedSubscription. This works because applySubscription
                                // assigns selectedSubscription before it sets discountPriceState.
                                discountPriceState.observe { _, amount ->
                                    text = selectedSubscription?.pricing?.let {
                                        priceFormat.format(Pricing.FORMATTER.format(amount), it.currencyUnit)
                                    } ?: "-"
                                }
                            }.lparams(wrapContent, wrapContent)
                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(8)
                        }
                    }

                    //space
                    space().lparams(matchParent, dip(110))
                }.apply {
                    layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
                }
            }.lparams(matchParent, matchParent)

            //toolbar
            toolbar = includeFrameUI(ToolbarSubscribeUI(context, callback))

            //bottom
            linearLayout {
                background = roundDrawable {
                    colorStateRes(ir.yadgirinovin.R.color.button_action2_state_color)
                    topCornerRadius(dip(28f))
                }
                gravity = Gravity.CENTER_VERTICAL
                isEnabled = false
                horizontalPadding = dip(24)

                // The whole bar, including its state-colored background, is enabled only while a
                // subscription is selected.
                subscriptionState.observe { _, subscription -> isEnabled = subscription != null }

                verticalLayout {
                    visibility = View.GONE
                    subscriptionState.observe { _, subscription ->
                        visibility = if (subscription != null) View.VISIBLE else View.GONE
                    }

                    textView {
                        textAppearance = ir.yadgirinovin.R.style.TextViewAppearance_Regular
                        textSize = 12f
                        textColor = Color.WHITE
                        textResource = ir.yadgirinovin.R.string.subscribe_payment_amount_label
                    }.lparams(wrapContent, wrapContent)

                    linearLayout {
                        gravity = Gravity.BOTTOM

                        textView {
                            textAppearance = ir.yadgirinovin.R.style.TextViewAppearance_Bold
                            textSize = 24f
                            textColor = Color.WHITE

                            // Shows the amount to be charged with no currency and no "-" fallback.
                            // The currency unit is shown in the view next to it.
                            discountPriceState.observe { _, amount ->
                                text = Pricing.FORMATTER.format(amount)
                            }
                        }.lparams(wrapContent, wrapContent) {
                            marginEnd = dip(4)
                        }
                        textView {
                            textAppearance = ir.yadgirinovin.R.style.TextViewAppearance_Regular
                            textSize = 12f
                            textColor = Color.WHITE

                            subscriptionState.observe { _, subscription ->
                                text = subscription?.pricing?.currencyUnit
                            }
                        }.lparams(wrapContent, wrapContent)
                    }.lparams(wrapContent, wrapContent) {
                        topMargin = dip(3)
                        marginStart = dip(5)
                    }
                }.lparams(wrapContent, wrapContent)

                space().lparams(0, 1, 1f)

                textView {
                    background = roundDrawable {
                        cornerRadius(dip(40f))
                        colorStateRes(ir.yadgirinovin.R.color.button_action3_state_color)
                    }
                    textAppearance = ir.yadgirinovin.R.style.TextViewAppearance_Bold
                    textColorStateResource(ir.yadgirinovin.R.color.text_state_light_color)
                    textResource = ir.yadgirinovin.R.string.payment_button_label
                    textSize = 18f
                    minWidth = dip(112)
                    minHeight = dip(48)
                    horizontalPadding = dip(16)
                    verticalPadding = dip(4)
                    textColorStateResource(ir.yadgirinovin.R.color.state_color_primary)
                    gravity = Gravity.CENTER
                    isEnabled = false

                    subscriptionState.observe { _, subscription ->
                        isEnabled = subscription != null
                    }

                    // Triggers payment only when a subscription is selected. The button is also
                    // disabled while subscriptionState is null.
                    onClick {
                        selectedSubscription?.let { subscription ->
                            callback.onPayClick(subscription)
                        }
                    }
                }.lparams(wrapContent, wrapContent)
            }.lparams(matchParent, dip(81)) {
                gravity = Gravity.BOTTOM
            }
        }.apply {
            layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
        }
    }

    /**
     * The content view is the same view as rootView.
     */
    override val contentView: View get() = rootView

    /**
     * These three are assigned inside rootView's builder. Because lateinit properties have no
     * initializer, those assignments are not overwritten when initialization reaches this line.
     */
    private lateinit var toolbar: ToolbarSubscribeUI
    private lateinit var lytSubscriptions: LinearLayout
    private lateinit var offCodeUI: SubscribeOffCodeUI

    private var userData: UserData? = null
    private var subscriptions: List<Subscription> = emptyList()
    /**
     * Assigned only in applySubscription. It keeps its value when setSubscriptions replaces the
     * list, until another item is clicked or applyPricing reapplies it.
     */
    private var selectedSubscription: Subscription? = null

    /**
     * Derives every price value from one subscription. For example, a final price of 500000 with
     * an off-pricing final price of 400000 gives finalPriceState 500000 and discountPriceState
     * 400000. Without off-pricing, both are 500000. A null subscription gives 0 and 0.
     */
    private fun applySubscription(subscription: Subscription?) {
        selectedSubscription = subscription
        subscriptionState.set(subscription)
        val finalPrice = subscription?.pricing?.finalPrice ?: 0
        finalPriceState.set(finalPrice)
        discountPriceState.set(subscription?.offPricing?.finalPrice ?: finalPrice)
        // Off-code entry is offered for direct-payment subscriptions, and in any build where the
        // market key differs from the "bazar" literal.
        offCodeUI.setOffCodeVisible(subscription?.isDirectPayment == true || "bazar" != AppConfig.Market.MYKET.key())
    }

    private fun renderSubscriptions(subscriptions: List<Subscription>) {
        // Old items are removed right away, but the new ones are added only after the 250ms delay.
        lytSubscriptions.removeAllViews()
        showAfterDelay(250L) {
            // lastItem is shared by every item's click callback. Each click deselects the
            // previously clicked view, marks the clicked one selected and applies its
            // subscription.
            var lastItem: View? = null
            val layout = lytSubscriptions
            var isFirst = true
            subscriptions.forEach { subscription ->
                AppLogger.e("subscription title:" + subscription.title)
                // isFirst is true only for the first item in the list, and the flag is handed to
                // ItemSubscriptionUI.
                layout.addUI(ItemSubscriptionUI(layout.context, isFirst, subscription) { view ->
                    lastItem?.isSelected = false
                    view.isSelected = true
                    lastItem = view
                    applySubscription(subscription)
                })
                isFirst = false
            }
            // Runs the container's bottom-up layout animation on the freshly added items.
            layout.startLayoutAnimation()
        }
    }

    /**
     * Returns the data last passed to setUserData, or null before any call.
     */
    fun getUserData(): UserData? {
        return userData
    }

    /**
     * Does nothing when no subscription is selected. Otherwise it finds the subscription with the
     * same id in the current list and reapplies a copy with the new pricing and currency unit.
     * Fields changed only on the earlier selected object are not carried over.
     */
    fun applyPricing(pricing: Pricing?, currencyUnit: String?) {
        selectedSubscription?.let { selectedSub ->
            subscriptions.forEach {
                if (it.id == selectedSub.id) {
                    applySubscription(
                        it.copy(
                            pricing = pricing,
                            currencyUnit = currencyUnit
                        )
                    )
                }
            }
        }
    }

    /**
     * Stores the list so applyPricing can later look subscriptions up by id, then rebuilds the
     * item views.
     */
    fun setSubscriptions(value: List<Subscription>) {
        this.subscriptions = value

        renderSubscriptions(value)
    }

    /**
     * Missing values fall back to 0 or 0f, which hides the remaining-days label and empties the
     * progress ring. Name and avatar are passed through as null.
     */
    fun setUserData(userData: UserData?) {
        this.userData = userData

        this.walletAmountState.set(userData?.walletAmount ?: 0)
        this.currencyUnitState.set(userData?.currencyUnit)
        this.remainingDaysState.set(userData?.subscribeReminde ?: 0)
        this.remainingProgressState.set(userData?.subscribeRemindeProgress ?: 0f)
        this.fullNameState.set(userData?.getFullName())
        this.avatarUrlState.set(userData?.getAvatar())
    }

    companion object {
        private val TAG = ActivitySubscribeUI::class.java.simpleName
        /**
         * Read once, when the companion object is initialized.
         */
        private val debugEnabled = DebugConfig.isEnabled()
    }
}
