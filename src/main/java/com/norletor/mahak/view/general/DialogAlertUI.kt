/*
 * Builds the body of an alert dialog entirely from an AlertDialogBuilder's values: an optional
 * image, title, message or custom view, plus a row of up to two rounded buttons. Each part is
 * hidden when its builder value is missing, so an empty builder yields only the padded column. The
 * positive button always calls dissmisCallback after its own action. The negative button calls it
 * only when the builder allows dismissing on negative.
 */
package com.norletor.mahak.view.general

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import base.MembersSection
import ir.yadgirinovin.R
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.padding
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import util.click
import com.norletor.mahak.core.ui.dialog.AlertDialog

class DialogAlertUI(context: Context,
                    private val builder: AlertDialog.AlertDialogBuilder,
                    private val dissmisCallback: () -> Unit): MembersSection(context) {
    override val rootView: View = context.run {
        // dip converts these sizes to whole pixels. On a screen with density 2, smallMargin is 16,
        // bigMargin is 32 and the button minimum width is 144.
        val smallMargin = dip(8)
        val bigMargin = dip(16)
        val defaultButtonMinWith = dip(72)
        verticalLayout {
            gravity = Gravity.CENTER_HORIZONTAL
            padding = dip(24)
            ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                // A resource id of 0 means there is no image, so the view is removed from the
                // layout instead of being shown empty.
                visibility = if (builder.getImage() == 0) View.GONE else View.VISIBLE
                imageResource = builder.getImage()
            }
            textView {
                textAppearance = R.style.TextViewAppearance_Bold
                text = builder.getTitle()
                textColor = builder.getTitleColor()
                textSize = 18f
                padding = smallMargin
                // GONE is used rather than INVISIBLE so that an absent title takes no space,
                // including its margin.
                visibility = if (!builder.getTitle().isNullOrEmpty()) View.VISIBLE else View.GONE
            }.lparams(wrapContent, wrapContent) {
                topMargin = smallMargin
            }
            textView {
                textAppearance = R.style.TextViewAppearance
                text = builder.getMessage()
                textColor = builder.getMessageColor()
                gravity = Gravity.CENTER
                // A custom main view takes the message's place. The message is shown only when
                // there is no such view and its text is non-empty.
                visibility = if (builder.getMainView() == null && !builder.getMessage().isNullOrEmpty()) View.VISIBLE else View.GONE
            }.lparams(wrapContent, wrapContent)
            // The custom view is added after the message, so it sits between the title and the
            // buttons.
            builder.getMainView()?.let { addView(it) }
            //buttons
            linearLayout {
                gravity = Gravity.CENTER_VERTICAL
                // TextUtils.isEmpty treats null as empty, so a missing label hides that button.
                val hasNegative = !TextUtils.isEmpty(builder.getNegative())
                val hasPositive = !TextUtils.isEmpty(builder.getPositive())
                // The whole row is hidden when neither button has a label.
                visibility = if (hasPositive or hasNegative) View.VISIBLE else View.GONE
                //positive button
                textView {
                    visibility = if (hasPositive) View.VISIBLE else View.GONE
                    textAppearance = R.style.TextViewAppearance
                    text = builder.getPositive()
                    textColor = builder.getPositiveColor()
                    minWidth = defaultButtonMinWith
                    horizontalPadding = bigMargin
                    verticalPadding = smallMargin
                    gravity = Gravity.CENTER
                    // The negative button uses the same outline: a 40dp corner radius and a 1.5dp
                    // stroke.
                    background = itemBackground {
                        cornerRadius = dip(40f)
                        strokeWidth = this@run.dip(1.5f)
                        strokeColorRes = R.color.round_stroke_color_normal
                    }
                    click {
                        // The caller's action runs first, and then the dialog is dismissed, even
                        // when no action was set.
                        builder.getPositiveLambda()?.invoke()
                        dissmisCallback.invoke()
                    }
                }.lparams(wrapContent, wrapContent) {
                    horizontalMargin = smallMargin
                }
                //negative button
                textView {
                    visibility = if (hasNegative) View.VISIBLE else View.GONE
                    textAppearance = R.style.TextViewAppearance
                    text = builder.getNegative()
                    textColor = builder.getNegativeColor()
                    minWidth = defaultButtonMinWith
                    horizontalPadding = bigMargin
                    verticalPadding = smallMargin
                    gravity = Gravity.CENTER
                    background = itemBackground {
                        cornerRadius = dip(40f)
                        strokeWidth = this@run.dip(1.5f)
                        strokeColorRes = R.color.round_stroke_color_normal
                    }
                    click {
                        builder.getNegativeLambda()?.invoke()
                        // When this is false, the negative action runs but the dialog stays open.
                        if (builder.getDismissOnNegative())
                            dissmisCallback.invoke()
                    }
                }.lparams(wrapContent, wrapContent) {
                    horizontalMargin = smallMargin
                }
            }.lparams(wrapContent, wrapContent) {
                verticalMargin = dip(24)
            }
        }.apply {
                // The wrap-content size lets the host size the dialog to its contents.
                layoutParams = ViewGroup.MarginLayoutParams(wrapContent, wrapContent)
        }
    }
}
