/*
 * Builds a rounded white card for guests that opens the sign-in flow when tapped. Its visibility
 * is set once from guestState at construction and then kept in step by an observer, so it shows
 * while the value is true and hides for false or null. onUserUpdated does nothing, so user data
 * never changes what the card shows.
 */
package com.norletor.mahak.view.profile.p2

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.R
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.view.auth.AuthLauncher
import core.R as CoreR
import drawable.roundDrawable
import dsl.ankoView
import dsl.dp
import dsl.dpF
import dsl.dpFloat
import dsl.horizontalMargin
import dsl.imageResource
import dsl.imageView
import dsl.isBold
import dsl.lparams
import dsl.linearLayout
import dsl.matchParent
import dsl.padding
import dsl.textAppearance
import dsl.textColor
import dsl.textColorResource
import dsl.textResource
import dsl.verticalLayout
import dsl.wrapContent
import extensions.setOnClickHandler
import app.ui.widget.ShadowLayout

/**
 * Login banner shown to guest users
 */
class Profile2LoginUI(context: Context) : Profile2BaseUI(context) {

    private val rootView: View = context.ankoView({ ShadowLayout(it) }, theme = 0) {
        val backgroundRadius = context.dpFloat(20)
        // The 20dp radius given to the state drawable matches the 20dp corners of the white fill,
        // so the pressed state and the resting card share one outline.
        background = createRoundedStateDrawable(backgroundRadius, roundDrawable {
            cornerRadius(dpF(20f))
            color(Color.WHITE)
        })
        // The current value is applied before the observer is registered, so the card starts in
        // the right state even if no change ever arrives. A null value counts as not a guest.
        visibility = if (guestState.value == true) View.VISIBLE else View.GONE
        guestState.observe { _, guest -> visibility = if (guest == true) View.VISIBLE else View.GONE }
        // The handler is on the outer shadow layout, so a tap anywhere on the card, including the
        // text and icon, starts AuthLauncher.
        setOnClickHandler {
            AuthLauncher.start(context)
        }

        linearLayout {
            gravity = Gravity.CENTER_VERTICAL
            padding = dp(24)

            verticalLayout {

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textAppearance = CoreR.style.TextTitle
                    textSize = 30f
                    isBold = true
                    textColor = colorPrimary
                    textResource = R.string.profile_login_title
                }

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textAppearance = CoreR.style.TextBody
                    textSize = 14f
                    isBold = true
                    textColorResource = CoreR.color.login_subtitle
                    textResource = R.string.profile_login_subtitle
                }

            }.lparams(0, wrapContent, 1f) {
                // With zero width and weight 1, the text column takes all the width left after the
                // icon, so a long title wraps instead of pushing the icon off the card.
                horizontalMargin = dp(16)
            }

            imageView {
                imageResource = CoreR.drawable.ic_login
            }.lparams(wrapContent, wrapContent) {
                marginEnd = dp(10)
            }

        }.lparams(matchParent, matchParent)


    }.apply {
        // The card spans the parent's width, and its height follows the 24dp-padded content.
        layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
    }

    /**
     * Returns the one view built at construction, so every call gives the same instance.
     */
    override fun createView() = rootView

    override fun onUserUpdated(user: UserData?) {
    }

}
