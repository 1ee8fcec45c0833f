/*
 * Builds the image picker's screen in code: a full-screen invisible target behind a rounded card
 * pinned to the bottom, holding a title, a progress spinner and two option tiles for gallery and
 * camera. Taps on the tiles and on the background go out through PickerCallback. Setting loading
 * pushes the value into an observable that shows the spinner and disables both tiles. The
 * background tap reads the plain field instead, and dismisses only while loading is false. The
 * whole tree is built once in init, and createView hands back that same root.
 */
package com.norletor.mahak.view.other.picker.image

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.data.ResourceIds
import app.observable.ObservableBoolean
import app.ui.ColorRes
import app.ui.DrawableRes
import app.ui.attr.AttrIds
import app.ui.base.BaseAnkoView
import extensions.dpFloat
import extensions.setDebouncedClickListener
import extensions.setOnClickHandler
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import ui.ripple.roundDrawable

class ActivityImagePickerUI(
    context: Context,
    private val callback: PickerCallback
) : BaseAnkoView(context) {

    interface PickerCallback {
        fun pickFromGallery()
        fun dismiss()
        fun takePhoto()
    }

    private val loadingState = ObservableBoolean()
    /**
     * The setter keeps the plain field and loadingState in step. The background click handler
     * reads the field, while the spinner and the tiles react through their loadingState observers.
     */
    var loading = false
        set(value) {
            field = value
            loadingState.value = value
        }

    private val rootView: View

    init {
        val margin = context.dip(16)
        val logoSize = context.dip(72)
        val progressSize = context.dip(28)
        // Built eagerly in init, so every createView call returns this one instance rather than
        // building a new tree.
        rootView = context.frameLayout {
            // Background Close Target
            imageView {
                // Turned off so that tapping outside the card does not play the click sound.
                isSoundEffectsEnabled = false
                setOnClickHandler {
                    // While loading, taps outside the card are ignored, so the picker cannot be
                    // closed while work is still in progress.
                    if (!loading) callback.dismiss()
                }
            }.lparams(matchParent, matchParent)

            verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL
                horizontalPadding = margin
                verticalPadding = margin

                background = roundDrawable {
                    fillColorRes = ColorRes.pickerBackground
                    cornerRadius = this@verticalLayout.context.dpFloat(16)
                }
                elevation = 24f
                // Together with elevation this gives the card a z of 56 px and a shadow over the
                // full-screen background view.
                translationZ = 32f

                // Header
                frameLayout {
                    ankoView({ AppCompatTextView(it) }, 0) {
                        textResource = ResourceIds.pickerTitle
                        textColorResource = ColorRes.pickerTitle
                    }.lparams {
                        gravity = Gravity.CENTER
                    }

                    // Loading indicator at the end of the header
                    ankoView({ ctx: Context ->
                        MaterialProgressBar(ctx).apply {
                            indeterminateDrawable = IndeterminateProgressDrawable(ctx, 2f, true, 0f, false)
                            setUseIntrinsicPadding(false)
                        }
                    }, 0) {
                        // Starts hidden and becomes visible only when an observed loading value is
                        // true.
                        visibility = View.GONE
                        loadingState.observe { _, newState ->
                            visibility = if (newState) View.VISIBLE else View.GONE
                        }
                    }.lparams(progressSize, progressSize) {
                        gravity = Gravity.END
                    }
                }.lparams(matchParent, wrapContent)

                // Options: 1 = gallery, 2 = camera
                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL

                    // The index i picks the icon, the label and the callback branch below. A third
                    // option would need all three changed: with i == 3, the icon and label fall
                    // through to camera, but the when has no branch, so a click would do nothing.
                    for (i in 1..2) {
                        verticalLayout {
                            // Resolves the theme's selectable item background to a resource id. If
                            // the attribute is missing, getResourceId returns 0, and
                            // setBackgroundResource(0) leaves the tile with no background.
                            val attributes = this@verticalLayout.context.obtainStyledAttributes(
                                intArrayOf(AttrIds.selectableItemBackground)
                            )
                            val resourceId = attributes.getResourceId(0, 0)
                            // The id has already been read, so the typed array can be recycled
                            // before the id is used.
                            attributes.recycle()
                            setBackgroundResource(resourceId)
                            gravity = Gravity.CENTER_HORIZONTAL
                            horizontalPadding = margin
                            verticalPadding = dip(24)

                            ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                                imageResource = if (i == 1) DrawableRes.galleryIcon else DrawableRes.cameraIcon
                            }.lparams(logoSize, logoSize)

                            ankoView({ AppCompatTextView(it) }, 0) {
                                textResource = if (i == 1) ResourceIds.galleryOption else ResourceIds.cameraOption
                            }.lparams(wrapContent, wrapContent)

                            // Disables the tile while loading, so a second pick cannot start
                            // during a pending one.
                            loadingState.observe { _, newState -> isEnabled = !newState }
                            setDebouncedClickListener {
                                when (i) {
                                    1 -> callback.pickFromGallery()
                                    2 -> callback.takePhoto()
                                }
                            }
                        }.lparams(wrapContent, wrapContent) {
                            // An 8dp margin on every side keeps the two tiles apart and away from
                            // the card's padding.
                            this.margin = dip(8)
                        }
                    }
                }.lparams(wrapContent, wrapContent)
            }.lparams(wrapContent, wrapContent) {
                // Anchors the card to the bottom centre, 48dp above the edge.
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                bottomMargin = dip(48)
            }
        }.apply {
            // The root is created without a parent, so it is given explicit match-parent params
            // here.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    override fun createView(): View = rootView
}
