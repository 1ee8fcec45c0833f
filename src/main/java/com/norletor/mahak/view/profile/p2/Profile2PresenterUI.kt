/*
 * Builds a rounded banner with a colored background that holds a single white, button-like text.
 * The banner starts hidden and sends clicks to the UrlParams callback through a debounced
 * listener. onUserUpdated logs a few user codes and then decides visibility.
 */
package com.norletor.mahak.view.profile.p2

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.R
import callbacks.UrlParams
import com.norletor.mahak.core.data.model.UserData
import core.R as CoreR
import drawable.roundDrawable
import dsl.ankoView
import dsl.dp
import dsl.dpF
import dsl.frameLayout
import dsl.matchParent
import dsl.textResource
import dsl.wrapContent
import extensions.setDebouncedClickListener
import logging.Logger

/**
 * Presenter banner, shown only to signed-in parents; a click is handed to the callback.
 */
class Profile2PresenterUI(context: Context, callback: UrlParams) : Profile2BaseUI(context) {

    private val rootView: View = context.frameLayout {
        val padding = context.dp(6)
        val btnPadding = context.dp(16)

        background = roundDrawable {
            cornerRadius(dpF(20f))
            colorRes(CoreR.color.presenter_background)
        }
        visibility = View.GONE
        // The listener sits on the outer frame, so taps anywhere on the banner, including the
        // inner text, reach callback.onClick. Debouncing limits repeated quick taps.
        setDebouncedClickListener {
            callback.onClick()
        }

        ankoView({ AppCompatTextView(it) }, theme = 0) {
            background = roundDrawable {
                cornerRadius(dpF(20f))
                color(Color.WHITE)
            }
            setPadding(btnPadding, btnPadding, btnPadding, btnPadding)
            minHeight = dp(64)
            gravity = Gravity.CENTER
            includeFontPadding = false
            textResource = R.string.presenter_btn_text
        }.lparams(matchParent, wrapContent) {
            // The 6dp bottom margin leaves a strip of the colored background showing under the
            // white button.
            bottomMargin = padding
        }
    }.apply {
        layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
    }

    override fun createView() = rootView

    override fun onUserUpdated(user: UserData?) {
        Logger.log("user set org code:${user?.setOCode}, set presenter code:${user?.setPCode}")
        Logger.log("user parent id:${user?.parentId}")
        // Show the banner only to signed-in parents
        val isMember =
            user != null && !user.isGuest && user.isParent
        // Only a non-null, non-guest parent sees the banner; null, guest or non-parent users hide
        // it. createView returns the same rootView, so this toggles the banner that is actually
        // displayed.
        createView().visibility = if (isMember) View.VISIBLE else View.GONE
    }
}
