/*
 * Builds a full-screen view with a centred title and a rounded publish button, and tapping that
 * button passes the file given at construction to callback.uploadVoiceFile. The whole view tree is
 * built once in init and kept in root, which createView returns.
 */
package com.norletor.mahak.view.campaign.voice

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.base.BaseAnkoView
import base.setTextColorRes
import campaign.voice.CampaignVoiceCallback
import extensions.setDebouncedClickListener
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import shape.roundDrawable
import java.io.File
import org.jetbrains.anko.dipF
import strings.R as StringsR
import theme.R as ThemeR

/**
 * The voiceFile is fixed for the life of the instance and has no setter, so publishing a different
 * file needs a new instance.
 */
class CampaignItemRecordingPublishUI(
    context: Context,
    private val voiceFile: File,
    private val callback: CampaignVoiceCallback
) : BaseAnkoView(context) {

    override fun createView(): View = root

    val root: View

    init {
        // Sizes are turned from dp into pixels once, using the display density; for example, 16dp
        // becomes 32 px at density 2.
        val _16dp = context.dip(16)
        val _32dp = context.dip(32)
        val _200dp = context.dip(200)
        val _56dp = context.dip(56)
        root = context.frameLayout {
            verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL
                // With theme = 0, Anko wraps no extra theme around the widget's context, so the
                // text view uses its parent's styling.
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    gravity = Gravity.CENTER
                    setTextColorRes(ThemeR.color.title_text)
                    textSize = 16f
                    textResource = StringsR.string.publish_voice_title
                }.lparams(wrapContent, wrapContent) {
                    this.topMargin = _16dp
                    this.horizontalMargin = _32dp
                }
                // Publish button: icon and label, sends the recorded file on click
                linearLayout {
                    background = roundDrawable {
                        // A 30dp radius is more than half of the button's 56dp height, so both
                        // ends of the button are drawn as full semicircles, giving it a pill
                        // shape.
                        cornerRadius = (this@linearLayout.context).dipF(30f)
                        fillColorStateListRes = ThemeR.color.accent
                    }
                    gravity = Gravity.CENTER
                    ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                        imageResource = ThemeR.drawable.ic_publish
                        supportImageTintList = ColorStateList.valueOf(Color.WHITE)
                    }
                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textColor = Color.WHITE
                        textSize = 18f
                        includeFontPadding = false
                        textResource = StringsR.string.publish_voice
                    }.lparams(wrapContent, wrapContent) {
                        this.marginStart = _16dp
                    }
                    // An accepted click only hands the same voiceFile to uploadVoiceFile; this
                    // view does not react to the upload's outcome.
                    setDebouncedClickListener {
                        callback.uploadVoiceFile(voiceFile)
                    }
                }.lparams(_200dp, _56dp) {
                    this.topMargin = _32dp
                }
            }.lparams(wrapContent, wrapContent) {
                // The column is centred inside a frame that fills its parent, so the title and
                // button stay in the middle horizontally.
                this.gravity = Gravity.CENTER
                this.topMargin = _32dp
            }
        }.apply {
            // Match-parent in both directions makes the frame fill whatever container it is added
            // to.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

}
