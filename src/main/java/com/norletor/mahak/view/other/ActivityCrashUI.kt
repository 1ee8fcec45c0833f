/*
 * Builds the crash screen layout in code: a white rounded card, centered in a full-screen frame,
 * that holds a title, a message and two text buttons. The view tree is created once in init, and
 * createView returns that same root. The exit button finishes the task's activities and ends the
 * process. The restart button opens the splash screen in a fresh task and then finishes the
 * current activities.
 */
package com.norletor.mahak.view.other

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.base.BaseAnkoView
import extensions.onClick
import extensions.setDebouncedClickListener
import app.data.ThemeStore
import com.norletor.mahak.view.splash.ActivitySplash
import com.norletor.mahak.view.general.AlertPresenter
import drawables.roundDrawable
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import core.R as CoreR
import design.R as DesignR

class ActivityCrashUI(context: Context) : BaseAnkoView(context) {
    private val root: View

    init {
        val DEFAULT_SPACING = context.dip(8)
        val spacing = context.dip(16)
        val buttonSize = context.dip(72)

        val isTablet = context.resources.getBoolean(CoreR.bool.is_tablet)
        // Tablets get a fixed 560dp card, while phones use 90% of the screen width, so a
        // 1080px-wide screen gives a 972px card.
        val panelWidth = if (isTablet) {
            context.dip(560)
        } else {
            (context.resources.displayMetrics.widthPixels * 0.90f).toInt()
        }

        root = context.frameLayout {
            verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL
                background = roundDrawable {
                    cornerRadius = dip(10f)
                    fillColor = Color.WHITE
                    shadowRadius = dip(12f)
                    shadowDx = 0f
                    shadowDy = 0f
                }
                val panelPadding = dip(36)
                setPadding(panelPadding, panelPadding, panelPadding, panelPadding)

                // The image view is GONE, so it takes no space in the card.
                ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                    visibility = View.GONE
                }

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textResource = CoreR.string.crash_title
                    textSizeDimen = DesignR.dimen.text_size_title
                    textColorResource = DesignR.color.title_text
                    setPadding(DEFAULT_SPACING, DEFAULT_SPACING, DEFAULT_SPACING, DEFAULT_SPACING)
                }.lparams(wrapContent, wrapContent) {
                    topMargin = DEFAULT_SPACING
                }

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    // crash_message is formatted with crash_message_detail as its argument, so the
                    // detail text appears only if crash_message has a placeholder for it.
                    text = context.getString(CoreR.string.crash_message, context.getString(CoreR.string.crash_message_detail))
                    textColorResource = DesignR.color.body_text
                }.lparams(wrapContent, wrapContent)

                // Both buttons share a 72dp minimum width, the same padding and the same margins,
                // so they line up side by side in the centered row.
                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textResource = CoreR.string.crash_exit
                        textColor = ThemeStore.accentColor()
                        minWidth = buttonSize
                        horizontalPadding = spacing
                        verticalPadding = DEFAULT_SPACING
                        gravity = Gravity.CENTER
                        background = AlertPresenter.buttonBackground(context)

                        onClick { view -> onExitClicked(context, view) }
                    }.lparams(wrapContent, wrapContent) {
                        horizontalMargin = DEFAULT_SPACING
                    }

                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textResource = CoreR.string.crash_restart
                        textColor = ThemeStore.accentColor()
                        minWidth = buttonSize
                        horizontalPadding = spacing
                        verticalPadding = DEFAULT_SPACING
                        gravity = Gravity.CENTER
                        background = AlertPresenter.buttonBackground(context)
                        setDebouncedClickListener { view -> onRestartClicked(context, view) }
                    }.lparams(wrapContent, wrapContent) {
                        horizontalMargin = DEFAULT_SPACING
                    }
                }.lparams(wrapContent, wrapContent) {
                    verticalMargin = dip(24)
                }
            }.lparams(panelWidth, wrapContent) {
                // Centers the card both horizontally and vertically inside the full-screen frame.
                gravity = Gravity.CENTER
            }
        }.apply {
            // Match-parent params let the frame fill its parent, so the card is centered on the
            // whole screen.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    companion object {
        /**
         * If the context is not an Activity, finishAffinity is skipped, but System.exit still ends
         * the process with status 0.
         */
        private fun onExitClicked(context: Context, _view: View) {
            (context as? Activity)?.finishAffinity()
            System.exit(0)
        }

        private fun onRestartClicked(context: Context, _view: View) {
            // Without an Activity there is nothing to start from, so a tap does nothing.
            val activity = context as? Activity ?: return
            // The splash activity is started before finishAffinity runs, and CLEAR_TASK drops any
            // activities left in the target task.
            activity.startActivity(
                Intent(activity, ActivitySplash::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
            activity.finishAffinity()
        }
    }

    /**
     * Returns the same view built in init on every call.
     */
    override fun createView(): View {
        return root
    }
}
