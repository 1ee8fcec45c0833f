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
import app.data2.ResourceIds
import app.ui.base.BaseAnkoView
import ui.setEnabledRecursively
import ui.setTextColorRes
import widget.CropImageView
import Ei.U
import Ei.d_2
import Ei.l0_2
import Ei.p0_2
import Ei.q0_2
import Ei.s0_2
import Ei.v0_2
import Ei.x0_2
import Gi.a_2

/**
 * End screen of answering. Publishing submits the answers through the callback. On success, the
 * publish button is hidden and the published message and exit button appear. On failure, a toast
 * is shown and publishing can be retried.
 */
class FragmentAnswerEndPageUI(context: Context, callback: AnswerCallback) : BaseAnkoView(context) {
    private val callback = callback
    private var publishing = false
    /**
     * Once true, back closes the whole screen instead of returning to the answer page.
     */
    private var published = false

    private lateinit var btnExit: TextView
    private lateinit var btnPublish: TextView
    private lateinit var lytPublishMessage: ViewGroup
    private lateinit var titleView: TextView

    private val root: View

    init {
        val margin16P = s0_2.c(context, 16)
        val margin32P = s0_2.c(context, 32)
        val imageH128P = s0_2.c(context, 128)
        val exitButtonSizeP = s0_2.c(context, 48)

        val factories = l0_2.a
        val frame = factories.G().invoke(a_2.a.e(context, 0))

        val cropImage = CropImageView(a_2.a.e(a_2.a.d(frame), 0))
        v0_2.d(cropImage, DrawableRes.answerEndBackground)
        cropImage.scaleType = ImageView.ScaleType.MATRIX
        cropImage.cropType = CropImageView.CropType.CENTER_BOTTOM
        a_2.a.c(frame, cropImage)
        frame.a(cropImage, p0_2.a(), p0_2.b())

        val customViews = d_2.a
        val content = customViews.g().invoke(a_2.a.e(a_2.a.d(frame), 0))
        content.gravity = Gravity.CENTER_HORIZONTAL

        val title = AppCompatTextView(a_2.a.e(a_2.a.d(content), 0))
        q0_2.f(title, StringRes.titleTextAppearance)
        title.textSize = 40f
        v0_2.f(title, colorPrimary2)
        v0_2.g(title, ResourceIds.answerEndTitle)
        a_2.a.c(content, title)
        titleView = content.a(title, p0_2.b(), p0_2.b())

        val messageLayout = customViews.g().invoke(a_2.a.e(a_2.a.d(content), 0))
        messageLayout.gravity = Gravity.CENTER
        // Stays hidden until a publish succeeds.
        messageLayout.visibility = View.GONE

        val icon = U.a.F0().invoke(a_2.a.e(a_2.a.d(messageLayout), 0))
        v0_2.d(icon, DrawableRes.publishedIcon)
        a_2.a.c(messageLayout, icon)
        messageLayout.a(icon, p0_2.b(), p0_2.b())

        val message = AppCompatTextView(a_2.a.e(a_2.a.d(messageLayout), 0))
        message.gravity = Gravity.CENTER
        message.setTextColorRes(ColorRes.messageText)
        v0_2.g(message, ResourceIds.answerPublishedMessage)
        a_2.a.c(messageLayout, message)
        val messageParams = LinearLayout.LayoutParams(p0_2.b(), p0_2.b())
        messageParams.topMargin = margin16P
        message.layoutParams = messageParams

        a_2.a.c(content, messageLayout)
        val messageLayoutParams = LinearLayout.LayoutParams(p0_2.b(), p0_2.b())
        messageLayoutParams.topMargin = margin16P
        p0_2.c(messageLayoutParams, margin32P)
        messageLayout.layoutParams = messageLayoutParams
        lytPublishMessage = messageLayout

        content.b(x0_2.b(content), 1, 0, 1.0f)

        val exit = AppCompatTextView(a_2.a.e(a_2.a.d(content), 0))
        exit.background = exit.roundDrawable {
            cornerRadius = s0_2.d(exit.context, 28f)
            strokeWidth = s0_2.d(exit.context, 3f)
            strokeColorStateListRes = ColorRes.buttonColor
        }
        q0_2.f(exit, StringRes.buttonTextAppearance)
        exit.setTextColorRes(ColorRes.buttonColor)
        exit.gravity = Gravity.CENTER
        v0_2.g(exit, ResourceIds.answerExit)
        // Exit is only offered after a successful publish.
        exit.visibility = View.GONE
        exit.setOnClickHandler { onExitClick(this@FragmentAnswerEndPageUI, it) }
        a_2.a.c(content, exit)
        val exitParams = LinearLayout.LayoutParams(imageH128P, exitButtonSizeP)
        exitParams.topMargin = s0_2.c(content.context, 8)
        exitParams.bottomMargin = s0_2.c(content.context, 48)
        exit.layoutParams = exitParams
        btnExit = exit

        val publish = AppCompatTextView(a_2.a.e(a_2.a.d(content), 0))
        publish.background = publish.roundDrawable {
            cornerRadius = s0_2.d(publish.context, 28f)
            strokeWidth = s0_2.d(publish.context, 3f)
            strokeColorStateListRes = ColorRes.buttonColor
        }
        q0_2.f(publish, StringRes.buttonTextAppearance)
        publish.setTextColorRes(ColorRes.buttonColor)
        publish.gravity = Gravity.CENTER
        v0_2.g(publish, ResourceIds.answerPublish)
        publish.setOnClickHandler { onPublishClick(this@FragmentAnswerEndPageUI, publish, context, it) }
        a_2.a.c(content, publish)
        val publishParams = LinearLayout.LayoutParams(imageH128P, exitButtonSizeP)
        publishParams.topMargin = s0_2.c(content.context, 8)
        publishParams.bottomMargin = s0_2.c(content.context, 48)
        publish.layoutParams = publishParams
        btnPublish = publish

        a_2.a.c(frame, content)
        val contentParams = FrameLayout.LayoutParams(p0_2.a(), p0_2.a())
        contentParams.topMargin = s0_2.c(frame.context, 83)
        content.layoutParams = contentParams

        val toolbar = factories.I().invoke(a_2.a.e(a_2.a.d(frame), 0))
        q0_2.c(toolbar, s0_2.c(toolbar.context, 8))
        toolbar.gravity = Gravity.CENTER_VERTICAL
        val backStyle = StringRes.toolbarButtonStyle
        val back = AppCompatImageView(a_2.a.e(a_2.a.d(toolbar), backStyle), null, backStyle)
        v0_2.d(back, DrawableRes.backArrow)
        val backPadding = s0_2.c(back.context, 8)
        back.setPadding(backPadding, backPadding, backPadding, backPadding)
        back.setDebouncedClickListener { onBackClick(context, this@FragmentAnswerEndPageUI, it) }
        a_2.a.c(toolbar, back)
        toolbar.a(back, p0_2.b(), p0_2.b())

        a_2.a.c(frame, toolbar)
        val toolbarParams = FrameLayout.LayoutParams(p0_2.a(), s0_2.c(frame.context, 56))
        // The toolbar is pushed below the status bar by its measured height. The content keeps its
        // own fixed top margin.
        toolbarParams.topMargin = context.getStatusBarHeight()
        toolbar.layoutParams = toolbarParams

        a_2.a.b(context, frame)
        frame.layoutParams = ViewGroup.MarginLayoutParams(p0_2.a(), p0_2.a())
        root = frame
    }

    companion object {
        /**
         * The handlers live in the companion, so each one receives the UI instance explicitly and
         * reaches its private state through it.
         */
        private fun onPublishClick(ui: FragmentAnswerEndPageUI, button: AppCompatTextView, ctx: Context, view: View) {
            // Disabling the button first stops a second tap from starting another submission while
            // one is pending.
            ui.setPublishing(true)
            ui.callback.submitAnswers {
                if (it) {
                    ui.published = true
                    button.visibility = View.GONE

                    ui.lytPublishMessage.visibility = View.VISIBLE
                    ui.btnExit.visibility = View.VISIBLE
                } else {
                    // The button stays visible and is re-enabled below, so the user can retry.
                    Toast.makeText(ctx, ResourceIds.answerPublishFailed, Toast.LENGTH_SHORT).show()
                }
                // Runs on both outcomes, so the button is never left disabled after a result
                // arrives.
                ui.setPublishing(false)
            }
        }

        private fun onExitClick(ui: FragmentAnswerEndPageUI, view: View) {
            ui.callback.closeScreen()
        }

        private fun onBackClick(ctx: Context, ui: FragmentAnswerEndPageUI, view: View) {
            // Back does nothing unless the context is an Activity.
            if(ctx is Activity) {
                // After publishing there is nothing to return to, so the screen closes. Before
                // that, the activity's back handling applies, which goes back to the answer page.
                if(ui.published) {
                    ui.callback.closeScreen()
                } else {
                    ctx.onBackPressed()
                }
            }
        }
    }

    /**
     * Also sets the enabled state of the button's children, not just the button itself.
     */
    private fun setPublishing(isPublishing: Boolean) {
        publishing = isPublishing
        btnPublish.setEnabledRecursively(!isPublishing)
    }

    override fun createView(): View {
        return root
    }
}
