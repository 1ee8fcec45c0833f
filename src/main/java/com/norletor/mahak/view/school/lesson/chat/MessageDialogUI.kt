/*
 * Builds the body of a message action dialog: a title, then one tappable row for each action this
 * message allows. The constructor flags and the message's file type decide which rows appear. Each
 * row passes the chosen action to the MessageCallback and then dismisses the dialog through the
 * same builder. For example, a message that is not own but is deletable and replyable, with file
 * type 0, shows only Reply and Delete.
 */
package com.norletor.mahak.view.school.lesson.chat

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import callback.MessageCallback
import com.norletor.mahak.model.Message
import com.norletor.mahak.module.player.PlayerModule
import com.norletor.mahak.core.ui.dialog.AlertDialog
import com.norletor.mahak.view.general.itemBackground
import dialog.MembersSection
import extensions.bindClick
import ir.yadgirinovin.R
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

class MessageDialogUI(
    builder: AlertDialog.AlertDialogBuilder,
    private val message: Message,
    private val own: Boolean,
    private val deletable: Boolean,
    private val replyable: Boolean,
    private val callback: MessageCallback
) : MembersSection(builder.context()) {
    private val root: View

    init {

        root = context.verticalLayout {
            textView {
                textAppearance = R.style.TextViewAppearance_Title_Bold
                horizontalPadding = dip(16)
                verticalPadding = dip(4)
                minHeight = dip(48)
                includeFontPadding = false
                gravity = Gravity.CENTER_VERTICAL
                textResource = R.string.message_title
            }.lparams(wrapContent, wrapContent)
            // Reply depends only on replyable, not on ownership.
            if (replyable)
                addOption(builder, R.string.message_reply) {
                    callback.onReply(message)
                }
            // file type 1 can go to the gallery; type 2 can be saved once it is fully cached
            when (message.fileType) {
                1 -> addOption(builder, R.string.message_save_to_gallery) {
                    callback.onSaveToGallery(message)
                }

                2 -> {
                    // The cache is looked up by the attachment URL and its last entry is taken.
                    // The row is added only when that entry exists, its k check passes and its
                    // file l exists on disk; otherwise the dialog shows no save row.
                    val cachedFile = PlayerModule.getCache().p(message.attachment!!.url!!)
                        .pollLast()
                    val file = cachedFile?.l
                    if (cachedFile != null && cachedFile.k && file != null && file.exists()) {
                        addOption(builder, R.string.message_save_file) {
                            callback.onSaveFile(message)
                        }
                    }
                }
            }
            // Editing needs both ownership and replyable, so an own message with replyable false
            // can be deleted but not edited.
            if (own && replyable)
                addOption(builder, R.string.message_edit) {
                    callback.onEdit(message)
                }
            // Delete passes only the message id, while the other callbacks receive the whole
            // message.
            if (own || deletable)
                addOption(builder, R.string.message_delete) {
                    callback.onDelete(message.id)
                }
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    /**
     * Declared on _LinearLayout so that each call appends its row, in call order, to the column
     * being built inside the verticalLayout lambda.
     */
    private fun _LinearLayout.addOption(
        builder: AlertDialog.AlertDialogBuilder,
        @StringRes textRes: Int,
        work: () -> Unit
    ) {
        textView {
            background = itemBackground {
                cornerRadius(dip(8f))
            }
            textAppearance = R.style.TextViewAppearance_Regular
            textResource = textRes
            horizontalPadding = dip(16)
            verticalPadding = dip(4)
            minHeight = dip(48)
            includeFontPadding = false
            gravity = Gravity.CENTER_VERTICAL
            textColorResource = R.color.titleColor
            bindClick {
                work.invoke()
                // Dismissal comes after the callback, so the action runs while the dialog is still
                // showing.
                builder.dismiss()
            }
        }.lparams(matchParent, wrapContent)
    }

    override fun getRootView() = root
}
