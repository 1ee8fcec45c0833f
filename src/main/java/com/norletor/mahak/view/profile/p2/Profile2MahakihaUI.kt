/*
 * Shows a rounded card with the user's Mahak star count. Tapping it launches the splash activity
 * of the com.norletor.mahak package, and if that start throws, it opens the app page through
 * AppUtils instead. onUserUpdated pushes mahakStarCount into the starCount observable, whose three
 * observers update the card's visibility, title resource and subtitle text. The card starts GONE.
 * Because visibility is only re-checked when starCount changes, a later change in guestState alone
 * does not show or hide it.
 */
package com.norletor.mahak.view.profile.p2

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.data.NetworkMonitor
import app.R
import com.norletor.mahak.core.data.model.UserData
import core.R as CoreR
import dsl.ankoView
import dsl.dp
import dsl.dpF
import dsl.imageResource
import dsl.imageView
import dsl.isBold
import dsl.linearLayout
import dsl.matchParent
import dsl.textAppearance
import dsl.textColorResource
import dsl.textResource
import dsl.verticalLayout
import dsl.wrapContent
import extensions.setOnClickHandler
import observable.ObservableText
import app.helpers.AppUtils
import widget._RoundedFrameLayout

class Profile2MahakihaUI(context: Context) : Profile2BaseUI(context) {

    /**
     * Holds the raw star count text. A null or empty value selects the plain title and subtitle.
     */
    private val starCount = ObservableText()

    private val rootView: View = context.ankoView({ _RoundedFrameLayout(it) }, theme = 0) {
        borderSize = 1f
        radius = context.dpF(20f)
        visibility = View.GONE
        // The check reads the count through getStarCount rather than the emitted value. Example
        // for a non-guest: "12" parses to 12 and the card is shown, while "0" or "abc" give 0 and
        // hide it. The MAHAK flavor value "Yadovin" always hides it.
        starCount.observe { _, _ -> visibility = if (guestState.value != true && getStarCount() > 0 && NetworkMonitor.AppFlavor.MAHAK.value != "Yadovin") View.VISIBLE else View.GONE }
        linearLayout {
            background = createPressedDrawable(
                CoreR.drawable.bg_rounded_rectangle_ripple_gray,
                context.dpF(20f)
            )
            val padding = context.dp(16)
            val eSize = context.dp(64)
            gravity = Gravity.CENTER_VERTICAL
            setPadding(padding, padding, padding, padding)
            setOnClickHandler {
                // Any exception from startActivity, such as ActivityNotFoundException when that
                // component does not exist, goes to onFailure and opens the app page instead.
                runCatching {
                    context.startActivity(Intent(Intent.ACTION_MAIN).apply {
                        component = ComponentName(
                            "com.norletor.mahak",
                            "com.norletor.mahak.view.splash.ActivitySplash"
                        )
                        // NEW_TASK together with CLEAR_TASK starts the splash in a fresh task,
                        // clearing the activities already in that task.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    })
                }.onFailure {
                    AppUtils.openAppPage(context)
                }
            }

            imageView {
                imageResource = CoreR.drawable.ic_mahaki
            }.lparams(eSize, eSize) { marginEnd = padding }

            verticalLayout {

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textAppearance = CoreR.style.TextTitle
                    textSize = 14f
                    isBold = true
                    textColorResource = CoreR.color.mahakiha_title
                    textResource = R.string.profile_mahakiha_title
                    // Any non-empty count, even "0", switches to the stars title. Only null or ""
                    // restores the plain one.
                    starCount.observe { _, starCountValue ->
                        textResource = if (starCountValue.isNullOrEmpty()) {
                            R.string.profile_mahakiha_title
                        } else {
                            R.string.profile_mahakiha_title_stars
                        }
                    }
                }

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textAppearance = CoreR.style.TextCaption
                    textSize = 11f
                    isBold = true

                    textResource = R.string.profile_mahakiha_subtitle
                    // Example: a count of "7" gives profile_mahakiha_star_count formatted with
                    // "7". A null or empty count restores the plain subtitle.
                    starCount.observe { _, starCountValue ->
                        text = if (starCountValue.isNullOrEmpty()) {
                            context.getString(R.string.profile_mahakiha_subtitle)
                        } else {
                            context.getString(R.string.profile_mahakiha_star_count, starCountValue.toString())
                        }
                    }
                }

            }.lparams(matchParent, wrapContent)
        }.lparams(matchParent, matchParent)
    }.apply {
        layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
    }

    override fun createView() = rootView

    override fun onUserUpdated(user: UserData?) {
        starCount.setValue(user?.mahakStarCount)
    }

    /**
     * Null user, null count and text that is not an integer all fall back to 0, which keeps the
     * card hidden.
     */
    private fun getStarCount(): Int {
        return this.user?.mahakStarCount?.toIntOrNull() ?: 0
    }
}
