/*
 * Builds the subscription purchase screen in code. It has a header with the user's avatar,
 * remaining-subscription progress and name, a list of subscription cards, an off-code entry, an
 * invoice, and a bottom bar with the payable amount and a subscribe button. The view model's flows
 * feed the userData and subscriptions properties, and their setters push values into observables
 * that the views subscribe to. Tapping a card sets the subscription property, which updates the
 * invoice, the payable amount and the button state through reportPost and the price observables.
 * An accepted off code goes through applyPricing, which replaces the selection with a copy that
 * carries the discounted pricing.
 */
package com.norletor.mahak.module.payment.ui.view.subscribe

import app.ui.BaseActivity
import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.ui.base.BaseAnkoView
import base.setTextColorRes
import observable.ObservableBoolean as BindableBoolean
import observable.FloatObservable as BindableFloat
import observable.IntObservable as BindableInt
import observable.ObservableText as BindableString
import observable.ObservableValue as BindableValue
import payment.listener.SubscribeListener as SubscribeCallback
import coil3.asDrawable
import coil3.load
import coil3.request.target
import config.AppConfig
import com.norletor.mahak.R
import com.norletor.mahak.core.R as CoreR
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.module.payment.model.Pricing
import com.norletor.mahak.module.payment.model.Subscription
import coroutine.launchMain
import coroutine.withMain
import drawable.roundDrawable
import extensions.includeUI
import extensions.onClick
import app.ui.widget.RoundedImageView
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import logging.Logger
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.px2dip
import org.jetbrains.anko.space
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import progress.rainbowCircleProgress
import app.recycler.ObservableNestedScrollView
import span.setBoldSpan
import payment.SubscribeViewModel

/**
 * Owns the whole view tree built in init and exposes it through createView; the callback is shared
 * by the toolbar and the subscribe button.
 */
class ActivitySubscribeUI(
    context: Context,
    private val viewModel: SubscribeViewModel,
    callback: SubscribeCallback
) : BaseAnkoView(context) {

    /**
     * Holds the avatar source that the avatar image observer loads; the userData setter fills it.
     */
    private val hint = BindableString("-")
    private val fullName = BindableString()

    /**
     * Remaining subscription amount; the caption observer shows text only while it is above zero.
     */
    private val subscribeReminde = BindableFloat()
    /**
     * Progress value fed directly into the rainbow circle around the avatar.
     */
    private val subscribeRemindeProgress = BindableFloat()
    private val walletAmount = BindableInt()
    private val currencyUnit = BindableString()
    /**
     * Mirrors the selected subscription so that invoice rows and bottom-bar views can react to
     * selection changes; null means nothing is selected.
     */
    private val reportPost = BindableValue<Subscription?>(null)

    /**
     * Base final price of the selected plan, or 0 when none is selected.
     */
    private val finalPriceObservable = BindableInt()
    /**
     * Amount actually shown as payable: the off-pricing final price when present, otherwise the
     * same value as finalPriceObservable.
     */
    private val offPriceObservable = BindableInt()

    private val fetchingUserData = BindableBoolean()
    /**
     * Delegates to fetchingUserData, so assignments here drive the loading spinner over the
     * avatar.
     */
    private var isFetchingUserData by fetchingUserData

    /**
     * Every assignment rebuilds the card list, even when the new list equals the old one.
     */
    private var subscriptions: List<Subscription> = emptyList()
        set(value) {
            field = value
            // Runs on the thread that assigns the property; the collectors below assign it inside
            // withMain.
            renderSubscriptions(value)
        }

    /**
     * Currently selected plan; set by a card tap or by applyPricing after an accepted off code.
     */
    private var subscription: Subscription? = null
        set(value) {
            // The backing field is assigned first, so observers that read subscription, such as
            // the payable row, already see the new value when the observables below fire.
            field = value
            reportPost.value = value
            // Example: a plan whose pricing.finalPrice is 120000 with offPricing.finalPrice 90000
            // gives 120000 here and 90000 as the payable amount; with no offPricing, both are
            // 120000.
            val finalPrice = value?.pricing?.finalPrice ?: 0
            finalPriceObservable.value = finalPrice
            // Without an off price, the payable amount is the base price
            offPriceObservable.value = value?.offPricing?.finalPrice ?: finalPrice
            offCodeUI.createView().isEnabled = value != null && value.isDirectPayment() || "myket" != AppConfig.Market.MYKET.value
        }

    /**
     * Splits the user record into separate observables; a null record resets wallet and remaining
     * values to zero and clears the name and avatar source.
     */
    private var userData: UserData? = null
        set(value) {
            field = value
            walletAmount.value = value?.walletAmount ?: 0
            currencyUnit.value = value?.currencyUnit
            subscribeReminde.value = value?.subscribeReminde ?: 0F
            subscribeRemindeProgress.value = value?.subscribeRemindeProgress ?: 0F
            fullName.value = value?.getFullName()
            hint.value = value?.avatar
        }

    private lateinit var toolbar: ToolbarSubscribeUI

    private lateinit var lytSubscriptions: LinearLayout

    private lateinit var offCodeUI: SubscribeOffCodeUI

    /**
     * The frame built in init; createView returns this same instance on every call.
     */
    private val rootView: View

    init {
        // Avatar container size in pixels, reused for its width, height and image corner radius.
        val h76 = context.dip(76)
        val root = context.frameLayout {
            ankoView({ ObservableNestedScrollView(it) }, theme = 0) {
                isFillViewport = true
                // Shows the toolbar once the scroll callback reports a value above zero; toolbar
                // is assigned later in init, before any user scroll can fire this.
                setScrollViewCallbacks {
                    toolbar.setToolbarVisible(it > 0)
                }
                verticalLayout {
                    horizontalPadding = dip(32)
                    // Disabled clipping lets the avatar shadow and its negative start margin draw
                    // beyond the padded bounds.
                    clipChildren = false
                    clipToPadding = false
                    // Top spacer keeps the header clear of the overlaid toolbar.
                    space().lparams(matchParent, dip(56))
                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL
                        clipChildren = false

                        frameLayout {
                            background = roundDrawable {
                                circle = true
                                fillColor = Color.WHITE
                                shadowRadius = dip(10F)
                                shadowDy = dip(3F)
                                shadowDx = 0F
                            }

                            // Ring drawn behind the avatar; the image is inset 5dp so the ring
                            // stays visible around it.
                            rainbowCircleProgress {
                                progress = 0F
                                strokeWidth = dip(5F)
                                subscribeRemindeProgress.observe { _, value ->
                                    progress = value
                                }
                            }.lparams(matchParent, matchParent)

                            ankoView({ RoundedImageView(it) }, theme = 0) {
                                // Converts the 76dp pixel size back to dip for the radius setter.
                                setRadius(px2dip(h76))
                                // Reloads the image on each avatar change; a failed load falls
                                // back to the placeholder drawable.
                                hint.observe { _, avatar ->
                                    load(avatar) {
                                        target(
                                            onError = {
                                                imageResource = CoreR.drawable.avatar_placeholder
                                            },
                                            onSuccess = {
                                                setImageDrawable(it.asDrawable(resources))
                                            }
                                        )
                                    }
                                }
                            }.lparams(matchParent, matchParent) {
                                margin = dip(5)
                            }

                            ankoView({
                                MaterialProgressBar(it).apply {
                                    // Indeterminate spinner stacked over the avatar, hidden unless
                                    // a user-data reload is in progress.
                                    indeterminateDrawable = IndeterminateProgressDrawable(it, 5F, true, 0F, false)
                                    setUseIntrinsicPadding(false)
                                }
                            }, theme = 0) {
                                visibility = View.GONE
                                fetchingUserData.observe { _, loading ->
                                    visibility = if (loading) View.VISIBLE else View.GONE
                                }
                            }.lparams(matchParent, matchParent)
                        }.lparams(h76, h76) {
                            // Negative start margin pulls the avatar 10dp into the horizontal
                            // padding.
                            marginStart = -dip(10)
                            marginEnd = dip(5)
                        }

                        verticalLayout {
                            ankoView(::AppCompatTextView, theme = 0) {
                                textAppearance = CoreR.style.TextAppearance_Title
                                textSize = 14F
                                textColor = colorAccent
                                // Sets the current name first, then follows later changes through
                                // the observer.
                                text = fullName.value
                                fullName.observe { _, name -> text = name }
                            }
                            ankoView(::AppCompatTextView, theme = 0) {
                                textAppearance = CoreR.style.TextAppearance_Title
                                textSize = 14F
                                textColorResource = CoreR.color.subscribe_remaining
                                visibility = View.GONE
                                subscribeReminde.observe { _, remaining ->
                                    if (remaining > 0F) {
                                        // Only the whole part is shown; for example, 3.7 becomes
                                        // "3", passed as "3 " into the string resource.
                                        val count = remaining.toInt().toString()
                                        val message: String
                                        val start: Int
                                        val end: Int
                                        // At 1 or more, the formatting resources take the count;
                                        // below 1, the short messages take no argument.
                                        if (remaining >= 1F) {
                                            // Users at level 50 or above get the highlighted
                                            // variant, where the count inside the message is
                                            // enlarged and bolded.
                                            if (userData != null && userData!!.userLevel >= 50) {
                                                message = context.getString(R.string.subscribe_remaining_highlighted, "$count ")
                                                start = message.indexOf(count)
                                                end = start + count.length
                                            } else {
                                                message = context.getString(R.string.subscribe_remaining, "$count ")
                                                // Zero start and end skip the span step below, so
                                                // plain variants stay unstyled.
                                                start = 0
                                                end = 0
                                            }
                                        } else if (userData != null && userData!!.userLevel >= 50) {
                                            message = context.getString(R.string.subscribe_remaining_short_highlighted)
                                            start = message.indexOf(count)
                                            end = start + count.length
                                        } else {
                                            message = context.getString(R.string.subscribe_remaining_short)
                                            start = 0
                                            end = 0
                                        }
                                        val builder = SpannableStringBuilder(message)
                                        // Guards against indexOf returning -1 and against the
                                        // zero-width plain case, so setSpan never gets an invalid
                                        // range.
                                        if (start >= 0 && end > start) {
                                            // Example: the message "3 days left" with count "3"
                                            // gives start 0 and end 1, and that single character
                                            // is scaled by 1.28 and made bold.
                                            builder.setSpan(RelativeSizeSpan(1.28F), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                            builder.setBoldSpan(start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                        }
                                        text = builder
                                        visibility = View.VISIBLE
                                    } else {
                                        visibility = View.GONE
                                    }
                                }
                            }
                        }
                    }.lparams(wrapContent, wrapContent)

                    view {
                        backgroundColorResource = CoreR.color.divider
                    }.lparams(matchParent, dip(1)) {
                        topMargin = dip(22)
                        bottomMargin = dip(16)
                    }

                    lytSubscriptions = verticalLayout {
                        // The animation is played explicitly by startLayoutAnimation after the
                        // cards are added in renderSubscriptions.
                        layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.subscriptions_layout)
                    }.lparams(matchParent, wrapContent)

                    //offCode
                    offCodeUI = includeUI(SubscribeOffCodeUI(context) { code, resultCallback ->
                        subscription?.let { current ->
                            viewModel.applyOffCode(current.pricing.productCode, code) { respond ->
                                resultCallback(respond)
                                // Only a successful response changes pricing; the off-code UI
                                // still receives every response through resultCallback first.
                                if (respond.isSuccess) {
                                    // The response payload is cast to Pricing, and a null payload
                                    // still records the code with no off pricing.
                                    applyPricing(respond.data as Pricing?, code)
                                }
                            }
                        }
                    }) {
                        topMargin = dip(24)
                    }
                    // Starts hidden; nothing in this class sets it visible again.
                    offCodeUI.createView().visibility = View.GONE

                    //price
                    verticalLayout {
                        view {
                            backgroundColorResource = CoreR.color.divider
                        }.lparams(matchParent, dip(1)) {
                            topMargin = dip(24)
                            bottomMargin = dip(16)
                        }

                        ankoView(::AppCompatTextView, theme = 0) {
                            textAppearance = CoreR.style.TextAppearance_Title
                            textSize = 14F
                            textResource = R.string.subscribe_invoice_title
                        }.lparams(wrapContent, wrapContent)

                        linearLayout {
                            ankoView(::AppCompatTextView, theme = 0) {
                                textAppearance = CoreR.style.TextAppearance_Caption
                                textSize = 12F
                                textColorResource = CoreR.color.text_secondary
                                textResource = R.string.subscribe_price
                            }.lparams(wrapContent, wrapContent)
                            space().lparams(0, 1, 1F)
                            ankoView(::AppCompatTextView, theme = 0) {
                                textAppearance = CoreR.style.TextAppearance_Caption
                                textSize = 12F
                                textColorResource = CoreR.color.text_secondary
                                text = "-"
                                // Shows the base final price and currency of the selected plan;
                                // with no selection the text is set to null.
                                reportPost.observe { _, sub ->
                                    text = sub?.pricing?.let {
                                        "%s %s".format(it.finalPrice, it.currencyUnit)
                                    }
                                }
                            }.lparams(wrapContent, wrapContent)
                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(8)
                        }

                        linearLayout {
                            ankoView(::AppCompatTextView, theme = 0) {
                                textAppearance = CoreR.style.TextAppearance_Caption
                                textSize = 12F
                                textColorResource = CoreR.color.text_secondary
                                textResource = R.string.subscribe_discount
                            }.lparams(wrapContent, wrapContent)
                            space().lparams(0, 1, 1F)
                            ankoView(::AppCompatTextView, theme = 0) {
                                textAppearance = CoreR.style.TextAppearance_Caption
                                textSize = 12F
                                textColorResource = CoreR.color.text_secondary
                                text = "-"
                                // Shows the formatted discount amount from offPricing, or "-" when
                                // no off code has been applied.
                                reportPost.observe { _, sub ->
                                    text = sub?.offPricing?.let {
                                        "%s %s".format(Pricing.FORMATTER.format(it.finalOff), it.currencyUnit)
                                    } ?: "-"
                                }
                            }.lparams(wrapContent, wrapContent)
                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(8)
                        }

                        linearLayout {
                            // This extra-charge row is always hidden, and its value stays at "-".
                            visibility = View.GONE
                            ankoView(::AppCompatTextView, theme = 0) {
                                textAppearance = CoreR.style.TextAppearance_Caption
                                textSize = 12F
                                textColorResource = CoreR.color.text_secondary
                                textResource = R.string.subscribe_extra
                            }.lparams(wrapContent, wrapContent)
                            space().lparams(0, 1, 1F)
                            ankoView(::AppCompatTextView, theme = 0) {
                                textAppearance = CoreR.style.TextAppearance_Caption
                                textSize = 12F
                                textColorResource = CoreR.color.text_secondary
                                text = "-"
                            }.lparams(wrapContent, wrapContent)
                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(8)
                        }

                        linearLayout {
                            ankoView(::AppCompatTextView, theme = 0) {
                                textAppearance = CoreR.style.TextAppearance_Caption
                                textSize = 12F
                                textColor = colorAccent
                                textResource = R.string.subscribe_payable
                            }.lparams(wrapContent, wrapContent)
                            space().lparams(0, 1, 1F)
                            ankoView(::AppCompatTextView, theme = 0) {
                                textAppearance = CoreR.style.TextAppearance_Caption
                                textSize = 12F
                                textColor = colorAccent
                                text = "-"
                                // Fires whenever the payable amount is set; the currency comes
                                // from the plan's base pricing, and "-" is shown when nothing is
                                // selected.
                                offPriceObservable.observe { _, price ->
                                    text = subscription?.pricing?.let {
                                        "%s %s".format(Pricing.FORMATTER.format(price), it.currencyUnit)
                                    } ?: "-"
                                }
                            }.lparams(wrapContent, wrapContent)
                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(8)
                        }
                    }
                    space().lparams(matchParent, dip(110))
                }.lparams(matchParent, wrapContent)
            }.lparams(matchParent, matchParent)

            // Added after the scroll view, so the toolbar draws above the scrolling content.
            toolbar = includeUI(ToolbarSubscribeUI(context, callback))

            linearLayout {
                background = roundDrawable {
                    fillColorResource = CoreR.color.subscribe_bottom_bar
                    topCornerRadius = dip(28F)
                }
                gravity = Gravity.CENTER_VERTICAL
                // The bar stays disabled until a plan is selected, and the observer below enables
                // it whenever reportPost holds one.
                isEnabled = false
                horizontalPadding = dip(24)
                reportPost.observe { _, sub ->
                    isEnabled = sub != null
                }

                verticalLayout {
                    // The payable summary is hidden until a plan is selected and hides again if
                    // the selection becomes null.
                    visibility = View.GONE
                    reportPost.observe { _, sub ->
                        isVisible = sub != null
                    }
                    ankoView(::AppCompatTextView, theme = 0) {
                        textAppearance = CoreR.style.TextAppearance_Caption
                        textSize = 12F
                        textColor = Color.WHITE
                        textResource = R.string.subscribe_payable
                    }.lparams(wrapContent, wrapContent)

                    linearLayout {
                        gravity = Gravity.BOTTOM
                        ankoView(::AppCompatTextView, theme = 0) {
                            textAppearance = CoreR.style.TextAppearance_Headline
                            textSize = 24F
                            textColor = Color.WHITE
                            text = "0"
                            // Uses the same amount as the invoice payable row, so a discount
                            // changes both at once.
                            offPriceObservable.observe { _, price ->
                                text = Pricing.FORMATTER.format(price)
                            }
                        }.lparams(wrapContent, wrapContent) {
                            marginEnd = dip(4)
                        }
                        ankoView(::AppCompatTextView, theme = 0) {
                            textAppearance = CoreR.style.TextAppearance_Caption
                            textSize = 12F
                            textColor = Color.WHITE
                            reportPost.observe { _, sub ->
                                text = sub?.pricing?.currencyUnit
                            }
                        }.lparams(wrapContent, wrapContent)
                    }.lparams(wrapContent, wrapContent) {
                        topMargin = dip(3)
                        marginStart = dip(5)
                    }
                }.lparams(wrapContent, wrapContent)

                space().lparams(0, 1, 1F)

                ankoView(::AppCompatTextView, theme = 0) {
                    background = roundDrawable {
                        cornerRadius = dip(40F)
                        fillColorResource = CoreR.color.subscribe_button
                    }
                    textAppearance = CoreR.style.TextAppearance_Headline
                    setTextColorRes(CoreR.color.button_text)
                    textResource = R.string.subscribe_action
                    textSize = 18F
                    minWidth = dip(112)
                    minHeight = dip(48)
                    horizontalPadding = dip(16)
                    verticalPadding = dip(4)
                    setTextColorRes(CoreR.color.button_text_subscribe)
                    gravity = Gravity.CENTER
                    isEnabled = false
                    reportPost.observe { _, sub ->
                        isEnabled = sub != null
                    }
                    // Passes the current selection, including any applied off pricing, to the
                    // callback; a tap with no selection does nothing.
                    onClick {
                        subscription?.let { current ->
                            callback.onSubscriptionSelected(current)
                        }
                    }
                }.lparams(wrapContent, wrapContent)
            }.lparams(matchParent, dip(81)) {
                // Anchors the 81dp bar to the bottom of the frame, over the 110dp spacer at the
                // end of the scroll content.
                gravity = Gravity.BOTTOM
            }

            (context as? BaseActivity)?.lifecycleScope?.let { scope ->
                scope.launchMain {
                    // Collection is tied to the activity's lifecycle scope and stops when that
                    // scope is cancelled; if the context is not a BaseActivity, none of these
                    // flows are collected.
                    viewModel.userDataFlow.collect { data ->
                        withMain { userData = data }
                    }
                }
                scope.launchMain {
                    // Each emitted list replaces the cards, which also clears the on-screen
                    // selection marker.
                    viewModel.refreshFlow.collect { list ->
                        withMain { subscriptions = list }
                    }
                }
                scope.launchMain {
                    // The spinner is shown only while the state is Loading; any other state hides
                    // it.
                    viewModel.reloadState.collect { state ->
                        withMain { isFetchingUserData = state is FetchState.Loading }
                    }
                }
            }
        }
        // Fills the parent wherever the caller attaches this view.
        root.layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
        rootView = root
    }

    override fun createView(): View = rootView

    private fun renderSubscriptions(subscriptions: List<Subscription>) {
        // Clears the old cards at once, so stale items disappear before the delayed rebuild.
        lytSubscriptions.removeAllViews()
        // Rebuilds after 250ms and clears again inside the action, so only the list in this call
        // is laid out and no duplicate cards remain from an earlier pending call.
        postActionDelayed(250L) {
            // Shared by the select lambdas of this one rebuild only, so deselection works just
            // among cards created together.
            var selectedView: View? = null
            val layout = lytSubscriptions
            layout.removeAllViews()
            // Only the first card in the list is built with isNew true.
            var isNew = true
            for (sub in subscriptions) {
                Logger.log("subscription title:" + sub.title)
                // Selecting a card unmarks the previous card, marks this one and sets the
                // subscription property, which refreshes all price views.
                val onSelect: (View) -> Unit = { view ->
                    selectedView?.isSelected = false
                    view.isSelected = true
                    selectedView = view
                    subscription = sub
                }
                layout.includeUI(ItemSubscriptionUI(layout.context, isNew, sub, onSelect))
                if (isNew) isNew = false
            }
            // Plays the layout animation loaded in init over the new cards.
            layout.startLayoutAnimation()
        }
    }

    /**
     * Applies the result of an off-code request to the plan that is selected when the response
     * arrives; with no selection it returns without changes.
     */
    private fun applyPricing(pricing: Pricing?, offCode: String) {
        val current = subscription ?: return
        for (item in subscriptions) {
            // Matches the selection to its list entry by id, because the selection may be a copy
            // made by an earlier applyPricing call.
            if (item.id == current.id) {
                if (pricing != null) {
                    val directPayment = pricing.directPayment
                    // Only the exact value 1 changes the list entry, which then changes the
                    // direct-payment check in the subscription setter.
                    if (directPayment != null && directPayment == 1) {
                        item.directPayment = 1
                    }
                }
                // Assigning the copy runs the subscription setter. For example,
                // offPricing.finalPrice 90000 makes the payable amount 90000, while a null pricing
                // makes the payable amount fall back to the base price.
                subscription = item.copy(
                    offCode = offCode,
                    offPricing = pricing
                )
            }
        }
    }
}
