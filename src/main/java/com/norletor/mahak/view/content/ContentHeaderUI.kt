/*
 * Builds the header of a content screen: a bottom row holding a download-count label and a
 * file-size label, plus a centered action button that starts scaled to zero. The button type is
 * picked by age group, and it forwards presses to the callback's onButtonAction. setContent sends
 * a content item, or null, to the button and both labels. showWithAnimation and hideWithAnimation
 * scale the button in and out, and hideWithAnimation reads the scale those calls leave behind.
 */
package com.norletor.mahak.view.content

import dsl.appCompatTextView
import dsl.color
import dsl.dip
import dsl.dipFloat
import dsl.frameLayout
import dsl.leftPadding
import dsl.linearLayout
import dsl.matchParent
import dsl.padding
import dsl.spacer
import dsl.wrapContent
import app.ui.ColorRes
import app.ui.DrawableRes
import app.ui.base.BaseAnkoView
import app.data.AppPrefsObject as AppPrefs
import com.norletor.mahak.model.AgeGroup
import com.norletor.mahak.model.Content
import com.norletor.mahak.view.custom.ButtonActionAdultUI
import com.norletor.mahak.view.custom.ButtonActionChildUI
import com.norletor.mahak.view.custom.ButtonActionUI
import extensions.getColorCompat
import extensions.includeUI
import app.helpers.AppUtils.formatByteSize
import org.jetbrains.anko.textColorResource
import logging.Logger
import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

class ContentHeaderUI(context: Context, private val ageGroup: Int, private val callback: ContentCallback) :
    BaseAnkoView(context) {
    private var content: Content? = null
    private lateinit var txtFileSize: TextView
    private lateinit var txtDownLoadCount: TextView
    private lateinit var btnAction: ButtonActionUI

    /**
     * The setter forwards to btnAction.interactive. The initial true is not pushed to the button,
     * because a property initializer bypasses a custom setter.
     */
    var actionEnabled = true
        set(value) {
            field = value
            btnAction.interactive = value
        }

    private val rootView: View

    init {
        val goldenGrid0 = context.dip(4)
        val goldenGrid1 = context.dip(12)
        // size becomes both the button's width and height in includeUI, and it is also passed to
        // the button constructor together with miny.
        val size = context.dip(108)
        val miny = context.dipFloat(8f)
        rootView = context.frameLayout {
            linearLayout {
                gravity = Gravity.CENTER_VERTICAL
                padding = context.dip(8)

                txtDownLoadCount = appCompatTextView {
                    leftPadding = goldenGrid1
                    textColorResource = ColorRes.infoText
                    textSize = 12f
                    gravity = Gravity.CENTER_VERTICAL
                    supportCompoundDrawablesTintList = ColorStateList.valueOf(context.getColorCompat(ColorRes.infoText))
                    compoundDrawablePadding = goldenGrid0
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.icDownload, 0)
                    // At build time only the pref decides visibility; updateUi also hides the
                    // label for null content or type 8 or 9.
                    visibility = if(AppPrefs.isShowDownloadCount()) View.VISIBLE else View.GONE
                }

                // The zero-width spacer with weight 1 takes all leftover row width, so the count
                // stays at the left and the file size is pushed to the right end.
                spacer().lparams(width = 0, height = context.dip(1), weight = 1f)

                txtFileSize = appCompatTextView {
                    leftPadding = goldenGrid1
                    textSize = 12f
                    textColorResource = ColorRes.infoText
                    visibility = if(AppPrefs.isShowFileSize()) View.VISIBLE else View.GONE
                }
            }.lparams(width = matchParent, height = wrapContent) {
                gravity = Gravity.BOTTOM
            }

            // on below line we are adding download button in our UI.
            btnAction = if(AgeGroup.isChild(ageGroup)) ButtonActionChildUI(context, callback::onButtonAction, size, miny)
            else ButtonActionAdultUI(context, callback::onButtonAction, size, miny)

            includeUI(btnAction) {
                width = size
                height = size
                gravity = Gravity.CENTER_HORIZONTAL
            }
            // The button starts at scale zero, which keeps it invisible until showWithAnimation.
            // hideWithAnimation treats scaleX == 0 as already hidden.
            btnAction.createView().scaleY = 0F
            btnAction.createView().scaleX = 0F
        }.apply { layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent) }
    }

    private fun updateUi(content: Content?) {
        Logger.log("on update ui")
        if(content != null) {
            // Non-null content gives the button the item, its attachment and its multi-attachment
            // flag, with 0L as the second argument; null resets the button through onPrepare.
            btnAction.setContent(content, 0L, content.attachment, content.hasMultiAttachment)
        } else { btnAction.onPrepare() }

        // Null content and types 8 and 9 hide both labels; this is set on every update, combined
        // with the AppPrefs choice for each label.
        val visibility = if (content == null || content.type == 8 || content.type == 9) View.GONE else View.VISIBLE
        txtDownLoadCount.visibility = if (AppPrefs.isShowDownloadCount()) visibility else View.GONE
        txtFileSize.visibility = if (AppPrefs.isShowFileSize()) visibility else View.GONE

        // If the content or its count is null, the label becomes empty. A null attachment is
        // formatted as size 0.
        txtDownLoadCount.text = content?.downloadCount?.toString() ?: ""
        txtFileSize.text = formatByteSize(context, content?.attachment?.size ?: 0)
    }



    fun hideWithAnimation(endAction: () -> Unit) {
        // When the button is already at scale zero, endAction runs at once. Otherwise it runs when
        // the scale-down finishes, using the animator's default duration.
        if (btnAction.createView().scaleX == 0F) {
            endAction()
            return
        }
        btnAction.createView().animate().scaleX(0F).scaleY(0F).withEndAction { endAction() }
    }

    fun setContent(content: Content?) {
        // The views are refreshed from the argument before the field is replaced.
        updateUi(content)
        this.content = content
    }

    fun showWithAnimation() {
        // Scales the button up to full size over 200 ms, from zero after init or a hide, or from
        // whatever scale it has at that moment.
        btnAction.createView().animate().setDuration(200).scaleX(1F).scaleY(1F)
    }

    override fun createView(): View = rootView
}
