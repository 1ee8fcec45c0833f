/*
 * Builds, entirely in code, the screen for creating or editing a content item: a picture card,
 * title and description fields, a type spinner, a file picker area that swaps with a file-info
 * row, and a bottom bar with cancel and save. Edits from the fields and the spinner are written
 * straight into the held Content, each only while allowChange is true. Each such edit ends in
 * onFileChanged, which recomputes progressState and so enables or disables save. setContent must
 * come first: it keeps the item plus a copy for comparison and binds the fields with allowChange
 * off. File selection and loading come in through setSelectedFile and setLoading, while picks,
 * saves and closing go out through callback.
 */
package com.norletor.mahak.view.page.mng.content

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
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
import app.R as AppR
import callbacks.SetContentCallback as PageEventListener
import colors.ColorResolver
import com.norletor.mahak.view.general.ToolbarSimpleUI
import com.norletor.mahak.model.Content
import com.norletor.mahak.view.page.mng.ActivitySetItemUI
import common.R
import common.itemBackground
import drawable.rippleDrawable
import drawable.roundDrawable
import extensions.getColorFromView
import extensions.setDebouncedClickListener
import coil3.request.ImageRequest as LoadRequest
import imagerequest.target
import coil3.SingletonImageLoader as ImageLoaderProvider
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import observable.ObservableBoolean
import app.recycler.ObservableNestedScrollView
import app.ui.widget.RoundedFrameLayout
import app.helpers.AppUtils
import org.jetbrains.anko.lparams
import theme.R as ThemeR
import uikit.CustomViewFactories
import uikit.LinearContainer
import uikit.ViewFactories
import uikit.ViewGroupFactories
import uikit.backgroundColor
import uikit.backgroundColorResource
import uikit.dip
import uikit.dipFloat
import uikit.hintResource
import uikit.horizontalMargin
import uikit.imageResource
import uikit.matchParent
import uikit.singleLine
import uikit.space
import uikit.textAppearance
import uikit.textColor
import uikit.textColorResource
import uikit.textResource
import uikit.textSizeDimen
import uikit.wrapContent
import uikitinternal.ViewInternals
import java.io.File
import kotlin.math.min

/**
 * The constructor builds the whole view tree at once; here isEditing only chooses the toolbar
 * title and is passed on to ActivitySetItemUI.
 */
class ActivitySetContentUI(
    context: Context,
    isEditing: Boolean,
    private val callback: PageEventListener
) : ActivitySetItemUI(context, isEditing) {

    /**
     * Observed by the select-file button and its progress bar; setLoading is its only writer in
     * this class.
     */
    private val loadingState = ObservableBoolean()
    /**
     * Integer codes parallel to content_type_names, so spinner position i maps to typeValues[i].
     * Both arrays need the same order and length, and each entry must parse with toInt.
     */
    private val typeValues: Array<String> = context.resources.getStringArray(AppR.array.content_type_values)
    private lateinit var edtDesc: EditText
    private lateinit var spinnerType: Spinner
    private lateinit var lytSelectFile: View
    private lateinit var lytFile: LinearLayout
    private val rootView: View
    /**
     * The item being edited; the text watchers, the spinner and element selection mutate it in
     * place.
     */
    private var content: Content? = null
    /**
     * Snapshot taken in setContent and compared with content in onFileChanged to tell whether
     * anything was edited.
     */
    private var originalContent: Content? = null
    /**
     * File chosen on this screen; refreshFileView shows it in preference to the content's existing
     * attachment.
     */
    private var selectedFile: File? = null
    /**
     * Mirrors the last value passed to setLoading.
     */
    private var loading = false

    init {
        val typeStrings = context.resources.getStringArray(AppR.array.content_type_names)

        val desiredWidth = context.dip(296)
        val paddingHorizontal = context.dip(64)
        val maxLayoutWidth = context.resources.displayMetrics.widthPixels - paddingHorizontal
        // The column is 296dp wide unless the screen width minus 64dp is narrower. If dip scales
        // by density 2 on a 720 px wide screen, min(592, 720 - 128) gives 592 px, so the picture
        // card below is 296 px square.
        val cardWidth = min(desiredWidth, maxLayoutWidth)

        // The picture card is half as wide as the content column
        val imageSize = (cardWidth * 0.5F).toInt()

        val normalPadding = context.dip(16)
        val iconWidth = context.dip(24)
        val iconLoader = context.dip(28)

        val root = ViewGroupFactories.frameLayout(ViewInternals.wrapContext(context, 0))
        root.backgroundColorResource = R.color.page_background

        // -------- Scroll container --------
        val scroll = ObservableNestedScrollView(ViewInternals.wrapContext(ViewInternals.contextOf(root), 0))
        // toolbar is read only when a scroll happens, after it has been assigned further down; its
        // content shows only once the column has moved away from the top.
        scroll.setScrollViewCallbacks { scrollY -> toolbar.setContentVisible(scrollY > 0) }
        scroll.clipToPadding = false
        scroll.isVerticalScrollBarEnabled = false
        scroll.isHorizontalScrollBarEnabled = false

        // ---------------- Main content ----------------
        val main = CustomViewFactories.verticalLayout(ViewInternals.wrapContext(ViewInternals.contextOf(scroll), 0))
        main.gravity = Gravity.CENTER_HORIZONTAL

        // Picture card
        val picCard = RoundedFrameLayout(ViewInternals.wrapContext(ViewInternals.contextOf(main), 0))
        picCard.setRadius(picCard.context.dipFloat(15.0F))
        picCard.setBorderSize(0.0F)
        picCard.backgroundColor = picCard.getColorFromView(R.color.card_background)
        val picPlaceholder = AppCompatImageView(ViewInternals.wrapContext(ViewInternals.contextOf(picCard), 0), null, 0)
        picPlaceholder.imageResource = R.drawable.ic_image
        picPlaceholder.setSupportImageTintList(
            ColorStateList.valueOf(ColorResolver.getColor(picPlaceholder.context, R.color.text_secondary))
        )
        ViewInternals.addView(picCard, picPlaceholder)
        picPlaceholder.layoutParams = FrameLayout.LayoutParams(iconWidth, iconWidth).apply {
            gravity = Gravity.CENTER
        }
        val picView = ViewFactories.imageView(ViewInternals.wrapContext(ViewInternals.contextOf(picCard), 0))
        picView.scaleType = ImageView.ScaleType.CENTER_CROP
        ViewInternals.addView(picCard, picView)
        // imgPic is filled by bindContent through the image loader, and as the later child of the
        // card it covers the placeholder icon.
        imgPic = picView.apply { layoutParams = FrameLayout.LayoutParams(matchParent, matchParent) }
        // A tap anywhere on the card, whether it shows the placeholder or a loaded picture, asks
        // the callback for an image.
        picCard.setDebouncedClickListener { callback.onPickImage() }
        ViewInternals.addView(main, picCard)
        picCard.layoutParams = LinearLayout.LayoutParams(imageSize, imageSize).apply {
            topMargin = normalPadding
        }

        // Title
        val titleEdit = AppCompatEditText(ViewInternals.wrapContext(ViewInternals.contextOf(main), 0))
        titleEdit.background = titleEdit.roundDrawable {
            cornerRadius = titleEdit.context.dipFloat(30.0F)
            colorRes = R.color.input_background
        }
        titleEdit.gravity = Gravity.CENTER
        titleEdit.singleLine = true
        titleEdit.hintResource = AppR.string.content_title_hint
        titleEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // allowChange is false while bindContent fills the fields, so setText there
                // neither writes back into content nor re-evaluates save.
                if (allowChange) {
                    // The trimmed text is stored. A title of only spaces becomes an empty string,
                    // which keeps save disabled.
                    content?.title = s?.trim()?.toString()
                    onFileChanged()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        ViewInternals.addView(main, titleEdit)
        titleEdit.layoutParams = LinearLayout.LayoutParams(matchParent, main.context.dip(56)).apply {
            topMargin = main.context.dip(20)
        }
        edtTitle = titleEdit

        // Desc
        val descEdit = AppCompatEditText(ViewInternals.wrapContext(ViewInternals.contextOf(main), 0))
        descEdit.background = descEdit.roundDrawable {
            cornerRadius = descEdit.context.dipFloat(30.0F)
            colorRes = R.color.input_background
        }
        descEdit.gravity = Gravity.CENTER
        descEdit.hintResource = AppR.string.content_desc_hint
        // The field grows with its text from 56dp up to a 100dp cap.
        descEdit.minHeight = descEdit.context.dip(56)
        descEdit.maxHeight = descEdit.context.dip(100)
        descEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (allowChange) {
                    // The description is not tested on its own in onFileChanged; it counts only
                    // through the changed-from-original check.
                    content?.desc = s?.trim()?.toString()
                    onFileChanged()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        ViewInternals.addView(main, descEdit)
        descEdit.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent).apply {
            topMargin = normalPadding
        }
        edtDesc = descEdit

        // Section type
        val typeLabel = AppCompatTextView(ViewInternals.wrapContext(ViewInternals.contextOf(main), 0))
        typeLabel.textResource = AppR.string.content_type
        typeLabel.textColorResource = R.color.text_secondary
        ViewInternals.addView(main, typeLabel)
        typeLabel.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
            topMargin = main.context.dip(28)
            gravity = Gravity.START
        }

        val spinner = Spinner(ViewInternals.wrapContext(ViewInternals.contextOf(main), R.style.SpinnerTheme))
        spinner.adapter = ArrayAdapter(context, R.layout.spinner_item, typeStrings)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (allowChange) {
                    // The position is turned into a type code through typeValues before it is
                    // written into content.
                    setContentType(typeValues[position].toInt())
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        ViewInternals.addView(main, spinner)
        spinner.layoutParams = LinearLayout.LayoutParams(matchParent, main.context.dip(56)).apply {
            topMargin = main.context.dip(12)
        }
        spinnerType = spinner

        main.buildLayout()

        // Select file button with its loading indicator and hint
        val selectFileContainer = CustomViewFactories.verticalLayout(ViewInternals.wrapContext(ViewInternals.contextOf(main), 0))
        selectFileContainer.gravity = Gravity.CENTER
        // Hidden until refreshFileView chooses between this picker and the file-info row.
        selectFileContainer.visibility = View.GONE
        val selectFileFrame = ViewGroupFactories.frameLayout(ViewInternals.wrapContext(ViewInternals.contextOf(selectFileContainer), 0))
        val selectFileButton = AppCompatTextView(ViewInternals.wrapContext(ViewInternals.contextOf(selectFileFrame), 0))
        selectFileButton.background = selectFileButton.roundDrawable {
            cornerRadius = selectFileButton.context.dipFloat(30.0F)
            strokeColorRes = R.color.accent
            strokeWidth = selectFileButton.context.dipFloat(3.0F)
            colorRes = R.color.select_file_background
        }
        selectFileButton.textSize = 18.0F
        selectFileButton.textColorResource = R.color.accent
        selectFileButton.gravity = Gravity.CENTER
        selectFileButton.textResource = AppR.string.select_file
        // While loading, the button is disabled, so a second pick cannot start.
        loadingState.observe { _, isLoading -> selectFileButton.isEnabled = !isLoading }
        selectFileButton.setDebouncedClickListener {
            // Uses the spinner's current position rather than content.type, so it works even when
            // no content is set.
            val type = typeValues[spinnerType.selectedItemPosition].toInt()
            callback.onSelectFile(type)
        }
        ViewInternals.addView(selectFileFrame, selectFileButton)
        selectFileFrame.lparams(selectFileButton, matchParent, selectFileFrame.context.dip(56))

        // A rounded, non-reversed ring with stroke width 2. It shares the 56dp frame with the
        // button, sits 24dp in from the end edge and is visible only while loading.
        val progressBar = IndeterminateProgressFactory(2.0F, true, 0.0F, false)
            .invoke(ViewInternals.wrapContext(ViewInternals.contextOf(selectFileFrame), 0))
        progressBar.visibility = View.GONE
        loadingState.observe { _, isLoading ->
            progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        }
        ViewInternals.addView(selectFileFrame, progressBar)
        progressBar.layoutParams = FrameLayout.LayoutParams(iconLoader, iconLoader).apply {
            horizontalMargin = iconWidth
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
        }
        ViewInternals.addView(selectFileContainer, selectFileFrame)
        selectFileContainer.lparams(selectFileFrame, matchParent, selectFileContainer.context.dip(56))

        val selectFileHint = AppCompatTextView(ViewInternals.wrapContext(ViewInternals.contextOf(selectFileContainer), 0))
        selectFileHint.textResource = AppR.string.select_file_hint
        selectFileHint.textColorResource = R.color.text_secondary
        ViewInternals.addView(selectFileContainer, selectFileHint)
        selectFileHint.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
            topMargin = normalPadding
        }
        ViewInternals.addView(main, selectFileContainer)
        selectFileContainer.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent).apply {
            topMargin = normalPadding
        }
        lytSelectFile = selectFileContainer

        // Filled by showFileInfo once a file or attachment is present
        val fileContainer = ViewGroupFactories.linearLayout(ViewInternals.wrapContext(ViewInternals.contextOf(main), 0))
        fileContainer.gravity = Gravity.CENTER_VERTICAL
        fileContainer.visibility = View.GONE
        ViewInternals.addView(main, fileContainer)
        fileContainer.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent).apply {
            topMargin = iconWidth
        }
        lytFile = fileContainer

        // Adds a 24dp spacer at the bottom of the column.
        main.lparams(main.space(), matchParent, iconWidth)
        ViewInternals.addView(scroll, main)
        main.layoutParams = FrameLayout.LayoutParams(cardWidth, wrapContent).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        }
        ViewInternals.addView(root, scroll)
        // The 56dp top margin leaves room for the toolbar, which is added to root afterwards and
        // so draws above the scroll view. The 88dp bottom margin equals the height of the action
        // card.
        scroll.layoutParams = FrameLayout.LayoutParams(matchParent, matchParent).apply {
            topMargin = root.context.dip(56)
            bottomMargin = root.context.dip(88)
        }

        val toolbarTitle = if (isEditing) {
            context.getString(AppR.string.edit_content)
        } else {
            context.getString(AppR.string.new_content)
        }
        toolbar = ToolbarSimpleUI(context, toolbarTitle)
        // Added after the scroll view so it is drawn above it.
        root.addView(toolbar.rootView)

        // ---------------- Bottom action bar ----------------
        val actionBar = ViewGroupFactories.frameLayout(ViewInternals.wrapContext(ViewInternals.contextOf(root), 0))
        actionBar.background = actionBar.roundDrawable {
            color = Color.WHITE
            topCornerRadius = actionBar.context.dipFloat(30.0F)
            shadowRadius = actionBar.context.dipFloat(10.0F)
            bottomCornerRadius = 0.0F
        }
        val actionCard = RoundedFrameLayout(ViewInternals.wrapContext(ViewInternals.contextOf(actionBar), 0))
        actionCard.setBorderSize(0.0F)
        actionCard.setTopRadius(actionCard.context.dipFloat(30.0F))
        val actions = ViewGroupFactories.linearLayout(ViewInternals.wrapContext(ViewInternals.contextOf(actionCard), 0))
        actions.gravity = Gravity.CENTER_VERTICAL

        val cancelButton = AppCompatTextView(ViewInternals.wrapContext(ViewInternals.contextOf(actions), 0))
        // Resolves the theme's selectable_background attribute to a resource id, with 0 as the
        // fallback. The typed array is recycled right after the read.
        val attributes = cancelButton.context.obtainStyledAttributes(intArrayOf(ThemeR.attr.selectable_background))
        val backgroundResId = attributes.getResourceId(0, 0)
        attributes.recycle()
        cancelButton.setBackgroundResource(backgroundResId)
        cancelButton.minWidth = cancelButton.context.dip(50)
        cancelButton.textAppearance = R.style.TextAppearanceBold
        cancelButton.textSizeDimen = R.dimen.text_size_button
        cancelButton.gravity = Gravity.CENTER
        cancelButton.textColorResource = R.color.text_secondary
        cancelButton.textResource = AppR.string.cancel
        cancelButton.setDebouncedClickListener { callback.close() }
        ViewInternals.addView(actions, cancelButton)
        actions.lparams(cancelButton, wrapContent, wrapContent)
        // A zero-width space with weight 1 takes all remaining width, pushing save to the end of
        // the row.
        actions.lparams(actions.space(), 0, 1, 1.0F)

        val saveButton = AppCompatTextView(ViewInternals.wrapContext(ViewInternals.contextOf(actions), 0))
        saveButton.background = saveButton.rippleDrawable {
            cornerRadius = saveButton.context.dipFloat(30.0F)
            colorRes = R.color.primary_button
        }
        saveButton.minWidth = saveButton.context.dip(128)
        saveButton.maxWidth = saveButton.context.dip(200)
        saveButton.textAppearance = R.style.TextAppearanceBold
        saveButton.textSizeDimen = R.dimen.text_size_button
        saveButton.gravity = Gravity.CENTER
        saveButton.textResource = AppR.string.save
        saveButton.textColor = Color.WHITE
        // Save starts disabled and becomes enabled only through progressState, which onFileChanged
        // sets.
        saveButton.isEnabled = false
        progressState.observe { _, enabled -> saveButton.isEnabled = enabled }
        saveButton.setDebouncedClickListener { callback.onSave() }
        ViewInternals.addView(actions, saveButton)
        actions.lparams(saveButton, wrapContent, actions.context.dip(56))

        ViewInternals.addView(actionCard, actions)
        actions.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent).apply {
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
        }
        ViewInternals.addView(actionBar, actionCard)
        // The card is 88dp high and sits 24dp in from each side of the bar.
        actionCard.layoutParams = FrameLayout.LayoutParams(matchParent, actionBar.context.dip(88)).apply {
            horizontalMargin = iconWidth
        }
        ViewInternals.addView(root, actionBar)
        actionBar.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent).apply {
            // The -10dp margins equal the 10dp shadow radius, so the bar's shadow on the left,
            // right and bottom falls past the screen edges.
            horizontalMargin = -root.context.dip(10)
            bottomMargin = -root.context.dip(10)
            gravity = Gravity.BOTTOM
        }

        // ---------------- Overlay (blocks touches while shown) ----------------
        val overlayView = ViewGroupFactories.frameLayout(ViewInternals.wrapContext(ViewInternals.contextOf(root), 0))
        // Being clickable, the overlay consumes touches. As the last child of root it covers
        // everything once shown through lockView.
        overlayView.isClickable = true
        overlayView.visibility = View.GONE
        ViewInternals.addView(root, overlayView)
        lockView = root.lparams(overlayView, matchParent, matchParent)

        ViewInternals.addViewToContext(context, root)
        root.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        rootView = root
    }

    override fun createView(): View = rootView

    /**
     * Returns the live, edited object, not a copy.
     */
    fun getContent(): Content? = content

    /**
     * Save is enabled only when three things hold. The title is non-empty, a picture exists
     * (content.pic or file), and something differs from the start: content differs from
     * originalContent by Content's equals, or file or selectedFile is set. Example: title "A" with
     * a pic, no edits and no files gives false; typing a description then makes content differ and
     * gives true. Requires content to be set, since it is read with !!.
     */
    override fun onFileChanged() {
        progressState.setValue(
            !content!!.title.isNullOrEmpty()
                    && (!content!!.pic.isNullOrEmpty() || file != null)
                    && (content != originalContent || file != null || selectedFile != null)
        )
    }

    fun getSelectedFile() = selectedFile
    /**
     * True only when no file is selected and both the current and original content have null or
     * empty attachments. A null content counts as having none.
     */
    fun hasNoAttachments(): Boolean = selectedFile == null && (content?.attachments.isNullOrEmpty()
            && originalContent?.attachments.isNullOrEmpty())

    /**
     * 0 stands for no element when content or its elementId is null.
     */
    override fun getSelectedElementId(): Long = content?.elementId ?: 0

    /**
     * Ignored when no content is set. Otherwise it stores the id, null included, and re-evaluates
     * save.
     */
    override fun onElementSelected(selectedElementId: Long?) {
        content?.let {
            it.elementId = selectedElementId
            onFileChanged()
        }
    }

    /**
     * The copy is taken before binding, so originalContent holds the pre-edit state. A null value
     * clears both, while the fields keep whatever was bound before.
     */
    fun setContent(value: Content?) {
        content = value
        originalContent = value?.copy()
        bindContent(value)
    }

    /**
     * Passing null clears the selection. The file row is refreshed first, then the save state.
     */
    fun setSelectedFile(value: File?) {
        selectedFile = value
        refreshFileView()
        onFileChanged()
    }

    /**
     * true disables the select-file button and shows its progress bar through the loadingState
     * observers.
     */
    fun setLoading(value: Boolean) {
        loading = value
        loadingState.setValue(value)
    }

    /**
     * Rebuilds the row from scratch on each call, so repeated calls replace the entries rather
     * than stacking them. The row holds a 40dp icon with 8dp side margins, a weight-1 column for
     * name and size, and a clear button that calls onClearAttachment. lytFile must be a
     * LinearContainer for the cast below.
     */
    private fun showFileInfo(fileName: String, fileDesc: String) {
        lytFile.removeAllViews()
        lytFile.visibility = View.VISIBLE

        val iconSize = context.dip(40)
        val margin = context.dip(8)
        val container = lytFile as LinearContainer

        val fileIcon = ViewFactories.imageView(ViewInternals.wrapContext(ViewInternals.contextOf(container), 0))
        fileIcon.background = fileIcon.roundDrawable {
            cornerRadius = context.dipFloat(5.0F)
            fillColorRes = R.color.card_background
        }
        val iconPadding = fileIcon.context.dip(5)
        fileIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
        fileIcon.imageResource = R.drawable.ic_file
        ViewInternals.addView(container, fileIcon)
        fileIcon.layoutParams = LinearLayout.LayoutParams(iconSize, iconSize).apply {
            horizontalMargin = margin
        }

        val texts = CustomViewFactories.verticalLayout(ViewInternals.wrapContext(ViewInternals.contextOf(container), 0))
        val nameView = AppCompatTextView(ViewInternals.wrapContext(ViewInternals.contextOf(texts), 0))
        nameView.textAppearance = R.style.TextAppearanceBold
        nameView.textSize = 14.0F
        nameView.setSingleLine(true)
        nameView.includeFontPadding = false
        nameView.text = fileName
        ViewInternals.addView(texts, nameView)
        texts.lparams(nameView, wrapContent, wrapContent)

        val descView = AppCompatTextView(ViewInternals.wrapContext(ViewInternals.contextOf(texts), 0))
        descView.textAppearance = R.style.TextAppearanceRegular
        descView.textSize = 14.0F
        descView.setSingleLine(true)
        descView.includeFontPadding = false
        descView.textColorResource = R.color.text_secondary
        descView.text = fileDesc
        ViewInternals.addView(texts, descView)
        texts.lparams(descView, wrapContent, wrapContent)

        ViewInternals.addView(container, texts)
        texts.layoutParams = LinearLayout.LayoutParams(0, wrapContent, 1.0F).apply {
            horizontalMargin = margin
        }

        val clearButton = AppCompatImageView(ViewInternals.wrapContext(ViewInternals.contextOf(container), 0), null, 0)
        clearButton.background = clearButton.context.itemBackground {
            circle = true
        }
        clearButton.imageResource = R.drawable.ic_close
        clearButton.setSupportImageTintList(ColorStateList.valueOf(Color.BLACK))
        clearButton.setPadding(margin, margin, margin, margin)
        clearButton.setDebouncedClickListener { onClearAttachment() }
        ViewInternals.addView(container, clearButton)
        container.lparams(clearButton, wrapContent, wrapContent)
    }

    private fun refreshFileView() {
        // With neither a selected file nor an attachment URL, the info row is hidden and emptied
        // and the picker is shown.
        if (selectedFile == null && content?.attachment?.url == null) {
            lytFile.visibility = View.GONE
            lytFile.removeAllViews()
            lytSelectFile.visibility = View.VISIBLE
            return
        }

        // A selected file wins over the attachment; its size comes from File.length() in bytes.
        selectedFile?.let {
            lytSelectFile.visibility = View.GONE
            showFileInfo(it.name, AppUtils.formatFileSize(it.length()))
        } ?: run {
            lytSelectFile.visibility = View.GONE
            // Reached only when attachment.url is non-null, given the check above. A missing name
            // is derived from the URL by URLUtil.guessFileName, with ext passed as the MIME type
            // argument.
            content!!.attachment!!.run {
                showFileInfo(
                    name ?: URLUtil.guessFileName(url, null, ext),
                    AppUtils.formatByteSize(context, size)
                )
            }
        }
    }

    /**
     * A null value returns early and leaves the fields and allowChange as they were.
     */
    private fun bindContent(content: Content?) {
        content ?: return
        allowChange = false
        // A null title or description empties the field.
        edtTitle.setText(content.title?.let { SpannableStringBuilder(it) })
        edtDesc.setText(content.desc?.let { SpannableStringBuilder(it) })
        val picView = imgPic
        val pic = content.pic
        // Enqueues an asynchronous Coil load of content.pic into imgPic; allowChange is restored
        // without waiting for it.
        ImageLoaderProvider.get(picView.context).enqueue(
            LoadRequest.Builder(picView.context).data(pic).target(picView).build()
        )
        // Scans every code, and the last index whose value equals content.type is selected. No
        // match leaves the spinner where it was.
        typeValues.forEachIndexed { index, value ->
            if (value.toInt() == content.type) {
                spinnerType.setSelection(index)
            }
        }
        // Shows the file row or the picker to match the bound content's attachment and any
        // selected file.
        refreshFileView()
        allowChange = true
    }

    /**
     * Does nothing when content is null.
     */
    private fun setContentType(type: Int) {
        content?.let {
            it.type = type
            onFileChanged()
        }
    }

    /**
     * setSelectedFile(null) first refreshes the view and the save state. Then attachments is
     * cleared and the view is refreshed once more.
     */
    private fun onClearAttachment() {
        setSelectedFile(null)
        content?.attachments = null
        refreshFileView()
    }

    /**
     * A function object that creates an indeterminate MaterialProgressBar with an
     * IndeterminateProgressDrawable built from its four arguments, so one factory can make bars
     * for any context.
     */
    internal class IndeterminateProgressFactory(
        private val strokeWidth: Float,
        private val isRounded: Boolean,
        private val radius: Float,
        private val isReversed: Boolean
    ) : (Context) -> MaterialProgressBar {

        override fun invoke(context: Context): MaterialProgressBar = MaterialProgressBar(context).apply {
            indeterminateDrawable = IndeterminateProgressDrawable(context, strokeWidth, isRounded, radius, isReversed)
            // With intrinsic padding off, the ring fills the bar's own bounds, here the 28dp box.
            setUseIntrinsicPadding(false)
        }
    }
}
