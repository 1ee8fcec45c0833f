/*
 * Builds the list of actions shown inside a dialog for one message. A vertical layout gets a title
 * row, then one tappable row for each action allowed by the flags and by the message: a send row
 * when allowSendMessage is set, rows that depend on the content for messages of type "message",
 * and a delete row for the sender or an admin. Each row runs its action through onActionClick,
 * which calls the action and then dismisses the builder passed in. The layout is built once at
 * construction and returned by createView.
 */
package com.norletor.mahak.view.message

import androidx.media3.datasource.cache.CacheSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import app.Strings
import app.ui.base.BaseAnkoView
import app.chat.MessageActionListener
import com.norletor.mahak.core.ui.dialog.AlertDialog
import com.norletor.mahak.model.message.Message
import core.Colors
import core.Styles
import core.itemBackground
import ui.ripple.RoundedDrawable
import extensions.setDebouncedClickListener
import app.exoplayer.CachedExoPlayer
import java.io.File
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.dipF
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams

class MessageDialogUI(
    builder: AlertDialog.AlertDialogBuilder,
    private val message: Message,
    private val isMyMessage: Boolean,
    private val isAdmin: Boolean,
    private val allowSendMessage: Boolean,
    private val callback: MessageActionListener,
) : BaseAnkoView(builder.context) {

    /**
     * Rows appear in the order of the calls below: title, send, content actions, delete.
     */
    private val rootView: View = run {
        val hostContext = context
        val internals = AnkoInternals
        val layout = AnkoFactories.VERTICAL_LAYOUT(internals.wrapContextIfNeeded(hostContext, 0)) as _LinearLayout

        val header = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(layout), 0)).apply {
            this.textAppearance = Styles.dialogTitle
            this.horizontalPadding = context.dip(16)
            this.verticalPadding = context.dip(4)
            minHeight = context.dip(48)
            includeFontPadding = false
            gravity = Gravity.CENTER_VERTICAL
            this.textResource = Strings.messageDialogTitle
        }
        internals.addView(layout, header)
        layout.lparams(header, wrapContent, wrapContent)

        if (allowSendMessage) {
            layout.addActionItem(builder, Strings.actionSend) { onSendClicked(this) }
        }

        // Only messages whose type is "message" get content actions; any other type takes the
        // false branch and gets none. Within it, "pic" adds a picture row, "video" may add a video
        // row, and a missing attachment adds copy, plus forward for the user's own messages when
        // sending is allowed. Any other attachment type adds nothing.
        when (message.type == "message") {
            true -> when (message.attachment?.type) {
                "pic" ->
                    layout.addActionItem(builder, Strings.actionPicture) { onPicClicked(this) }
                "video" -> {
                    // The video action is offered only when the video is fully cached on disk
                    val cacheSpan: CacheSpan? = CachedExoPlayer.getSimpleCache()
                        .getCachedSpans(message.attachment!!.url!!)
                        .pollLast()
                    // pollLast takes the span with the highest position from the set returned for
                    // the URL. With no spans it yields null, and no video row is added. The url is
                    // force-unwrapped, so a video attachment without a url throws while the dialog
                    // is built.
                    val cacheFile: File? = cacheSpan?.file
                    if (cacheSpan != null && cacheSpan.isCached && cacheFile != null && cacheFile.exists())
                        layout.addActionItem(builder, Strings.actionVideo) { onVideoClicked(this) }
                }


                null -> {
                    if (isMyMessage && allowSendMessage)
                        layout.addActionItem(builder, Strings.actionForward) { onForwardClicked(this) }

                    layout.addActionItem(builder, Strings.actionCopy) { onCopyClicked(this) }
                }
            }


            false ->
                Unit
        }

        // Delete is offered to the message's sender or to an admin, whatever the message type.
        if (isMyMessage || isAdmin)
            layout.addActionItem(builder, Strings.actionDelete) { onDeleteClicked(this) }

        internals.addView(hostContext, layout)
        layout.layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        layout
    }

    override fun createView() = rootView

    /**
     * Each row is a full-width text item with a minimum height of 48dp and an item background with
     * 8dp rounded corners. Clicks are registered through setDebouncedClickListener and then go to
     * onActionClick.
     */
    private fun _LinearLayout.addActionItem(
        builder: AlertDialog.AlertDialogBuilder,
        @StringRes text: Int,
        onClick: () -> Unit
    ) {
        val internals = AnkoInternals
        val tView = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(this), 0)).apply {
            background = itemBackground { applyCornerRadius((this@apply.context).dipF(8.0f)) }
            this.textAppearance = Styles.dialogItem
            this.textResource = text
            this.horizontalPadding = context.dip(16)
            this.verticalPadding = context.dip(4)
            minHeight = context.dip(48)
            includeFontPadding = false
            gravity = Gravity.CENTER_VERTICAL
            this.textColorResource = Colors.dialogItemText

            setDebouncedClickListener { onActionClick(onClick, builder, it) }
        }
        internals.addView(this, tView)
        this.lparams(tView, matchParent, wrapContent)
    }

    private fun RoundedDrawable.applyCornerRadius(radius: Float) {
        cornerRadius = radius
    }

    private fun onSendClicked(ui: MessageDialogUI) =
        ui.callback.onMessageDelete(ui.message)

    private fun onPicClicked(ui: MessageDialogUI) =
        ui.callback.onReplyClick(ui.message)

    private fun onVideoClicked(ui: MessageDialogUI) =
        ui.callback.onMessageLongClick(ui.message)

    private fun onForwardClicked(ui: MessageDialogUI) =
        ui.callback.onMessageEdit(ui.message)

    private fun onCopyClicked(ui: MessageDialogUI) =
        ui.callback.onMessageClick(ui.message)

    private fun onDeleteClicked(ui: MessageDialogUI) =
        ui.callback.onPlayPositionChanged(ui.message.id)

    /**
     * The action runs before dismiss, so it runs while the dialog is still showing. The clicked
     * view is not used.
     */
    private fun onActionClick(
        function: () -> Unit,
        builder: AlertDialog.AlertDialogBuilder,
        view: View
    ) {
        function()
        builder.dismiss()
    }
}
