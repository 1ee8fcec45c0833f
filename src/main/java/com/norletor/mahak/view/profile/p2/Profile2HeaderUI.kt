/*
 * Builds a profile header row with three parts: a star count on the start side, the avatar with a
 * subscription badge and name in the centre, and a wallet amount on the end side. The view tree is
 * built once in the init block, and each widget subscribes to one private observable. After that,
 * assigning `user` pushes its values into those observables, and the observers refresh the
 * widgets. Each click handler reads `user` when it runs, so a signed-in user opens a screen, while
 * a null or guest user gets a login prompt.
 */
package com.norletor.mahak.view.profile.p2

import app.ui.base.BaseAnkoView
import coil3.load
import coil3.request.error
import coil3.request.placeholder
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.module.payment.model.Pricing
import com.norletor.mahak.module.payment.ui.view.subscribe.ActivitySubscribe
import com.norletor.mahak.module.payment.ui.view.wallet.ActivityWallet
import com.norletor.mahak.view.user.ActivityProfileEdit
import config.AppConfig
import common.R
import common.SubscriptionConfig
import drawable.circleDrawable
import drawable.roundDrawable
import extensions.setDebouncedClickListener
import logging.Logger
import observable.FloatObservable
import observable.IntObservable
import observable.ObservableBoolean
import observable.ObservableText
import org.jetbrains.anko.*
import org.jetbrains.anko.custom.ankoView
import progress.rainbowCircleProgress
import app.resid.DimenIds
import profile.labelRes
import app.ui.widget.RoundedImageView
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import theme.R as ThemeR

/**
 * The header is built eagerly in the constructor and handed out through createView; user data
 * arrives later through the `user` property.
 */
class Profile2HeaderUI(context: Context) : BaseAnkoView(context) {

    /**
     * Assigning this property is the only shown way to refresh the header; the initial null does
     * not run the setter, so the widgets start from the observables' defaults.
     */
    var user: UserData? = null
        set(value) {
            // The field is stored before binding so that observers and click handlers reading
            // `user` during the update see the new value, for example the avatar's error and
            // placeholder images.
            field = value
            bindUser(value)
        }

    /**
     * Copies the user's fields into the observables; the widgets update through their observers,
     * not directly.
     */
    private fun bindUser(user: UserData?) {
        // A null user resets everything to the signed-out state: zero wallet and stars, no name or
        // avatar, and zero reminder days and progress.
        if (user == null) {
            guest.set(true)
            walletAmount.set(0)
            starCount.set(0)
            displayName.set(null)
            avatar.set(null)
            reminderDays.set(0f)
            reminderProgress.set(0f)
            return
        }
        Logger.log("user:${user.firstName} is guest?: ${user.isGuest}")
        guest.set(user.isGuest)
        walletAmount.set(user.getWalletAmountFinal())
        starCount.set(user.starCount)
        // A guest shows the localized guest label instead of the stored name.
        displayName.set(if (user.isGuest) context.getString(R.string.guest_user) else user.getFullName())
        avatar.set(user.avatar)
        reminderDays.set(user.subscribeReminde)
        reminderProgress.set(user.subscribeRemindeProgress)
    }

    /**
     * These observables are declared above the init block on purpose, because property
     * initializers run in textual order and the init block subscribes to them; moving them below
     * it would leave them uninitialized during the build.
     */
    private val guest = ObservableBoolean(true)
    private val avatar = ObservableText("-")
    private val walletAmount = IntObservable()
    private val starCount = IntObservable()
    private val displayName = ObservableText()
    /**
     * Starting at -1 makes the initial badge text fall below the five-day threshold in
     * buildReminderText, so it shows the active or inactive label rather than a day count.
     */
    private val reminderDays = FloatObservable(-1f)
    private val reminderProgress = FloatObservable()

    /**
     * Assigned exactly once in init and returned by createView.
     */
    private val rootView: View

    init {
        // Icon and avatar sizes are converted from dip to pixels here, once, and reused for every
        // lparams call below.
        val iconSize = context.dip(24)
        val avatarSize = context.dip(112)

        rootView = context.linearLayout {
            this.gravity = Gravity.CENTER_VERTICAL

            // Each side column is given width 0 with weight 1, so the two share the leftover width
            // equally, while the centre column keeps its content width; the START and END
            // gravities then push each side's content to the outer edge.
            frameLayout {
                verticalLayout {
                    this.gravity = Gravity.CENTER_HORIZONTAL
                    // The column is hidden when the MAHAK flavor's name equals the listed value;
                    // the wallet column below uses the same check.
                    this.visibility =
                        if (AppConfig.Flavor.MAHAK.flavorName != "Yadovin") View.VISIBLE else View.GONE
                    imageView {
                        this.imageResource = ThemeR.drawable.ic_star
                    }.lparams(iconSize, iconSize)
                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        this.textAppearance = ThemeR.style.ProfileValue
                        this.textSize = 18f
                        this.textColorResource = ThemeR.color.profile_header_text
                        // The current value is written once up front because the observer only
                        // reacts to later changes.
                        this.text = starCount.get().toString()
                        starCount.observe { _, new ->
                            this.text = new.toString()
                        }
                    }.lparams {
                        this.topMargin = dip(5)
                    }
                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        this.textAppearance = ThemeR.style.ProfileLabel
                        this.textSize = 12f
                        this.textColorResource = ThemeR.color.profile_header_text
                        this.alpha = 0.7f
                        this.textResource = R.string.profile_stars
                    }.lparams(wrapContent, wrapContent)
                }.lparams {
                    this.gravity = Gravity.START
                }
            }.lparams(0, wrapContent, 1f)

            verticalLayout {
                this.gravity = Gravity.CENTER_HORIZONTAL
                // Read once at build time, so the progress ring and the reminder badge are either
                // created or omitted for the life of this view.
                val showSubscription = SubscriptionConfig.isEnabled()
                frameLayout {
                    // The white circle with a drop shadow sits behind the progress ring and the
                    // avatar; the avatar's 10dip margin leaves the ring visible around it.
                    this.background = circleDrawable {
                        this.fillColor = Color.WHITE
                        this.shadowRadius = dip(10f)
                        this.shadowDy = dip(3f)
                        this.shadowDx = 0f
                    }
                    if (showSubscription) {
                        rainbowCircleProgress {
                            this.progress = 0f
                            this.strokeWidth = dip(10f)
                            // The progress ring follows reminderProgress, which bindUser fills
                            // from the user's reminder progress, or 0 for a null user.
                            reminderProgress.observe { _, new ->
                                this.progress = new
                            }
                        }.lparams(matchParent, matchParent)
                    }
                    ankoView({ RoundedImageView(it) }, theme = 0) {
                        // The avatar size is converted back from pixels to dip before being passed
                        // as the corner radius.
                        this.setRadius(px2dip(avatarSize))
                        this.scaleType = ImageView.ScaleType.CENTER_CROP
                        // Coil loads the new avatar value into this view whenever it changes; a
                        // null value comes from a null user.
                        avatar.observe { _, new ->
                            this.load(new) {
                                // The fallback image is taken from the user's label resource, or a
                                // default resource id when there is no user.
                                error(user?.labelRes() ?: DimenIds.dimenSecond)
                                placeholder(user?.labelRes() ?: DimenIds.dimenSecond)
                            }
                        }
                        // The avatar, the name and the wallet column share one gate: only a
                        // non-null, non-guest user reaches the target screen, and everyone else
                        // sees the login dialog.
                        this.setDebouncedClickListener {
                            if (user != null && !user!!.isGuest)
                                ActivityProfileEdit.launch(context)
                            else {
                                context.alert {
                                    setTitleRes(R.string.login_title)
                                    setMessageRes(R.string.login_message)
                                    setPositiveButton(
                                        R.string.login
                                    ) {
                                        // The auth screen is opened by class name, and
                                        // FLAG_ACTIVITY_CLEAR_TOP brings back an existing instance
                                        // of it instead of stacking a new one.
                                        context.startActivity(
                                            Intent().setClassName(
                                                context,
                                                "com.norletor.mahak.view.auth.ActivityAuth"
                                            )
                                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        )
                                    }
                                    setNegativeTextRes(R.string.cancel)
                                }
                            }
                        }
                    }.lparams(matchParent, matchParent) {
                        margin = dip(10)
                    }
                }.lparams(avatarSize, avatarSize)

                // The badge pill exists only when subscriptions are enabled; tapping it leads to
                // the subscription screen under the same guest gate.
                if (showSubscription)
                    frameLayout {
                        this.background = roundDrawable {
                            endCornerRadius = dip(40f)
                            fillColor = Color.WHITE
                            this.shadowRadius = dip(10f)
                            this.shadowDy = dip(3f)
                            this.shadowDx = 0f
                        }
                        this.setDebouncedClickListener {
                            if (user != null && !user!!.isGuest)
                                ActivitySubscribe.start(context)
                            else {
                                context.alert {
                                    setTitleRes(R.string.login_title)
                                    setMessageRes(R.string.login_message)
                                    setPositiveButton(
                                        R.string.login
                                    ) {
                                        context.startActivity(
                                            Intent().setClassName(
                                                context,
                                                "com.norletor.mahak.view.auth.ActivityAuth"
                                            )
                                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        )
                                    }
                                    setNegativeTextRes(R.string.cancel)
                                }
                            }
                        }
                        ankoView({ AppCompatTextView(it) }, theme = 0) {
                            this.textAppearance = ThemeR.style.ProfileValue
                            this.includeFontPadding = false
                            this.textColor = colorPrimary
                            this.textSize = (14f)
                            this.minWidth = dip(26)
                            this.horizontalPadding = (dip(8))
                            // The text is built from the current days value first, and then
                            // rebuilt on every change; toInt truncates, so 4.9 days is treated as
                            // 4 and shows the status label instead of a count.
                            this.text = (buildReminderText(reminderDays.get().toInt()))
                            reminderDays.observe { _, newValue ->
                                this.text =
                                    buildReminderText(newValue.toInt())
                            }
                        }.lparams(wrapContent, wrapContent)
                    }.lparams {
                        // The negative top margin pulls the badge up so it overlaps the bottom
                        // edge of the avatar circle.
                        topMargin = -dip(32)
                    }

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    this.textAppearance = ThemeR.style.ProfileName
                    this.textSize = (14f)
                    this.textColor = Color.WHITE
                    // No initial text is set, so the name stays empty until displayName changes
                    // through bindUser.
                    displayName.observe { _, newValue ->
                        text = newValue
                    }
                    // Tapping the name behaves the same as tapping the avatar.
                    this.setDebouncedClickListener {
                        if (user != null && !user!!.isGuest)
                            ActivityProfileEdit.launch(context)
                        else {
                            context.alert {
                                setTitleRes(R.string.login_title)
                                setMessageRes(R.string.login_message)
                                setPositiveButton(
                                    R.string.login
                                ) {
                                    context.startActivity(
                                        Intent().setClassName(
                                            context,
                                            "com.norletor.mahak.view.auth.ActivityAuth"
                                        )
                                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    )
                                }
                                setNegativeTextRes(R.string.cancel)
                            }
                        }
                    }
                }.lparams(wrapContent, wrapContent)
            }.lparams(wrapContent, wrapContent)

            frameLayout {
                verticalLayout {
                    this.gravity = Gravity.CENTER_HORIZONTAL
                    this.visibility =
                        if (AppConfig.Flavor.MAHAK.flavorName != "Yadovin") View.VISIBLE else View.GONE
                    this.setDebouncedClickListener {
                        if (user != null && !user!!.isGuest)
                            ActivityWallet.start(context)
                        else {
                            context.alert {
                                setTitleRes(R.string.login_title)
                                setMessageRes(R.string.login_message)
                                setPositiveButton(R.string.login) {
                                    context.startActivity(
                                        Intent().setClassName(
                                            context,
                                            "com.norletor.mahak.view.auth.ActivityAuth"
                                        )
                                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    )
                                }
                                setNegativeTextRes(R.string.cancel)
                            }
                        }
                    }
                    imageView {
                        this.imageResource = ThemeR.drawable.ic_wallet
                    }.lparams(iconSize, iconSize)
                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        this.textAppearance = ThemeR.style.ProfileValue
                        this.textSize = 18f
                        this.textColorResource = ThemeR.color.profile_header_text
                        // The amount text is set once up front and then follows walletAmount,
                        // always formatted through the shared pricing formatter.
                        this.text = Pricing.FORMATTER.format(walletAmount.get())
                        walletAmount.observe { _, new ->
                            this.text = Pricing.FORMATTER.format(new)
                        }
                    }.lparams {
                        this.topMargin = dip(5)
                    }
                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        this.textAppearance = ThemeR.style.ProfileLabel
                        this.textSize = 12f
                        this.textColorResource = ThemeR.color.profile_header_text
                        this.alpha = 0.7f
                        this.textResource = R.string.profile_wallet
                        // This second observer replaces the static label: with a positive balance
                        // it shows the user's currency unit, and at 0 or below it shows the wallet
                        // label again.
                        walletAmount.observe { _, new ->
                            this.text = if (new > 0) {
                                user?.currencyUnit
                            } else context.getString(R.string.profile_wallet)
                        }
                    }.lparams(wrapContent, wrapContent)
                }.lparams {
                    this.gravity = Gravity.END
                }
            }.lparams(0, wrapContent, 1f)

        }.apply {
            // Root layout params fill the parent's width and wrap the header's height.
            layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
        }
    }

    override fun createView() = rootView

    // subscribeExpiryTime is in seconds
    private fun isSubscriptionActive(): Boolean {
        // Multiplying by 1000 turns seconds into milliseconds so the value can be compared with
        // currentTimeMillis; for example, an expiry of 100 becomes 100000 ms. A null user gives
        // null, which becomes false.
        val isActive =
            user?.run { this.subscribeExpiryTime * 1000 > System.currentTimeMillis() }
        return isActive
            ?: false
    }

    /**
     * Chooses the badge text from the truncated day count and the subscription state.
     */
    protected fun buildReminderText(subscribeReminde: Int): SpannableStringBuilder {
        return SpannableStringBuilder().also {
            // At 5 days or more the text is the count followed by the days-left label; for
            // example, 12 produces "12 " plus that string.
            if (subscribeReminde >= 5) {
                it.append(subscribeReminde.toString()).append(" ")
                    .append(context.getString(R.string.subscribe_days_left))
                return it
            } else if (isSubscriptionActive()) {
                it.append(context.getString(R.string.subscribe_active))
                return it
            } else {
                it.append(context.getString(R.string.subscribe_inactive))
                return it
            }
        }
    }

}
