/*
 * Builds the add-child toolbar in code. The layout is a vertical root holding a 56dp row and a 6dp
 * shadow strip under it. The row holds a back icon, the title, a flexible space, a hidden 20dp
 * spinner and a "store" text button. All views and the lateinit fields are created inside the
 * rootView initializer, so the setters only work after construction. setLoading locks both buttons
 * and shows the spinner. setStoreEnabled toggles the store button, and tapping it calls onSave.
 */
package com.norletor.mahak.view.auth

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import dsl.CustomViewFactories
import dsl.ViewFactories
import dsl.ViewGroupFactories
import dsl.backgroundResource
import dsl.dip
import dsl.horizontalMargin
import dsl.horizontalPadding
import dsl.imageResource
import dsl.matchParent
import dsl.space
import dsl.textAppearance
import dsl.textResource
import dsl.wrapContent
import dslcore.DslInternals
import extensions.invokeBackPressed
import extensions.setOnClickHandler
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import resources.Colors
import resources.Drawables
import resources.Styles
import shared.Strings
import uibase.textColorResource

class ToolbarAuthAddChildUI(
  context: Context,
  private val onSave: () -> Unit
) : ToolbarUI(context) {

  override fun createView(): View = rootView
  override fun getToolbarView(): View = shadowView

  /**
   * These hold the last values passed to setLoading and setStoreEnabled. The views' starting state
   * is set in rootView, not from these defaults.
   */
  private var loading: Boolean = true
  private var storeEnabled: Boolean = true

  private lateinit var btnBack: View
  private lateinit var btnStore: View
  private lateinit var shadowView: View
  private lateinit var progressBar: MaterialProgressBar

  /**
   * This initializer assigns btnBack, btnStore, shadowView and progressBar, so they are ready once
   * the object is constructed.
   */
  private val rootView: View = run {

    // dip turns dp into pixels for the current density, so 8dp is 16px at density 2.
    val sideMargin = context.dip(8)
    val iconSize = context.dip(20)

    val root = CustomViewFactories.verticalLayoutFactory(DslInternals.wrapContextIfNeeded(context, 0))
    val row = ViewGroupFactories.linearLayout(DslInternals.wrapContextIfNeeded(DslInternals.getContext(root), 0))
    row.horizontalPadding = sideMargin
    row.gravity = Gravity.CENTER_VERTICAL

    val backStyle = Styles.toolbarIconButton
    // backStyle is used both to wrap the context and as the constructor's default style argument.
    val backView = AppCompatImageView(DslInternals.wrapContextIfNeeded(DslInternals.getContext(row), backStyle), null, backStyle)
    backView.imageResource = Drawables.icBack
    backView.setPadding(sideMargin, sideMargin, sideMargin, sideMargin)
    backView.setOnClickHandler { context.invokeBackPressed() }
    DslInternals.addView(row, backView)
    btnBack = backView

    val titleView = AppCompatTextView(DslInternals.wrapContextIfNeeded(DslInternals.getContext(row), 0))
    titleView.textAppearance = Styles.toolbarText
    titleView.textResource = Strings.addChildTitle
    titleView.horizontalPadding = sideMargin
    DslInternals.addView(row, titleView)
    // lparams is called inside with(row) so the title gets LinearLayout params.
    with(row) { titleView.lparams(wrapContent, wrapContent) }

    val divider = row.space()
    // Zero width with weight 1 lets the space take all leftover width, which pushes the spinner
    // and store to the far end.
    with(row) { divider.lparams(0, row.context.dip(1), 1f) }

    val bar = ChildProgressBarFactory().invoke(DslInternals.wrapContextIfNeeded(DslInternals.getContext(row), 0))
    bar.visibility = View.GONE
    DslInternals.addView(row, bar)
    // The spinner is a 20dp square with an 8dp margin on each side.
    val params = LinearLayout.LayoutParams(iconSize, iconSize)
    params.horizontalMargin = sideMargin
    bar.layoutParams = params
    progressBar = bar

    val storeView = AppCompatTextView(DslInternals.wrapContextIfNeeded(DslInternals.getContext(row), 0))
    storeView.textAppearance = Styles.toolbarText
    storeView.textColorResource = Colors.toolbarActionText
    storeView.horizontalPadding = sideMargin
    storeView.includeFontPadding = false
    storeView.textResource = Strings.store
    storeView.setSingleLine(true)
    storeView.ellipsize = TextUtils.TruncateAt.END
    // Store starts disabled until setStoreEnabled(true) or setLoading(false) enables it.
    storeView.isEnabled = false
    storeView.setOnClickHandler {
      onSaveClicked()
    }
    DslInternals.addView(row, storeView)
    // lparams returns the view itself, so btnStore is storeView.
    btnStore = with(row) { storeView.lparams(wrapContent, wrapContent) }

    DslInternals.addView(root, row)
    with(root) { row.lparams(matchParent, root.context.dip(56)) }

    val shadow = ViewFactories.view(DslInternals.wrapContextIfNeeded(DslInternals.getContext(root), 0))
    shadow.backgroundResource = Drawables.toolbarShadow
    // The shadow starts fully transparent and is handed out by getToolbarView.
    shadow.alpha = 0f
    DslInternals.addView(root, shadow)
    shadowView = with(root) { shadow.lparams(matchParent, root.context.dip(6)) }

    DslInternals.addView(context, root)
    // The root spans the full width and wraps its height.
    root.layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
    root
  }

  fun setStoreEnabled(enabled: Boolean) {
    storeEnabled = enabled
    btnStore.isEnabled = enabled
  }

  /**
   * true disables back and store and shows the spinner. false enables both buttons, whatever
   * setStoreEnabled last set, and hides the spinner.
   */
  fun setLoading(loading: Boolean) {
    this.loading = loading
    btnBack.isEnabled = !loading
    btnStore.isEnabled = !loading
    progressBar.visibility = if(loading) { View.VISIBLE } else { View.GONE }
  }

  private fun onSaveClicked() = onSave()

  /**
   * A factory that creates the spinner with an indeterminate drawable.
   */
  private class ChildProgressBarFactory : (Context) -> MaterialProgressBar {

    override fun invoke(context: Context): MaterialProgressBar {
      return createProgressBar(context)
    }

    fun createProgressBar(it: Context): MaterialProgressBar {
      return MaterialProgressBar(it).also { bar ->
        bar.indeterminateDrawable = IndeterminateProgressDrawable(it, 2f,
                true, 0f, false)
        // Intrinsic padding is turned off, so the drawable uses the whole 20dp box.
        bar.useIntrinsicPadding = false
      }
    }
  }
}
