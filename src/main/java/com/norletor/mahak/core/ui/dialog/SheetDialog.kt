/*
 * Shows a Material bottom sheet whose content, buttons, padding, behaviour and callbacks come from
 * a caller-supplied SheetBuilder lambda. The fragment builds the SheetBuilder in onCreate, before
 * the framework asks for the dialog and the view. onCreateDialog then wires back handling, the
 * state callback and cancel rules from it. onCreateView hands it to SheetDialogUI to lay out the
 * content. Hiding the sheet, whether by back press, a swipe or a button, leads to dismiss()
 * through the STATE_HIDDEN callback, and dismissal runs the builder's onCancelAction and
 * onDismissAction hooks.
 */
package com.norletor.mahak.core.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.fragment.app.FragmentManager
import coil3.imageLoader
import coil3.request.ImageRequest
import coil3.request.target
import org.jetbrains.anko.lparams
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.ui.base.BaseAnkoView
import ui.ripple.RoundedDrawable
import drawables.roundDrawable
import dsl.ViewInternals
import extensions.addToLinearLayout
import extensions.getAttrColor
import extensions.setDebouncedClickListener
import strings.StringIds
import styling.ColorAttrs
import styling.Styles
import styling.itemBackground
import views.DimensionUtils
import views.FrameContainer
import views.FrameViews
import views.LayoutSizes
import views.LinearContainer
import views.SpaceViews
import views.ViewAttributes
import views.ViewFactories
import views.ViewStyler

/**
 * A bottom-sheet fragment whose content and behaviour come from the init lambda. The lambda runs
 * in onCreate, so each builder setting is read when the dialog and its view are built. A sheet the
 * system recreates has lost its init, so it closes at once.
 */
open class SheetDialog(
    private val init: SheetBuilder.() -> Unit = {}
) : BottomSheetDialogFragment() {


    // Set in onCreate, which runs before onCreateDialog and onCreateView, so both can read it;
    // reading it earlier throws UninitializedPropertyAccessException.
    protected lateinit var dialogBuilder: SheetBuilder

    // The theme passed here is the one chosen by setStyle in onCreate, taken from the builder's
    // theme.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val bottomSheetDialog = BottomSheetDialog(requireContext(), theme)

        bottomSheetDialog.apply {
            // The callback is always enabled, so it swallows back presses even when the sheet is
            // not cancelable. When it is cancelable, back hides the sheet instead of closing the
            // dialog outright, and the STATE_HIDDEN branch below then calls dismiss().
            onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (dialogBuilder.cancelable) {
                        bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_HIDDEN
                    }
                }
            })

            val behaviour = this.behavior

            behaviour.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) { }
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_SETTLING -> {
                            // the status bar keeps its color while the sheet settles
                        }
                        // Every hide path (back, swipe down, hideSheet) ends here, so this is the
                        // single point where hiding turns into dismissal.
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            dismiss()
                        }
                        // In full-height mode the expanded sheet covers the status bar area, so
                        // the bar takes the sheet's background colour; in any other state it goes
                        // transparent again.
                        BottomSheetBehavior.STATE_EXPANDED -> {
                            if (dialogBuilder.fullHeight) {
                                window?.statusBarColor = context.getAttrColor(ColorAttrs.background)
                            }
                        }
                        else -> {
                            if (dialogBuilder.fullHeight) {
                                window?.statusBarColor = Color.Transparent.toArgb()
                            }
                        }
                    }
                }
            })
            // Set before behaviorConfig runs, so a custom behaviour lambda can override
            // draggability.
            behaviour.isDraggable = dialogBuilder.cancelable
            // The default config starts the sheet hidden with skipCollapsed; applyStyle later
            // moves it to expandedState when the dialog shows, so the sheet slides in instead of
            // appearing already open.
            dialogBuilder.behaviorConfig.invoke(behaviour)
            dialogBuilder.windowConfig.dimAmount?.let { window?.setDimAmount(it) }

            // Taken once at creation; later changes through the builder's cancelable setter reach
            // the live dialog directly.
            setCanceledOnTouchOutside(dialogBuilder.cancelable)
            setCancelable(dialogBuilder.cancelable)
            // Styling waits for show because the design_bottom_sheet container that applyStyle
            // looks up is only found once the dialog content exists.
            setOnShowListener {
                applyStyle(bottomSheetDialog)
            }
        }

        return bottomSheetDialog
    }

    // Order matters: init must run before setStyle so a theme set in the lambda is used, and both
    // must run before onCreateDialog.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        dialogBuilder = SheetBuilder(
            context = requireContext(),
            dialog = this
        ).apply {
            init()
        }
        setStyle(STYLE_NO_FRAME, dialogBuilder.theme)
        // A recreated fragment comes back through the no-argument path with an empty init and none
        // of its callers' lambdas, so it dismisses itself rather than showing a blank sheet.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Subclasses get one last chance to change the builder here, after init and after the
        // dialog exists, but before any content view is built.
        onConfigure(dialogBuilder)
        return SheetDialogUI(requireContext(), dialogBuilder).createView()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Runs only on cancellation (back press, outside touch), and only after the base class has
        // handled it; onDismissAction follows as well, because a cancel also dismisses.
        dialogBuilder.onCancelAction?.invoke()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dialogBuilder.onDismissAction?.invoke()
    }

    protected open fun onConfigure(dialogBuilder: SheetBuilder) {

    }

    companion object {
        fun newInstance(
            fragmentManager: FragmentManager,
            init: SheetBuilder.() -> Unit
        ): SheetDialog {
            return SheetDialog(init).apply {
                // Shows at once under a fixed tag, so a caller that needs to look it up later
                // finds it by that tag.
                show(fragmentManager, "SHEET_DIALOG")
            }
        }
    }

    // Skips everything when the Material container view is not found.
    private fun applyStyle(dialog: BottomSheetDialog) {
        (dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as ViewGroup?)?.let { view ->
            val context = dialog.context
            view.background = dialogBuilder.backgroundDrawable
            // 10dp elevation plus 4dp translationZ gives the sheet a 14dp total z above the dim
            // layer.
            view.elevation = DimensionUtils.dipToPxFloat(context, 10f)
            view.translationZ = DimensionUtils.dipToPxFloat(context, 4f)
            // Stretches the sheet container to the parent's height so the sheet fills the screen;
            // otherwise it keeps the height set by the Material layout.
            if (dialogBuilder.fullHeight) {
                view.layoutParams?.apply {
                    height = LayoutSizes.matchParent()
                }.let { params ->
                    view.layoutParams = params
                }
            }
            // Moves the sheet out of the hidden start state set by the default behaviorConfig,
            // animating to expandedState.
            dialog.behavior.state = dialogBuilder.expandedState
        }
    }

    // Holds every setting the lambda can change; the fragment reads them later, so assignments
    // made after the view is built do not redraw anything, except cancelable, which pushes itself
    // to the live dialog.
    class SheetBuilder(
        val context: Context,
        private val dialog: BottomSheetDialogFragment
    ) {
        var theme = Styles.sheetDialog
        /**
         * Default inset of 32dp on each side; setPaddings resets any side it is not given to 0,
         * not back to 32dp.
         */
        var paddingStart = DimensionUtils.dipToPx(context, 32)
        var paddingTop = DimensionUtils.dipToPx(context, 32)
        var paddingEnd = DimensionUtils.dipToPx(context, 32)
        var paddingBottom = DimensionUtils.dipToPx(context, 32)
        private var padding = DimensionUtils.dipToPx(context, 32)
        var layoutParams = ViewGroup.LayoutParams(
            LayoutSizes.matchParent(),
            LayoutSizes.wrapContent()
        )
        /**
         * Rounds only the top corners (32dp), since the sheet sits on the bottom edge; applyStyle
         * sets it as the container background.
         */
        val backgroundDrawable: RoundedDrawable = roundDrawable(context) {
            topCornerRadius = DimensionUtils.dipToPxFloat(context, 32f)

            fillColor = context.getAttrColor(ColorAttrs.background)
        }
        /**
         * Replaced whole by setBehavior, so a custom lambda that omits isHideable or the hidden
         * start state also drops them; hideSheet and dismissal by swipe rely on the sheet being
         * hideable.
         */
        var behaviorConfig: BottomSheetBehavior<*>.() -> Unit =  {
            state = BottomSheetBehavior.STATE_HIDDEN
            isHideable = true
            skipCollapsed = true
        }
        var fullHeight = false
        var iconFactory: (LinearContainer.() -> Unit)? = null
        /**
         * The state applyStyle moves the sheet to when it shows, for example STATE_HALF_EXPANDED
         * to open it part way.
         */
        var expandedState = BottomSheetBehavior.STATE_EXPANDED
        /**
         * Updates the fragment flag at once and, when the dialog already exists, its outside-touch
         * cancel and dragging too. Assigned inside init, the dialog does not exist yet, so
         * onCreateDialog applies the value instead.
         */
        var cancelable = true
            set(value) {
                field = value
                dialog.isCancelable = value
                (dialog.dialog as? BottomSheetDialog)?.let {
                    it.setCanceledOnTouchOutside(value)
                    it.behavior.isDraggable = value
                }
            }
        var messageFactory: LinearContainer.() -> Unit = {

        }
        var secondaryMessageFactory: LinearContainer.() -> Unit = {

        }
        var uiFactory: (LinearContainer.() -> Unit)? = null
        var positiveButtonFactory: (FrameContainer.() -> Unit)? = null
        /**
         * The default closing button, built when the builder is built; it both backs the default
         * negativeButtonFactory and is reused by setNegativeButton, which only changes its text,
         * colour and click action.
         */
        val titleView = AppCompatTextView(ViewInternals.wrapContextIfNeeded(context, 0)).apply {
            background = itemBackground {
                strokeColorRes = ColorAttrs.stroke
                strokeWidth = DimensionUtils.dipToPxFloat(context, 1.5f)
                cornerRadius = DimensionUtils.dipToPxFloat(this@apply.context, 40f)
            }
            text = context.getString(StringIds.close)
            ViewAttributes.setTextColor(this, context.getAttrColor(ColorAttrs.buttonText))
            minWidth = DimensionUtils.dipToPx(context, 72)

            ViewStyler.setHorizontalPadding(this, DimensionUtils.dipToPx(context, 16))
            ViewStyler.setVerticalPadding(this, DimensionUtils.dipToPx(context, 8))
            includeFontPadding = false
            gravity = Gravity.CENTER
            // The default button dismisses directly instead of hiding first, so it closes without
            // the slide-down.
            setDebouncedClickListener { dismiss() }
        }.also { ViewInternals.addView(context, it) }
        /**
         * The default second button is titleView with the localized close label.
         */
        var negativeButtonFactory : FrameContainer.() -> Unit = {
            FrameViews.addView(this, titleView)
        }
        var onCancelAction: (() -> Unit)? = null
        var onDismissAction: (() -> Unit)? = null

        fun setMessageResId(@StringRes messageRes: Int) {
            setMessageResWithColor(messageRes, ColorAttrs.messageText)
        }

        fun setMessageResWithColor(@StringRes messageRes: Int, @AttrRes colorAttr: Int) {
            val msg = context.getString(messageRes)
            setMessage(msg, colorAttr)
        }

        /**
         * Replaces any earlier main message: the factory adds a centred text view and then a 24dp
         * full-width spacer below it, each time SheetDialogUI invokes it.
         */
        fun setMessage(message: String, @AttrRes colorAttr: Int) {
            messageFactory = {
                val textView = AppCompatTextView(
                    ViewInternals.wrapContextIfNeeded(ViewInternals.getContext(this), 0)
                ).apply {
                    ViewStyler.setTextAppearance(
                        view = this,
                        textAppearanceResId = Styles.messageText
                    )
                    text = message
                    ViewStyler.setTextColor(this, colorAttr)
                    gravity = Gravity.CENTER
                }
                ViewInternals.addView(this, textView)
                textView.layoutParams = LinearLayout.LayoutParams(
                    LayoutSizes.wrapContent(),
                    LayoutSizes.wrapContent()
                ).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                }
                lparams(
                    SpaceViews.space(this),
                    LayoutSizes.matchParent(),
                    DimensionUtils.dipToPx(context, 24)
                )
            }
        }

        /**
         * The icon loads asynchronously through the image loader, so the view is added empty and
         * filled in later. A 30dp spacer follows it.
         */
        fun setIcon(@DrawableRes iconRes: Int) {
            iconFactory = {
                val iconView = ViewFactories.imageView(
                    ViewInternals.wrapContextIfNeeded(ViewInternals.getContext(this), 0)
                ) as ImageView
                iconView.context.imageLoader.enqueue(
                    ImageRequest.Builder(iconView.context).data(iconRes).target(iconView).build()
                )
                ViewInternals.addView(this, iconView)
                iconView.layoutParams = LinearLayout.LayoutParams(
                    LayoutSizes.wrapContent(),
                    LayoutSizes.wrapContent()
                ).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                }
                lparams(
                    SpaceViews.space(this),
                    LayoutSizes.matchParent(),
                    DimensionUtils.dipToPx(context, 30)
                )
            }
        }

        fun setSecondaryMessageResId(@StringRes messageRes: Int) {
            setSecondaryMessageResWithColor(messageRes, ColorAttrs.secondaryMessageText)
        }

        fun setSecondaryMessageResWithColor(@StringRes messageRes: Int, @AttrRes colorAttr: Int) {
            val msg = context.getString(messageRes)
            setSecondaryMessage(msg, colorAttr)
        }

        /**
         * Same layout as setMessage but with the secondary text appearance, and in its own
         * factory, so both messages can be shown together.
         */
        fun setSecondaryMessage(message: String, @AttrRes colorAttr: Int) {
            secondaryMessageFactory = {
                val textView = AppCompatTextView(
                    ViewInternals.wrapContextIfNeeded(ViewInternals.getContext(this), 0)
                ).apply {
                    ViewStyler.setTextAppearance(
                        view = this,
                        textAppearanceResId = Styles.secondaryMessageText
                    )
                    text = message
                    ViewStyler.setTextColor(this, colorAttr)
                    gravity = Gravity.CENTER
                }
                ViewInternals.addView(this, textView)
                textView.layoutParams = LinearLayout.LayoutParams(
                    LayoutSizes.wrapContent(),
                    LayoutSizes.wrapContent()
                ).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                }
                lparams(
                    SpaceViews.space(this),
                    LayoutSizes.matchParent(),
                    DimensionUtils.dipToPx(context, 24)
                )
            }
        }

        /**
         * With no arguments the button reads the localized confirm label in the theme's button
         * colour and does nothing beyond closing.
         */
        fun setPositiveButtonResId(
            @StringRes textRes: Int = StringIds.confirm,
            @ColorInt color: Int = context.getAttrColor(ColorAttrs.buttonText),
            action: () -> Unit = {}
        ) {
            val text = context.getString(textRes)
            setPositiveButton(text, color, action)
        }

        /** The button in the default colour, for Java callers. */
        fun setPositiveButtonResId(@StringRes textRes: Int, action: () -> Unit) =
            setPositiveButtonResId(textRes, context.getAttrColor(ColorAttrs.buttonText), action)

        /**
         * Only the last call counts, since each call replaces positiveButtonFactory. The view is
         * built when the factory runs, not here.
         */
        fun setPositiveButton(
            text: String,
            @ColorInt color: Int,
            action: () -> Unit
        ) {
            positiveButtonFactory = {
                val positiveButton = AppCompatTextView(
                    ViewInternals.wrapContextIfNeeded(ViewInternals.getContext(this), 0)
                ).apply {
                    background = itemBackground {
                        strokeColorRes = ColorAttrs.stroke
                        strokeWidth = DimensionUtils.dipToPxFloat(context, 1.5f)
                        cornerRadius = DimensionUtils.dipToPxFloat(this@apply.context, 40f)
                    }
                    this.text = text
                    ViewAttributes.setTextColor(this, color)
                    includeFontPadding = false
                    minWidth = DimensionUtils.dipToPx(context, 72)

                    ViewStyler.setHorizontalPadding(this, DimensionUtils.dipToPx(context, 16))
                    ViewStyler.setVerticalPadding(this, DimensionUtils.dipToPx(context, 8))
                    gravity = Gravity.CENTER

                    // The caller's action runs before the hide starts, and the sheet then slides
                    // out and is dismissed through the STATE_HIDDEN callback; an exception in
                    // action skips the hide.
                    setDebouncedClickListener {
                        action()
                        hideSheet()
                    }
                }

                ViewInternals.addView(this, positiveButton)
            }
        }

        // Other names callers give the same settings: title is the main message, message the
        // secondary one, okButton the positive button and neutralButton the closing one.
        var title: Int = 0
            set(value) { field = value; setMessageResId(value) }
        /**
         * Each assignment immediately rebuilds the secondary message factory from the resource id,
         * like title does for the main one.
         */
        var message: Int = 0
            set(value) { field = value; setSecondaryMessageResId(value) }
        fun okButton(@StringRes textRes: Int, @ColorInt color: Int, action: () -> Unit) = setPositiveButtonResId(textRes, color, action)
        fun neutralButton(@StringRes textRes: Int) = setNegativeButtonResId(textRes)

        /**
         * Defaults match titleView's own, so calling it with no arguments only adds hide-on-click
         * to the close button.
         */
        fun setNegativeButtonResId(
            @StringRes textRes: Int = StringIds.close,
            @ColorInt color: Int = context.getAttrColor(ColorAttrs.buttonText),
            action: () -> Unit = {}
        ) {
            val text = context.getString(textRes)
            setNegativeButton(text, color, action)
        }

        fun setNegativeButton(
            text: String,
            @ColorInt color: Int,
            action: () -> Unit
        ) {
            // Changes the shared titleView when the factory runs, not at this call, so the last
            // set text and listener win; the click now hides the sheet with its slide-out
            // animation instead of dismissing at once.
            negativeButtonFactory = {
                ViewInternals.wrapContextIfNeeded(ViewInternals.getContext(this), 0)
                with(titleView) {
                    this.text = text
                    ViewAttributes.setTextColor(this, color)
                    setDebouncedClickListener {
                        action()
                        hideSheet()
                    }
                }
                ViewInternals.addView(this, titleView)
            }
        }

        /**
         * Parameter order is top, start, end, bottom, unlike the usual start-first order; named
         * arguments avoid mixing them up.
         */
        fun setPaddings(
            paddingTop: Int = 0,
            paddingStart: Int = 0,
            paddingEnd: Int = 0,
            paddingBottom: Int = 0,
        ) {
            this.paddingTop = paddingTop
            this.paddingStart = paddingStart
            this.paddingEnd = paddingEnd
            this.paddingBottom = paddingBottom
        }

        /**
         * Also keeps the uniform value in the private padding field; only the four per-side fields
         * are public.
         */
        fun setPadding (padding: Int) {
            this.padding = padding
            this.paddingTop = padding
            this.paddingStart = padding
            this.paddingEnd = padding
            this.paddingBottom = padding
        }

        /** The dialog window's settings (its dim amount; null keeps the theme's), applied on creation. */
        val windowConfig = WindowConfig()

        class WindowConfig {
            var dimAmount: Float? = null
        }

        /**
         * The lambda runs once, in onCreateDialog, after isDraggable has been set from cancelable.
         */
        fun setBehavior(behavior: BottomSheetBehavior<*>.() -> Unit) {
            behaviorConfig = behavior
        }

        /**
         * Does nothing before the dialog exists; once shown, the hidden state leads to dismissal
         * through the state callback.
         */
        fun hideSheet() {
            (dialog.dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }

        /**
         * Replaces the custom content slot with the given view, added to the sheet's linear
         * container when the UI is built.
         */
        fun bindUi(ui: BaseAnkoView) {
            uiFactory = {
                addToLinearLayout(ui)
            }
        }

        /**
         * Closes at once, with no hide animation, and still triggers onDismissAction through the
         * fragment's onDismiss.
         */
        fun dismiss() {
            dialog.dismiss()
        }
    }
}
