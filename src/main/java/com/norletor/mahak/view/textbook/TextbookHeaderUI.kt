/*
 * Builds a textbook header whose bottom row shows a download count and a file size, with a
 * centered round button above it. The button is either an age-dependent action button for an
 * attachment or a white circular play button for a stream. Both buttons and the whole header start
 * hidden and scaled to zero. Each setTextbook call binds the textbook, which picks at most one
 * button to show and schedules its grow-in animation. Only after binding does it store the
 * textbook, which the play button reads when clicked.
 */
package com.norletor.mahak.view.textbook

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.helpers.AppUtils
import app.data.AppPrefsObject as AppPrefs
import app.ui.ColorRes
import app.ui.DrawableRes
import app.ui.base.BaseAnkoView
import com.norletor.mahak.model.AgeGroup
import com.norletor.mahak.model.Textbook
import com.norletor.mahak.view.custom.ButtonActionAdultUI
import com.norletor.mahak.view.custom.ButtonActionChildUI
import com.norletor.mahak.view.custom.ButtonActionUI
import extensions.getColor
import extensions.getColorStateList
import extensions.setOnClickHandler
import listeners.ButtonClickListener
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.space
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.wrapContent
import ui.ripple.circleDrawable

@SuppressLint("SetTextI18n")
class TextbookHeaderUI(
    context: Context,
    private val setId: Long,
    private val ageGroup: Int,
    private val callback: ButtonClickListener
): BaseAnkoView(context) {

    /**
     * The outer frame returned by createView; it starts GONE, so nothing shows until bindTextbook
     * calls setVisible(true).
     */
    private val root: View
    private lateinit var btnAction: ButtonActionUI
    private lateinit var btnStream: View
    private lateinit var txtFileSize: TextView
    private lateinit var txtDownLoadCount: TextView

    /**
     * Assigned only after bindTextbook returns, so it holds the previous value during binding;
     * read only by the play button's click.
     */
    private var textbook: Textbook? = null
    private var initialized = true

    init {
        val drawablePadding = context.dip(4)
        val paddingSide = context.dip(12)
        val size = context.dip(108)
        // dip(8f) yields an Int, so it is widened to Float for the shadow radius and the icon size
        // math.
        val stroke = context.dip(8f).toFloat()
        root = context.frameLayout {

            visibility = View.GONE

            linearLayout {

                gravity = Gravity.CENTER_VERTICAL
                padding = dip(8)

                txtDownLoadCount = ankoView({ AppCompatTextView(it) }, theme = 0) {

                    horizontalPadding = paddingSide

                    textColorResource = ColorRes.text_secondary
                    textSize = 12f
                    gravity = Gravity.CENTER_VERTICAL

                    supportCompoundDrawablesTintList =
                        ColorStateList.valueOf(getColor(this.context, ColorRes.text_secondary))
                    compoundDrawablePadding = drawablePadding

                    setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.ic_download, 0)
                    visibility = if (AppPrefs.isShowDownloadCount()) View.VISIBLE else View.GONE

                }

                // A zero-width space with weight 1 takes the leftover width, pushing the count to
                // the left edge and the size label to the right.
                space().lparams(0, dip(1), 1f)

                txtFileSize = ankoView({ AppCompatTextView(it) }, theme = 0) {

                    horizontalPadding = paddingSide

                    textSize = 12f
                    textColorResource = ColorRes.text_secondary
                    visibility = if (AppPrefs.isShowFileSize()) View.VISIBLE else View.GONE

                }

            }.lparams(matchParent, wrapContent) { gravity = Gravity.BOTTOM }

            // AgeGroup.isChild picks the child or adult style; both get the same size, stroke and
            // click callback.
            btnAction = if (AgeGroup.isChild(ageGroup)) {

                ButtonActionChildUI(context, callback::onClickButton, size, stroke)

            } else ButtonActionAdultUI(context, callback::onClickButton, size, stroke)

            addView(btnAction.createView(), FrameLayout.LayoutParams(size, size).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            })

            // The action button starts hidden until bindTextbook finds an attachment.
            btnAction.createView().visibility = View.GONE

            // Shares the frame and CENTER_HORIZONTAL gravity with the action button, so both sit
            // in the same spot and bindTextbook shows only one.
            btnStream = frameLayout {

                visibility = View.GONE

                // Play icon takes half of the inner circle's width
                val minSize = (((size - 2 * stroke) * 0.79f).toInt() * 0.5f).toInt()

                background = circleDrawable {

                    fillColor = Color.WHITE
                    shadowRadius = stroke

                }

                // The textbook is looked up at click time, so a click before any setTextbook, or
                // on a textbook without a stream, does nothing.
                setOnClickHandler {
                    playStream(context)
                }

                // Example at density 1: size 108 and stroke 8 give (108 − 16) × 0.79 = 72.68,
                // truncated to 72, then halved to a 36-pixel icon.
                ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {

                    supportImageTintList = getColorStateList(context, ColorRes.icon_tint)
                    imageResource = DrawableRes.ic_play_circle_line

                }.lparams(minSize, minSize) { gravity = Gravity.CENTER }

            }.lparams(size, size) { gravity = Gravity.CENTER_HORIZONTAL }

            // Zero scale makes the delayed animations grow each button from nothing into view.
            btnAction.createView().scaleX = 0f
            btnAction.createView().scaleY = 0f

            btnStream.scaleX = 0f
            btnStream.scaleY = 0f

        }

        root.layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
    }

    private fun playStream(context: Context) {
        textbook?.let {
            it.stream?.play(context, it.title, it.desc, it.pic)
        }
    }

    /**
     * Animates from the current scale to full size over 200 ms; if the scale is already 1, nothing
     * visibly changes.
     */
    private fun runActionAnimation() {
        btnAction.createView().animate().setDuration(200).scaleX(1f).scaleY(1f)
    }

    private fun runStreamAnimation() {
        btnStream.animate().setDuration(200).scaleX(1f).scaleY(1f)
    }

    private fun bindTextbook(textbook: Textbook?) {

        // A null textbook, or one whose type is 8 or 9, hides the whole header.
        if (textbook == null || textbook.type == 8 || textbook.type == 9) {

            setVisible(false)
            return

        }

        setVisible(true)

        val attachment = textbook.attachment

        // With neither an attachment nor a stream there is nothing to act on, so the header is
        // hidden again.
        if (attachment == null && textbook.stream == null) {
            setVisible(false)
            return
        }

        // Stream-only path: both labels are hidden whatever the preferences say, and the method
        // returns before the label and action-animation code.
        if (attachment == null) {

            btnAction.setVisible(false)

            btnStream.visibility = View.VISIBLE
            txtDownLoadCount.visibility = View.GONE
            txtFileSize.visibility = View.GONE

            // Waits 150 ms, then runs the 200 ms grow-in.
            btnStream.postDelayed({
                runStreamAnimation()
            }, 150)

            return

        } else {

            btnStream.visibility = View.GONE
            btnAction.setVisible(true)

            // The action button gets the textbook, setId, the attachment and the multi-attachment
            // flag.
            btnAction.setContent(textbook, setId, attachment, textbook.hasMultiAttachment)

        }

        // A null download count shows as empty text; with an attachment each label shows as the
        // AppPrefs choice for it allows.
        txtDownLoadCount.text = "${textbook.downloadCount ?: ""}"
        txtDownLoadCount.visibility = if (AppPrefs.isShowDownloadCount()) View.VISIBLE else View.GONE

        // The attachment is known to be non-null here because the null case returned above.
        txtFileSize.text = AppUtils.formatByteSize(context, attachment.size)
        txtFileSize.visibility = if (AppPrefs.isShowFileSize()) View.VISIBLE else View.GONE

        createView().postDelayed({
            runActionAnimation()
        }, 150)
    }

    override fun createView(): View {
        return root
    }

    /**
     * Binds first and stores second, so playStream keeps the old textbook until binding finishes.
     */
    fun setTextbook(value: Textbook?) {
        bindTextbook(value)
        textbook = value
    }

}
