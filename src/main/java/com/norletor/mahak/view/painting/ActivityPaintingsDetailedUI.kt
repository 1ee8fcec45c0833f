/*
 * Builds the detailed-list screen in code with Anko. It stacks a full-screen list, a centered
 * progress bar, a centered empty message and a bottom bar with a round close button in one frame
 * layout, so later children draw over earlier ones. All views are built once in init, and
 * createView returns that same root. The isLoading and isEmpty setters only change visibility and
 * depend on the lateinit views assigned during init, so they must not be used before construction
 * finishes.
 */
package com.norletor.mahak.view.painting

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import drawables.circleDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import app.ui.ColorRes
import app.ui.DrawableRes
import app.data.ResourceIds
import app.ui.base.BaseAnkoView
import app.recycler.ListItem
import app.recycler.ObservableScrollView
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.topPadding

class ActivityPaintingsDetailedUI(context: Context, private val callback: PaintingCallback) : BaseAnkoView(context) {
	/**
	 * This is public so the activity can attach its adapter with a load-state footer.
	 */
	lateinit var recyclerView: ListItem
	private lateinit var progressBar: MaterialProgressBar
	private lateinit var lytEmpty: ViewGroup
	
	/**
	 * Turning loading on also hides the empty layout. Turning it off leaves that layout alone, so
	 * isEmpty has to be set afterwards to decide whether the message appears.
	 */
	var isLoading: Boolean = false
		set(value) {
			field = value
			if (value) {
				lytEmpty.visibility = View.GONE
			}
			progressBar.visibility = if (value) View.VISIBLE else View.GONE
		}
	
	var isEmpty: Boolean = false
		set(value) {
			field = value
			lytEmpty.visibility = if (value) View.VISIBLE else View.GONE
		}
	
	private val rootView: View
	
	init {
		// One size in pixels is used for both width and height, so the circle background behind
		// the close icon stays round.
		val closeButtonSize = context.dip(52)
		val spacing = context.dip(4)
		
		rootView = context.frameLayout {
			
			ankoView({ ObservableScrollView(it) }, 0) {
				val layoutManager = LinearLayoutManager(context)
				setLayoutManager(layoutManager)
				// An add duration of zero makes newly loaded items appear at once, while other
				// item animations keep their defaults.
				itemAnimator = DefaultItemAnimator().apply {
					addDuration = 0
				}
				// Because clipToPadding is false, items scroll through the padding. The 104dp
				// bottom padding lets the last item rise above the 100dp close bar instead of
				// staying under it.
				clipToPadding = false
				// adding extra padding at the bottom of recycler view
				this.horizontalPadding = spacing
				this.topPadding = spacing
				this.bottomPadding = dip(104)
			}
				.lparams(matchParent, matchParent)
				.also { recyclerView = it }
			
			// The bar is hidden until isLoading becomes true. Its 64dp bottom margin lifts it
			// above center by the same amount as the empty layout.
			ankoView(IndeterminateBarFactory(2F, true, 0F, false), 0) {
				visibility = View.GONE
			}.lparams(wrapContent, wrapContent) {
				gravity = Gravity.CENTER
				bottomMargin = dip(64)
			}.also { progressBar = it }
			
			verticalLayout {
				gravity = Gravity.CENTER_HORIZONTAL
				// This starts hidden, and only the isEmpty setter makes it visible.
				visibility = View.GONE
				ankoView({ AppCompatTextView(it) }, 0) {
					textResource = ResourceIds.emptyMessage
					this.textColorResource = ColorRes.emptyText
				}.lparams(wrapContent, wrapContent)
			}.lparams(wrapContent, wrapContent) {
				gravity = Gravity.CENTER
				bottomMargin = dip(64)
			}.also { lytEmpty = it }
			
			frameLayout {
				// In BOTTOM_TOP order the first color is at the bottom edge, so the 100dp bar
				// fades to transparent toward the list above it.
				background = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(
					Color.parseColor("#80000000"),
					Color.TRANSPARENT
				))
				ankoView({ AppCompatImageView(it, null, 0) }, 0) {
					background = circleDrawable {
						strokeWidth = dip(4f)
						strokeColor = Color.WHITE
						fillColor = Color.BLACK
					}
					imageResource = DrawableRes.close
					supportImageTintList = ColorStateList.valueOf(Color.WHITE)
					scaleType = ImageView.ScaleType.CENTER_INSIDE
					
					setOnClickListener {
						// The button finishes the screen only when the context is an Activity;
						// with any other context, a click does nothing.
						if (context is Activity) {
							context.finish()
						}
					}
				}.lparams(closeButtonSize, closeButtonSize) {
					gravity = Gravity.CENTER
				}
			}.lparams(matchParent, dip(100)) {
				gravity = Gravity.BOTTOM
			}
		}.apply {
			layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
		}
	}
	
	override fun createView(): View {
		return rootView
	}
}
