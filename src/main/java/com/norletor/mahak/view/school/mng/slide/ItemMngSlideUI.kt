/*
 * Builds one row of a slide management list: a rounded thumbnail, a column with title and optional
 * description, and a circular delete icon. All views are built once in init, and each is tied to
 * an observable state. Assigning slide pushes its fields into those states, and their observers
 * update text, visibility, image loading and whether the icon is enabled. Tapping the row reports
 * an edit through callback, and tapping the icon reports a delete with position. The owner sets
 * position separately; if it never does, -1 is passed.
 */
package com.norletor.mahak.view.school.mng.slide

import observable.ObservableBoolean
import observable.ObservableText
import layout.AnkoContainerFactory
import layout.DimensionUtils
import layout.LayoutSizes
import layout.LinearContainer
import layout.ViewAttributes
import layout.ViewBuilders
import layout.ViewStyler
import internals.ViewInternals
import coil3.SingletonImageLoader as ImageLoaderProvider
import coil3.request.ImageRequest as LoadRequest
import imagerequest.setTarget
import slides.SlideCallback
import app.ui.ColorRes
import app.ui.DrawableRes
import app.ui.StringRes
import app.ui.base.BaseAnkoView
import design.itemBackground as buildDrawable
import layout.lparams
import app.ui.widget.RoundedImageView
import com.norletor.mahak.model.Slide
import extensions.setDebouncedClickListener
import drawable.createRoundedDrawableOf
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat

class ItemMngSlideUI(
    context: Context,
    private val callback: SlideCallback
) : BaseAnkoView(context) {

    /**
     * Assigned only at the end of init, after the row is fully built, and returned as-is by
     * createView.
     */
    private val rootView: View

    /**
     * These four states decouple binding from views: bindSlide writes them, and the observers
     * registered in init apply the values.
     */
    private val titleState = ObservableText()
    private val descState = ObservableText()
    private val picState = ObservableText()
    private val enabledState = ObservableBoolean()

    /**
     * Not touched by binding; it is forwarded unchanged to onSlideDelete, so it must be kept in
     * step with slide.
     */
    var position: Int = -1
    var slide: Slide? = null
        set(value) {
            field = value
            bindSlide(value)
        }

    init {
        // The 8dp value is reused as the row padding and as the margins around both the picture
        // and the column.
        val padding = DimensionUtils.dpToPx(context, 8)
        val sizePic = DimensionUtils.dpToPx(context, 40)

        // Row: picture, title/description column and the action icon
        val rowFactory = AnkoContainerFactory.linearLayoutFactory()
        val view = rowFactory(ViewInternals.wrapContext(context, 0))
        val row = view as LinearContainer
        row.background = row.buildDrawable()
        row.gravity = Gravity.CENTER_VERTICAL
        ViewAttributes.setPadding(row, padding)
        // A tap anywhere on the row goes to onDeleteClicked, which reports an edit, not a delete.
        row.setDebouncedClickListener { onDeleteClicked(this@ItemMngSlideUI, it) }

        val pic = RoundedImageView(ViewInternals.wrapContext(ViewInternals.contextOf(row), 0))
        pic.background = pic.createRoundedDrawableOf {
            cornerRadius(DimensionUtils.dpToPxF(pic.context, 5.0f))
            setFillColorRes(ColorRes.colorSecondary)
        }
        pic.radius = DimensionUtils.dpToPxF(pic.context, 5.0f)
        pic.scaleType = ImageView.ScaleType.CENTER_CROP
        // Each new pic value enqueues a fresh image load into this view; the old value is ignored.
        picState.observe { old, new ->
            ImageLoaderProvider.get(pic.context).enqueue(
                LoadRequest.Builder(pic.context)
                    .data(new)
                    .setTarget(pic)
                    .build()
            )
        }
        ViewInternals.addView(row, pic)
        // A fixed 40dp square with 8dp margins on every side.
        val picParams = LinearLayout.LayoutParams(sizePic, sizePic)
        LayoutSizes.setMargin(picParams, padding)
        pic.layoutParams = picParams

        val columnView = ViewBuilders.verticalLayoutFactory()(ViewInternals.wrapContext(ViewInternals.contextOf(row), 0))
        val column = columnView as LinearContainer

        val title = AppCompatTextView(ViewInternals.wrapContext(ViewInternals.contextOf(column), 0))
        ViewAttributes.setTextResource(title, StringRes.slideTitle)
        title.textSize = 14f
        title.setSingleLine(true)
        title.includeFontPadding = false
        titleState.observe { old, new ->
            title.text = new
        }
        ViewInternals.addView(column, title)
        column.lparams(title, LayoutSizes.wrapContent(), LayoutSizes.wrapContent())

        val desc = AppCompatTextView(ViewInternals.wrapContext(ViewInternals.contextOf(column), 0))
        ViewAttributes.setTextResource(desc, StringRes.slideDescription)
        desc.textSize = 14f
        desc.setSingleLine(true)
        desc.includeFontPadding = false
        ViewAttributes.setTextColorResource(desc, ColorRes.colorSecondary)
        descState.observe { old, new ->
            desc.text = new
            // The description is collapsed when null or empty, so a title-only slide takes a
            // single line.
            desc.visibility = if (new.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        ViewInternals.addView(column, desc)
        column.lparams(desc, LayoutSizes.wrapContent(), LayoutSizes.wrapContent())

        ViewInternals.addView(row, columnView)
        // Zero width with weight 1 makes the column fill the space left between the picture and
        // the icon.
        val columnParams = LinearLayout.LayoutParams(0, LayoutSizes.wrapContent(), 1.0f)
        LayoutSizes.setMargin(columnParams, padding)
        columnView.layoutParams = columnParams

        val deleteIcon = AppCompatImageView(ViewInternals.wrapContext(ViewInternals.contextOf(row), 0), null, 0)
        deleteIcon.background = deleteIcon.buildDrawable {
            circle(true)
        }
        ViewStyler.setImageResource(deleteIcon, DrawableRes.icDelete)
        deleteIcon.supportImageTintList = ResourcesCompat.getColorStateList(deleteIcon.resources, ColorRes.colorIconTint, null)
        // Starts disabled and is enabled only when a bound slide is not deleting.
        deleteIcon.isEnabled = false
        val iconPadding = DimensionUtils.dpToPx(deleteIcon.context, 10)
        deleteIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
        enabledState.observe { old, new ->
            deleteIcon.isEnabled = new
        }
        // Goes to onItemClicked, which reports a delete together with position.
        deleteIcon.setDebouncedClickListener { onItemClicked(this@ItemMngSlideUI, it) }
        ViewInternals.addView(row, deleteIcon)
        row.lparams(deleteIcon, LayoutSizes.wrapContent(), LayoutSizes.wrapContent())

        ViewInternals.addRootView(context, view)
        // The row spans the parent width at a fixed 46dp height, with a 10dp gap above it.
        val rootParams = ViewGroup.MarginLayoutParams(LayoutSizes.matchParent(), DimensionUtils.dpToPx(view.context, 46))
        LayoutSizes.setTopMargin(rootParams, DimensionUtils.dpToPx(view.context, 10))
        view.layoutParams = rootParams
        rootView = view
    }

    override fun createView(): View {
        return rootView
    }

    /**
     * A null slide clears every field and disables the icon. Otherwise the icon is disabled
     * whenever slide.isDeleting is true.
     */
    private fun bindSlide(slide: Slide?) {
        if (slide == null) {
            titleState.value = null
            descState.value = null
            picState.value = null
            enabledState.value = false
        } else {
            titleState.value = slide.title
            descState.value = slide.desc
            picState.value = slide.pic
            enabledState.value = !slide.isDeleting
        }
    }

    /**
     * Reads slide at tap time; with no slide bound the tap does nothing.
     */
    private fun onItemClicked(ui: ItemMngSlideUI, view: View) {
        val slide = ui.slide
        if (slide != null) {
            callback.onSlideDelete(slide, ui.position)
        }
    }

    /**
     * Like onItemClicked, this reads slide at tap time and ignores the tap when none is bound. It
     * passes only the slide, without position.
     */
    private fun onDeleteClicked(ui: ItemMngSlideUI, view: View) {
        val slide = ui.slide
        if (slide != null) {
            callback.onSlideEdit(slide)
        }
    }

}
