package com.norletor.mahak.view.page.mng.slide

import Ei.A0_2
import Ei.F0_2
import Ei.U
import Ei.d_2
import Ei.l0_2
import Ei.p0_2
import Ei.q0_2
import Ei.s0_2
import Ei.v0_2
import Ei.x0_2
import X4.D_2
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
import com.norletor.mahak.core.ui.ToolbarSimpleUI
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.PageContent
import com.norletor.mahak.model.Slide
import com.norletor.mahak.view.page.mng.ActivitySetItemUI
import drawable.rippleDrawable
import drawable.roundDrawable
import extensions.colorRes
import extensions.setOnDebouncedClickListener
import app.imageload.g_2
import app.imageload.l_2
import app.recycler.ObservableNestedScrollView
import ui.R
import util.toLongOrDefault
import app.ui.widget.RoundedFrameLayout
import kotlin.math.min

class ActivitySetSlideUI(
    context: Context,
    isEditing: Boolean,
    private val callback: SlideCallback
) : ActivitySetItemUI(context, isEditing) {
    /**
     * Holds the numeric action ids. Index i must match index i of action_titles shown in the
     * spinner, and every entry must parse as a Long, or toLong throws.
     */
    private val actionTitles: Array<String> = context.resources.getStringArray(app.R.array.action_entries)
    private val rootView: View
    private var originalSlide: Slide? = null

    private lateinit var edtActionLink: EditText
    private lateinit var spinnerAction: Spinner

    // محتوای تمپلیت‌های مختلف
    private lateinit var lytActionItem: ViewGroup

    var slide: Slide? = null
        set(value) {
            field = value
            // Keeps a copy taken at bind time; onFileChanged compares against it to tell whether
            // the user changed anything.
            originalSlide = value?.copy()
            bindSlide(value) // ست کردن اطلاعات اسلاید در فرم
        }
    private var actionId = 0L
    private var actionLink: String? = null

    init {
        // ستون اکشن
        val labels = context.resources.getStringArray(app.R.array.action_titles)
        val maxWidth = s0_2.c(context, 296)
        // Caps the column at 296dp and keeps 32dp free on each side. For example, at density 2 on
        // a 720px screen: min(592, 720 - 128) = 592px.
        val contentWidth = min(maxWidth, context.resources.displayMetrics.widthPixels - s0_2.c(context, 64))
        // Keeps a 2:1 preview. With a 592px width, the height is 296px.
        val previewHeight = (contentWidth * 0.5f).toInt()
        val space8 = s0_2.c(context, 8)
        val space16 = s0_2.c(context, 16)
        val space24 = s0_2.c(context, 24)
        val factories = l0_2.a
        val internals = Gi.a_2.a

        val root = factories.G()(internals.e(context, 0)) as A0_2
        q0_2.a(root, R.color.colorBackground)

        val sv = ObservableNestedScrollView(internals.e(internals.d(root), 0))
        sv.setScrollViewCallbacks { onScrollChanged(it) }
        sv.clipToPadding = false
        sv.isVerticalScrollBarEnabled = false
        sv.isHorizontalScrollBarEnabled = false

        val content = d_2.a.g()(internals.e(internals.d(sv), 0)) as F0_2
        content.gravity = Gravity.CENTER_HORIZONTAL

        // نمایش پیش نمایش اسلاید
        val preview = RoundedFrameLayout(internals.e(internals.d(content), 0))
        preview.radius = s0_2.d(preview.context, 15f)
        preview.borderSize = 0f
        v0_2.a(preview, preview.colorRes(R.color.colorD))

        // آیکون وسط به عنوان پلیس هولدر تصویر
        val placeholder = AppCompatImageView(internals.e(internals.d(preview), 0), null, 0)
        v0_2.d(placeholder, R.drawable.ic_pic)
        placeholder.supportImageTintList =
            ColorStateList.valueOf(W1.a_2.c(placeholder.context, R.color.colorLr))
        // The placeholder is added before the picture so that the loaded picture draws on top of
        // it and hides the icon.
        internals.c(preview, placeholder)
        placeholder.layoutParams = FrameLayout.LayoutParams(space24, space24).apply {
            gravity = Gravity.CENTER
        }

        // تصویر
        val picture = U.a.F0()(internals.e(internals.d(preview), 0)) as ImageView
        picture.scaleType = ImageView.ScaleType.CENTER_CROP
        internals.c(preview, picture)
        imgPic = preview.lparams(picture, p0_2.a(), p0_2.a())
        // موقع تصمیم به تغییر عکس هندل میشود
        preview.setOnDebouncedClickListener { callback.onPickImage() }
        internals.c(content, preview)
        preview.layoutParams = LinearLayout.LayoutParams(p0_2.a(), previewHeight).apply {
            topMargin = space16
        }

        // متن
        val titleEdit = AppCompatEditText(internals.e(internals.d(content), 0))
        titleEdit.background = titleEdit.roundDrawable {
            // استایل کردن بکگراند
            cornerRadius = s0_2.d(titleEdit.context, 30f) // گرد کردن گوشه‌ها (dp)
            solidColorRes = R.color.colorInputBackground
        }
        // مرکز کردن متن
        titleEdit.gravity = Gravity.CENTER
        v0_2.e(titleEdit, true)
        v0_2.c(titleEdit, app.R.string.hint_slide_title)

        // تغییر متن
        titleEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (
                    canEdit
                    && slide != null
                ) {
                    // Stores the trimmed text, so leading and trailing spaces never reach the
                    // slide.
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
        internals.c(content, titleEdit)
        titleEdit.layoutParams = LinearLayout.LayoutParams(p0_2.a(), s0_2.c(content.context, 56)).apply {
            topMargin = s0_2.c(content.context, 20)
        }
        edtTitle = titleEdit

        val actionLabel = AppCompatTextView(internals.e(internals.d(content), 0))
        v0_2.g(actionLabel, app.R.string.action)
        q0_2.g(actionLabel, R.color.colorLr)
        internals.c(content, actionLabel)
        actionLabel.layoutParams = LinearLayout.LayoutParams(p0_2.b(), p0_2.b()).apply {
            topMargin = space24
        }

        // انتخاب نوع عمل عکس
        val spinner = Spinner(internals.e(internals.d(content), R.style.SpinnerTheme))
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
                if (
                    canEdit
                    && slide != null
                ) {
                    // The spinner position indexes the id array, which relies on both arrays
                    // having the same length and order.
                    actionId = actionTitles[position].toLong()
                    refreshAction()
                }
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }
        }
        internals.c(content, spinner)
        spinner.layoutParams = LinearLayout.LayoutParams(p0_2.a(), s0_2.c(content.context, 56)).apply {
            topMargin = s0_2.c(content.context, 12)
        }
        spinnerAction = spinner

        // لینک
        val linkEdit = AppCompatEditText(internals.e(internals.d(content), 0))
        linkEdit.background = linkEdit.roundDrawable {
            // استایل کردن بکگراند
            cornerRadius = s0_2.d(linkEdit.context, 30f) // گرد کردن گوشه‌ها (dp)
            strokeWidth = s0_2.d(linkEdit.context, 3f) // عرض حاشیه (dp)
            strokeColorRes = R.color.colorM1
        }

        // مرکز کردن متن
        linkEdit.gravity = Gravity.CENTER
        v0_2.c(linkEdit, app.R.string.hint_action_link)
        // Hidden until the link action type is selected.
        linkEdit.visibility = View.GONE

        // تغییر متن
        linkEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (
                    canEdit
                    && slide != null
                ) {
                    // Stored as "id:link", the same shape that Action.mappedAction splits when a
                    // slide is bound.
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
        internals.c(content, linkEdit)
        linkEdit.layoutParams = LinearLayout.LayoutParams(p0_2.a(), s0_2.c(content.context, 56)).apply {
            topMargin = space16
            bottomMargin = space8
        }
        edtActionLink = linkEdit

        val actionItem = factories.G()(internals.e(internals.d(content), 0)) as A0_2
        // Hidden until an action type that needs a picked item is selected.
        actionItem.visibility = View.GONE
        internals.c(content, actionItem)
        actionItem.layoutParams = LinearLayout.LayoutParams(p0_2.a(), p0_2.b()).apply {
            bottomMargin = space8
        }
        lytActionItem = actionItem

        addElementSection(content)
        content.a(x0_2.b(content), p0_2.a(), space24)
        internals.c(sv, content)
        content.layoutParams = FrameLayout.LayoutParams(contentWidth, p0_2.b()).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        }
        internals.c(root, sv)
        sv.layoutParams = FrameLayout.LayoutParams(p0_2.a(), p0_2.a()).apply {
            // These margins match the 56dp toolbar and the 88dp bar frame, so no content is hidden
            // behind either bar.
            topMargin = s0_2.c(root.context, 56) // Toolbar
            bottomMargin = s0_2.c(root.context, 88) // نوار پایین
        }

        // نوار بالایی
        val title = if (isEditing)
            context.getString(app.R.string.edit_slide)
        else
            context.getString(app.R.string.new_slide)

        toolbar = ToolbarSimpleUI(context, title)
        root.addView(toolbar.createView())

        // دکمه بستن
        // ابزار بالا و پایین با گرد کردن گوشه‌های بالا
        val bottomBar = factories.G()(internals.e(internals.d(root), 0)) as A0_2
        bottomBar.background = bottomBar.roundDrawable {
            // استایل کردن بکگراند
            solidColor = -1
            // گرد کردن بالایی‌ها
            topRadius = s0_2.d(bottomBar.context, 30f)
            bottomRadius = s0_2.d(bottomBar.context, 10f)
            offsetX = 0f
            offsetY = 0f
        }
        val barFrame = RoundedFrameLayout(internals.e(internals.d(bottomBar), 0))
        barFrame.borderSize = 0f
        barFrame.topRadius = s0_2.d(barFrame.context, 30f)

        val bar = factories.I()(internals.e(internals.d(barFrame), 0)) as F0_2
        bar.gravity = Gravity.CENTER_VERTICAL

        val closeButton = AppCompatTextView(internals.e(internals.d(bar), 0))
        val attributes = closeButton.context.obtainStyledAttributes(intArrayOf(h.a_2.K))
        val resourceId = attributes.getResourceId(0, 0)
        // The TypedArray must be recycled once the resource id has been read.
        attributes.recycle()
        closeButton.setBackgroundResource(resourceId)
        closeButton.minWidth = s0_2.c(closeButton.context, 50) // عرض حداقل دکمه
        q0_2.f(closeButton, R.style.TextAppearanceButton)
        q0_2.h(closeButton, R.dimen.textSizeButton)
        closeButton.gravity = Gravity.CENTER
        q0_2.g(closeButton, R.color.colorLr)
        v0_2.g(closeButton, app.R.string.close)
        closeButton.setOnDebouncedClickListener { callback.close() }
        internals.c(bar, closeButton)
        bar.a(closeButton, p0_2.b(), p0_2.b())
        bar.b(x0_2.b(bar), 0, 1, 1.0f)

        val saveButton = AppCompatTextView(internals.e(internals.d(bar), 0))
        saveButton.background = saveButton.rippleDrawable {
            cornerRadius = s0_2.d(saveButton.context, 30f)
            // تعیین رنگ بکگراند
            solidColorRes = R.color.colorL
        }
        saveButton.minWidth = s0_2.c(saveButton.context, 128)
        saveButton.maxWidth = s0_2.c(saveButton.context, 200)
        q0_2.f(saveButton, R.style.TextAppearanceButton)
        q0_2.h(saveButton, R.dimen.textSizeButton)
        saveButton.gravity = Gravity.CENTER
        v0_2.g(saveButton, app.R.string.save)
        v0_2.f(saveButton, -1)
        // The button starts disabled and is enabled only when progressState reports that it has
        // finished.
        saveButton.isEnabled = false
        progressState.addCompletionObserver { _, finished ->
            saveButton.isEnabled = finished
        }
        saveButton.setOnDebouncedClickListener {
            onActionClicked()
        }
        internals.c(bar, saveButton)
        bar.a(saveButton, p0_2.b(), s0_2.c(bar.context, 56))

        internals.c(barFrame, bar)
        bar.layoutParams = FrameLayout.LayoutParams(p0_2.b(), p0_2.b()).apply {
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
        }
        internals.c(bottomBar, barFrame)
        barFrame.layoutParams = FrameLayout.LayoutParams(p0_2.a(), s0_2.c(bottomBar.context, 88)).apply {
            p0_2.c(this, space24)
        }
        internals.c(root, bottomBar)
        bottomBar.layoutParams = FrameLayout.LayoutParams(p0_2.a(), p0_2.b()).apply {
            p0_2.c(this, -s0_2.c(root.context, 10))
            // Pushes the bar 10dp past the bottom edge, matching bottomRadius, so its lower
            // rounded corners fall off screen.
            bottomMargin = -s0_2.c(root.context, 10)
            gravity = Gravity.BOTTOM
        }

        // پوشش ویرایشی
        val overlay = factories.G()(internals.e(internals.d(root), 0)) as A0_2
        // Being clickable, the overlay absorbs touches while visible, so the form underneath
        // cannot be used.
        overlay.isClickable = true
        overlay.visibility = View.GONE
        internals.c(root, overlay)
        lockView = root.a(overlay, p0_2.a(), p0_2.a())

        internals.b(context, root)
        root.layoutParams = ViewGroup.MarginLayoutParams(p0_2.a(), p0_2.a())
        rootView = root
    }

    private fun bindSlide(slide: Slide?) {
        slide?.also { sld ->
            setAllowChange(false) // قفل

            edtTitle.text = sld.title?.let { SpannableStringBuilder(it) } // متن اسلاید

            // عکس اسلاید
            val image = imgPic
            D_2.a(image.context).c(l_2.v(g_2.a_2(image.context).d(sld.pic), image).b())

            // اکشن اولیه
            Action.mappedAction(sld.action)?.also {
                // A malformed id falls back to 0, which is treated as no action.
                actionId = it.first.toLongOrDefault(0L)
                updateActionVisibility()

                if (actionId > 0L) {
                    // ست کردن داده های اکشن در اسپینر
                    actionTitles.forEachIndexed { index, s ->
                        if (s.toLong() == actionId) {
                            spinnerAction.setSelection(index, false)
                        }
                    }

                    if (actionId == Action.LINK.id) {
                        // Only the link action shows its value as text; other actions show their
                        // value through the picked item view.
                        edtActionLink.text = SpannableStringBuilder(it.second)
                    }
                }
            }

            // The unlock is posted instead of run at once so that the selection event from
            // setSelection above, which the Spinner delivers later, still sees the locked state
            // and does not clear the loaded action through refreshAction.
            spinnerAction.post {
                setAllowChange(true) // باز
            }
        }
    }

    override fun createView(): View = rootView // نمایش صفحه

    override fun onFileChanged() {
        // Save is allowed only when the title is non-empty, an image exists (a remote pic or a
        // local file), and either a field differs from the bound copy or a local file was picked.
        // A new local file counts as a change even when every field is equal.
        progressState.onChangeFile = !slide!!.title.isNullOrEmpty()
                && (
                !slide!!.pic.isNullOrEmpty() //آدرس تصویر اسلاید
                        || file != null //تصویر محلی اسلاید
                )
                && (
                slide != originalSlide
                        || file != null //تصویر محلی اسلاید
                )
    }

    /**
     * Returns 0 when there is no slide or no element is linked.
     */
    override fun getSelectedElementId(): Long = slide?.elementId ?: 0L

    override fun onElementSelected(selectedElementId: Long?) {
        val logger = timber.log.Timber.Forest
        logger.f("on select element with id:$selectedElementId")
        slide?.also { slide ->
            logger.f("slide element id:${slide.elementId}")
            // A null id clears the slide's element link.
            slide.elementId = selectedElementId
            onFileChanged()
        }
    }

    fun onActionItemSelected(item: PageContent) {
        // Uses the action type already chosen in the spinner as the prefix, giving "id:itemId".
        slide?.action = "$actionId:${item.id}"

        onFileChanged()
        showElementAction(item)
    }

    fun showElementAction(
        item: PageContent
    ) {
        // Only one picked item is shown at a time, so the previous view is dropped first.
        lytActionItem.removeAllViews()

        ItemElementActionUI(
            context
        ) {
            // Removing the picked item resets the spinner. When the position really changes, the
            // listener clears the slide action through refreshAction.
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
            // Changing the action type drops the previous value, because an item id or link from
            // one type is meaningless for another.
            it.action = null
            actionLink = null
            onFileChanged()
        }

        updateActionVisibility()

        // Link actions wait for typed text, and 0 means none. Every other type asks the callback
        // to pick an item, which comes back through onActionItemSelected.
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
        // Spinner raises no selection event when the position is already 0, so in that case
        // refreshAction is not run.
        spinnerAction.setSelection(0)
    }

    // نمایش نوار بالایی بعد از اسکرول
    private fun onScrollChanged(firstVisibleItem: Int) {
        // The toolbar shows only once the content has scrolled away from the top.
        toolbar.toolbarVisible = firstVisibleItem > 0
    }
}
