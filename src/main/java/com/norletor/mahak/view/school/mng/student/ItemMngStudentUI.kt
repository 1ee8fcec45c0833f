/*
 * Builds one row of the student management list from Anko views: a rounded avatar, a column with
 * the mobile number above the full name, and a tinted action icon. Each view subscribes to one of
 * three ObservableText fields while the layout is built, so setStudent only writes to those fields
 * and the observers update the views. Only the action icon reacts to taps; it passes the student
 * from the most recent setStudent call to the callback. The layout is built once, when the object
 * is constructed, and createView returns that same view every time.
 */
package com.norletor.mahak.view.school.mng.student

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.ui.base.BaseAnkoView
import app.ui.widget.RoundedImageView
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.norletor.mahak.model.school.Student
import extensions.setDebouncedClickListener
import observable.ObservableText
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import res.R
import res.itemBackground
import ui.ripple.RoundedDrawable
import ui.ripple.roundDrawable

/**
 * UI برای آیتم لیست مدیریت دانش‌آموزان
 * @param callback callback برای کلیک روی دانش‌آموز
 */
class ItemMngStudentUI(
    context: Context,
    private val callback: (Student) -> Unit
) : BaseAnkoView(context) {

    /**
     * Holders that the views observe. Calling set on one runs the matching observer lambda
     * registered in the layout builder.
     */
    private val mobileText = ObservableText()
    private val fullNameText = ObservableText()
    private val avatarUrl = ObservableText()

    private var position = -1
    private var selectedStudent: Student? = null

    /**
     * Sizes in pixels for this context's density: 8dp spacing, a 32dp action icon and a 40dp
     * avatar.
     */
    private val spacing = context.dip(8)
    private val arrowSize = context.dip(32)
    private val avatarSize = context.dip(40)

    private val rootView: View = context.linearLayout {
        gravity = Gravity.CENTER_VERTICAL
        padding = spacing

        ankoView({ RoundedImageView(it) }, 0) {
            // The background is a rounded drawable filled with colorPrimary. It shows wherever the
            // loaded image does not cover the view.
            background = roundDrawable { applyRoundDrawable(this@ankoView, this) }
            radius = context.dip(5f).toFloat()
            scaleType = ImageView.ScaleType.CENTER_CROP
            // Each new URL value starts a separate Coil request aimed at this view.
            avatarUrl.observe { _, url -> loadAvatar(this, url) }
        }.lparams(avatarSize, avatarSize) {
            margin = spacing
        }

        verticalLayout {
            ankoView({ AppCompatTextView(it) }, 0) {
                textAppearance = R.style.ItemTitleText
                textSize = 14f
                setSingleLine(true)
                includeFontPadding = false
                mobileText.observe { _, number -> bindText(this, number) }
            }.lparams(wrapContent, wrapContent)

            ankoView({ AppCompatTextView(it) }, 0) {
                textAppearance = R.style.ItemSubtitleText
                textSize = 14f
                setSingleLine(true)
                includeFontPadding = false
                // Starts hidden. bindTextHideIfEmpty shows it only for a non-empty name, so rows
                // without a name show a single line.
                visibility = View.GONE

                textColorResource = R.color.colorPrimary
                fullNameText.observe { _, name -> bindTextHideIfEmpty(this, name) }
            }.lparams(wrapContent, wrapContent)
        }.lparams(0, wrapContent, 1f) {
            horizontalMargin = spacing
        }

        ankoView({ AppCompatImageView(it, null, 0) }, 0) {
            background = itemBackground { applyItemBackground() }
            imageResource = R.drawable.ic_item_action
            setSupportImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimary)))
            setPadding(spacing, spacing, spacing, spacing)
            // Only the icon has a click listener, not the whole row. The debounce keeps repeated
            // taps from firing the callback repeatedly.
            setDebouncedClickListener { onItemClick(it) }
        }.lparams(arrowSize, arrowSize)
    }.apply {
        // The row has a fixed height of 46dp and a 10dp margin on both sides. These layout params
        // are set on the root itself, before it has a parent.
        layoutParams = ViewGroup.MarginLayoutParams(matchParent, context.dip(46)).apply {
            horizontalMargin = context.dip(10)
        }
    }

    override fun createView(): View = rootView

    fun setPosition(pos: Int) {
        position = pos
    }

    /**
     * Stores the student for later clicks and then pushes its fields into the observers. Passing
     * null clears all three views.
     */
    fun setStudent(student: Student?) {
        selectedStudent = student
        bindStudent(student)
    }

    private fun onItemClick(view: View) {
        // If no student has been bound, or null was bound, the tap does nothing.
        selectedStudent?.let(callback)
    }

    private fun loadAvatar(view: RoundedImageView, url: String?) {
        // Uses the app-wide Coil loader. Because the request targets the view, the result is set
        // on it directly.
        SingletonImageLoader.get(view.context)
            .enqueue(ImageRequest.Builder(view.context).data(url).target(view).build())
    }

    private fun applyRoundDrawable(view: View, background: RoundedDrawable) {
        // Uses the same 5dp as the image's own radius, so the fill and the clipped image have
        // matching corners.
        background.cornerRadius = view.context.dip(5f)
        background.setFillColorRes(R.color.colorPrimary)
    }

    private fun bindText(textView: TextView, value: String?) {
        textView.text = value
    }

    private fun bindTextHideIfEmpty(textView: TextView, value: String?) {
        textView.text = value
        textView.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun RoundedDrawable.applyItemBackground() {
        // Makes the action icon's background a circle instead of a rounded rectangle.
        setCircle(true)
    }

    private fun bindStudent(student: Student?) {
        // Every field is set to null explicitly, so nothing from a previously bound student stays
        // visible.
        if (student == null) {
            mobileText.set(null)
            fullNameText.set(null)
            avatarUrl.set(null)
            return
        }

        mobileText.set(student.mobile)
        fullNameText.set(student.fullName)
        avatarUrl.set(student.avatar)
    }
}
