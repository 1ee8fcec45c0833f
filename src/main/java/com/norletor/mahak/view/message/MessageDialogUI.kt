package com.norletor.mahak.view.message

import Ei.F0_2
import Ei.d_2
import Ei.p0_2
import Ei.q0_2
import Ei.s0_2
import Ei.v0_2
import Gi.a_2
import U2.j_2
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
import app.ixsatra.CachedExoPlayer
import java.io.File

class MessageDialogUI(
    builder: AlertDialog.AlertDialogBuilder,
    private val message: Message,
    private val isMyMessage: Boolean,
    private val isAdmin: Boolean,
    private val allowSendMessage: Boolean,
    private val callback: MessageActionListener,
) : BaseAnkoView(builder.context) {

    /**
     * Items are added in a fixed order: title, send, type-specific actions, then delete. The list
     * is built once, so later changes to the message do not update it.
     */
    private val rootView: View = run {
        val hostContext = context
        val internals = a_2.a
        val layout = d_2.a.g()(internals.e(hostContext, 0)) as F0_2

        val header = AppCompatTextView(internals.e(internals.d(layout), 0)).apply {
            q0_2.f(this, Styles.dialogTitle)
            q0_2.c(this, s0_2.c(context, 16))
            q0_2.j(this, s0_2.c(context, 4))
            minHeight = s0_2.c(context, 48)
            includeFontPadding = false
            gravity = Gravity.CENTER_VERTICAL
            v0_2.g(this, Strings.messageDialogTitle)
        }
        internals.c(layout, header)
        layout.a(header, p0_2.b(), p0_2.b())

        if (allowSendMessage) {
            layout.addActionItem(builder, Strings.actionSend) { onSendClicked(this) }
        }

        // Only the "message" type gets type-specific actions, while other types offer at most send
        // and delete.
        when (message.type == "message") {
            // Attachment types other than pic, video or none add nothing.
            true -> when (message.attachment?.type) {
                "pic" ->
                    layout.addActionItem(builder, Strings.actionPicture) { onPicClicked(this) }
                "video" -> {
                    // The video action is offered only when the video is fully cached on disk
                    val cacheSpan: j_2? = CachedExoPlayer.getInstance()
                        .o(message.attachment!!.url!!)
                        .pollLast()
                    // An empty result yields no span, and then the video action is left out.
                    val cacheFile: File? = cacheSpan?.C
                    if (cacheSpan != null && cacheSpan.B && cacheFile != null && cacheFile.exists())
                        layout.addActionItem(builder, Strings.actionVideo) { onVideoClicked(this) }
                }


                null -> {
                    // Forward needs both ownership and permission to send, while copy is always
                    // offered for messages without an attachment.
                    if (isMyMessage && allowSendMessage)
                        layout.addActionItem(builder, Strings.actionForward) { onForwardClicked(this) }

                    layout.addActionItem(builder, Strings.actionCopy) { onCopyClicked(this) }
                }
            }


            false ->
                Unit
        }

        // Delete is offered for the user's own messages and for admins on any message.
        if (isMyMessage || isAdmin)
            layout.addActionItem(builder, Strings.actionDelete) { onDeleteClicked(this) }

        internals.b(hostContext, layout)
        layout.layoutParams = ViewGroup.MarginLayoutParams(p0_2.a(), p0_2.b())
        layout
    }

    override fun createView() = rootView

    private fun F0_2.addActionItem(
        builder: AlertDialog.AlertDialogBuilder,
        @StringRes text: Int,
        onClick: () -> Unit
    ) {
        val internals = a_2.a
        val tView = AppCompatTextView(internals.e(internals.d(this), 0)).apply {
            background = itemBackground { applyCornerRadius(s0_2.d(this@apply.context, 8.0f)) }
            q0_2.f(this, Styles.dialogItem)
            v0_2.g(this, text)
            q0_2.c(this, s0_2.c(context, 16))
            q0_2.j(this, s0_2.c(context, 4))
            minHeight = s0_2.c(context, 48)
            includeFontPadding = false
            gravity = Gravity.CENTER_VERTICAL
            q0_2.g(this, Colors.dialogItemText)

            setDebouncedClickListener { onActionClick(onClick, builder, it) }
        }
        internals.c(this, tView)
        this.a(tView, p0_2.a(), p0_2.b())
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

    private fun onActionClick(
        function: () -> Unit,
        builder: AlertDialog.AlertDialogBuilder,
        view: View
    ) {
        // The action runs first and the dialog is then dismissed, so every item closes the dialog.
        function()
        builder.dismiss()
    }
}
