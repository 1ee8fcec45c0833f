/*
 * Builds a publish screen for a recording in code and hands it out through createView. One
 * container holds two sections: the first has a title, a hint and a cancel button, and the second
 * has a save message and a save button. Both sections are added with a weight of 1f, and an
 * optional divider sits between them. The whole tree is built once in the initializer, so every
 * lateinit view field is set before createView or setMetadata can run. Button clicks go to the
 * PublishCallback, and setMetadata decides whether the save controls are enabled.
 */
package com.norletor.mahak.view.recording

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import app.data.NetworkMonitor
import app.ui.StringRes
import app.ui.ColorRes
import app.ui.DrawableRes
import app.ui.StyleRes
import app.ui.anko.AnkoContainerFactory
import app.ui.anko.AnkoContext
import app.ui.anko.DimensionUtils
import app.ui.anko.LayoutSizes
import app.ui.anko.ViewBuilders
import app.ui.anko.backgroundResource
import app.ui.anko.imageResource
import app.ui.anko.setTextStyle
import app.ui.anko.addWithSize
import app.ui.anko.addWeighted
import app.ui.anko.textColor
import app.ui.anko.textResource
import app.ui.base.BaseAnkoView
import app.ui.base.setEnabledRecursively
import app.ui.base.setTextColorRes
import callback.PublishCallback
import com.norletor.mahak.model.Metadata
import extensions.setDebouncedClickListener
import logging.Logger
import ui.ripple.RoundedDrawable
import ui.ripple.createRoundedDrawableOf

/**
 * The callback is captured by the two click listeners built in init, so it must be ready when the
 * user taps, not only when this object is constructed.
 */
internal class ItemRecordingPublishUI(
    context: Context,
    private val callback: PublishCallback
) : BaseAnkoView(context) {

    /**
     * Assigned at the very end of init, after every child has been added, and returned as is by
     * createView.
     */
    private val rootView: View

    /**
     * These lateinit fields are assigned inside the init block; applyMetadata reads txtSaveMessage
     * and btnSave and would throw if they were ever used before init finished.
     */
    private lateinit var txtTitle: TextView
    private lateinit var txtHint: TextView
    private lateinit var btnCancel: LinearLayout
    private lateinit var txtSaveMessage: TextView
    private lateinit var btnSave: LinearLayout

    /**
     * Holds the last value passed to setMetadata, null included.
     */
    private var metadata: Metadata? = null

    init {
        // Sizes are converted once through DimensionUtils.dip and shared by both sections, so the
        // two buttons get identical dimensions and margins.
        val padding16 = DimensionUtils.dip(context, 16)
        val padding32 = DimensionUtils.dip(context, 32)
        val buttonWidth = DimensionUtils.dip(context, 200)
        val buttonHeight = DimensionUtils.dip(context, 56)

        // Every child context below is derived from this root through contextOf, so all views
        // share the wrapped context.
        val root = AnkoContainerFactory.linearContainer(AnkoContext.wrapContext(context, 0))

        // Header section
        val header = AnkoContainerFactory.linearContainer(
            AnkoContext.wrapContext(AnkoContext.contextOf(root), 0)
        )
        header.apply {
            gravity = Gravity.CENTER_HORIZONTAL

            val title = AppCompatTextView(AnkoContext.wrapContext(AnkoContext.contextOf(this), 0)).apply {
                setTextStyle(StyleRes.title)
                textSize = 32f
                textColor = getColorAccent()
                textResource = StringRes.recordingTitle
            }
            AnkoContext.addView(this, title)
            txtTitle = addWithSize(title, LayoutSizes.wrapContent(), LayoutSizes.wrapContent())

            val hint = AppCompatTextView(AnkoContext.wrapContext(AnkoContext.contextOf(this), 0)).apply {
                gravity = Gravity.CENTER
                setTextColorRes(ColorRes.secondary)
                textSize = 16f
                textResource = StringRes.recordingHint
            }
            AnkoContext.addView(this, hint)
            // Layout params are replaced after addView, giving the hint 16 dp above it and 32 dp
            // below it.
            hint.layoutParams = LinearLayout.LayoutParams(
                LayoutSizes.wrapContent(),
                LayoutSizes.wrapContent()
            ).apply {
                topMargin = padding16
                LayoutSizes.setBottomMargin(this, padding32)
            }
            txtHint = hint

            val cancel = ViewBuilders.clickableLinear(AnkoContext.wrapContext(AnkoContext.contextOf(this), 0))
            cancel.apply {
                // The fill comes from roundDrawableSolid, which gives the cancel button its filled
                // look, unlike the outlined save button.
                background = createRoundedDrawableOf {
                    roundDrawableSolid(cancel, this)
                }
                gravity = Gravity.CENTER

                val icon = AppCompatImageView(AnkoContext.wrapContext(AnkoContext.contextOf(this), 0), null, 0).apply {
                    imageResource = DrawableRes.cancelIcon
                    // A color int of -1 has all bits set, which is opaque white in ARGB, so the
                    // icon tint matches the label text color set below.
                    supportImageTintList = ColorStateList.valueOf(-1)
                }
                AnkoContext.addView(this, icon)

                val label = AppCompatTextView(AnkoContext.wrapContext(AnkoContext.contextOf(this), 0)).apply {
                    textColor = -1
                    textSize = 18f
                    textResource = StringRes.cancelLabel
                }
                AnkoContext.addView(this, label)
                label.layoutParams = LinearLayout.LayoutParams(
                    LayoutSizes.wrapContent(),
                    LayoutSizes.wrapContent()
                ).apply {
                    marginStart = padding16
                }

                // The clicked view parameter is ignored; each debounced click only forwards to
                // callback.onCancel.
                setDebouncedClickListener { view: View ->
                    callback.onCancel()
                }
            }
            AnkoContext.addView(this, cancel)
            // The button has a fixed size of 200 by 56 dp with a 32 dp gap above it, the same as
            // the save button.
            cancel.layoutParams = LinearLayout.LayoutParams(buttonWidth, buttonHeight).apply {
                topMargin = padding32
            }
            btnCancel = cancel
        }
        AnkoContext.addView(root, header)
        // The size along the weighted direction is 0, so with both sections weighted 1f they split
        // the space left after the divider equally.
        root.addWeighted(header, LayoutSizes.matchParent(), 0, 1f)

        // The divider is added only when the YARESTAN flavor value differs from this literal, so
        // for that case the two sections sit directly against each other.
        if ("Yadovin" != NetworkMonitor.AppFlavor.YARESTAN.value) {
            val divider = AppCompatImageView(AnkoContext.wrapContext(AnkoContext.contextOf(root), 0), null, 0).apply {
                backgroundResource = DrawableRes.divider
                supportBackgroundTintList = ColorStateList.valueOf(getColorAccent())
            }
            AnkoContext.addView(root, divider)
            divider.layoutParams = LinearLayout.LayoutParams(
                LayoutSizes.matchParent(),
                DimensionUtils.dip(root.context, 5)
            ).apply {
                // Only a start margin is set, so the divider is inset on the start side and runs
                // to the parent's far edge.
                LayoutSizes.setStartMargin(this, padding16)
            }
        }

        // Save section
        val saveSection = AnkoContainerFactory.linearContainer(
            AnkoContext.wrapContext(AnkoContext.contextOf(root), 0)
        )
        saveSection.apply {
            gravity = Gravity.CENTER_HORIZONTAL

            val saveMessage = AppCompatTextView(AnkoContext.wrapContext(AnkoContext.contextOf(this), 0)).apply {
                gravity = Gravity.CENTER
                setTextColorRes(ColorRes.secondary)
                textSize = 16f
                textResource = StringRes.saveMessage
            }
            AnkoContext.addView(this, saveMessage)
            saveMessage.layoutParams = LinearLayout.LayoutParams(
                LayoutSizes.wrapContent(),
                LayoutSizes.wrapContent()
            ).apply {
                topMargin = padding16
                LayoutSizes.setBottomMargin(this, padding32)
            }
            txtSaveMessage = saveMessage

            // This is built like the cancel button but has an outlined background and a primary
            // color instead of white.
            val save = ViewBuilders.clickableLinear(AnkoContext.wrapContext(AnkoContext.contextOf(this), 0))
            save.apply {
                background = createRoundedDrawableOf {
                    roundDrawableWithStroke(save, this)
                }
                gravity = Gravity.CENTER

                val icon = AppCompatImageView(AnkoContext.wrapContext(AnkoContext.contextOf(this), 0), null, 0).apply {
                    imageResource = DrawableRes.saveIcon
                    // The tint is a state list loaded from a resource, so its color can follow the
                    // enabled state that applyMetadata sets.
                    supportImageTintList = ResourcesCompat.getColorStateList(resources, ColorRes.primary, null)
                }
                AnkoContext.addView(this, icon)

                val label = AppCompatTextView(AnkoContext.wrapContext(AnkoContext.contextOf(this), 0)).apply {
                    setTextColorRes(ColorRes.primary)
                    textSize = 18f
                    textResource = StringRes.saveLabel
                }
                AnkoContext.addView(this, label)
                label.layoutParams = LinearLayout.LayoutParams(
                    LayoutSizes.wrapContent(),
                    LayoutSizes.wrapContent()
                ).apply {
                    marginStart = padding16
                }

                // These clicks reach onSave only while the button is enabled, which applyMetadata
                // controls.
                setDebouncedClickListener { view: View ->
                    callback.onSave()
                }
            }
            AnkoContext.addView(this, save)
            save.layoutParams = LinearLayout.LayoutParams(buttonWidth, buttonHeight).apply {
                topMargin = padding32
            }
            btnSave = save
        }
        AnkoContext.addView(root, saveSection)
        root.addWeighted(saveSection, LayoutSizes.matchParent(), 0, 1f)

        // The root is attached only after both sections and the optional divider have been added.
        AnkoContext.attach(context, root)

        // The root gets match-parent margin params so it fills whatever parent createView's result
        // is placed into.
        rootView = root.apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                LayoutSizes.matchParent(),
                LayoutSizes.matchParent()
            )
        }
    }

    override fun createView(): View = rootView

    /**
     * The value is stored first and the controls are updated next, so the field and the UI always
     * reflect the same argument.
     */
    fun setMetadata(value: Metadata?) {
        metadata = value
        applyMetadata(value)
    }

    private fun applyMetadata(metadata: Metadata?) {
        // The safe calls let a null argument log both values as null instead of throwing.
        Logger.log("on load metadata with user id:${metadata?.userId} and state:${metadata?.state}")

        // Examples: null or state -1 leaves save enabled; state 0 or 5 disables both the message
        // and the whole button subtree.
        if (metadata == null || metadata.state == -1) {
            txtSaveMessage.isEnabled = true
            btnSave.setEnabledRecursively(true)
        } else {
            txtSaveMessage.isEnabled = false
            btnSave.setEnabledRecursively(false)
        }
    }

    /**
     * A 30 dp radius on a 56 dp tall button gives almost fully rounded ends; this draws a
     * primary-colored fill with no stroke.
     */
    private fun roundDrawableSolid(container: View, roundDrawableRec: RoundedDrawable) {
        roundDrawableRec.apply {
            cornerRadius = DimensionUtils.dipFloat(container.context, 30f)
            setFillColorStateListRes(ColorRes.primary)
        }
    }

    /**
     * This uses the same 30 dp radius as the cancel button but has a 3 dp secondary-colored stroke
     * and no fill.
     */
    private fun roundDrawableWithStroke(container: View, roundDrawableRec: RoundedDrawable) {
        roundDrawableRec.apply {
            cornerRadius = DimensionUtils.dipFloat(container.context, 30f)
            strokeWidth = DimensionUtils.dipFloat(container.context, 3f)
            setStrokeColorStateListRes(ColorRes.secondary)
        }
    }

}
