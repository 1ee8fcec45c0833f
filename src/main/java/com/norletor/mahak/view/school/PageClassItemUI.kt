package com.norletor.mahak.view.school

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.ColorRes
import app.ui.StyleRes
import app.ui.base.BaseAnkoView
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.norletor.mahak.model.Classroom
import extensions.setDebouncedClickListener
import observable.ObservableText
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import ui.ripple.rippleDrawable

/**
 * One classroom row: icon, single-line title and optional description. A click reports the bound
 * classroom.
 */
class PageClassItemUI(context: Context, callback: (Classroom) -> Unit) :
    BaseAnkoView(context) {

    private val rootView: View
    private val iconBinding: ObservableText = ObservableText()
    private val titleBinding: ObservableText = ObservableText()
    private val descBinding: ObservableText = ObservableText()
    private var classroom: Classroom? = null

    init {
        val padding = context.dip(8)
        context.dip(46)
        val iconSize = context.dip(40)
        val itemHeight = context.dip(56)
        val startPadding = context.dip(24)

        rootView = context.linearLayout {
            background = rippleDrawable {
                // Ripple corners are rounded to 15dp.
                corner = this@linearLayout.dip(15f)
                fillColorRes = ColorRes.rippleFill
            }

            gravity = Gravity.CENTER_VERTICAL
            horizontalPadding = startPadding

            // Clicks do nothing until a classroom is bound.
            setDebouncedClickListener { classroom?.let(callback) }

            // Icon.
            imageView {
                scaleType = ImageView.ScaleType.CENTER_CROP

                // Every new icon value enqueues a fresh image request into this view.
                iconBinding.observe { _, value ->
                    SingletonImageLoader.get(this@imageView.context).enqueue(
                        ImageRequest.Builder(this@imageView.context)
                            .data(value)
                            .target(this@imageView)
                            .build()
                    )
                }
            }.lparams(iconSize, iconSize) {
                marginEnd = context.dip(16)
            }

            // Title and desc.
            verticalLayout {
                // This column takes the width left after the icon (width 0, weight 1), so long
                // titles are ellipsized rather than pushing the row wider.
                setPadding(padding, padding, padding, padding)

                // Title.
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textAppearance = StyleRes.itemTitle
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END

                    // Set after textAppearance, so this size overrides the style's size.
                    textSize = 16f

                    titleBinding.observe { _, value ->
                        text = value
                    }
                }.lparams(wrapContent, wrapContent)

                // Desc.
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textColorResource = ColorRes.secondaryText
                    textSize = 14f
                    maxLines = 3
                    // Hidden by default. The observer shows it only for a non-empty description;
                    // null or empty hides it again.
                    visibility = View.GONE

                    descBinding.observe { _, value ->
                        text = value
                        visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
                    }
                }.lparams(wrapContent, wrapContent)
            }.lparams(0, wrapContent, 1f)

        }.apply {
            // Rows have a fixed 56dp height and an 8dp margin on every side.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, itemHeight).apply {
                margin = padding
            }
        }
    }

    /**
     * A null item clears the icon, title and description together.
     */
    private fun bindClassroom(item: Classroom?) {
        iconBinding.value = item?.icon
        titleBinding.value = item?.title
        descBinding.value = item?.desc
    }

    override fun createView(): View = rootView

    fun setClassroom(classroom: Classroom?) {
        // Stored before binding so a click always reports the row's current classroom.
        this.classroom = classroom

        bindClassroom(classroom)
    }

}
