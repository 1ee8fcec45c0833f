/*
 * Builds the profile-screen toolbar in code. The layout is a vertical root holding a 56dp row and
 * a 6dp shadow strip under it. The row holds only a hidden spinner and a "store" button, both
 * aligned to the end edge. All views and the lateinit fields are created in the rootView
 * initializer, so the setters need a finished constructor. setLoading hides or shows the spinner
 * and locks store. Tapping store calls onSave.
 */
package com.norletor.mahak.view.auth

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import dsl.CustomViewFactories
import dsl.ViewFactories
import dsl.ViewGroupFactories
import dsl.backgroundResource
import dsl.dip
import dsl.horizontalMargin
import dsl.horizontalPadding
import dsl.matchParent
import dsl.textAppearance
import dsl.textResource
import dsl.wrapContent
import dslcore.DslInternals
import extensions.setOnClickHandler
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import resources.Colors
import resources.Drawables
import resources.Styles
import shared.Strings
import uibase.textColorResource

class ToolbarAuthProfileUI(
  context: Context,
  private val onSave: () -> Unit
) : ToolbarUI(context) {

  override fun createView(): View = rootView
  override fun getToolbarView(): View = shadowView

  /**
   * These hold the last values given to setLoading and setStoreEnabled. The views' starting state
   * comes from rootView instead.
   */
  private var loading: Boolean = true
  private var storeEnabled: Boolean = true

  private lateinit var btnStore: View
  private lateinit var shadowView: View
  private lateinit var progressBar: MaterialProgressBar

  private val rootView: View = run {

    val sideMargin = context.dip(8)
    val iconSize = context.dip(20)

    val root = CustomViewFactories.verticalLayoutFactory(DslInternals.wrapContextIfNeeded(context, 0))
    val row = ViewGroupFactories.linearLayout(DslInternals.wrapContextIfNeeded(DslInternals.getContext(root), 0))
    row.horizontalPadding = sideMargin
    // With no flexible space in the row, END gravity is what places the spinner and store at the
    // far edge.
    row.gravity = Gravity.END or Gravity.CENTER_VERTICAL

    val bar = ProfileProgressBarFactory().invoke(DslInternals.wrapContextIfNeeded(DslInternals.getContext(row), 0))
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
    // Unlike the add-child toolbar, store starts enabled here.
    storeView.setOnClickHandler {
      onSaveClicked()
    }
    DslInternals.addView(row, storeView)
    // lparams returns the view, so btnStore is storeView.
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
    root.layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
    root
  }

  fun setStoreEnabled(enabled: Boolean) {
    storeEnabled = enabled
    btnStore.isEnabled = enabled
  }

  /**
   * false enables store regardless of the last setStoreEnabled value. There is no back button to
   * lock here.
   */
  fun setLoading(loading: Boolean) {
    this.loading = loading
    btnStore.isEnabled = !loading
    progressBar.visibility = if(loading) { View.VISIBLE } else { View.GONE }
  }

  private fun onSaveClicked() = onSave()

  private class ProfileProgressBarFactory : (Context) -> MaterialProgressBar {
    override fun invoke(context: Context): MaterialProgressBar {
      return createProgressBar(context)
    }

    fun createProgressBar(it: Context): MaterialProgressBar {
      return MaterialProgressBar(it).also { bar ->
        bar.indeterminateDrawable = IndeterminateProgressDrawable(it, 2f,
                true, 0f, false)
        // Intrinsic padding is turned off, so the drawable fills the 20dp box.
        bar.useIntrinsicPadding = false
      }
    }
  }

}
