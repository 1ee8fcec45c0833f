/*
 * Renders one log entry as a row, with a type badge and source label above a message, all fed
 * through observables that bindItem updates. One color value drives both the badge background and
 * the message text color. Tapping the row opens a dialog whose copy and share rows act on the
 * bound item's message. Tapping the message itself toggles between a four-line view and an
 * expanded one.
 */
package com.norletor.mahak.view.other.log

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.ui.base.BaseAnkoView
import com.norletor.mahak.core.ui.dialog.AlertDialog
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.model.LogItem
import extensions.getColor
import extensions.setOnClickHandler
import ir.afraapps.view.bottombar.FontIds
import observable.IntObservable
import observable.ObservableText
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.clipboardManager
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import ui.ripple.RoundedDrawable
import app.data.ResourceIds
import app.ui.ColorRes
import app.ui.DrawableRes
import ui.itemBackground

class LogItemUI(
    context: Context
) : BaseAnkoView(context) {

    /**
     * Kept so the options dialog can read the message. It is null until bindItem receives a
     * non-null value, and showOptionsDialog does nothing while it is null.
     */
    private var item: LogItem? = null

    private val typeText = ObservableText()

    private val fromText = ObservableText()

    private val messageText = ObservableText()

    /**
     * Holds one color read by two bindings: the type badge's background and the message's text
     * color.
     */
    private val colorState = IntObservable()

    private val rootView: View = context.verticalLayout {

        background = itemBackground { applyItemBackground() }

        // Forces left-to-right order so the badge always precedes the source label, whatever the
        // locale's direction.
        layoutDirection = View.LAYOUT_DIRECTION_LTR

        horizontalPadding = dip(8)
        verticalPadding = dip(4)

        setOnClickHandler {
            showOptionsDialog()
        }

        linearLayout {

            gravity = Gravity.CENTER_VERTICAL

            ankoView({ AppCompatTextView(it) }, theme = 0) {

                textColor = Color.BLACK

                typeface = ResourcesCompat.getFont(this.context, FontIds.primary)

                includeFontPadding = false

                horizontalPadding = dip(8)
                verticalPadding = dip(2)

                typeText.bind { s, s2 -> updateType(s, s2) }

                colorState.bind { _, color -> updateColor(this, color) }

            }.lparams(wrapContent, wrapContent) {
                marginEnd = dip(8)
            }

            ankoView({ AppCompatTextView(it) }, theme = 0) {

                textColor = Color.WHITE

                includeFontPadding = false

                typeface = ResourcesCompat.getFont(this.context, FontIds.secondary)

                fromText.bind { s, s2 -> updateFrom(s, s2) }

            }.lparams(wrapContent, wrapContent)
        }.lparams(wrapContent, wrapContent)

        ankoView({ AppCompatTextView(it) }, theme = 0) {

            messageText.bind { s, s2 -> updateMessage(s, s2) }

            colorState.bind { _, color -> applyTextColor(this, color) }

            typeface = ResourcesCompat.getFont(this.context, FontIds.secondary)

            // A collapsed message shows four lines with an ellipsis at the end, and the click
            // handler below switches that limit.
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 4

            setOnClickHandler {
                toggleMaxLines(this)
            }

        }.lparams(wrapContent, wrapContent)
    }.apply {
        layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
    }

    override fun createView(): View = rootView

    /**
     * A null value gives each observable a null text and falls back to the logDefault color
     * through the elvis operator, so a reused row is cleared.
     */
    fun bindItem(value: LogItem?) {
        item = value
        typeText.set(value?.type)
        fromText.set(value?.from)
        messageText.set(value?.message)
        colorState.set(
            value?.getTypeColor(context) ?: getColor(context, ColorRes.logDefault)
        )
    }

    private fun RoundedDrawable.applyItemBackground() {
        fillColorRes = ColorRes.background
    }

    /**
     * Each update callback receives the previous and current values, and only the current one is
     * written to the view.
     */
    private fun AppCompatTextView.updateMessage(previous: String?, current: String?) {
        text = current
    }

    /**
     * The receiver is unused here. The color goes to the passed view, which at both call sites is
     * the same text view the binding was set up in.
     */
    private fun AppCompatTextView.updateColor(view: AppCompatTextView, color: Int) {
        view.backgroundColor = color
    }

    private fun AppCompatTextView.applyTextColor(view: AppCompatTextView, color: Int) {
        view.textColor = color
    }

    private fun AppCompatTextView.updateType(previous: String?, current: String?) {
        text = current
    }

    private fun AppCompatTextView.updateFrom(previous: String?, current: String?) {
        text = current
    }

    /**
     * The check compares against 4 exactly. A message at 4 lines expands to 200, and any other
     * value, including 200, collapses back to 4.
     */
    private fun View.toggleMaxLines(editText: AppCompatTextView) {
        if (editText.maxLines == 4) {
            editText.maxLines = 200
        } else {
            editText.maxLines = 4
        }
    }

    /**
     * Places the text on the system clipboard as a plain-text clip labeled log, then shows a short
     * toast using the copied string resource.
     */
    private fun copyToClipboard(message: String) {

        val clipboard = context.clipboardManager

        val clip = ClipData(
            "log",
            arrayOf("text/plain"),
            ClipData.Item(message)
        )

        clipboard.setPrimaryClip(clip)

        Toast.makeText(
            context,
            ResourceIds.copied,
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun shareLog(message: String) {

        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, "log")
            putExtra(Intent.EXTRA_TEXT, message)
        }

        // runCatching discards any exception thrown while starting the chooser, so a failed share
        // has no visible effect.
        runCatching {
            context.startActivity(
                Intent.createChooser(shareIntent, "share log")
            )
        }
    }

    /**
     * Builds the dialog body from one loop with two passes. Pass 1 produces the copy row and pass
     * 2 the share row, and each row's icon, label and click action all switch on the same i.
     */
    private fun buildOptionsDialog(
        context: Context,
        ui: LogItemUI,
        item: LogItem,
        dialog: AlertDialog.AlertDialogBuilder
    ) {
        val root = context.verticalLayout {

            for (i in 1..2) {

                linearLayout {

                    background = itemBackground()
                    verticalPadding = dip(4)
                    gravity = Gravity.CENTER_VERTICAL

                    ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                        supportImageTintList =
                            ColorStateList.valueOf(
                                ContextCompat.getColor(this.context, ColorRes.iconTint)
                            )

                        imageResource =
                            if (i == 1) DrawableRes.copyIcon else DrawableRes.shareIcon
                    }.lparams(wrapContent, wrapContent) {
                        marginEnd = dip(8)
                    }

                    ankoView({ AppCompatTextView(it) }, theme = 0) {

                        textResource = if (i == 1) ResourceIds.copy else ResourceIds.share
                    }.lparams(wrapContent, wrapContent)

                    setOnClickHandler {

                        when (i) {

                            1 -> ui.copyToClipboard(item.message)

                            2 -> ui.shareLog(item.message)

                        }
                    }

                }.lparams(matchParent, wrapContent) {
                    margin = dip(4)
                }
            }

            layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
        }

        dialog.apply {
            setCustomView(root)
            positiveButton(null as (() -> Unit)?)
            negativeButton(null as (() -> Unit)?)
        }
    }

    /**
     * Copies item into a non-null local at show time, and the dialog's click actions capture that
     * value rather than re-reading the field later.
     */
    private fun showOptionsDialog() {
        val item = item ?: return

        context.alert {
            buildOptionsDialog(context, this@LogItemUI, item, this)
        }
    }

}
