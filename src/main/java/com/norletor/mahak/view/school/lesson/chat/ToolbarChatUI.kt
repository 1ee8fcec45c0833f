/*
 * Builds a chat toolbar row made of a back button, a title and description column, and a live
 * button, with a shadow strip beneath it. The title and description are held in ObservableText
 * states, and each text view observes its state, so an update changes the text and hides the view
 * when the value is null or empty. setGroup pushes a group's title and description into those
 * states. It shows the live button, loading its picture with Coil, only when the group reports
 * hasLive. Everything is built in init, so btnLive and shadow are assigned before any setGroup
 * call.
 */
package com.norletor.mahak.view.school.lesson.chat

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import clicks.onViewClick
import clicks.onViewTap
import coil3.SingletonImageLoader
import coil3.request.target
import coil3.request.ImageRequest
import com.norletor.mahak.model.Group
import com.norletor.mahak.view.general.ToolbarUI
import ir.yadgirinovin.R
import observable.ObservableText
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalGravity
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class ToolbarChatUI(
    context: Context,
    title: String? = null,
    desc: String? = null,
    goLive: () -> Unit
): ToolbarUI(context) {

    private var currentGroup: Group? = null
    /**
     * Seeded from the constructor arguments, so a toolbar created with a title shows it before any
     * group is bound.
     */
    private val titleState = ObservableText(title)
    private val descState = ObservableText(desc)
    private lateinit var btnLive: ImageView
    private lateinit var shadow: View
    override val rootView: View

    init {
        val toolBarPadding = context.dip(8)
        val liveButtonSize = context.dip(40)
        rootView = context.verticalLayout {
            linearLayout {
                backgroundColorResource = R.color.background
                padding = toolBarPadding
                gravity = Gravity.CENTER_VERTICAL

                // The back button uses ButtonTheme both as the view's default style and as the
                // ankoView theme.
                ankoView({ AppCompatImageView(it, null, R.style.ButtonTheme) }, R.style.ButtonTheme) {
                    imageResource = R.drawable.ic_vector_back
                    setPadding(toolBarPadding, toolBarPadding, toolBarPadding, toolBarPadding)

                    onViewClick {
                        // The click only goes back when the toolbar was built with an Activity
                        // context; with any other context it does nothing.
                        if (context is Activity) context.onBackPressed()
                    }
                }.lparams(wrapContent, wrapContent)

                // Zero width with weight 1 makes this column take all the space left between the
                // back button and the live button.
                verticalLayout {
                    padding = toolBarPadding

                    textView {
                        text = titleState.value
                        includeFontPadding = false
                        textAppearance = R.style.TextViewAppearance_Regular

                        singleLine = true
                        ellipsize = TextUtils.TruncateAt.END
                        textSize = 14f

                        textColor = currentForegroundColor
                        // GONE rather than INVISIBLE, so a missing title takes no space and the
                        // description moves up.
                        visibility = if (titleState.value.isNullOrEmpty().not()) View.VISIBLE else View.GONE

                        // Runs on every update, so update(null) both clears the text and hides the
                        // view.
                        titleState.observe { _, title ->
                            text = title

                            visibility = if (title.isNullOrEmpty().not()) View.VISIBLE else View.GONE
                        }
                    }.lparams(wrapContent, wrapContent)

                    textView {
                        text = descState.value
                        includeFontPadding = false
                        textAppearance = R.style.TextViewAppearance_Regular

                        singleLine = true
                        ellipsize = TextUtils.TruncateAt.END
                        textSize = 10f

                        textColorResource = R.color.blueGray4
                        visibility = if (descState.value.isNullOrEmpty().not()) View.VISIBLE else View.GONE

                        descState.observe { _, desc ->
                            text = desc

                            visibility = if (desc.isNullOrEmpty().not()) View.VISIBLE else View.GONE
                        }
                    }.lparams(wrapContent, wrapContent)

                }.lparams(0, wrapContent, 1f) {
                    gravity = Gravity.CENTER_VERTICAL
                }

                // Starts hidden with no style; only bindGroup makes it visible. A tap calls the
                // goLive callback from the constructor.
                btnLive = ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                    visibility = View.GONE

                    onViewTap {
                        goLive()
                    }
                }.lparams(liveButtonSize, liveButtonSize) {
                    // Set on the toolbar row, not on the button's layout params
                    this@linearLayout.horizontalGravity = Gravity.END
                }
            }.lparams(matchParent, dip(56))

            // The shadow starts fully transparent and is exposed as contentView.
            shadow = view {
                backgroundResource = R.drawable.bg_shadow_bottom
                alpha = 0f
            }.lparams(matchParent, dip(6))
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    /**
     * A null group clears both states, which hides both text views, and hides the live button.
     */
    private fun bindGroup(newgroup: Group?) {
        if (newgroup == null) {
            btnLive.visibility = View.GONE

            titleState.update(null)
            descState.update(null)
        } else {
            titleState.update(newgroup.title)

            descState.update(newgroup.desc)

            // The image request is enqueued asynchronously, so the button is visible before its
            // picture arrives.
            if (newgroup.hasLive()) {
                btnLive.visibility = View.VISIBLE
                val liveButtonPic = newgroup.liveButtonPic
                SingletonImageLoader.get(btnLive.context).enqueue(
                    ImageRequest.Builder(btnLive.context)
                        .data(liveButtonPic)
                        .target(btnLive)
                        .build()
                )
            } else
                btnLive.visibility = View.GONE
        }
    }

    override val contentView: View
        get() = shadow

    /**
     * The group is stored before binding; pass null to reset the toolbar to empty.
     */
    fun setGroup(group: Group?) {
        currentGroup = group
        bindGroup(group)
    }
}
