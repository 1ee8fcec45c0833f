/*
 * Builds the view tree of a sheet dialog from a SheetDialog.Builder. The tree is a vertical column
 * that holds an optional image, a title, a message or custom view, and a row of cancel and OK
 * buttons. Each nullable lambda on the builder both styles its view and decides whether that view
 * shows. The lambdas run after the defaults, so they can override them. A button click runs the
 * builder's handler and then dissmisCallback, and a finished image load calls refreshLayout.
 */
package com.norletor.mahak.view.general

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import base.MembersSection
import drawables.DrawableFactory
import drawables.RoundDrawableBuilder
import extensions.ClickBinder
import ir.yadgirinovin.R
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko.dip
import org.jetbrains.anko.dipF
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams

/**
 * refreshLayout and dissmisCallback come from the host, and this class only invokes them: the
 * first after an image loads, the second after either button's handler.
 */
class SheetDialogUI(
    context: Context,
    val builder: SheetDialog.Builder,
    val refreshLayout: () -> Unit,
    val dissmisCallback: () -> Unit
) : MembersSection(context) {

    override val contentView: View

    init {
        // The dp sizes are converted to pixels once and shared by both buttons, so the cancel and
        // OK buttons get identical padding and minimum width.
        val smallSpacing = context.dip(8)
        val buttonHorizontalPadding = context.dip(16)
        val buttonMinWidth = context.dip(72)

        val column = AnkoFactories.VERTICAL_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(context, 0))
        column.background = builder.background
        val pad = column.context.dip(32)
        column.setPadding(pad, pad, pad, pad)
        column.gravity = Gravity.CENTER_HORIZONTAL
        val image = builder.image
        if (image != null) {
            val imageView = AppCompatImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(column), 0), null, 0)
            val imageLoader = k2.a_2.a(imageView.context)
            val request = u2.h_2.a_2(imageView.context)
                .e(image)
                .u(imageView)
            // The callback keeps a reference to this UI so it can call refreshLayout. The image
            // view is added below before the load completes, so it starts out empty at
            // wrap_content size.
            request.v(ImageLoadCallback(imageView, this))
            imageLoader.a(request.b())
            AnkoInternals.addView(column, imageView)
            imageView.layoutParams =
                LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                    bottomMargin = column.context.dip(30)
                }
        }
        val tv1 = AnkoFactories.TEXT_VIEW.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(column), 0)).apply {
            this.textAppearance = R.style.TextViewAppearance_Title_Bold
            this.textColor = builder.titleColor
            textSize = 18f
            // The title lambda receives the TextView after the appearance, colour and 18sp size
            // are set, so it may replace any of them.
            builder.title?.invoke(this)
            // Visibility depends only on whether a title lambda exists, not on the text it sets. A
            // lambda that leaves the text empty still shows the view and its 24dp bottom margin.
            visibility = if (builder.title != null) View.VISIBLE else View.GONE
        }
        AnkoInternals.addView(column, tv1)
        tv1.layoutParams = LinearLayout.LayoutParams(
            wrapContent,
            wrapContent
        ).apply { bottomMargin = column.context.dip(24) }
        val tv2 = AnkoFactories.TEXT_VIEW.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(column), 0)).apply {
            this.textColor = builder.messageColor
            gravity = Gravity.CENTER
            builder.message?.invoke(this)
            // A custom view takes the message's place. The message is hidden whenever customView
            // is set, even if a message lambda was also given.
            visibility = if (builder.customView == null && builder.message != null) View.VISIBLE else View.GONE
        }
        AnkoInternals.addView(column, tv2)
        tv2.layoutParams = LinearLayout.LayoutParams(
            wrapContent,
            wrapContent
        ).apply {
            bottomMargin = column.context.dip(24)
        }
        // The custom view keeps whatever layout params it already has and sits between the message
        // and the button row.
        builder.customView?.let { column.addView(it) }
        val buttonRow = AnkoFactories.LINEAR_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(column), 0))
        buttonRow.gravity = Gravity.CENTER_VERTICAL
        val hasOk = builder.okButton != null
        val hasCancel = builder.cancelButton != null
        // The row collapses only when neither button is configured. Each button also hides on its
        // own below, so a single button can show alone.
        buttonRow.visibility = if (hasCancel || hasOk) View.VISIBLE else View.GONE
        val cancelView = AnkoFactories.TEXT_VIEW.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(buttonRow), 0)).apply {
            visibility = if (hasCancel) View.VISIBLE else View.GONE
            this.textResource = R.string.cancel
            this.textColor = this@SheetDialogUI.textColor
            minWidth = buttonMinWidth
            this.horizontalPadding = buttonHorizontalPadding
            this.verticalPadding = smallSpacing
            includeFontPadding = false
            gravity = Gravity.CENTER
            background = DrawableFactory.roundDrawable(this, CancelButtonStyle(this))
            // This runs after the default text, colour, padding and background are applied, so the
            // builder can change the label or look of the cancel button.
            builder.cancelButton?.invoke(this)
            ClickBinder.setClickListener(this, CancelClickListener())
        }
        AnkoInternals.addView(buttonRow, cancelView)
        cancelView.layoutParams = LinearLayout.LayoutParams(
            wrapContent,
            wrapContent
        ).apply {
            this.horizontalMargin = smallSpacing
        }
        val okView = AnkoFactories.TEXT_VIEW.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(buttonRow), 0)).apply {
            visibility = if (hasOk) View.VISIBLE else View.GONE
            this.textResource = R.string.ok
            this.textColor = this@SheetDialogUI.textColor
            minWidth = buttonMinWidth
            this.horizontalPadding = buttonHorizontalPadding
            this.verticalPadding = smallSpacing
            includeFontPadding = false
            gravity = Gravity.CENTER
            background = DrawableFactory.roundDrawable(this, OkButtonStyle(this))
            builder.okButton?.invoke(this)
            ClickBinder.setClickListener(this, OkClickListener())
        }
        AnkoInternals.addView(buttonRow, okView)
        okView.layoutParams = LinearLayout.LayoutParams(
            wrapContent,
            wrapContent
        ).apply {
            gravity = Gravity.END
        }
        AnkoInternals.addView(column, buttonRow)
        column.lparams(buttonRow, wrapContent, wrapContent)
        AnkoInternals.addView(context, column)
        column.layoutParams = ViewGroup.MarginLayoutParams(
            matchParent,
            if (builder.fullHeight) matchParent else wrapContent
        ).apply {
            // Negative margins let the background's shadow extend past the layout bounds.
            val roundDrawable = builder.background
            // For example, shadowRadius 6, shadowDx 0 and shadowDy 3 give a top margin of -6,
            // horizontal margins of -6 and a bottom margin of -9. The offset enlarges the side the
            // shadow is pushed toward.
            val shadowRadius = roundDrawable.shadowRadius
            // With no shadow, the margins stay at zero.
            if (shadowRadius > 0f) {
                val inset = -shadowRadius.toInt()
                topMargin = inset
                this.horizontalMargin = inset - roundDrawable.shadowDx.toInt()
                bottomMargin = inset - roundDrawable.shadowDy.toInt()
            }
        }
        // Assigned last so that callers only ever see the fully built column.
        contentView = column
    }

    private inner class CancelClickListener : (View) -> Unit {
        override fun invoke(view: View) {
            // The builder's handler runs before the dismissal. With no onCancel set, the click
            // only dismisses.
            builder.onCancel?.invoke()
            dissmisCallback.invoke()
        }
    }

    private inner class OkClickListener : (View) -> Unit {
        override fun invoke(view: View) {
            // Same order as cancel: the onOk handler runs first, then dismissal.
            builder.onOk?.invoke()
            dissmisCallback.invoke()
        }
    }

    private class CancelButtonStyle(
        private val view: TextView
    ) : (RoundDrawableBuilder) -> Unit {
        override fun invoke(roundDrawable: RoundDrawableBuilder) {
            // Both button styles apply the same 40dp radius and the same colour resource.
            roundDrawable.setRadius(view.context.dipF(40f))
            roundDrawable.setColorRes(R.color.button_action3_state_color)
        }
    }

    private class OkButtonStyle(
        private val view: TextView
    ) : (RoundDrawableBuilder) -> Unit {
        override fun invoke(roundDrawable: RoundDrawableBuilder) {
            roundDrawable.setRadius(view.context.dipF(40f))
            roundDrawable.setColorRes(R.color.button_action3_state_color)
        }
    }

    class ImageLoadCallback(
        private val imageView: AppCompatImageView,
        private val owner: SheetDialogUI
    ) : w2.a_2 {
        /**
         * Called with the loaded drawable. The image view changes from empty to the drawable's
         * size, so refreshLayout lets the host re-measure the sheet.
         */
        override fun c(drawable: Drawable) {
            imageView.setImageDrawable(drawable)
            owner.refreshLayout.invoke()
        }

        /**
         * The other two callbacks do nothing, so the image view keeps whatever drawable it already
         * has.
         */
        override fun e(drawable: Drawable?) {
        }

        override fun d(drawable: Drawable?) {
        }
    }
}
