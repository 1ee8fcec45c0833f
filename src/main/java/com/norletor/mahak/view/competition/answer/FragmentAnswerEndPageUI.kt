/*
 * Builds the end page in code and runs its publish flow. The layout has a background image, then a
 * vertical column (title, hidden published message, a flexible spacer, a hidden exit button and a
 * publish button), then a toolbar with a back arrow placed below the status bar. Pressing publish
 * disables the button and calls the callback's `submitAnswers`. On success it hides publish and
 * shows the message and the exit button; on failure it shows a toast. In both cases the button is
 * enabled again. After a successful publish, the back arrow closes the screen.
 */
package com.norletor.mahak.view.competition.answer

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import callback.AnswerCallback
import app.ui.ColorRes
import app.ui.DrawableRes
import app.ui.StringRes
import drawable.roundDrawable
import extensions.getStatusBarHeight
import extensions.setDebouncedClickListener
import extensions.setOnClickHandler
import app.data.ResourceIds
import app.ui.base.BaseAnkoView
import views.setEnabledRecursively
import dsl.setTextColorRes
import cropview.CropImageView
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko.dip
import org.jetbrains.anko.dipF
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.space
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams

class FragmentAnswerEndPageUI(context: Context, callback: AnswerCallback) : BaseAnkoView(context) {
    private val callback = callback
    private var publishing = false
    /**
     * Set true only after a successful submission; `onBackClick` uses it to decide between closing
     * the screen and a normal back press.
     */
    private var published = false

    private lateinit var btnExit: TextView
    private lateinit var btnPublish: TextView
    private lateinit var lytPublishMessage: ViewGroup
    private lateinit var titleView: TextView

    private val root: View

    init {
        val margin16P = context.dip(16)
        val margin32P = context.dip(32)
        val imageH128P = context.dip(128)
        val exitButtonSizeP = context.dip(48)

        val factories = AnkoFactories
        val frame = factories.FRAME_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(context, 0))

        val cropImage = CropImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(frame), 0))
        cropImage.imageResource = DrawableRes.answerEndBackground
        cropImage.scaleType = ImageView.ScaleType.MATRIX
        cropImage.setCropType(CropImageView.CropType.CENTER_BOTTOM)
        // The image is added to the frame first, so every later child is drawn over it; it spans
        // the width and wraps its height.
        AnkoInternals.addView(frame, cropImage)
        frame.lparams(cropImage, matchParent, wrapContent)

        val customViews = AnkoFactories
        val content = customViews.VERTICAL_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(frame), 0))
        content.gravity = Gravity.CENTER_HORIZONTAL

        val title = AppCompatTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(content), 0))
        title.textAppearance = StringRes.titleTextAppearance
        title.textSize = 40f
        title.textColor = colorAccent
        title.textResource = ResourceIds.answerEndTitle
        AnkoInternals.addView(content, title)
        titleView = content.lparams(title, wrapContent, wrapContent)

        val messageLayout = customViews.VERTICAL_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(content), 0))
        messageLayout.gravity = Gravity.CENTER
        // Hidden until `onPublishClick` gets a successful result.
        messageLayout.visibility = View.GONE

        val icon = AnkoFactories.IMAGE_VIEW.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(messageLayout), 0))
        icon.imageResource = DrawableRes.publishedIcon
        AnkoInternals.addView(messageLayout, icon)
        messageLayout.lparams(icon, wrapContent, wrapContent)

        val message = AppCompatTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(messageLayout), 0))
        message.gravity = Gravity.CENTER
        message.setTextColorRes(ColorRes.messageText)
        message.textResource = ResourceIds.answerPublishedMessage
        AnkoInternals.addView(messageLayout, message)
        val messageParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        messageParams.topMargin = margin16P
        message.layoutParams = messageParams

        AnkoInternals.addView(content, messageLayout)
        val messageLayoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        messageLayoutParams.topMargin = margin16P
        messageLayoutParams.horizontalMargin = margin32P
        messageLayout.layoutParams = messageLayoutParams
        lytPublishMessage = messageLayout

        // This zero-height space with weight 1 takes all the height the other children leave,
        // which pushes both buttons to the bottom of the column.
        content.lparams(content.space(), 1, 0, 1.0f)

        val exit = AppCompatTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(content), 0))
        exit.background = exit.roundDrawable {
            setCornerRadius(exit.context.dipF(28f))
            setStrokeWidth(exit.context.dipF(3f))
            setStrokeColorStateListRes(ColorRes.buttonColor)
        }
        exit.textAppearance = StringRes.buttonTextAppearance
        exit.setTextColorRes(ColorRes.buttonColor)
        exit.gravity = Gravity.CENTER
        exit.textResource = ResourceIds.answerExit
        // Hidden until a successful publish, so at first the screen can only be left through the
        // back arrow.
        exit.visibility = View.GONE
        // The handlers live in the companion object, so the instance is passed to them explicitly.
        exit.setOnClickHandler { onExitClick(this@FragmentAnswerEndPageUI, it) }
        AnkoInternals.addView(content, exit)
        // Sized 128dp wide by 48dp high; `imageH128P` is reused here as the button width.
        val exitParams = LinearLayout.LayoutParams(imageH128P, exitButtonSizeP)
        exitParams.topMargin = content.context.dip(8)
        exitParams.bottomMargin = content.context.dip(48)
        exit.layoutParams = exitParams
        btnExit = exit

        val publish = AppCompatTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(content), 0))
        publish.background = publish.roundDrawable {
            setCornerRadius(publish.context.dipF(28f))
            setStrokeWidth(publish.context.dipF(3f))
            setStrokeColorStateListRes(ColorRes.buttonColor)
        }
        publish.textAppearance = StringRes.buttonTextAppearance
        publish.setTextColorRes(ColorRes.buttonColor)
        publish.gravity = Gravity.CENTER
        publish.textResource = ResourceIds.answerPublish
        // The lambda captures this button and the context, so the handler can hide the button and
        // show a toast without looking them up.
        publish.setOnClickHandler { onPublishClick(this@FragmentAnswerEndPageUI, publish, context, it) }
        AnkoInternals.addView(content, publish)
        val publishParams = LinearLayout.LayoutParams(imageH128P, exitButtonSizeP)
        publishParams.topMargin = content.context.dip(8)
        publishParams.bottomMargin = content.context.dip(48)
        publish.layoutParams = publishParams
        btnPublish = publish

        AnkoInternals.addView(frame, content)
        val contentParams = FrameLayout.LayoutParams(matchParent, matchParent)
        // The column starts 83dp from the top of the frame; the toolbar is placed on its own by
        // the margin set below.
        contentParams.topMargin = frame.context.dip(83)
        content.layoutParams = contentParams

        val toolbar = factories.LINEAR_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(frame), 0))
        toolbar.horizontalPadding = toolbar.context.dip(8)
        toolbar.gravity = Gravity.CENTER_VERTICAL
        val backStyle = StringRes.toolbarButtonStyle
        // The same style resource is used both to wrap the context and as the default style
        // attribute.
        val back = AppCompatImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(toolbar), backStyle), null, backStyle)
        back.imageResource = DrawableRes.backArrow
        val backPadding = back.context.dip(8)
        back.setPadding(backPadding, backPadding, backPadding, backPadding)
        back.setDebouncedClickListener { onBackClick(context, this@FragmentAnswerEndPageUI, it) }
        AnkoInternals.addView(toolbar, back)
        toolbar.lparams(back, wrapContent, wrapContent)

        // Added after the content, so the toolbar is drawn above the column and gets touches first
        // where they overlap.
        AnkoInternals.addView(frame, toolbar)
        val toolbarParams = FrameLayout.LayoutParams(matchParent, frame.context.dip(56))
        // Offset by the status bar height so the arrow sits below the status bar area that the
        // activity leaves without a background.
        toolbarParams.topMargin = context.getStatusBarHeight()
        toolbar.layoutParams = toolbarParams

        AnkoInternals.addView(context, frame)
        frame.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        root = frame
    }

    companion object {
        private fun onPublishClick(ui: FragmentAnswerEndPageUI, button: AppCompatTextView, ctx: Context, view: View) {
            // Disabling the button first stops a second tap from starting another submission while
            // one is running.
            ui.setPublishing(true)
            // The activity's `submitAnswers` also blocks its back handling until this callback
            // runs.
            ui.callback.submitAnswers {
                if (it) {
                    ui.published = true
                    button.visibility = View.GONE

                    ui.lytPublishMessage.visibility = View.VISIBLE
                    ui.btnExit.visibility = View.VISIBLE
                } else {
                    // On failure the publish button stays visible, so the user can try again once
                    // it is re-enabled.
                    Toast.makeText(ctx, ResourceIds.answerPublishFailed, Toast.LENGTH_SHORT).show()
                }
                // This runs on both outcomes; after success the button is already gone, so
                // enabling it has no visible effect.
                ui.setPublishing(false)
            }
        }

        private fun onExitClick(ui: FragmentAnswerEndPageUI, view: View) {
            ui.callback.closeScreen()
        }

        private fun onBackClick(ctx: Context, ui: FragmentAnswerEndPageUI, view: View) {
            // With a context that is not an `Activity`, the back arrow does nothing.
            if(ctx is Activity) {
                if(ui.published) {
                    ui.callback.closeScreen()
                } else {
                    ctx.onBackPressed()
                }
            }
        }
    }

    private fun setPublishing(isPublishing: Boolean) {
        publishing = isPublishing
        // The recursive call also sets the enabled state of any child views of the button.
        btnPublish.setEnabledRecursively(!isPublishing)
    }

    override fun createView(): View {
        return root
    }
}
