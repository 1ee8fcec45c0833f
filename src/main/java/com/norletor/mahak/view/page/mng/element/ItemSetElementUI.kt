/*
 * Builds an editor panel for one PageElement, made of an image box, title and description fields,
 * and a type spinner, all placed in a centered column of fixed width. bind() attaches an element,
 * fills the fields, loads an image and selects the spinner entry that matches the element's type.
 * Edits to the text fields and the spinner are written straight into that element, followed by
 * callback.onDataChanged(). Tapping the image box calls callback.onConfirm(). When isServerElement
 * is true, the fields are disabled, the image box gets no click handler, and the add-image icon,
 * style label and spinner are hidden.
 */
package com.norletor.mahak.view.page.mng.element

import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.element.callback.ElementSetCallback
import app.ui.base.BaseAnkoView
import widget._RoundedFrameLayout
import coil3.imageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.norletor.mahak.R
import com.norletor.mahak.model.PageElement
import design.R as DesignR
import extensions.getColorFromView
import extensions.setDebouncedClickListener
import java.io.File
import kotlin.math.min
import logging.Logger
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import ui.ripple.roundDrawable

/**
 * Use createView() to get the panel and bind() to attach data. Input handlers on the fields and
 * spinner mutate the bound element in place and never copy it.
 */
class ItemSetElementUI constructor(context: Context, private val isServerElement: Boolean, private val callback: ElementSetCallback) : BaseAnkoView(context) {

    private var element: PageElement? = null

    /**
     * Spinner position i maps to types[i], while the visible labels come from element_type_titles.
     * A position with no matching types entry is ignored when a selection is written.
     */
    private val types = context.resources.getIntArray(R.array.element_types)

    // Suppresses change callbacks while bind() fills the fields
    private var isReady = true

    private lateinit var imgPic: ImageView
    private lateinit var edtTitle: EditText
    private lateinit var edtDesc: EditText

    private lateinit var spinnerStyle: Spinner

    private val root: View = run {
        val iconSize = context.dip(24)
        val maxWidth = context.dip(296)
        // Caps the column at 296dp but leaves 32dp on each side of narrow screens. For example, a
        // 320dp-wide screen gives 320 - 64 = 256dp, and a 400dp screen is capped at 296dp.
        val width = min(maxWidth, context.resources.displayMetrics.widthPixels - context.dip(64))
        val boxSize = context.dip(148)
        val margin = context.dip(16)
        val typesTitle = context.resources.getStringArray(R.array.element_type_titles)

        val root: View = context.frameLayout {
            backgroundColorResource = DesignR.color.colorLb

            verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL

                ankoView({ _RoundedFrameLayout(it) }, theme = 0) {
                    radius = dip(15F).toFloat()
                    borderSize = 0F
                    backgroundColor = getColorFromView(DesignR.color.colorImageBg)

                    ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                        imageResource = DesignR.drawable.ic_add_image
                        supportImageTintList = ColorStateList.valueOf(ContextCompat.getColor(this.context, DesignR.color.colorLr))
                        // The add-image hint icon only appears for local elements, because only
                        // they can pick an image.
                        visibility = if (!isServerElement) View.VISIBLE else View.GONE
                    }.lparams(iconSize, iconSize) {
                        gravity = Gravity.CENTER
                    }

                    // imgPic is added after the hint icon, so the FrameLayout draws it on top. A
                    // loaded image therefore covers the icon.
                    imgPic = imageView {
                        scaleType = ImageView.ScaleType.CENTER_CROP
                    }.lparams(matchParent, matchParent)

                    // Server elements get no listener at all, so taps on their image box do
                    // nothing.
                    if (!isServerElement) {
                        setDebouncedClickListener {
                            callback.onConfirm()
                        }
                    }
                }.lparams(boxSize, boxSize) {
                    topMargin = margin
                }


                edtTitle = ankoView({ AppCompatEditText(it) }, theme = 0) {
                    background = roundDrawable {
                        cornerRadius = dip(30F)
                        fillColorStateListRes = DesignR.color.colorE0
                    }
                    gravity = Gravity.CENTER
                    horizontalPadding = dip(16)
                    singleLine = true
                    hintResource = R.string.hint_title
                    isEnabled = !isServerElement


                    addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                            // The element's title is set to the trimmed text, so "  Home " is
                            // stored as "Home" and a cleared field is stored as an empty string.
                            // If no element is bound, only onDataChanged() fires.
                            if (isReady) {
                                element?.let {
                                    it.title = s?.trim()?.toString()
                                }
                                callback.onDataChanged()
                            }
                        }

                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                        }

                    })
                }.lparams(matchParent, dip(56)) {
                    topMargin = dip(20)
                }

                edtDesc = ankoView({ AppCompatEditText(it) }, theme = 0) {
                    background = roundDrawable {
                        cornerRadius = dip(30F)
                        fillColorStateListRes = DesignR.color.colorE0
                    }
                    gravity = Gravity.CENTER
                    horizontalPadding = dip(16)
                    singleLine = true
                    hintResource = R.string.hint_desc
                    isEnabled = !isServerElement

                    addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                            // This mirrors the title watcher: the trimmed text goes to
                            // element.desc and listeners are notified, but only outside bind().
                            if (isReady) {
                                element?.let {
                                    it.desc = s?.trim()?.toString()
                                }
                                callback.onDataChanged()
                            }
                        }

                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                        }

                    })
                }.lparams(matchParent, dip(56)) {
                    topMargin = margin
                }

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textResource = R.string.element_style
                    textSize = 12F
                    padding = dip(8)
                    textColorResource = DesignR.color.colorM1
                    visibility = if (!isServerElement) View.VISIBLE else View.GONE
                }.lparams(wrapContent, wrapContent) {
                    gravity = Gravity.START
                    topMargin = margin
                }

                spinnerStyle = ankoView({ Spinner(it) }, theme = DesignR.style.SpinnerStyle) {
                    // The titles array fills the adapter, so each label's position is also the
                    // index into types.
                    adapter = ArrayAdapter(context, DesignR.layout.spinner_item, typesTitle)

                    onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            // Stops the selection made during bind() from being written back as a
                            // user change, also when its callback arrives after isReady is back on.
                            if (isReady && types.getOrNull(position) != element?.type)
                                setTypeFromPosition(position)
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {
                        }
                    }

                    visibility = if (!isServerElement) View.VISIBLE else View.GONE
                }.lparams(matchParent, dip(56))


            }.lparams(width, wrapContent) {
                gravity = Gravity.CENTER_HORIZONTAL
            }
        }

        // Gives the outer frame full width and content height before it is handed out by
        // createView().
        root.layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        root
    }


    override fun createView(): View {
        return root
    }

    /**
     * Passing null still replaces the stored element. The fields keep their old text, and later
     * edits notify the callback without storing anything.
     */
    fun bind(element: PageElement?, picFile: File?) {
        this.element = element
        element?.let {
            isReady = false

            // A null title or description sets the field's text to null, so the previous element's
            // text does not linger.
            edtTitle.text = it.title?.let { title -> SpannableStringBuilder(title) }
            edtDesc.text = it.desc?.let { desc -> SpannableStringBuilder(desc) }

            Logger.log("image:${it.icon}")

            // A supplied picFile takes priority. Without one, the element's icon value is handed
            // to Coil as the image source. Both requests target imgPic.
            picFile?.let { file ->
                imgPic.context.imageLoader
                    .enqueue(
                        ImageRequest.Builder(imgPic.context)
                            .data(file)
                            .target(imgPic).build()
                    )
            } ?: imgPic.context.imageLoader
                .enqueue(
                    ImageRequest.Builder(imgPic.context)
                        .data(it.icon)
                        .target(imgPic).build()
                )

            // Selects the spinner entry for the element's type, then re-enables change callbacks
            spinnerStyle.post {
                // Every entry is checked, so if a type value appears more than once, the last
                // matching index is the one selected. If no entry matches, the current selection
                // stays.
                types.forEachIndexed { index, i ->
                    if (i == it.type)
                        spinnerStyle.setSelection(index)
                }
                // isReady only turns back on in this posted task, after the fields have been
                // filled. The spinner's own selection callback can still arrive later, which is
                // why onItemSelected also compares the type.
                isReady = true
            }
        }
    }

    /**
     * Sets both type and viewType to the value at the spinner position. The callback runs even
     * when no element is bound. An out-of-range position leaves everything unchanged and sends no
     * notification.
     */
    private fun setTypeFromPosition(id: Int) {
        types.getOrNull(id)?.let {
            element?.type = it
            element?.viewType = it
            callback.onDataChanged()
        }
    }


}
