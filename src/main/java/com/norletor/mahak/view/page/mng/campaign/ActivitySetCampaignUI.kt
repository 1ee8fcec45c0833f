/*
 * Builds a form in code for creating or editing a campaign. It has a tappable image card, title
 * and description fields, an expiry date and time with a clear button, a work-type spinner, and a
 * bottom bar with cancel and save. Assigning campaign fills the views while allowChange is false,
 * so the listeners do not write back; after that, each listener changes the bound CampaignItem in
 * place and calls onFileChanged. onFileChanged compares the item with the snapshot in original and
 * pushes the result into progressState, whose observer enables the save button. Image picking,
 * saving and closing are handed to the callback.
 */
package com.norletor.mahak.view.page.mng.campaign

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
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
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import attrs.AttrIds
import callbacks.SetCampaignCallback as CampaignCallback
import com.norletor.mahak.view.general.ToolbarSimpleUI
import com.norletor.mahak.model.CampaignItem
import com.norletor.mahak.model.Clock
import com.norletor.mahak.model.UDate
import com.norletor.mahak.view.page.mng.ActivitySetItemUI
import compat.ColorResolver
import app.data.AppPrefsObject as AppPrefs
import config.ArrayRes
import app.ui.StringRes
import app.helpers.AppUtils
import app.calendar.dialog.BaseDateDialog
import app.calendar.dialog.NumberPickerDialog as JalaliDateDialog
import app.calendar.dialog.NumberPickerDialog
import drawables.rippleDrawable
import drawables.roundDrawable
import dsl.ContainerFactories
import dsl.ImageViewFactory
import dsl.ViewBuilders
import dsl.addSpace
import app.ui.anko.addWithSize
import app.ui.anko.addWithWeight
import dsl.backgroundColor
import dsl.backgroundColorResource
import dsl.dpToPx
import dsl.dpToPxFloat
import dsl.hintResource
import dsl.horizontalPadding
import dsl.imageResource
import dsl.margin
import dsl.matchParent
import dsl.singleLine
import dsl.textAppearance
import dsl.textColor
import dsl.textColorResource
import dsl.textResource
import dsl.textSizeDimen
import dsl.verticalPadding
import dsl.wrapContent
import dslcore.DslInternals
import extensions.getColorFromView
import extensions.onClick
import coil3.SingletonImageLoader
import coil3.request.ImageRequest as ImageTask
import imagerequest.target
import app.ui.ColorRes
import app.ui.DimenRes
import app.ui.DrawableRes
import app.ui.LayoutRes
import res.StyleRes
import app.recycler.ObservableNestedScrollView
import app.ui.widget.RoundedFrameLayout
import app.ui.widget.TimePickerDialog as TimeSelectDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Screen UI for one campaign. isEditing only picks the toolbar title. The view tree is built once
 * in init and handed out by createView.
 */
class ActivitySetCampaignUI(
    context: Context,
    isEditing: Boolean,
    private val callback: CampaignCallback
) : ActivitySetItemUI(context,isEditing) {

    private lateinit var txtExpireTime: TextView
    private lateinit var txtExpireDate: TextView
    private lateinit var spinnerType: Spinner
    /**
     * Snapshot of the campaign taken when it is assigned. onFileChanged compares the live item
     * against it to decide whether there are unsaved edits.
     */
    private var original: CampaignItem? = null
    private lateinit var edtDesc: EditText

    /**
     * Codes that run parallel to the campaignWorkTypes string array shown in the spinner. A
     * spinner position indexes straight into this array, so both arrays must have the same length
     * and order.
     */
    val workTypeValues: IntArray = context.resources.getIntArray(ArrayRes.campaignWorkTypeValues)

    private var campaignItem: CampaignItem? = null

    var campaign: CampaignItem?
        get() = campaignItem
        set(collection) {
            campaignItem = collection
            // The snapshot is taken with copy() before any edit. Later edits change campaignItem
            // in place, so the two can differ and onFileChanged can detect the change.
            original = collection?.copy()
            // Assigning null stores null but leaves the views as they are, because bindCampaign
            // returns at once.
            bindCampaign(collection)
        }

    /**
     * Persian language gets [JalaliDateDialog], any other [NumberPickerDialog].
     * The picked date is stored through [setExpireDate].
     */
    private fun createDateDialog(context: Context): BaseDateDialog {
        val ctx = context
                val minCal = Calendar.getInstance().apply {
                    add(Calendar.YEAR, 1)
                }
                val minDate = minCal.time
                val maxDate = Date()

                val dialog: BaseDateDialog = if (AppPrefs.getLang() == "fa") {
                     JalaliDateDialog(ctx, StyleRes.dateDialogTheme, null, minDate, maxDate, null)
                } else {
                    NumberPickerDialog(ctx, StyleRes.dateDialogTheme, null, minDate, maxDate, null)
                }
                // The picked millis become a UDate and go through setExpireDate. That merges them
                // into calendarPick and may update the stored expiry.
                dialog.setOnDateSelectedListener { date ->
                    setExpireDate(UDate.fromTimeMills(date))
                }
                return dialog
    }
    
    private fun bindCampaign(campaign: CampaignItem?) {
        if (campaign == null) return
        // Turned off while the views are filled, so the TextWatchers, the spinner listener and
        // updateTimedCache do not treat the programmatic values as user edits.
        allowChange = false
        edtTitle.text = campaign.title?.let { SpannableStringBuilder(it) }
        edtDesc.text = campaign.desc?.let { SpannableStringBuilder(it) }
        val picView = imgPic
        val pic = campaign.pic
        // Loads the campaign picture into imgPic through the shared Coil loader. The request is
        // asynchronous, so the image may appear after binding returns.
        SingletonImageLoader.get(picView.context).enqueue(ImageTask.Builder(picView.context).data(pic).target(picView).build())
        if (campaign.expireDate>0){
            // expireDate is stored in seconds and the Calendar works in millis. For example, 90
            // becomes 90000.
            calendarPick.timeInMillis = campaign.expireDate * 1000
            // Both setters run while allowChange is false, so updateTimedCache only refreshes the
            // labels. calendarPick was already set on the line above.
            setExpireTime(Clock.fromCalendar(calendarPick))
            setExpireDate( UDate.fromCalendar(calendarPick))
            updateExpireViews()
        }
        // Selects the spinner row whose code equals workType. If several match, the last one wins;
        // if none match, the current selection stays.
        workTypeValues.forEachIndexed { index, it ->

            if (it == campaign.workType) spinnerType.setSelection(index)

        }
        // Turned back on only after every view is filled, so later edits by the user reach the
        // item.
        allowChange = true
    }

    override fun getSelectedElementId(): Long =
        campaignItem?.parentId?:0

    override fun onElementSelected(id: Long?) {
        // Does nothing when no campaign is bound. Otherwise it stores the id, which may be null,
        // and re-evaluates whether saving is allowed.
        campaignItem?.let {
            it.parentId = id
            onFileChanged()
        }
    }

    override fun onFileChanged(){
        // Save is enabled only when the title is non-empty and either the item no longer equals
        // the original snapshot or a file is set. campaignItem!! throws if this runs with no
        // campaign bound.
        progressState.setValue(
                !campaignItem!!.title.isNullOrEmpty() &&
                (campaignItem != original || file != null || file != null)
        )
    }


    /**
     * Working calendar shared by the date and time parts. Its value becomes the stored expiry and
     * is what both labels are formatted from. It is initialised before init runs because it is
     * declared earlier in the class.
     */
    private val calendarPick = Calendar.getInstance()
    /**
     * Time label as 24-hour HH:mm. Locale.ENGLISH keeps the digits Latin.
     */
    private val formatTimeExpire by lazy {
        SimpleDateFormat("HH:mm", Locale.ENGLISH)
    }
    private val dateDialog by lazy {
        createDateDialog(context)
    }
    private fun timePickerClick(context: Context) {
            // Opens no picker when no campaign is bound.
            campaignItem?:return
            val picker = TimeSelectDialog(context) { hour, minute ->
                setExpireTime(Clock(hour, minute))
            }
            // The picker starts at the current time part, or at 00:00 when none is set.
            picker.setTime(
                    expireTime?.hour ?: 0,
                    expireTime?.minute ?: 0
            )
            picker.show()

    }
    private fun datePickerClick() {

            // The dialog opens at calendarPick's value. That is the time of construction if
            // nothing has been picked or bound yet.
            dateDialog.setTime(calendarPick.timeInMillis)
            dateDialog.show()

    }

    /**
     * Separate date and time parts. A null part means that part is unset, and its label is shown
     * empty.
     */
    private var expireTime: Clock? = null
    private var expireDate: UDate? = null

    private fun setExpireTime(timeStamp: Clock?) {

        this.expireTime = timeStamp

        updateTimedCache()
    }

    private fun setExpireDate(timeStamp: UDate?) {

        this.expireDate = timeStamp

        updateTimedCache()

    }
    /**
     * Only when allowChange is true, the set parts are merged into calendarPick and the item is
     * updated. The item gets seconds when both parts are set and 0 when both are null. When just
     * one part is set the item keeps its old value; for example, picking a date without a time
     * leaves expireDate unchanged until a time is chosen. Labels refresh in every case.
     */
    private fun updateTimedCache() {
        if (allowChange) {

            expireDate?.injectDate(calendarPick)
            expireTime?.injectTime(calendarPick)
            campaignItem?.let { cache ->

                if (expireDate != null && expireTime != null) {
                    // Integer division drops the milliseconds. For example, 1234567 ms is stored
                    // as 1234.
                    cache.expireDate = calendarPick.timeInMillis / 1000
                    onFileChanged()

                } else if (expireDate == null && expireTime == null) {
                    cache.expireDate = 0
                    onFileChanged()
                }
            }

        }
        updateExpireViews()
    }
    /**
     * Each label is blank when its part is null. Otherwise it is formatted from calendarPick
     * rather than from the Clock or UDate object itself.
     */
    private fun updateExpireViews() {

        if (expireTime==null)
            txtExpireTime.text = null
        else {

            txtExpireTime.text = formatTimeExpire.format(calendarPick.timeInMillis)
        }
        if (expireDate==null)
            txtExpireDate.text = null
        else {

            // The date text comes from AppUtils' Jalali formatter over the same millis as the time
            // label.
            txtExpireDate.text = AppUtils.INSTANCE.formatJalaliDate(calendarPick.timeInMillis)
        }
    }

    /**
     * Root view built in init and returned by createView.
     */
    private val contentView: View

    init {
        val maxContentWidth = context.dpToPx(296)
        val displayMetrics = context.resources.displayMetrics
        // Content width is 296dp or the screen width minus 64dp, whichever is smaller. For
        // example, a 320dp-wide screen gives 256dp.
        val contentWidth = Math.min(maxContentWidth, displayMetrics.widthPixels - context.dpToPx(64))
        // The image card is half as tall as it is wide. For example, 296dp wide gives 148dp high.
        val cardHeight = (contentWidth * 0.5f).toInt()
        val spaceSmall = context.dpToPx(8)
        val spaceMedium = context.dpToPx(16)
        val spaceLarge = context.dpToPx(24)
        val workTypes = context.resources.getStringArray(ArrayRes.campaignWorkTypes)

        val root = ContainerFactories.frameLayout(DslInternals.wrapContext(context, 0))
        root.backgroundColorResource = ColorRes.background

        val scrollView = ObservableNestedScrollView(DslInternals.wrapContext(DslInternals.contextOf(root), 0))
        // The toolbar content shows once the form is scrolled away from the top, and hides again
        // at offset 0.
        scrollView.setScrollViewCallbacks {
            toolbar.setContentVisible(it > 0)
        }
        scrollView.clipToPadding = false
        scrollView.isVerticalScrollBarEnabled = false
        scrollView.isHorizontalScrollBarEnabled = false

        val content = ViewBuilders.verticalLayout(DslInternals.wrapContext(DslInternals.contextOf(scrollView), 0))
        content.gravity = Gravity.CENTER_HORIZONTAL

        val imageCard = RoundedFrameLayout(DslInternals.wrapContext(DslInternals.contextOf(content), 0))
        imageCard.radius = imageCard.context.dpToPxFloat(15f)
        imageCard.borderSize = 0f
        // Surface-coloured backdrop for the placeholder icon, which shows until a picture covers
        // it.
        imageCard.backgroundColor = imageCard.getColorFromView(ColorRes.surface)
        val placeholderIcon = AppCompatImageView(DslInternals.wrapContext(DslInternals.contextOf(imageCard), 0), null, 0)
        placeholderIcon.imageResource = DrawableRes.icImage
        placeholderIcon.supportImageTintList = ColorStateList.valueOf(ColorResolver.getColor(placeholderIcon.context, ColorRes.primary))
        DslInternals.addView(imageCard, placeholderIcon)
        val iconParams = FrameLayout.LayoutParams(spaceLarge, spaceLarge)
        iconParams.gravity = Gravity.CENTER
        placeholderIcon.layoutParams = iconParams
        val picture = ImageViewFactory.imageView(DslInternals.wrapContext(DslInternals.contextOf(imageCard), 0))
        picture.scaleType = ImageView.ScaleType.CENTER_CROP
        DslInternals.addView(imageCard, picture)
        // imgPic is the full-card view that bindCampaign loads into. Because it is added after the
        // icon, it draws over the icon.
        imgPic = picture.apply { layoutParams = FrameLayout.LayoutParams(matchParent, matchParent) }
        imageCard.onClick {
            callback.onPickImage()
        }
        DslInternals.addView(content, imageCard)
        val cardParams = LinearLayout.LayoutParams(matchParent, cardHeight)
        cardParams.topMargin = spaceMedium
        imageCard.layoutParams = cardParams

        val titleInput = AppCompatEditText(DslInternals.wrapContext(DslInternals.contextOf(content), 0))
        titleInput.background = titleInput.roundDrawable {
            cornerRadius = titleInput.context.dpToPxFloat(30f)
            colorRes = ColorRes.inputBackground
        }
        titleInput.gravity = Gravity.CENTER
        titleInput.singleLine = true
        titleInput.hintResource = StringRes.campaignTitleHint
        // Stores the trimmed text on the bound campaign. A title of only spaces becomes empty,
        // which keeps save disabled. Skipped while binding.
        titleInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!allowChange) return
                campaign?.title=s?.trim()?.toString()
                onFileChanged()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        DslInternals.addView(content, titleInput)
        val titleParams = LinearLayout.LayoutParams(matchParent, content.context.dpToPx(56))
        titleParams.topMargin = content.context.dpToPx(20)
        titleInput.layoutParams = titleParams
        edtTitle = titleInput

        val descInput = AppCompatEditText(DslInternals.wrapContext(DslInternals.contextOf(content), 0))
        descInput.background = descInput.roundDrawable {
            cornerRadius = descInput.context.dpToPxFloat(30f)
            colorRes = ColorRes.inputBackground
        }
        descInput.gravity = Gravity.CENTER
        descInput.hintResource = StringRes.campaignDescHint
        descInput.verticalPadding = spaceSmall
        descInput.horizontalPadding = spaceMedium
        descInput.minHeight = descInput.context.dpToPx(56)
        descInput.maxHeight = descInput.context.dpToPx(100)
        // Same write-back as the title, but for the description. The description does not affect
        // whether save is enabled except through the equality check.
        descInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!allowChange) return
                campaign?.desc=s?.trim()?.toString()
                onFileChanged()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        DslInternals.addView(content, descInput)
        val descParams = LinearLayout.LayoutParams(matchParent, wrapContent)
        descParams.topMargin = spaceMedium
        descInput.layoutParams = descParams
        edtDesc = descInput

        val expireLabel = AppCompatTextView(DslInternals.wrapContext(DslInternals.contextOf(content), 0))
        expireLabel.textResource = StringRes.campaignExpireLabel
        expireLabel.textSize = 12f
        expireLabel.setPadding(spaceSmall, spaceSmall, spaceSmall, spaceSmall)
        expireLabel.textColorResource = ColorRes.textSecondary
        DslInternals.addView(content, expireLabel)
        val expireLabelParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        expireLabelParams.gravity = Gravity.START
        expireLabelParams.topMargin = spaceMedium
        expireLabel.layoutParams = expireLabelParams

        val expireRow = ContainerFactories.linearLayout(DslInternals.wrapContext(DslInternals.contextOf(content), 0))
        expireRow.gravity = Gravity.CENTER_VERTICAL

        val dateButton = AppCompatTextView(DslInternals.wrapContext(DslInternals.contextOf(expireRow), 0))
        dateButton.background = dateButton.roundDrawable {
            cornerRadius = dateButton.context.dpToPxFloat(30f)
            colorRes = ColorRes.inputBackground
        }
        dateButton.horizontalPadding = spaceMedium
        dateButton.gravity = Gravity.CENTER
        dateButton.hintResource = StringRes.expireDateHint
        dateButton.onClick {
            datePickerClick()
        }
        DslInternals.addView(expireRow, dateButton)
        // Weight 1 with zero width lets the date button take whatever row width the time and clear
        // buttons leave.
        val dateParams = LinearLayout.LayoutParams(0, expireRow.context.dpToPx(42), 1f)
        dateParams.marginEnd = spaceMedium
        dateButton.layoutParams = dateParams
        txtExpireDate = dateButton

        val timeButton = AppCompatTextView(DslInternals.wrapContext(DslInternals.contextOf(expireRow), 0))
        timeButton.background = timeButton.roundDrawable {
            cornerRadius = timeButton.context.dpToPxFloat(30f)
            colorRes = ColorRes.inputBackground
        }
        timeButton.horizontalPadding = spaceMedium
        timeButton.gravity = Gravity.CENTER
        timeButton.minWidth = timeButton.context.dpToPx(90)
        timeButton.hintResource = StringRes.expireTimeHint
        timeButton.onClick {
            timePickerClick(context)
        }
        DslInternals.addView(expireRow, timeButton)
        val timeParams = LinearLayout.LayoutParams(wrapContent, expireRow.context.dpToPx(42))
        timeParams.marginEnd = spaceMedium
        timeButton.layoutParams = timeParams
        txtExpireTime = timeButton

        val clearButton = AppCompatImageView(DslInternals.wrapContext(DslInternals.contextOf(expireRow), 0), null, 0)
        clearButton.imageResource = DrawableRes.icClear
        clearButton.setPadding(spaceSmall, spaceSmall, spaceSmall, spaceSmall)
        // Clears the time first. With the date still set, neither write branch runs. Clearing the
        // date then leaves both null, which stores 0 and re-checks save. calendarPick keeps its
        // old value.
        clearButton.onClick {
            setExpireTime(null)
            setExpireDate(null)
        }
        DslInternals.addView(expireRow, clearButton)
        expireRow.addWithSize(clearButton, wrapContent, wrapContent)
        DslInternals.addView(content, expireRow)
        val expireRowParams = LinearLayout.LayoutParams(matchParent, wrapContent)
        expireRowParams.bottomMargin = spaceSmall
        expireRow.layoutParams = expireRowParams

        val typeLabel = AppCompatTextView(DslInternals.wrapContext(DslInternals.contextOf(content), 0))
        typeLabel.textResource = StringRes.campaignTypeLabel
        typeLabel.textSize = 12f
        typeLabel.setPadding(spaceSmall, spaceSmall, spaceSmall, spaceSmall)
        typeLabel.textColorResource = ColorRes.textSecondary
        DslInternals.addView(content, typeLabel)
        val typeLabelParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        typeLabelParams.gravity = Gravity.START
        typeLabelParams.topMargin = spaceMedium
        typeLabel.layoutParams = typeLabelParams

        val spinner = Spinner(DslInternals.wrapContext(DslInternals.contextOf(content), StyleRes.spinnerTheme))
        // Rows come from campaignWorkTypes. Their positions must line up with workTypeValues.
        spinner.adapter = ArrayAdapter(context, LayoutRes.spinnerItem, workTypes)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Skipped while binding. Otherwise it maps the position to its code and stores it
                // on the campaign.
                if (!allowChange) return
                campaign?.let {
                    it.workType = workTypeValues[position]
                    onFileChanged()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}

        }
        DslInternals.addView(content, spinner)
        val spinnerParams = LinearLayout.LayoutParams(matchParent, content.context.dpToPx(56))
        spinnerParams.bottomMargin = spaceMedium
        spinner.layoutParams = spinnerParams
        spinnerType = spinner

        content.buildLayout()
        // Adds a 24dp spacer after the last field so the spinner is not flush with the bottom of
        // the scroll area.
        content.addWithSize(content.addSpace(), matchParent, spaceLarge)
        DslInternals.addView(scrollView, content)
        val contentParams = FrameLayout.LayoutParams(contentWidth, wrapContent)
        contentParams.gravity = Gravity.CENTER_HORIZONTAL
        content.layoutParams = contentParams

        DslInternals.addView(root, scrollView)
        val scrollParams = FrameLayout.LayoutParams(matchParent, matchParent)
        // The margins keep the scroll area below the 56dp toolbar and above the bottom bar, which
        // is 88dp tall.
        scrollParams.topMargin = root.context.dpToPx(56)
        scrollParams.bottomMargin = root.context.dpToPx(88)
        scrollView.layoutParams = scrollParams

        // isEditing only chooses between the edit and insert titles.
        val title = if (isEditing) context.getString(StringRes.editCampaign) else context.getString(StringRes.insertCampaign)
        toolbar = ToolbarSimpleUI(context, title)
        root.addView(toolbar.rootView)

        val bottomBar = ContainerFactories.frameLayout(DslInternals.wrapContext(DslInternals.contextOf(root), 0))
        bottomBar.background = bottomBar.roundDrawable {
            color = -1
            topCornerRadius = bottomBar.context.dpToPxFloat(30f)
            shadowRadius = bottomBar.context.dpToPxFloat(10f)
            shadowDx = 0f
            shadowDy = 0f
        }

        val barCard = RoundedFrameLayout(DslInternals.wrapContext(DslInternals.contextOf(bottomBar), 0))
        barCard.borderSize = 0f
        barCard.setTopRadius(barCard.context.dpToPxFloat(30f))

        val barRow = ContainerFactories.linearLayout(DslInternals.wrapContext(DslInternals.contextOf(barCard), 0))
        barRow.gravity = Gravity.CENTER_VERTICAL

        val cancelButton = AppCompatTextView(DslInternals.wrapContext(DslInternals.contextOf(barRow), 0))
        // Background taken from the theme attribute
        val styledAttributes = cancelButton.context.obtainStyledAttributes(intArrayOf(AttrIds.clickableBackground))
        // If the theme has no such attribute the id is 0, and setBackgroundResource(0) leaves the
        // button with no background. The id is read before recycle because the array cannot be
        // used afterwards.
        val resourceId = styledAttributes.getResourceId(0, 0)
        styledAttributes.recycle()
        cancelButton.setBackgroundResource(resourceId)
        cancelButton.minWidth = cancelButton.context.dpToPx(50)
        cancelButton.textAppearance = StyleRes.buttonTextAppearance
        cancelButton.textSizeDimen = DimenRes.buttonTextSize
        cancelButton.gravity = Gravity.CENTER
        cancelButton.textColorResource = ColorRes.primary
        cancelButton.textResource = StringRes.cancel
        cancelButton.onClick {
            callback.close()
        }
        DslInternals.addView(barRow, cancelButton)
        barRow.addWithSize(cancelButton, wrapContent, wrapContent)
        barRow.addWithWeight(barRow.addSpace(), 0, 1, 1f)

        val saveButton = AppCompatTextView(DslInternals.wrapContext(DslInternals.contextOf(barRow), 0))
        saveButton.background = saveButton.rippleDrawable {
            cornerRadius = saveButton.context.dpToPxFloat(30f)
            colorRes = ColorRes.buttonBackground
        }
        saveButton.minWidth = saveButton.context.dpToPx(128)
        saveButton.maxWidth = saveButton.context.dpToPx(200)
        saveButton.textAppearance = StyleRes.buttonTextAppearance
        saveButton.textSizeDimen = DimenRes.buttonTextSize
        saveButton.gravity = Gravity.CENTER
        saveButton.textResource = StringRes.save
        saveButton.textColor = Color.WHITE
        // Starts disabled. It is enabled only by the progressState observer, using its second
        // value.
        saveButton.isEnabled = false
        progressState.observe { isSaving, isSaveEnable ->
            saveButton.isEnabled = isSaveEnable
        }
        saveButton.onClick {
            callback.onSave()
        }
        DslInternals.addView(barRow, saveButton)
        barRow.addWithSize(saveButton, wrapContent, barRow.context.dpToPx(56))

        DslInternals.addView(barCard, barRow)
        val barRowParams = FrameLayout.LayoutParams(matchParent, wrapContent)
        barRowParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        barRow.layoutParams = barRowParams

        DslInternals.addView(bottomBar, barCard)
        val barCardParams = FrameLayout.LayoutParams(matchParent, bottomBar.context.dpToPx(88))
        barCardParams.margin = spaceLarge
        barCard.layoutParams = barCardParams

        DslInternals.addView(root, bottomBar)
        val bottomBarParams = FrameLayout.LayoutParams(matchParent, wrapContent)
        // Negative margins push the bar 10dp past the side and bottom edges of the root.
        bottomBarParams.margin = -root.context.dpToPx(10)
        bottomBarParams.bottomMargin = -root.context.dpToPx(10)
        bottomBarParams.gravity = Gravity.BOTTOM
        bottomBar.layoutParams = bottomBarParams

        // Full-screen overlay added last, so it sits above everything. Being clickable, it takes
        // the touches meant for the form whenever lockView is made visible.
        val lock = ContainerFactories.frameLayout(DslInternals.wrapContext(DslInternals.contextOf(root), 0))
        lock.isClickable = true
        lock.visibility = View.GONE
        DslInternals.addView(root, lock)
        lockView = lock.apply { layoutParams = FrameLayout.LayoutParams(matchParent, matchParent) }

        DslInternals.addToContext(context, root)
        root.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        contentView = root
    }

    /**
     * Returns the same root built in init on every call.
     */
    override fun createView(): View = contentView

}
