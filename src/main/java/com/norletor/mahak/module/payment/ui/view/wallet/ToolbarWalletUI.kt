/*
 * Builds a wallet toolbar as a vertical column with two parts: a 56dp row, then a 6dp shadow
 * strip. The row holds a back icon, a single-line title, a flexible spacer and a rounded action
 * button. The whole column is built once in init and returned by createView, while getToolbarView
 * returns only the shadow strip, which starts fully transparent. The back icon calls
 * invokeBackPressed on the context, and the action button passes debounced taps to the callback's
 * onCancel.
 */
package com.norletor.mahak.module.payment.ui.view.wallet

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import extensions.invokeBackPressed
import extensions.onClick
import extensions.onDebouncedClickListener
import lang.Strings
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.space
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import theme.Colors
import theme.Drawables
import theme.Styles
import theme.itemBackground

class ToolbarWalletUI(
	context: Context, callback: WalletChargeCallback
) : ToolbarUI(context) {
	
	/**
	 * Returns the shadow strip, not the toolbar row; the field is assigned inside init.
	 */
	override fun getToolbarView(): View = shadow
	
	/**
	 * Assigned once in init, so createView hands back the same instance on every call.
	 */
	val view: View

	override fun createView(): View = view
	
	private lateinit var shadow: View
	
	init {
		// 8dp converted to pixels once and reused for the row's padding, the icon's padding and
		// the title's padding.
		val padingRef = context.dip(8)
		view = context.verticalLayout {
			linearLayout {
				backgroundColorResource = Colors.toolbarBackground
				horizontalPadding = padingRef
				gravity = Gravity.CENTER_VERTICAL
				
				// The same style value is passed to the view constructor and as ankoView's theme
				// argument.
				ankoView({ AppCompatImageView(it, null, Styles.toolbarIconButton) }, Styles.toolbarIconButton) {
					imageResource = Drawables.icBack
					padding = padingRef
					
					onClick {
						context.invokeBackPressed()
					}
				}.lparams(
					wrapContent,
					wrapContent,
				)
				
				ankoView(::AppCompatTextView, 0) {
					textAppearance = Styles.toolbarTitle
					horizontalPadding = padingRef
					includeFontPadding = false
					// A single line with an end ellipsis makes a long title truncate rather than
					// wrap inside the fixed 56dp row.
					singleLine = true
					textColor = colorAccent
					ellipsize = TextUtils.TruncateAt.END
					textResource = Strings.walletTitle
				}.lparams(
					wrapContent,
					wrapContent,
				)
				
				// Flexible spacer that pushes the action button to the end
				space().lparams(0, 1, 1f)
				
				ankoView(::AppCompatTextView, 0) {
					// The 40dp corner radius on the item background gives the button its rounded
					// shape.
					background = itemBackground(this) {
						cornerRadius = dip(40f)
					}
					
					textAppearance = Styles.toolbarButton
					textResource = Strings.walletAction
					textColorResource = Colors.textSecondary
					horizontalPadding = dip(8)
					
					// Debounced, so quick repeated taps do not call onCancel several times.
					onDebouncedClickListener {
						callback.onCancel()
					}
				}.lparams(
					wrapContent,
					wrapContent,
				) {
					marginEnd = dip(8)
				}
			}.lparams(
				matchParent,
				dip(56),
			)
			
			// Alpha 0 keeps the strip invisible until its alpha is raised through the reference
			// that getToolbarView returns.
			shadow = view {
				backgroundResource = Drawables.toolbarShadow
				alpha = 0f
			}.lparams(
				matchParent,
				dip(6),
			)
			
		}.apply {
			// The root gets layout params before it is attached: full width, with a height that
			// wraps the 56dp row plus the 6dp shadow.
			layoutParams = ViewGroup.MarginLayoutParams(
				matchParent,
				wrapContent,
			)
		}
	}
}
