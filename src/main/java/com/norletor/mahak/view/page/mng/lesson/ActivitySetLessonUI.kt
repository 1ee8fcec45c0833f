package com.norletor.mahak.view.page.mng.lesson

import android.content.Context
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import app.ui.ColorRes
import callbacks.LessonCallbacks
import coil3.load
import com.norletor.mahak.R
import com.norletor.mahak.model.Banner
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.Lesson
import com.norletor.mahak.model.LessonCategory
import com.norletor.mahak.model.PageElement
import com.norletor.mahak.view.general.ToolbarSimpleUI
import com.norletor.mahak.view.page.mng.ActivitySetItemUI
import extensions.setDebouncedClickListener
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.horizontalScrollView
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.space
import org.jetbrains.anko.spinner
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import design.R as DesignR

/**
 * The lesson editor's form (ActivitySetLesson): the lesson's picture, title, description and category, the page
 * element it goes on, and its banners (each added from ActivityCreateLessonBanner); save stays disabled until the
 * lesson has a title and something changed.
 */
class ActivitySetLessonUI(
    context: Context,
    isEditing: Boolean,
    private val callbacks: LessonCallbacks
) : ActivitySetItemUI(context, isEditing) {

    private lateinit var edtDesc: EditText
    private lateinit var spinnerCategories: Spinner
    private lateinit var progressCategories: View
    private lateinit var lytBanners: LinearLayout
    private val cats = arrayListOf<LessonCategory>()
    private var original: Lesson? = null
    private val root: View

    var lesson: Lesson? = null
        set(value) {
            field = value
            original = value?.copy()
            bindLesson(value)
        }

    /** The lesson categories to choose from (LessonCategory rows). */
    var categories: List<*> = emptyList<Any>()
        set(value) {
            field = value
            showCategories()
        }

    /** The page's elements, the lesson may go on one of them. */
    @set:JvmName("setPageElements")
    var elements: List<*> = emptyList<Any>()
        set(value) {
            field = value
            setElements(value.filterIsInstance<PageElement>())
        }

    /** The state of the categories' fetch. */
    var categoriesFetchState: FetchState? = null
        set(value) {
            field = value
            progressCategories.visibility = if (value?.status == FetchState.Status.LOADING) View.VISIBLE else View.GONE
        }

    private fun watcher(onText: (String?) -> Unit) = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            if (allowChange && lesson != null) {
                onText(s?.trim()?.toString())
                onFileChanged()
            }
        }
    }

    init {
        val space16 = context.dip(16)
        root = context.frameLayout {
            backgroundColorResource = ColorRes.screenBackground

            scrollView {
                verticalLayout {
                    padding = dip(24)
                    imgPic = imageView {
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        backgroundColorResource = ColorRes.imageCardBackground
                        setDebouncedClickListener { callbacks.pickImage() }
                    }.lparams(matchParent, dip(148))
                    edtTitle = editText {
                        hintResource = R.string.hint_lesson_title
                        singleLine = true
                        addTextChangedListener(watcher { lesson?.title = it })
                    }.lparams(matchParent, wrapContent) { topMargin = space16 }
                    edtDesc = editText {
                        hintResource = R.string.hint_desc
                        addTextChangedListener(watcher { lesson?.desc = it })
                    }.lparams(matchParent, wrapContent) { topMargin = space16 }
                    textView { textResource = R.string.lesson_category }.lparams(wrapContent, wrapContent) { topMargin = space16 }
                    frameLayout {
                        spinnerCategories = spinner(DesignR.style.spinner_theme) {
                            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                    val lesson = lesson
                                    if (allowChange && lesson != null && position < cats.size) {
                                        lesson.catId = cats[position].id
                                        onFileChanged()
                                    }
                                }

                                override fun onNothingSelected(parent: AdapterView<*>?) {}
                            }
                        }.lparams(matchParent, dip(56))
                        progressCategories = android.widget.ProgressBar(context).apply { visibility = View.GONE }
                        addView(progressCategories, android.widget.FrameLayout.LayoutParams(dip(28), dip(28), Gravity.END or Gravity.CENTER_VERTICAL))
                    }.lparams(matchParent, dip(56))
                    buildLayout()
                    textView { textResource = R.string.lesson_banners }.lparams(wrapContent, wrapContent) { topMargin = space16 }
                    horizontalScrollView {
                        lytBanners = linearLayout {}
                    }.lparams(matchParent, wrapContent)
                    textView {
                        textResource = R.string.add_banner
                        gravity = Gravity.CENTER
                        setDebouncedClickListener { callbacks.addBanner() }
                    }.lparams(matchParent, dip(48))
                }
            }.lparams(matchParent, matchParent) {
                topMargin = dip(56) // toolbar
                bottomMargin = dip(72) // action bar
            }

            toolbar = ToolbarSimpleUI(context, context.getString(if (isEditing) R.string.edit_lesson else R.string.new_lesson))
            addView(toolbar.rootView)

            linearLayout {
                gravity = Gravity.CENTER_VERTICAL
                backgroundColorResource = ColorRes.screenBackground
                textView {
                    textResource = R.string.close
                    padding = dip(16)
                    setDebouncedClickListener { callbacks.close() }
                }.lparams(wrapContent, wrapContent)
                space().lparams(0, 0, 1f)
                textView {
                    textResource = R.string.save
                    gravity = Gravity.CENTER
                    padding = dip(16)
                    // Enabled once the lesson has a title and a change (progressState, see onFileChanged).
                    isEnabled = false
                    progressState.observe { _, enabled -> isEnabled = enabled }
                    setDebouncedClickListener { callbacks.save() }
                }.lparams(wrapContent, dip(56))
            }.lparams(matchParent, dip(72)) { gravity = Gravity.BOTTOM }

            // Covers the form while a save runs.
            lockView = frameLayout {
                isClickable = true
                visibility = View.GONE
            }.lparams(matchParent, matchParent)
        }
    }

    override fun createView(): View = root

    private fun bindLesson(lesson: Lesson?) {
        lesson ?: return
        allowChange = false
        edtTitle.text = lesson.title?.let { SpannableStringBuilder(it) }
        edtDesc.text = lesson.desc?.let { SpannableStringBuilder(it) }
        imgPic.load(lesson.pic)
        lytBanners.removeAllViews()
        lesson.banners?.forEach { showBanner(it) }
        showCategories()
        allowChange = true
    }

    private fun showCategories() {
        cats.clear()
        cats.addAll(categories.filterIsInstance<LessonCategory>())
        val allow = allowChange
        allowChange = false
        spinnerCategories.adapter = ArrayAdapter(context, DesignR.layout.spinner_item, cats.map { it.title })
        val at = cats.indexOfFirst { it.id == lesson?.catId }
        if (at >= 0) spinnerCategories.setSelection(at)
        // The spinner reports its selection later: changes are taken again after it.
        spinnerCategories.post { allowChange = allow || allowChange }
    }

    /** A banner made in ActivityCreateLessonBanner goes on the lesson. */
    fun addBanner(banner: Banner) {
        val lesson = lesson ?: return
        lesson.banners = lesson.banners.orEmpty() + banner
        showBanner(banner)
        onFileChanged()
    }

    private fun showBanner(banner: Banner) {
        val item = ItemLessonBannerUI(context) { removed ->
            callbacks.removeBanner(removed) { done ->
                if (done) {
                    lesson?.let { it.banners = it.banners.orEmpty() - removed }
                    bindLesson(lesson)
                    onFileChanged()
                }
            }
        }
        item.bindBanner(banner)
        lytBanners.addView(item.createView())
    }

    /** The category chosen for the lesson, as the list the view model's save takes. */
    fun getSelectedBanners(): List<LessonCategory> =
        cats.filter { it.id == lesson?.catId }

    override fun onFileChanged() {
        val lesson = lesson ?: return
        progressState.value = !lesson.title.isNullOrEmpty() && (lesson != original || file != null)
    }

    override fun getSelectedElementId(): Long = lesson?.elementId ?: 0L

    override fun onElementSelected(selectedElementId: Long?) {
        lesson?.let {
            it.elementId = selectedElementId
            onFileChanged()
        }
    }
}
