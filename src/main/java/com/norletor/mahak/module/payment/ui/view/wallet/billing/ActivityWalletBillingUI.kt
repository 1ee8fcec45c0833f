/*
 * Lays out the billing screen as a frame layout. It holds a recycler list offset 56dp from the
 * top, a centered progress bar and a centered empty message. The toolbar is added last, so it is
 * drawn above the others. The activity sets loading and empty, and their setters only toggle
 * visibility. The class registers itself as the list's scroll callback and asks the toolbar to
 * show whenever the list is scrolled away from the top.
 */
package com.norletor.mahak.module.payment.ui.view.wallet.billing

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norletor.mahak.core.ui.ToolbarSimpleUI
import app.ui.base.BaseAnkoView
import drawables.roundDrawable
import extensions.includeUi as addView
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import lang.Strings
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import scroll.DividerDecoration
import scroll.ObservableRecycler
import app.recycler.ScrollCallbacksExtended
import theme.Colors

class ActivityWalletBillingUI(context: Context) : BaseAnkoView(context), ScrollCallbacksExtended {
	lateinit var listView: RecyclerView
	
	/**
	 * Turning loading on also hides the empty message, but turning it off leaves that message
	 * alone; the empty flag decides it.
	 */
	var loading = false
		set(value) {
			field = value
			
			if (value) lytEmpty.visibility = View.GONE
			
			progressBar.visibility = if (value) View.VISIBLE else View.GONE
		}
	
	/**
	 * Toggles only the empty message and leaves the progress bar unchanged.
	 */
	var empty = false
		set(value) {
			field = value
			
			lytEmpty.visibility = if (value) View.VISIBLE else View.GONE
		}
	
	private lateinit var progressBar: MaterialProgressBar
	
	private lateinit var lytEmpty: ViewGroup
	
	private lateinit var toolbar: ToolbarSimpleUI
	
	val view: View

	override fun createView(): View = view
	
	init {
		view = context.frameLayout {
			// ObservableRecycler reports scroll positions to this class through onScrollChanged.
			listView = ankoView({ ObservableRecycler(it) }, 0) {
				layoutManager = LinearLayoutManager(context)
				setScrollViewCallbacks(this@ActivityWalletBillingUI)
				
				horizontalPadding = dip(8)
				verticalPadding = dip(8)
				// With clipping off, rows scroll through the 8dp padding instead of being cut off
				// at its edge.
				clipToPadding = false
				
				addItemDecoration(DividerDecoration(context, RecyclerView.VERTICAL).apply {
					// Dividers are inset 24dp at both ends and drawn 1dp tall in the divider
					// color.
					setMargins(dip(24), 0, dip(24), 0)
					setDivider(roundDrawable(this@ankoView) {
						setFillColorRes(Colors.divider)
						setIntrinsicHeight(dip(1))
					})
				})
			}.lparams(
				matchParent,
				matchParent,
			) {
				// The 56dp top margin keeps the first row below the toolbar, which overlays the
				// top of the frame.
				topMargin = dip(56)
			}
			
			progressBar = ankoView({
				MaterialProgressBar(it).apply {
					indeterminateDrawable = IndeterminateProgressDrawable(it, 2f, true, 0f, false)
					useIntrinsicPadding = false
				}
			}, 0) {
				visibility = View.GONE
			}.lparams(
				wrapContent,
				wrapContent,
			) {
				gravity = Gravity.CENTER
				// The 64dp bottom margin lifts the spinner above the exact center; the empty
				// message uses the same offset, so both appear in the same spot.
				bottomMargin = dip(64)
			}
			
			lytEmpty = verticalLayout {
				gravity = Gravity.CENTER_HORIZONTAL
				visibility = View.GONE
				
				ankoView(::AppCompatTextView, 0) {
					textResource = Strings.billingEmpty
					textColorResource = Colors.textSecondary
				}.lparams(
					wrapContent,
					wrapContent,
				)
			}.lparams(
				wrapContent,
				wrapContent,
			) {
				gravity = Gravity.CENTER
				bottomMargin = dip(64)
			}
			
			// Added last so the frame layout draws it above the list, the spinner and the empty
			// message.
			toolbar = addView(ToolbarSimpleUI(context, context.getString(Strings.billingTitle)))
		}.apply {
			layoutParams = ViewGroup.LayoutParams(
				matchParent,
				matchParent,
			)
		}
	}
	
	override fun onDownMotionEvent() {
	
	}
	
	override fun onScrollChanged(scrollY: Int) {
		// Passes true only while scrollY is above zero, so the toolbar is requested hidden when
		// the list is at the very top.
		toolbar.setToolbarVisible(scrollY > 0)
	}
}
