/*
 * Builds a fixed vertical list of attachment rows for one content item. It makes one row per entry
 * in content.attachments and puts a 1dp divider between neighbouring rows. Each row comes from the
 * nested ItemUI: a text column whose label depends on the attachment's type, and a square action
 * button chosen by age group and bound to the content, set id and attachment. Everything is built
 * once in init and kept in rootView, which createView returns. Nothing in these classes changes
 * the rows after construction.
 */
package com.norletor.mahak.view.content

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.base.BaseAnkoView
import callbacks.ClickHandler
import com.norletor.mahak.model.AgeGroup
import com.norletor.mahak.model.Attachment
import com.norletor.mahak.model.ContentBase
import com.norletor.mahak.view.custom.ButtonActionAdultUI
import com.norletor.mahak.view.custom.ButtonActionChildUI
import com.norletor.mahak.view.custom.ButtonActionUI
import extensions.includeUI
import layoutdsl.ContainerFactories
import layoutdsl.ViewFactories
import layoutdsl.ViewGroupFactories
import layoutdsl.backgroundColorResource
import layoutdsl.bold
import layoutdsl.dpToPx
import layoutdsl.dpToPxFloat
import layoutdsl.matchParent
import layoutdsl.padding
import layoutdsl.textColorResource
import layoutdsl.verticalMargin
import layoutdsl.wrapContent
import layoutinternals.LayoutInternals
import app.ui.StringRes
import app.ui.ColorRes

class AttachmentsUI(
    context: Context,
    ageGroup: Int,
    content: ContentBase,
    setId: Long,
    onClickButton: ClickHandler,
) : BaseAnkoView(context) {

    private val rootView: View

    init {
        val container = ContainerFactories.verticalLayout(LayoutInternals.wrapContext(context, 0))
        // Falls back to 0 when there are no attachments; size is used only to find the last index
        // for the divider check.
        val size = content.attachments?.size ?: 0
        val attachments = content.attachments
        // With a null list the container stays empty but is still attached and returned.
        if (attachments != null) {
            for (k in attachments.indices) {
                val v = attachments[k]
                container.includeUI(
                    ItemUI(
                        context,
                        ageGroup,
                        content,
                        setId,
                        v,
                        onClickButton
                    )
                )
                // Divider between items, not after the last one
                if (k != size - 1) {
                    // With three attachments, k = 0 and k = 1 get a divider and k = 2 does not, so
                    // two dividers are added.
                    val divider = ViewFactories.plainView(
                        LayoutInternals.wrapContext(LayoutInternals.contextOf(container), 0)
                    )
                    divider.backgroundColorResource = ColorRes.attachmentDivider
                    LayoutInternals.addView(container, divider)
                    // The divider is full width and 1dp tall, and its 8dp vertical margin leaves
                    // 8dp of space above and below each line.
                    val params = LinearLayout.LayoutParams(matchParent, container.context.dpToPx(1))
                    params.verticalMargin = container.context.dpToPx(8)
                    divider.layoutParams = params
                }
            }
        }
        LayoutInternals.attachToContext(context, container)
        // The root matches its parent's width and wraps its height, so the list grows with the
        // number of rows.
        container.layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
        rootView = container
    }

    override fun createView(): View {
        return rootView
    }

    /**
     * One attachment row: a horizontal layout with a weighted text column on the left and a
     * fixed-size action button on the right.
     */
    private class ItemUI(
        context: Context,
        ageGroup: Int,
        content: ContentBase,
        setId: Long,
        attachment: Attachment,
        onClickButton: ClickHandler,
    ) : BaseAnkoView(context) {

        private val rootView: View

        init {
            val padding = context.dpToPx(8)
            val buttonSize = context.dpToPx(32)
            val row = ViewGroupFactories.linearLayout(LayoutInternals.wrapContext(context, 0))
            row.gravity = Gravity.CENTER_VERTICAL
            // The row and the text column each have 8dp padding, so the text sits 16dp inside the
            // row's edge.
            row.padding = padding

            val textContainer = ContainerFactories.verticalLayout(
                LayoutInternals.wrapContext(LayoutInternals.contextOf(row), 0)
            )
            textContainer.setPadding(padding, padding, padding, padding)

            val titleView: TextView = AppCompatTextView(
                LayoutInternals.wrapContext(LayoutInternals.contextOf(textContainer), 0)
            )
            // Titles are limited to two lines and ellipsized at the end, so long labels cannot
            // make the row taller.
            titleView.maxLines = 2
            val ellipsize = TextUtils.TruncateAt.END
            titleView.ellipsize = ellipsize
            titleView.includeFontPadding = false
            // The type checks run in order and the first match wins, so an attachment that reports
            // more than one type gets the earlier label (video before audio, and so on). An
            // attachment matching none of them gets an empty title.
            titleView.text = when {
                attachment.isVideo() -> context.getString(StringRes.videoAttachment)
                attachment.isAudio() -> context.getString(StringRes.audioAttachment)
                attachment.isEpub() -> context.getString(StringRes.epubAttachment)
                attachment.isPdf() -> context.getString(StringRes.pdfAttachment)
                attachment.isImageBook() -> context.getString(StringRes.imageBookAttachment)
                else -> ""
            }
            LayoutInternals.addView(textContainer, titleView)
            with(textContainer) {
                titleView.lparams(wrapContent, wrapContent)
            }

            val subtitleView = AppCompatTextView(
                LayoutInternals.wrapContext(LayoutInternals.contextOf(textContainer), 0)
            )
            subtitleView.bold = true
            // The subtitle starts GONE, so it takes no layout space until something makes it
            // visible.
            subtitleView.visibility = View.GONE
            subtitleView.ellipsize = ellipsize
            subtitleView.textColorResource = ColorRes.secondaryText
            subtitleView.textSize = 14f
            LayoutInternals.addView(textContainer, subtitleView)
            with(textContainer) {
                subtitleView.lparams(wrapContent, wrapContent)
            }

            LayoutInternals.addView(row, textContainer)
            with(row) {
                // Width 0 with weight 1 gives the text column all the width left after the button,
                // so a long title ellipsizes instead of pushing the button off the row.
                textContainer.lparams(0, wrapContent, 1f)
            }

            // Adult age groups get the adult button. Every other value gets the child variant,
            // which also receives a 4dp float value.
            val button: ButtonActionUI = if (AgeGroup.isAdult(ageGroup)) {
                ButtonActionAdultUI(context, onClickButton, buttonSize)
            } else {
                ButtonActionChildUI(
                    context,
                    onClickButton,
                    buttonSize,
                    row.context.dpToPxFloat(4f)
                )
            }
            // Binds the button to this content, set id and attachment before it is placed in the
            // row.
            button.setContent(content, setId, attachment, false)

            // Width and height are both 32dp, which keeps the button square whatever it contains.
            row.includeUI(button) {
                width = buttonSize
                height = buttonSize
            }

            LayoutInternals.attachToContext(context, row)
            row.layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
            rootView = row
        }

        override fun createView(): View {
            return rootView
        }
    }
}
