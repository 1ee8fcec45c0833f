/*
 * Builds the picker's view tree once, while the object is constructed: a frame holding a fragment
 * container, a toolbar and, in multi-select mode only, a bottom bar with close and confirm
 * buttons. Toolbar actions and button taps are forwarded to the callback supplied by the activity.
 * The activity turns the confirm button on and off through setConfirmEnabled, which writes an
 * observable flag the button listens to. The container's margins leave room for the toolbar above
 * it and for the 88 dip bar below it.
 */
package com.norletor.mahak.view.page.rel

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import attrs.AttrIds
import app.ui.ColorRes
import app.ui.DimenRes
import design.Styles
import drawables.rippleDrawable
import drawables.roundDrawable
import extensions.setDebouncedClickListener
import observable.ObservableBoolean
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.wrapContent
import app.data.ResourceIds
import app.data.ViewIds
import app.select.SelectContentsCallback
import app.ui.base.BaseAnkoView
import app.ui.widget.RoundedFrameLayout

class ActivitySelectPageContentsUI(
    context: Context, 
    private val itemTypes: IntArray?, 
    private val isMultiSelect: Boolean,
    private val callback: SelectContentsCallback<*>
) : BaseAnkoView(context) {

    /**
     * This is assigned while rootView is built, so it is initialised as soon as the constructor
     * finishes.
     */
    lateinit var toolbar: ToolbarSelectPageContentUI

    // Whether the confirm button is enabled
    private val selectionState = ObservableBoolean()

    /**
     * This is evaluated during construction, so createView returns the same view instance on every
     * call.
     */
    private val rootView: View = run {

        val root = context.frameLayout {

            backgroundColorResource = ColorRes.background

            // fragment container
            frameLayout {

                id = ViewIds.container

            }.lparams(width = matchParent, height = matchParent) {

                // With itemTypes null or holding one type, the container starts 56 dip down; with
                // two or more types, it starts 112 dip down.
                topMargin = if (itemTypes?.let { it.size > 1 } == true) dip(112) else dip(56)

                if (isMultiSelect) {

                    // This matches the 88 dip height of the button bar, so the list content ends
                    // where the bar begins.
                    bottomMargin = dip(88)
                }
            }

            // toolbar
            toolbar = ToolbarSelectPageContentUI(context, itemTypes) { type -> callback.onActionSelected(type) }
            // The toolbar is added after the container, so this FrameLayout draws it on top of the
            // container.
            addView(toolbar.createView())

            // Without this bar there are no buttons at all, so in single-select mode the activity
            // confirms as soon as an item is selected.
            if (isMultiSelect) {

                // buttons layout
                frameLayout {

                    // set drawable
                    background = roundDrawable {

                        // apply style
                        fillColor = Color.WHITE
                        setTopCornerRadius(dip(30f))

                        // apply shadow style
                        setShadowRadius(dip(10f))
                        setShadowDx(0f)
                        setShadowDy(0f)
                    }

                    // children
                    ankoView({ RoundedFrameLayout(it) }, theme = 0) {

                        setBorderSize(0f)
                        setRadius(dip(30f).toFloat())

                        // close button
                        ankoView(::AppCompatTextView, theme = 0) {

                            // background taken from the theme attribute
                            val attributes = context.obtainStyledAttributes(intArrayOf(AttrIds.buttonBackground))
                            // getResourceId returns 0 when the theme lacks the attribute, and
                            // setBackgroundResource(0) then leaves the view without a background.
                            // The typed array is recycled before that call because only the id is
                            // needed.
                            val resourceId = attributes.getResourceId(0, 0)
                            attributes.recycle()
                            setBackgroundResource(resourceId)

                            // dimens
                            minWidth = dip(92)
                            maxWidth = dip(180)

                            // apply title
                            textAppearance = Styles.buttonText
                            textSizeDimen = DimenRes.buttonTextSize

                            // apply params
                            gravity = Gravity.CENTER
                            textColorResource = ColorRes.closeText
                            textResource = ResourceIds.close

                            setDebouncedClickListener {

                                callback.close()
                            }

                        }.layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).apply {

                            gravity = Gravity.START or Gravity.CENTER_VERTICAL
                        }

                        // select button
                        ankoView(::AppCompatTextView, theme = 0) {

                            // set ripple drawable
                            background = rippleDrawable {

                                // apply style
                                setCornerRadius(dip(30f))
                                setFillColorStateListRes(ColorRes.ripple)
                            }

                            // dimens
                            minWidth = dip(128)
                            maxWidth = dip(200)

                            // apply title
                            textAppearance = Styles.buttonText
                            textSizeDimen = DimenRes.buttonTextSize
                            gravity = Gravity.CENTER

                            // apply params
                            textResource = ResourceIds.confirm
                            textColor = Color.WHITE

                            // disable button
                            isEnabled = false

                            // follow the selection state
                            selectionState.observe { _, enabled ->

                                isEnabled = enabled
                            }

                            // A disabled view gets no clicks, so this fires only while
                            // selectionState, through the observer above, has enabled the button.
                            setDebouncedClickListener {

                                callback.confirmSelection()
                            }

                        }.layoutParams = FrameLayout.LayoutParams(wrapContent, dip(56)).apply {

                            marginEnd = dip(24)
                            gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        }

                    }.lparams(width = matchParent, height = dip(88))

                }.lparams(width = matchParent, height = wrapContent) {

                    // reaches past the side and bottom edges
                    horizontalMargin = -dip(10)
                    // The 10 dip overhang on the sides and bottom equals the shadow radius set on
                    // the bar's drawable.
                    bottomMargin = -dip(10)
                    gravity = Gravity.BOTTOM
                }
            }
        }

        root.apply {

            // params
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    override fun createView(): View {

        return rootView
    }

    /**
     * Called by the activity whenever the selected count changes. Every observer of
     * selectionState, including the confirm button, receives the new value.
     */
    fun setConfirmEnabled(value: Boolean) {

        // update state
        selectionState.set(value)
    }

}
