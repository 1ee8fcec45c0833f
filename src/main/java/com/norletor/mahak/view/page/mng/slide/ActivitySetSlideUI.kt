/*
 * Builds, in code, a scrollable form for creating or editing a slide: an image preview, a title
 * field, an action spinner, a link field and a container for a chosen item, plus a bottom bar with
 * close and save. Assigning `slide` snapshots it into originalSlide and fills the form while
 * allowChange is off, so the listeners write back only user edits. Title, link, spinner and item
 * choices change the slide in place and call onFileChanged, which recomputes progressState. An
 * observer of that state enables the save button. The action is stored as "id:value" text, and the
 * spinner's id decides whether the link field or the item container is shown.
 */
package com.norletor.mahak.view.page.mng.slide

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
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import callbacks.SlideCallback
import com.norletor.mahak.view.general.ToolbarSimpleUI
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.PageContent
import com.norletor.mahak.model.Slide
import com.norletor.mahak.view.page.mng.ActivitySetItemUI
import drawable.rippleDrawable
import drawable.roundDrawable
import extensions.colorRes
import extensions.setOnDebouncedClickListener
import app.recycler.ObservableNestedScrollView
import ui.R
import util.toLongOrDefault
import app.ui.widget.RoundedFrameLayout
import kotlin.math.min
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.dipF
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.space
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target

class ActivitySetSlideUI(
    context: Context,
    isEditing: Boolean,
    private val callback: SlideCallback
) : ActivitySetItemUI(context, isEditing) {
    /**
     * Each entry is parsed with toLong() and read by spinner position, so it must be numeric and
     * index-aligned with the action_titles labels shown in the spinner.
     */
    private val actionTitles: Array<String> = context.resources.getStringArray(app.R.array.action_entries)
    private val rootView: View
    /**
     * A copy taken whenever `slide` is assigned. onFileChanged compares the edited slide against
     * it to tell whether anything changed.
     */
    private var originalSlide: Slide? = null

    private lateinit var edtActionLink: EditText
    private lateinit var spinnerAction: Spinner

    // محتوای تمپلیت‌های مختلف
    private lateinit var lytActionItem: ViewGroup

    /**
     * The form edits this object directly, so every listener mutates the same instance that the
     * caller passed in.
     */
    var slide: Slide? = null
        set(value) {
            field = value
            originalSlide = value?.copy()
            bindSlide(value) // ست کردن اطلاعات اسلاید در فرم
        }
    /**
     * Zero means no action. Otherwise it is the id parsed from the current slide action or taken
     * from the spinner entry.
     */
    private var actionId = 0L
    /**
     * Only ever set to null here; refreshAction clears it along with the slide action.
     */
    private var actionLink: String? = null

    init {
        // ستون اکشن
        val labels = context.resources.getStringArray(app.R.array.action_titles)
        val maxWidth = context.dip(296)
        // Caps the form width at 296dp but keeps 32dp free on each side on narrow screens. For
        // example, a 320dp-wide screen gives min(296, 256) = 256dp, and previewHeight is then
        // 128dp (half of that).
        val contentWidth = min(maxWidth, context.resources.displayMetrics.widthPixels - context.dip(64))
        val previewHeight = (contentWidth * 0.5f).toInt()
        val space8 = context.dip(8)
        val space16 = context.dip(16)
        val space24 = context.dip(24)
        val factories = AnkoFactories
        val internals = AnkoInternals

        val root = factories.FRAME_LAYOUT(internals.wrapContextIfNeeded(context, 0)) as _FrameLayout
        root.backgroundColorResource = R.color.colorBackground

        val sv = ObservableNestedScrollView(internals.wrapContextIfNeeded(internals.getContext(root), 0))
        // Forwards the scroll value to onScrollChanged, which toggles the toolbar content.
        sv.setScrollViewCallbacks { onScrollChanged(it) }
        sv.clipToPadding = false
        sv.isVerticalScrollBarEnabled = false
        sv.isHorizontalScrollBarEnabled = false

        val content = AnkoFactories.VERTICAL_LAYOUT(internals.wrapContextIfNeeded(internals.getContext(sv), 0)) as _LinearLayout
        content.gravity = Gravity.CENTER_HORIZONTAL

        // نمایش پیش نمایش اسلاید
        val preview = RoundedFrameLayout(internals.wrapContextIfNeeded(internals.getContext(content), 0))
        preview.radius = preview.context.dipF(15f)
        preview.borderSize = 0f
        preview.backgroundColor = preview.colorRes(R.color.colorD)

        // آیکون وسط به عنوان پلیس هولدر تصویر
        val placeholder = AppCompatImageView(internals.wrapContextIfNeeded(internals.getContext(preview), 0), null, 0)
        // Added to the preview before the picture, so the FrameLayout draws the picture over it
        // and the icon shows only where the picture has no content.
        placeholder.imageResource = R.drawable.ic_pic
        placeholder.supportImageTintList =
            ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(placeholder.context, R.color.colorLr))
        internals.addView(preview, placeholder)
        placeholder.layoutParams = FrameLayout.LayoutParams(space24, space24).apply {
            gravity = Gravity.CENTER
        }

        // تصویر
        val picture = AnkoFactories.IMAGE_VIEW(internals.wrapContextIfNeeded(internals.getContext(preview), 0)) as ImageView
        picture.scaleType = ImageView.ScaleType.CENTER_CROP
        internals.addView(preview, picture)
        // Stored in the inherited imgPic, which bindSlide loads the slide picture into.
        imgPic = picture.apply { layoutParams = FrameLayout.LayoutParams(matchParent, matchParent) }
        // موقع تصمیم به تغییر عکس هندل میشود
        preview.setOnDebouncedClickListener { callback.onPickImage() }
        internals.addView(content, preview)
        preview.layoutParams = LinearLayout.LayoutParams(matchParent, previewHeight).apply {
            topMargin = space16
        }

        // متن
        val titleEdit = AppCompatEditText(internals.wrapContextIfNeeded(internals.getContext(content), 0))
        titleEdit.background = titleEdit.roundDrawable {
            // استایل کردن بکگراند
            cornerRadius = titleEdit.context.dipF(30f) // گرد کردن گوشه‌ها (dp)
            fillColorRes = R.color.colorInputBackground
        }
        // مرکز کردن متن
        titleEdit.gravity = Gravity.CENTER
        titleEdit.singleLine = true
        titleEdit.hintResource = app.R.string.hint_slide_title

        // تغییر متن
        titleEdit.addTextChangedListener(object : TextWatcher {
            // A whitespace-only title trims to "", which onFileChanged treats like a missing
            // title, so save stays disabled.
            override fun afterTextChanged(s: Editable?) {
                // allowChange is false while bindSlide fills the form, so programmatic text
                // changes are not written back or counted as edits.
                if (
                    allowChange
                    && slide != null
                ) {
                    slide!!.title = s?.trim()?.toString()
                    onFileChanged()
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
        internals.addView(content, titleEdit)
        titleEdit.layoutParams = LinearLayout.LayoutParams(matchParent, content.context.dip(56)).apply {
            topMargin = content.context.dip(20)
        }
        // Stored in the inherited edtTitle so bindSlide can set the text later.
        edtTitle = titleEdit

        val actionLabel = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(content), 0))
        actionLabel.textResource = app.R.string.action
        actionLabel.textColorResource = R.color.colorLr
        internals.addView(content, actionLabel)
        actionLabel.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
            topMargin = space24
        }

        // انتخاب نوع عمل عکس
        val spinner = Spinner(internals.wrapContextIfNeeded(internals.getContext(content), R.style.SpinnerTheme))
        // آداپتور برای ست کردن داده‌ها در اسپینر
        spinner.adapter = ArrayAdapter(
            context,
            R.layout.listitem_spinner, // لایوت برای هر آیتم
            labels // داده‌ها
        )
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                view: AdapterView<*>?,
                parentView: View?,
                position: Int,
                id: Long
            ) {
                // Programmatic selections made while binding are ignored. User selections replace
                // actionId and go through refreshAction, which clears the old action.
                if (
                    allowChange
                    && slide != null
                ) {
                    // Throws NumberFormatException if the entry at this position is not numeric,
                    // and goes out of range if action_entries is shorter than the label list.
                    actionId = actionTitles[position].toLong()
                    refreshAction()
                }
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }
        }
        internals.addView(content, spinner)
        spinner.layoutParams = LinearLayout.LayoutParams(matchParent, content.context.dip(56)).apply {
            topMargin = content.context.dip(12)
        }
        spinnerAction = spinner

        // لینک
        val linkEdit = AppCompatEditText(internals.wrapContextIfNeeded(internals.getContext(content), 0))
        linkEdit.background = linkEdit.roundDrawable {
            // استایل کردن بکگراند
            cornerRadius = linkEdit.context.dipF(30f) // گرد کردن گوشه‌ها (dp)
            strokeWidth = linkEdit.context.dipF(3f) // عرض حاشیه (dp)
            strokeColorRes = R.color.colorM1
        }

        // مرکز کردن متن
        linkEdit.gravity = Gravity.CENTER
        linkEdit.hintResource = app.R.string.hint_action_link
        // Hidden until updateActionVisibility finds the link action selected.
        linkEdit.visibility = View.GONE

        // تغییر متن
        linkEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (
                    allowChange
                    && slide != null
                ) {
                    // Stores the link as "id:text". For example, actionId 5 with the typed text "
                    // abc " gives "5:abc".
                    slide!!.action =
                        "$actionId:${s?.trim()?.toString()}"
                    onFileChanged()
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
        internals.addView(content, linkEdit)
        linkEdit.layoutParams = LinearLayout.LayoutParams(matchParent, content.context.dip(56)).apply {
            topMargin = space16
            bottomMargin = space8
        }
        edtActionLink = linkEdit

        val actionItem = factories.FRAME_LAYOUT(internals.wrapContextIfNeeded(internals.getContext(content), 0)) as _FrameLayout
        // Hidden until a non-link action is chosen. showElementAction puts the chosen item's view
        // in here.
        actionItem.visibility = View.GONE
        internals.addView(content, actionItem)
        actionItem.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent).apply {
            bottomMargin = space8
        }
        lytActionItem = actionItem

        content.buildLayout()
        content.lparams(content.space(), matchParent, space24)
        internals.addView(sv, content)
        content.layoutParams = FrameLayout.LayoutParams(contentWidth, wrapContent).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        }
        internals.addView(root, sv)
        sv.layoutParams = FrameLayout.LayoutParams(matchParent, matchParent).apply {
            // The margins keep the scrolling content clear of the 56dp toolbar and the 88dp bottom
            // bar, both of which are added over the same frame.
            topMargin = root.context.dip(56) // Toolbar
            bottomMargin = root.context.dip(88) // نوار پایین
        }

        // نوار بالایی
        val title = if (isEditing)
            context.getString(app.R.string.edit_slide)
        else
            context.getString(app.R.string.new_slide)

        // Assigned to the inherited toolbar, which onScrollChanged shows or hides.
        toolbar = ToolbarSimpleUI(context, title)
        root.addView(toolbar.rootView)

        // دکمه بستن
        // ابزار بالا و پایین با گرد کردن گوشه‌های بالا
        val bottomBar = factories.FRAME_LAYOUT(internals.wrapContextIfNeeded(internals.getContext(root), 0)) as _FrameLayout
        bottomBar.background = bottomBar.roundDrawable {
            // استایل کردن بکگراند
            fillColor = -1
            // گرد کردن بالایی‌ها
            topCornerRadius = bottomBar.context.dipF(30f)
            bottomCornerRadius = bottomBar.context.dipF(10f)
            shadowDx = 0f
            shadowDy = 0f
        }
        val barFrame = RoundedFrameLayout(internals.wrapContextIfNeeded(internals.getContext(bottomBar), 0))
        barFrame.borderSize = 0f
        barFrame.setTopRadius(barFrame.context.dipF(30f))

        val bar = factories.LINEAR_LAYOUT(internals.wrapContextIfNeeded(internals.getContext(barFrame), 0)) as _LinearLayout
        bar.gravity = Gravity.CENTER_VERTICAL

        val closeButton = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(bar), 0))
        // Resolves the theme's selectable background. The TypedArray must be recycled after
        // reading, and a missing attribute gives 0, which clears the background.
        val attributes = closeButton.context.obtainStyledAttributes(intArrayOf(attrs.AttrIds.selectableBackground))
        val resourceId = attributes.getResourceId(0, 0)
        attributes.recycle()
        closeButton.setBackgroundResource(resourceId)
        closeButton.minWidth = closeButton.context.dip(50) // عرض حداقل دکمه
        closeButton.textAppearance = R.style.TextAppearanceButton
        closeButton.textSizeDimen = R.dimen.textSizeButton
        closeButton.gravity = Gravity.CENTER
        closeButton.textColorResource = R.color.colorLr
        closeButton.textResource = app.R.string.close
        closeButton.setOnDebouncedClickListener { callback.close() }
        internals.addView(bar, closeButton)
        bar.lparams(closeButton, wrapContent, wrapContent)
        // A zero-width spacer with weight 1 takes the remaining width, pushing the save button to
        // the far end of the bar.
        bar.lparams(bar.space(), 0, 1, 1.0f)

        val saveButton = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(bar), 0))
        saveButton.background = saveButton.rippleDrawable {
            cornerRadius = saveButton.context.dipF(30f)
            // تعیین رنگ بکگراند
            fillColorRes = R.color.colorL
        }
        saveButton.minWidth = saveButton.context.dip(128)
        saveButton.maxWidth = saveButton.context.dip(200)
        saveButton.textAppearance = R.style.TextAppearanceButton
        saveButton.textSizeDimen = R.dimen.textSizeButton
        saveButton.gravity = Gravity.CENTER
        saveButton.textResource = app.R.string.save
        saveButton.textColor = -1
        // Starts disabled. The progressState observer below enables it only when onFileChanged
        // reports a savable state.
        saveButton.isEnabled = false
        progressState.observe { _, finished ->
            saveButton.isEnabled = finished
        }
        saveButton.setOnDebouncedClickListener {
            onActionClicked()
        }
        internals.addView(bar, saveButton)
        bar.lparams(saveButton, wrapContent, bar.context.dip(56))

        internals.addView(barFrame, bar)
        bar.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent).apply {
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
        }
        internals.addView(bottomBar, barFrame)
        barFrame.layoutParams = FrameLayout.LayoutParams(matchParent, bottomBar.context.dip(88)).apply {
            this.horizontalMargin = space24
        }
        internals.addView(root, bottomBar)
        bottomBar.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent).apply {
            // The negative margins extend the bar 10dp past the root's left, right and bottom
            // edges, so its 10dp-rounded bottom corners lie outside the root's bounds.
            this.horizontalMargin = -root.context.dip(10)
            bottomMargin = -root.context.dip(10)
            gravity = Gravity.BOTTOM
        }

        // پوشش ویرایشی
        val overlay = factories.FRAME_LAYOUT(internals.wrapContextIfNeeded(internals.getContext(root), 0)) as _FrameLayout
        // Being clickable, the overlay consumes touches on everything beneath it whenever it is
        // made visible through lockView.
        overlay.isClickable = true
        overlay.visibility = View.GONE
        internals.addView(root, overlay)
        lockView = root.lparams(overlay, matchParent, matchParent)

        internals.addView(context, root)
        root.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        rootView = root
    }

    private fun bindSlide(slide: Slide?) {
        // A null slide leaves the form and allowChange unchanged.
        slide?.also { sld ->
            allowChange = false // قفل

            edtTitle.text = sld.title?.let { SpannableStringBuilder(it) } // متن اسلاید

            // عکس اسلاید
            val image = imgPic
            SingletonImageLoader.get(image.context).enqueue(ImageRequest.Builder(image.context).data(sld.pic).target(image).build())

            // اکشن اولیه
            Action.mappedAction(sld.action)?.also {
                // A non-numeric id falls back to 0, which hides both action views.
                actionId = it.first.toLongOrDefault(0L)
                // Runs before the spinner is set because it also clears the item container. For a
                // non-link action the container is left visible but empty until showElementAction
                // fills it.
                updateActionVisibility()

                if (actionId > 0L) {
                    // ست کردن داده های اکشن در اسپینر
                    actionTitles.forEachIndexed { index, s ->
                        if (s.toLong() == actionId) {
                            // The "false" argument skips the selection animation. If several
                            // entries share the id, the last matching index wins.
                            spinnerAction.setSelection(index, false)
                        }
                    }

                    if (actionId == Action.LINK.id) {
                        // Only the link action carries free text in the second part. For other
                        // actions the second part is not put into any field here.
                        edtActionLink.text = SpannableStringBuilder(it.second)
                    }
                }
            }

            // Posting defers re-enabling until after queued UI work, such as the spinner's pending
            // selection callback, so the selection made during binding does not reset the action.
            spinnerAction.post {
                allowChange = true // باز
            }
        }
    }

    override fun createView(): View = rootView // نمایش صفحه

    override fun onFileChanged() {
        // Save is allowed only with a non-empty title, an image (remote pic or local file), and a
        // change (slide differs from the snapshot, or a local file is set). For example, title
        // "Hi" with an empty pic and no file gives false. This expects slide to be non-null,
        // because of the !! operator.
        progressState.value = !slide!!.title.isNullOrEmpty()
                && (
                !slide!!.pic.isNullOrEmpty() //آدرس تصویر اسلاید
                        || file != null //تصویر محلی اسلاید
                )
                && (
                slide != originalSlide
                        || file != null //تصویر محلی اسلاید
                )
    }

    override fun getSelectedElementId(): Long = slide?.elementId ?: 0L

    override fun onElementSelected(selectedElementId: Long?) {
        val logger = timber.log.Timber.Forest
        logger.d("on select element with id:$selectedElementId")
        slide?.also { slide ->
            logger.d("slide element id:${slide.elementId}")
            // A null id is stored as well, which clears the element link. onFileChanged then
            // re-evaluates whether saving is allowed.
            slide.elementId = selectedElementId
            onFileChanged()
        }
    }

    fun onActionItemSelected(item: PageContent) {
        // Uses the current actionId as the prefix. For example, actionId 7 and item id 12 give
        // "7:12".
        slide?.action = "$actionId:${item.id}"

        onFileChanged()
        showElementAction(item)
    }

    fun showElementAction(
        item: PageContent
    ) {
        // Only one item view is kept in the container at a time.
        lytActionItem.removeAllViews()

        ItemElementActionUI(
            context
        ) {
            // This reset runs from the item view's callback. When the position changes, the
            // spinner listener runs and refreshAction clears the slide's action.
            resetSpinnerSelection()
        }.apply {
            setTitle(item.title)
            setSubtitle(item.desc)
            setImageUrl(item.pic)

            lytActionItem.addView(createView())
        }
    }

    // اکشن بعد از زدن کلید SAVE
    private fun onActionClicked() {
        // کال‌بک برای ست کردن
        callback.onSave()
    }

    // بعد از تغییر نوع اکشن در اسپینر
    private fun refreshAction() {
        // حذف اطلاعات اکشن قبلی
        slide?.also {
            it.action = null
            actionLink = null
            onFileChanged()
        }

        // The action text is cleared first, so switching to the link action leaves slide.action
        // null until the link text is edited, even if the field still shows old text.
        updateActionVisibility()

        // Only actions that need a chosen item ask the callback for one; "none" and the link
        // action are handled within this form.
        if (actionId != 0L && actionId != Action.LINK.id) {
            callback.onSelectActionItem(actionId)
        }
    }

    // اکشن‌های استفاده از انتخاب لیست
    private fun updateActionVisibility() {
        // حذف صفحه اکشن قبلی
        lytActionItem.removeAllViews()

        when (actionId) {
            // اکشنی انتخاب نشده
            0L -> {
                edtActionLink.visibility = View.GONE
                lytActionItem.visibility = View.GONE
            }
            // اکشن انتخاب شده لینک
            Action.LINK.id -> {
                // نمایش صفحه ادیت تکست
                edtActionLink.visibility = View.VISIBLE
                lytActionItem.visibility = View.GONE
            }
            // تمامی اکشن هایی که نیاز به انتخاب یک نمونه دارند
            else -> {
                // مخفی کردن صفحه ادخت تکست
                edtActionLink.visibility = View.GONE

                // نمایش صفحه انتخاب مورد لیست
                lytActionItem.visibility = View.VISIBLE
            }
        }
    }

    // ریست کردن اسپینر به حالت انتخاب نشده بعد از حذف مورد انتخاب شده
    private fun resetSpinnerSelection() {
        // Position 0 is whatever action_entries lists first. Its parsed id decides the state that
        // refreshAction applies.
        spinnerAction.setSelection(0)
    }

    // نمایش نوار بالایی بعد از اسکرول
    private fun onScrollChanged(firstVisibleItem: Int) {
        // The toolbar content is shown only while the reported scroll value is above zero.
        toolbar.setContentVisible(firstVisibleItem > 0)
    }
}
