/*
 * Builds a profile toolbar in which a 56dp row holds a back icon, a Save text button, a small
 * spinner, a spacer and a Logout text button, with a 6dp shadow strip under the row. The whole
 * tree is built once in init. createView and getToolbarView hand out the same root and shadow
 * views every time. The three setters store flags and recompute button states from them, so Save
 * is enabled only when it was requested and no load is running. Clicks go through companion
 * functions to the onSave and onLogout lambdas given to the constructor.
 */
package com.norletor.mahak.view.user

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import dsl.setTextColorRes
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import design.ThemeColors
import extensions.setOnClickHandler
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.space
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import theme.R
import design.R as DesignR

/**
 * isCompleting is fixed for the life of the toolbar and overrides setLogoutShown.
 */
class ToolbarProfile2UI(
    context: Context,
    private val isCompleting: Boolean,
    private val onSave: () -> Unit,
    private val onLogout: () -> Unit,
) : ToolbarUI(context) {

    /**
     * Assigned once in init, so every createView call returns the same view tree.
     */
    private val rootView: View
    /**
     * The lateinit views are all assigned inside the init builder, so the setters can be called as
     * soon as the constructor returns.
     */
    private lateinit var shadowView: View
    private lateinit var btnSave: View
    private lateinit var btnLogout: View
    private lateinit var progressBar: MaterialProgressBar

    /**
     * Holds the requested Save state, so that setLoading(false) can restore it after a load has
     * forced the button off.
     */
    private var saveEnabled = false
    private var logoutShown = false
    private var loading = false
    private var ready = true

    override fun createView(): View = rootView

    override fun getToolbarView(): View = shadowView

    /**
     * For example, setSaveEnabled(true) during a load stores true but leaves the button disabled,
     * and the later setLoading(false) enables it.
     */
    fun setSaveEnabled(enabled: Boolean) {
        saveEnabled = enabled
        btnSave.isEnabled = enabled && !loading
    }

    fun setLogoutShown(shown: Boolean) {
        logoutShown = shown
        // When isCompleting is true, Logout stays GONE even after setLoading or
        // setLogoutShown(true).
        btnLogout.visibility = if (shown && !isCompleting) View.VISIBLE else View.GONE
    }

    fun setLoading(loading: Boolean) {
        // this.loading is needed because the parameter shadows the field.
        this.loading = loading
        progressBar.visibility = if (loading) View.VISIBLE else View.GONE
        btnLogout.isEnabled = !loading
        // Reads saveEnabled, so the order of calls to setSaveEnabled and setLoading does not
        // change the final button state.
        btnSave.isEnabled = !loading && saveEnabled
    }

    init {
        // dip converts dp to pixels for the screen density; for example, 8dp becomes 16px at
        // density 2.
        val sidePadding = context.dip(8)
        val iconSize = context.dip(20)

        rootView = context.verticalLayout {
            // Container for Navigation Items
            linearLayout {
                backgroundColor = ThemeColors.toolbarBackground()
                horizontalPadding = sidePadding
                gravity = Gravity.CENTER_VERTICAL

                // Back Button
                ankoView({ AppCompatImageView(it, null, R.style.ToolbarIconButton) }, R.style.ToolbarIconButton) {
                    padding = sidePadding
                    imageResource = R.drawable.ic_back
                    // With a non-Activity context the cast gives null and the click does nothing.
                    setOnClickHandler { v -> onBackClick(context, v) }
                }.lparams(wrapContent, wrapContent)

                // Save Button
                btnSave = ankoView({ AppCompatTextView(it) }, 0) {
                    textAppearance = R.style.TextAppearance_ToolbarButton
                    setTextColorRes(R.color.toolbar_button_text)
                    horizontalPadding = sidePadding
                    includeFontPadding = false
                    textResource = DesignR.string.save
                    isSingleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                    // Starts disabled to match the initial saveEnabled = false.
                    isEnabled = false
                    setOnClickHandler { v -> onSaveClick(this@ToolbarProfile2UI, v) }
                }.lparams(wrapContent, wrapContent) {

                    marginStart = sidePadding
                }

                // Progress Bar
                progressBar = ankoView(ProgressBarFactory(2f, true, 0f, false), 0) {
                    // Hidden initially to match loading = false.
                    visibility = View.GONE
                }.lparams(iconSize, iconSize) {
                    margin = sidePadding
                }

                // Spacer (pushes the logout button to the end)
                space().lparams(0, 1, 1f)

                // Logout Button
                btnLogout = ankoView({ AppCompatTextView(it) }, 0) {
                    textAppearance = R.style.TextAppearance_ToolbarButton
                    setTextColorRes(R.color.toolbar_button_text)
                    horizontalPadding = sidePadding
                    includeFontPadding = false
                    textResource = DesignR.string.logout
                    isSingleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                    // Hidden until setLogoutShown(true) is called with isCompleting false.
                    visibility = View.GONE
                    setOnClickHandler { v -> onLogoutClick(this@ToolbarProfile2UI, v) }
                }.lparams(wrapContent, wrapContent)
            }.lparams(matchParent, dip(56))

            // Shadow Divider
            shadowView = view {
                backgroundResource = R.drawable.toolbar_shadow
                // Starts fully transparent but still takes its 6dp of height below the row.
                alpha = 0f
            }.lparams(matchParent, dip(6))
        }.apply {
            // The root has no parent yet, so it gets explicit params of full width and wrapped
            // height.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    companion object {
        /**
         * Implements (Context) -> MaterialProgressBar so that ankoView can call it to create the
         * spinner.
         */
        private class ProgressBarFactory(
            private val size: Float,
            private val reverse: Boolean,
            private val speed: Float,
            private val bounce: Boolean
        ): (Context) -> MaterialProgressBar {
            override fun invoke(context: Context): MaterialProgressBar = MaterialProgressBar(context).apply {
                setIndeterminateDrawable(IndeterminateProgressDrawable(context, size, reverse, speed, bounce))
                setUseIntrinsicPadding(false)
            }
        }

        private fun onBackClick(context: Context, v: View) {
           (context as? Activity)?.onBackPressed()
        }

        private fun onSaveClick(ui: ToolbarProfile2UI, v: View) = ui.onSave()

        private fun onLogoutClick(ui: ToolbarProfile2UI, v: View) = ui.onLogout()
    }
}
