/*
 * Builds the evaluation report toolbar: a back button, a single-line title in the accent colour,
 * then print and chat icons, with a transparent shadow strip beneath the bar. The layout is
 * created once in init; createView returns that root and getToolbarView hands out the shadow
 * strip. The chat icon depends on state: it forwards the user last passed to setUser to goToChat.
 * Until setUser receives a non-null user, that action does nothing.
 */
package com.norletor.mahak.view.school.evaluation

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.norletor.mahak.R
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import com.norletor.mahak.model.school.EvaluationReport
import app.data.ThemeStore
import extensions.invokeBackPressed
import extensions.setDebouncedClickListener
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class ToolbarEvaluationReportUI(context: Context, goToChat: (EvaluationReport.User) -> Unit, print: () -> Unit) : ToolbarUI(context) {
    private val root: View
    private lateinit var shadow: View
    /**
     * Null until setUser is called with a user; while null, clicks on the chat icon are ignored.
     */
    private var user: EvaluationReport.User? = null
    init {
        val dp = context.dip(8)
        root = context.verticalLayout {
            linearLayout {
                backgroundColorResource = R.color.toolbar_background
                gravity = Gravity.CENTER_VERTICAL
                padding = dp
                ankoView({ AppCompatImageView(it, null, R.style.ToolbarBackButton) }, R.style.ToolbarBackButton) {
                    imageResource = R.drawable.ic_back
                    setPadding(dp, dp, dp, dp)
                    setDebouncedClickListener { context.invokeBackPressed() }
                }.lparams(wrapContent, wrapContent)
                ankoView({ AppCompatTextView(it) }, 0) {
                    textAppearance = R.style.ToolbarTitle
                    padding = dp
                    setIncludeFontPadding(false)
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                    textResource = R.string.evaluation_report
                    textColor = ThemeStore.accent()
                }.lparams(0, wrapContent, 1f)
                ankoView({ AppCompatImageView(it, null, R.style.ToolbarActionButton) }, R.style.ToolbarActionButton) {
                    imageResource = R.drawable.ic_print
                    supportImageTintList = ColorStateList.valueOf(ThemeStore.accent())
                    setPadding(dp, dp, dp, dp)
                    setDebouncedClickListener { print.invoke() }
                }
                ankoView({ AppCompatImageView(it, null, R.style.ToolbarActionButton) }, R.style.ToolbarActionButton) {
                    imageResource = R.drawable.ic_chat
                    supportImageTintList = ColorStateList.valueOf(ThemeStore.accent())
                    setPadding(dp, dp, dp, dp)
                    // Reads user when the click happens, not when the view is built, so a later
                    // setUser takes effect without rebuilding; setUser(null) turns the action off
                    // again.
                    setDebouncedClickListener { user?.let { goToChat.invoke(it) } }
                }
            }.lparams(matchParent, dip(56))

            // Assigned during the layout build in init, so it is initialised before getToolbarView
            // can be called; alpha 0 keeps it invisible at first.
            shadow = view {
                backgroundResource = R.drawable.toolbar_shadow
                alpha = 0f
            }.lparams(matchParent, dip(6))
        }.apply {
            // Gives the root its layout params up front, so a parent lays it out at full width and
            // content height.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    override fun getToolbarView(): View {
        return shadow
    }

    override fun createView(): View {
        return root
    }

    fun setUser(user: EvaluationReport.User?) {
        this.user = user
    }
}
