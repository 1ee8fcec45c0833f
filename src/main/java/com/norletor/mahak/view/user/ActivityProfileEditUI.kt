/*
 * Builds and drives a profile editing screen: an avatar header, a scroll view of fixed rows
 * (names, gender, birth date, age group, country), a container of extra rows generated from
 * UserData.fields, and a toolbar whose save button reflects pending changes. Assigning userData
 * takes a baseline copy, refills every view and rebuilds the extra rows. Edits then write straight
 * into the live userData, or into each field's user value. Every edit path ends in refreshToolbar,
 * which enables saving only while the live data no longer matches the baseline or an avatar file
 * is set. The listening flag keeps the fixed rows' listeners quiet while views are filled in code,
 * and row clicks are handed to the UserFieldListener callback.
 */
package com.norletor.mahak.view.user

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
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

import app.data.AppPrefsObject as AppPrefs
import app.data.NetworkMonitor
import app.data.LayoutIds
import app.data.ResourceIds
import coil3.load
import coil3.request.error
import coil3.request.placeholder
import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.core.data.model.FilePart
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.AgeGroup
import app.calendar.dialog.BaseDateDialog
import app.calendar.dialog.DatePickerDialog as GregorianDatePickerDialog
import app.calendar.dialog.NumberPickerDialog
import drawable.circleDrawable
import drawable.rippleDrawable
import extensions.dpToPx
import extensions.getStatusBarHeight
import extensions.setDebouncedClickListener
import extensions.setOnClickHandler
import extensions.toEditable
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import logging.Logger as AppLog
import observable.ObservableFlag
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.space
import org.jetbrains.anko.spinner
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import app.country.UserFieldListener
import scroll.HeaderScrollView
import app.recycler.ScrollDirection
import app.recycler.ScrollListener
import app.ui.ColorRes
import app.ui.DimenRes
import app.ui.DrawableRes
import app.ui.LayoutRes
import app.ui.StringRes
import ui.itemBackground
import ui.roundStrokeDrawable
import profile.getUserLabelRes
import profile.resolveCountry
import views.setEnabledRecursively
import app.ui.widget.RoundedImageView
import java.io.File
import java.util.Calendar
import java.util.Date

/**
 * isCompleting is passed to the toolbar and also exposed through completingState. callback
 * receives the row clicks, the parent action tap and the toolbar's two actions.
 */
class ActivityProfileEditUI(context: Context, isCompleting: Boolean, private val callback: UserFieldListener) :
    ProfileEditBaseUI(context), ScrollListener {
    private lateinit var imgAvatar: AppCompatImageView
    private lateinit var avatarProgressBar: MaterialProgressBar
    private lateinit var edtFirstName: EditText
    private lateinit var edtLastName: EditText
    private lateinit var genderSpinner: Spinner
    private lateinit var txtGenderWarning: TextView
    private lateinit var txtBirthDate: TextView
    private lateinit var txtAgeGroup: TextView
    private lateinit var txtCountry: TextView
    private lateinit var lytExtraFields: LinearLayout
    private lateinit var toolbarUI: ToolbarProfile2UI
    private lateinit var lytFields: ViewGroup
    private val completing = isCompleting
    /**
     * Its only listener shows or hides the parent action button, and populateFields is the only
     * place that sets it, so the button stays hidden until data with isParent arrives and hides
     * again when data is cleared.
     */
    private val loadingState = ObservableFlag()
    /**
     * The avatar is 110 dp square and its frame is 16 dp larger, which leaves 8 dp on each side
     * for the white circle background and its 5 dp shadow.
     */
    private val avatarSize = context.dip(110)
    /**
     * A pixel value used both for the avatar row's height and for the spacer at the top of the
     * scroll content. At density 2 with a 48 px status bar it is 360 + 48 = 408 px.
     */
    private val headerHeight: Int = context.dip(180) + context.getStatusBarHeight()

    /**
     * The baseline that hasChanges compares against, refreshed on every userData assignment. The
     * toolbar's save action passes it to onUserChanged together with the edited data.
     */
    private var originalUserData: UserData? = null
    private var account: Account? = null
    /**
     * Changed only by setReadOnly and read through isEditable.
     */
    private var readOnly = false

    /**
     * Guards the first name and last name watchers and the gender spinner listener. populateFields
     * clears it before filling the views and sets it again 100 ms later, so setText and
     * setSelection calls made while filling neither write back into userData nor recompute the
     * save button.
     */
    private var listening = false

    /**
     * The live data that the views edit in place. Assigning null clears and disables the rows, and
     * any non-null value rebuilds all of them.
     */
    var userData: UserData? = null
        set(value) {
            field = value
            // The baseline is taken before populateFields, so it holds the data as assigned rather
            // than any values the views report back while they are being built.
            originalUserData = value?.copyWithFieldCopies()
            populateFields(value)
            refreshToolbar()
        }

    /**
     * A local image chosen as the new avatar. Any non-null value counts as a change in hasChanges
     * even when userData still equals its baseline. Setting it shows the file in imgAvatar and
     * recomputes the save button.
     */
    var avatarFile: File? = null
        set(value) {
            field = value
            imgAvatar.load(value)
            refreshToolbar()
        }

    /**
     * Assigned once in init. createView hands out this same instance each time.
     */
    val root: View

    init {
        // This array backs the gender spinner, so a spinner position doubles as the stored gender
        // value.
        val genders = context.resources.getStringArray(LayoutIds.genders)
        val spacing8 = context.dip(8)
        val spacing16 = context.dip(16)
        val fieldHeight = context.dip(52)
        val fieldWidth = context.dimen(DimenRes.fieldWidth)

        root = context.frameLayout {

            backgroundColorResource = ColorRes.background

            linearLayout {
                gravity = Gravity.CENTER
                frameLayout {
                    background = circleDrawable {
                        fillColor = Color.WHITE
                        shadowRadius = dip(5f)
                        shadowDx = 0f
                    }
                    imageView {
                        imageResource = DrawableRes.avatarPlaceholder
                    }.lparams(wrapContent, wrapContent) {
                        gravity = Gravity.CENTER
                    }
                    // The placeholder ImageView added just before this one sits underneath it in
                    // the same FrameLayout. A click on the avatar calls callback.onComplete.
                    imgAvatar = ankoView({ RoundedImageView(it) }, theme = 0) {
                        radius = avatarSize.toFloat()
                        setDebouncedClickListener {
                            callback.onComplete()
                        }
                    }.lparams(avatarSize, avatarSize) {
                        gravity = Gravity.CENTER
                    }
                    // Built through ProgressBarFactory and then given a second indeterminate
                    // drawable, with thickness 1.5 instead of 2 and the last flag true instead of
                    // false. It starts hidden.
                    avatarProgressBar = ankoView(ProgressBarFactory(2F, true, 0F, false), theme = 0) {
                        indeterminateDrawable = IndeterminateProgressDrawable(
                            context, 1.5F, true, 0F, true
                        )
                        useIntrinsicPadding = false
                        this.visibility = View.GONE
                    }.lparams(matchParent, matchParent) {
                        gravity = Gravity.CENTER
                    }
                }.lparams(avatarSize + spacing16, avatarSize + spacing16)
            }.lparams(matchParent, headerHeight) {
                // The avatar row is pushed below the status bar, which matches the top margin the
                // toolbar gets.
                topMargin = context.getStatusBarHeight()
            }

            // Added after the avatar row, so it draws above it. Scroll offsets are forwarded to
            // onScrolled.
            ankoView({ HeaderScrollView(it) }, theme = 0) {
                isFillViewport = true
                configureHeader(headerHeight, fieldHeight, 0)
                setScrollViewCallbacks { onScrolled(it) }
                verticalLayout {
                    // Leaves room for the avatar header drawn behind the scroll view
                    space().lparams(matchParent, headerHeight)
                    // Holds every editable row. populateFields and setReadOnly switch its enabled
                    // state as a whole. Its own background makes the rows opaque where they pass
                    // over the header.
                    lytFields = verticalLayout {
                        backgroundColorResource = ColorRes.background
                        gravity = Gravity.CENTER_HORIZONTAL
                        verticalPadding = spacing8
                        edtFirstName = ankoView({ AppCompatEditText(it) }, theme = 0) {
                            background = context.roundStrokeDrawable {
                                cornerRadius = dip(8f)
                                strokeColorStateListRes = ColorRes.stroke
                            }
                            minimumHeight = fieldHeight
                            textSize = 20f
                            gravity = Gravity.CENTER
                            isSingleLine = true
                            horizontalPadding = spacing16
                            hintResource = ResourceIds.hintFirstName
                            inputType = InputType.TYPE_CLASS_TEXT
                            imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN
                            // Writes the trimmed text into userData.firstName only while listening
                            // is on. Input that is all whitespace is stored as an empty string,
                            // not null.
                            addTextChangedListener(object : TextWatcher {
                                override fun afterTextChanged(e: Editable?) {
                                    if (listening) {
                                        val text = e?.trim()?.toString()
                                        userData?.firstName = text
                                        refreshToolbar()
                                    }
                                }

                                override fun beforeTextChanged(
                                    s: CharSequence?, start: Int, count: Int, after: Int
                                ) {
                                }

                                override fun onTextChanged(
                                    s: CharSequence?, start: Int, before: Int, count: Int
                                ) {
                                }
                            })
                        }.lparams(fieldWidth, wrapContent) {
                            margin = spacing8
                        }
                        // Same listening guard and trimming as the first name row, but it writes
                        // lastName.
                        edtLastName = ankoView({ AppCompatEditText(it) }, theme = 0) {
                            background = context.roundStrokeDrawable {
                                cornerRadius = dip(8f)
                                strokeColorStateListRes = ColorRes.stroke
                            }
                            minimumHeight = fieldHeight
                            textSize = 20f
                            gravity = Gravity.CENTER
                            isSingleLine = true
                            horizontalPadding = spacing16
                            hintResource = ResourceIds.hintLastName
                            inputType = InputType.TYPE_CLASS_TEXT
                            imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN
                            addTextChangedListener(object : TextWatcher {
                                override fun afterTextChanged(e: Editable?) {
                                    if (listening) {
                                        val text = e?.trim()?.toString()
                                        userData?.lastName = text
                                        refreshToolbar()
                                    }
                                }

                                override fun beforeTextChanged(
                                    s: CharSequence?, start: Int, count: Int, after: Int
                                ) {
                                }

                                override fun onTextChanged(
                                    s: CharSequence?, start: Int, before: Int, count: Int
                                ) {
                                }
                            })
                        }.lparams(fieldWidth, wrapContent) {
                            margin = spacing8
                        }
                        // The selected position is stored as gender with no mapping, and
                        // populateFields selects by the same number. Stored gender values must
                        // therefore be valid indexes into the genders array.
                        genderSpinner = ankoView({ Spinner(it) }, theme = StringRes.spinnerTheme) {
                            gravity = Gravity.CENTER
                            adapter = ArrayAdapter(context, LayoutRes.spinnerItem, genders)
                            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                                override fun onItemSelected(
                                    parent: AdapterView<*>?, view: View?, position: Int, id: Long
                                ) {
                                    // Skipped while listening is off, which covers the selection
                                    // callback that follows the setSelection call in
                                    // populateFields.
                                    if (listening) {
                                        setGender(position)
                                    }
                                }

                                override fun onNothingSelected(parent: AdapterView<*>?) {
                                }
                            }
                        }.lparams(fieldWidth, wrapContent) {
                            margin = spacing8
                        }
                        // Starts hidden, and setGender hides it again on every user selection.
                        txtGenderWarning = ankoView({ AppCompatTextView(it) }, theme = 0) {
                            isSingleLine = true
                            horizontalPadding = spacing16
                            textColorResource = ColorRes.errorText
                            textResource = ResourceIds.fieldError
                            this.visibility = View.GONE
                        }.lparams(fieldWidth, wrapContent) {
                            horizontalMargin = spacing8
                            bottomMargin = spacing8
                        }
                        txtBirthDate = ankoView({ AppCompatTextView(it) }, theme = 0) {
                            background = context.roundStrokeDrawable {
                                cornerRadius = dip(8f)
                                strokeColorStateListRes = ColorRes.stroke
                            }
                            textSize = 20f
                            hintResource = ResourceIds.hintBirthDate
                            minimumHeight = fieldHeight
                            gravity = Gravity.CENTER
                            isSingleLine = true
                            horizontalPadding = spacing16
                            // applyBirthDate seeds datePicker with the stored birth date before
                            // the dialog opens.
                            setDebouncedClickListener {
                                applyBirthDate()
                                datePicker.show()
                            }
                        }.lparams(fieldWidth, wrapContent) {
                            margin = spacing8
                        }
                        txtAgeGroup = ankoView({ AppCompatTextView(it) }, theme = 0) {
                            background = context.roundStrokeDrawable {
                                cornerRadius = dip(8f)
                                strokeColorStateListRes = ColorRes.stroke
                            }
                            textSize = 20f
                            hintResource = ResourceIds.hintAgeGroup
                            minimumHeight = fieldHeight
                            gravity = Gravity.CENTER
                            isSingleLine = true
                            horizontalPadding = spacing16
                            this.visibility = View.GONE
                            // bindAgeGroup fills this row's text, and a click calls
                            // callback.onError.
                            setDebouncedClickListener {
                                callback.onError()
                            }
                        }.lparams(fieldWidth, wrapContent) {
                            margin = spacing8
                        }
                        // Starts hidden. Its text comes from resolveCountry in populateFields or
                        // from onCountryChanged, and a click calls callback.onLoading.
                        txtCountry = ankoView({ AppCompatTextView(it) }, theme = 0) {
                            background = context.roundStrokeDrawable {
                                cornerRadius = dip(8f)
                                strokeColorStateListRes = ColorRes.stroke
                            }
                            this.visibility = View.GONE
                            minimumHeight = fieldHeight
                            textSize = 20f
                            gravity = Gravity.CENTER
                            isSingleLine = true
                            horizontalPadding = spacing16
                            hintResource = ResourceIds.hintCountry
                            inputType = InputType.TYPE_CLASS_TEXT
                            imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN
                            setDebouncedClickListener {
                                callback.onLoading()
                            }
                        }.lparams(fieldWidth, wrapContent) {
                            margin = spacing8
                        }
                        // Rebuilt on every populateFields. The add*Field methods cast it to
                        // _LinearLayout so they can use the Anko builders. The cast holds because
                        // Anko's verticalLayout creates that type.
                        lytExtraFields = verticalLayout {
                        }.lparams(fieldWidth, wrapContent)
                        // The parent action button. It is visible only while loadingState is true,
                        // and a tap calls callback.onSaved.
                        ankoView({ AppCompatTextView(it) }, theme = 0) {
                            background = itemBackground {
                                cornerRadius = dip(24f)
                            }
                            minWidth = dip(130)
                            minHeight = dip(46)
                            horizontalPadding = dip(16)
                            gravity = Gravity.CENTER
                            includeFontPadding = false
                            textResource = ResourceIds.parentAction
                            this.visibility = View.GONE
                            loadingState.addListener { _, visible ->
                                this.visibility = if (visible) View.VISIBLE else View.GONE
                            }
                            setOnClickHandler {
                                callback.onSaved()
                            }
                        }.lparams(wrapContent, wrapContent) {
                            horizontalMargin = spacing8
                            topMargin = spacing16
                        }
                    }.lparams(matchParent, wrapContent)
                }.lparams(matchParent, wrapContent)
            }
            // The first action sends the baseline and the edited data to onUserChanged, and does
            // nothing when userData is null. The userData setter is the only place userData is
            // assigned, and it sets the baseline in the same step; the !! depends on that. The
            // second action calls callback.onRefresh.
            toolbarUI = ToolbarProfile2UI(context, isCompleting, {
                userData?.also {
                    callback.onUserChanged(originalUserData!!, it)
                }
            }, {
                callback.onRefresh()
            })
            // Added last, so the toolbar draws over both the header and the scrolling rows. It is
            // offset below the status bar.
            addView(
                toolbarUI.createView(),
                FrameLayout.LayoutParams(matchParent, wrapContent).apply {
                    topMargin = context.getStatusBarHeight()
                }
            )
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    override fun createView(): View {
        // Returns the root built in init, never a new view. The root can therefore be attached to
        // only one parent at a time.
        return root
    }

    /**
     * Row for NUMBER and MOBILE fields. MOBILE gets the phone keyboard and every other type gets
     * the numeric one. ExtraFieldTextWatcher writes accepted input into field.userValue and
     * recomputes the save button.
     */
    private fun addTextField(field: UserData.Field) {
        val ctx = context
        with(lytExtraFields as _LinearLayout) {
            ankoView({ AppCompatEditText(it) }, theme = 0) {
                background = ctx.roundStrokeDrawable {
                    cornerRadius = dip(8f)
                    strokeColorStateListRes = ColorRes.stroke
                }
                minimumHeight = dip(52)
                textSize = 20f
                gravity = Gravity.CENTER
                isSingleLine = true
                horizontalPadding = dip(16)
                // The initial value is set before the watcher is attached, so it is not reported
                // as an edit. A null value leaves the row empty, and the title then shows as the
                // hint.
                setText(field.value?.let { SpannableStringBuilder(it) })
                hint = field.title
                inputType = if (field.type == UserData.Field.Type.MOBILE) {
                    InputType.TYPE_CLASS_PHONE
                } else {
                    InputType.TYPE_CLASS_NUMBER
                }
                imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN
                addTextChangedListener(
                    ExtraFieldTextWatcher(
                        field, this@ActivityProfileEditUI
                    )
                )
            }.lparams(matchParent, wrapContent) {
                margin = dip(8)
            }
        }
    }

    /**
     * Row for PICTURE fields: a 62 x 48 dp thumbnail at the start and the title centered across
     * the row.
     */
    private fun addPictureField(field: UserData.Field) {
        val ctx = context
        with(lytExtraFields as _LinearLayout) {
            frameLayout {

                background = ctx.roundStrokeDrawable {
                    cornerRadius = dip(8f)
                    strokeColorStateListRes = ColorRes.stroke
                }
                horizontalPadding = dip(8)
                verticalPadding = dip(6)

                frameLayout {
                    background = rippleDrawable {
                        cornerRadius = 4.dpToPx()
                        fillColorRes = ColorRes.ripple
                    }

                    ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                        imageResource = DrawableRes.avatarPlaceholder
                    }.lparams(wrapContent, wrapContent) {
                        gravity = Gravity.CENTER
                    }

                    ankoView({ RoundedImageView(it) }, theme = 0) {
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        radius = 4.dpToPx().toFloat()

                        // Shows the stored value first. Later changes to userValue replace it.
                        load(field.value)

                        // A FilePart value loads its file and anything else loads null. Both cases
                        // recompute the save button, since choosing a picture counts as an edit.
                        field.userValueProperty.addListener { _, value ->
                            load((value as? FilePart)?.file)
                            refreshToolbar()
                        }

                    }.lparams(matchParent, matchParent)

                    // The whole thumbnail area is the touch target, and
                    // callback.onImageFieldClicked receives the field so the new picture can be
                    // set on it.
                    setDebouncedClickListener {
                        callback.onImageFieldClicked(field)
                    }

                }.lparams(dip(62), dip(48)) {
                    gravity = Gravity.START or Gravity.CENTER
                }

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    text = field.title
                    verticalPadding = dip(8)
                    // 64 dp of padding on each side keeps the centered title clear of the
                    // thumbnail, which ends 70 dp from the row edge (8 dp padding plus 62 dp
                    // width).
                    horizontalPadding = dip(64)
                    includeFontPadding = false
                    textSize = 18f
                }.lparams(wrapContent, wrapContent) {
                    gravity = Gravity.CENTER
                }

            }.lparams(matchParent, wrapContent) {
                margin = dip(8)
            }
        }
    }

    /**
     * Row for SPINNER fields: a label, a spinner of choice titles and an error line.
     */
    private fun addChoiceField(field: UserData.Field) {
        val ctx = context
        with(lytExtraFields as _LinearLayout) {
            // field.choices must be non-null here, or the !! throws. Titles and ids come from the
            // same list, so spinner position i maps to choices[i] in both.
            val choices = field.choices!!.map { it.title }
            val values = field.choices!!.map { it.id }
            verticalLayout {
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    isSingleLine = true
                    horizontalPadding = dip(16)
                    text = field.title
                    // The label starts as the field title and switches to the chosen title
                    // whenever userValueTitle changes.
                    field.userValueTitleProperty.addListener { _, value ->
                        text = value
                    }
                }.lparams(wrapContent, wrapContent)
                spinner {
                    background = ctx.roundStrokeDrawable {
                        cornerRadius = dip(8f)
                        strokeColorStateListRes = ColorRes.stroke
                    }
                    horizontalPadding = dip(16)
                    gravity = Gravity.CENTER
                    adapter = ArrayAdapter(context, LayoutRes.spinnerItem, choices)
                    // The stored value is a string, so ids are compared through toString. For
                    // example, a stored "3" selects the choice whose id is 3. With no match the
                    // spinner stays at position 0.
                    val storedPosition = values.indexOfFirst { it.toString() == field.value }
                    if (storedPosition >= 0) {
                        // Passing false applies the selection without animation.
                        setSelection(storedPosition, false)
                    }
                    // Attached after the stored selection is applied, so its first report carries
                    // the stored choice rather than position 0 whenever a match was found.
                    onItemSelectedListener = ChoiceItemSelectedListener(field, values, choices, this@ActivityProfileEditUI)
                }.lparams(matchParent, wrapContent)
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    isSingleLine = true
                    horizontalPadding = dip(16)
                    textColorResource = ColorRes.errorText
                    textResource = ResourceIds.fieldError
                    this.visibility = View.GONE
                    // The error line shows only while userValueErrorProperty holds a non-empty
                    // string. A null or empty value hides it again. The other extra rows use the
                    // same pattern.
                    field.userValueErrorProperty.addListener { _, value ->
                        text = value
                        this.visibility = if (value?.isNotEmpty() == true) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    }
                }.lparams(matchParent, wrapContent)
            }.lparams(matchParent, wrapContent) {
                margin = dip(8)
            }
        }
    }

    /**
     * Row for TEXT, TEXT_MULTI_LINE and EMAIL fields. All three share EmailFieldTextWatcher, which
     * validates only EMAIL input.
     */
    private fun addEditTextField(field: UserData.Field) {
        val ctx = context
        with(lytExtraFields as _LinearLayout) {
            ankoView({ AppCompatEditText(it) }, theme = 0) {
                background = ctx.roundStrokeDrawable {
                    cornerRadius = dip(8f)
                    strokeColorStateListRes = ColorRes.stroke
                }
                minimumHeight = dip(52)
                textSize = 20f
                gravity = Gravity.CENTER
                // Only TEXT_MULTI_LINE may wrap. It also gets the multi-line input flag below.
                isSingleLine = field.type != UserData.Field.Type.TEXT_MULTI_LINE
                horizontalPadding = dip(16)
                setText(field.value?.let { SpannableStringBuilder(it) })
                hint = field.title
                inputType = when (field.type) {
                    UserData.Field.Type.TEXT_MULTI_LINE -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    // EMAIL gets the email address keyboard variation. TEXT and any other type get
                    // plain text input.
                    UserData.Field.Type.EMAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    else -> InputType.TYPE_CLASS_TEXT
                }
                imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN
                addTextChangedListener(
                    EmailFieldTextWatcher(
                        field, this@ActivityProfileEditUI
                    )
                )
            }.lparams(matchParent, wrapContent) {
                margin = dip(8)
            }
        }
    }

    /**
     * Row for AREA fields. The label shows the field's valueTitle, follows later userValueTitle
     * changes, and uses the area hint instead of the field title.
     */
    private fun addAreaField(field: UserData.Field) {
        val ctx = context
        with(lytExtraFields as _LinearLayout) {
            verticalLayout {
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    background = ctx.roundStrokeDrawable {
                        cornerRadius = dip(8f)
                        strokeColorStateListRes = ColorRes.stroke
                    }
                    minimumHeight = dip(52)
                    textSize = 20f
                    gravity = Gravity.CENTER
                    isSingleLine = true
                    horizontalPadding = dip(16)
                    hintResource = ResourceIds.hintArea
                    text = field.valueTitle
                    field.userValueTitleProperty.addListener { _, value ->
                        text = value
                    }
                    // The chosen area is not picked here. callback.onFieldEdited receives the
                    // field and is expected to set its value and title, which the listeners below
                    // then reflect.
                    setDebouncedClickListener {
                        callback.onFieldEdited(field)
                    }
                }.lparams(matchParent, wrapContent)
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    isSingleLine = true
                    horizontalPadding = dip(16)
                    textColorResource = ColorRes.errorText
                    textResource = ResourceIds.fieldError
                    this.visibility = View.GONE
                    field.userValueErrorProperty.addListener { _, value ->
                        text = value
                        this.visibility = if (value?.isNotEmpty() == true) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    }
                }.lparams(matchParent, wrapContent)
                // Any change to the area value recomputes the save button, independent of the
                // listening flag.
                field.userValueProperty.addListener { _, _ ->
                    refreshToolbar()
                }
            }.lparams(matchParent, wrapContent) {
                margin = dip(8)
            }
        }
    }

    /**
     * Row for BARCODE fields. Unlike the AREA and CITY rows, it shows the raw value rather than a
     * title and uses the field title as the hint.
     */
    private fun addBarcodeField(field: UserData.Field) {
        val ctx = context
        with(lytExtraFields as _LinearLayout) {
            verticalLayout {
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    background = ctx.roundStrokeDrawable {
                        cornerRadius = dip(8f)
                        strokeColorStateListRes = ColorRes.stroke
                    }
                    minimumHeight = dip(52)
                    textSize = 20f
                    gravity = Gravity.CENTER
                    isSingleLine = true
                    horizontalPadding = dip(16)
                    hint = field.title
                    text = field.value
                    // A changed userValue is rendered with toString, and null clears the text.
                    field.userValueProperty.addListener { _, value ->
                        text = value?.toString()
                    }
                    // A click calls callback.onFieldCleared with the field.
                    setDebouncedClickListener {
                        callback.onFieldCleared(field)
                    }
                }.lparams(matchParent, wrapContent)
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    isSingleLine = true
                    horizontalPadding = dip(16)
                    textColorResource = ColorRes.errorText
                    textResource = ResourceIds.fieldError
                    this.visibility = View.GONE
                    field.userValueErrorProperty.addListener { _, value ->
                        text = value
                        this.visibility = if (value?.isNotEmpty() == true) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    }
                }.lparams(matchParent, wrapContent)
                field.userValueProperty.addListener { _, _ ->
                    refreshToolbar()
                }
            }.lparams(matchParent, wrapContent) {
                margin = dip(8)
            }
        }
    }

    /**
     * Laid out like the AREA row but with the city hint. A click calls callback.onFieldValidated,
     * and value changes recompute the save button.
     */
    private fun addCityField(field: UserData.Field) {
        val ctx = context
        with(lytExtraFields as _LinearLayout) {
            verticalLayout {
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    background = ctx.roundStrokeDrawable {
                        cornerRadius = dip(8f)
                        strokeColorStateListRes = ColorRes.stroke
                    }
                    minimumHeight = dip(52)
                    textSize = 20f
                    gravity = Gravity.CENTER
                    isSingleLine = true
                    horizontalPadding = dip(16)
                    hintResource = ResourceIds.hintCity
                    text = field.valueTitle
                    field.userValueTitleProperty.addListener { _, value ->
                        text = value
                    }
                    setDebouncedClickListener {
                        callback.onFieldValidated(field)
                    }
                }.lparams(matchParent, wrapContent)
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    isSingleLine = true
                    horizontalPadding = dip(16)
                    textColorResource = ColorRes.errorText
                    textResource = ResourceIds.fieldError
                    this.visibility = View.GONE
                    field.userValueErrorProperty.addListener { _, value ->
                        text = value
                        this.visibility = if (value?.isNotEmpty() == true) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    }
                }.lparams(matchParent, wrapContent)
                field.userValueProperty.addListener { _, _ ->
                    refreshToolbar()
                }
            }.lparams(matchParent, wrapContent) {
                margin = dip(8)
            }
        }
    }

    /**
     * Row for DATE fields. The label shows valueTitle and follows userValueTitle changes.
     */
    private fun addDateField(field: UserData.Field) {
        val ctx = context
        with(lytExtraFields as _LinearLayout) {
            verticalLayout {
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    background = ctx.roundStrokeDrawable {
                        cornerRadius = dip(8f)
                        strokeColorStateListRes = ColorRes.stroke
                    }
                    minimumHeight = dip(52)
                    textSize = 20f
                    gravity = Gravity.CENTER
                    isSingleLine = true
                    horizontalPadding = dip(16)
                    hint = field.title
                    text = field.valueTitle
                    field.userValueTitleProperty.addListener { _, value ->
                        text = value
                    }
                    // A new dialog is built on each click, so changes to the field's limits or
                    // default are picked up the next time it opens.
                    setDebouncedClickListener {
                        // Non-positive limits in the field config leave the current time in place
                        val maxDate = Calendar.getInstance().apply {
                            field.config?.max?.takeIf { limit -> limit > 0L }?.let { limit ->
                                timeInMillis = limit
                            }
                        }.time
                        val minDate = Calendar.getInstance().apply {
                            field.config?.min?.takeIf { limit -> limit > 0L }?.let { limit ->
                                timeInMillis = limit
                            }
                        }.time
                        // defaultValue is treated as seconds, so 86400 gives 86,400,000 ms.
                        // Without a default the dialog opens at the current time. The stored
                        // field.value is not used as the starting date.
                        val date = field.defaultValue?.let { value -> value.toLong() * 1000 }
                            ?: System.currentTimeMillis()
                        // A language setting of "fa" selects NumberPickerDialog, and every other
                        // value selects the Gregorian picker. Both receive the same theme, start
                        // date and limits.
                        val pickerDialog: BaseDateDialog = if (AppPrefs.getLang() == "fa") {
                            NumberPickerDialog(
                                context,
                                StringRes.dialogTheme,
                                Date(date), maxDate, minDate, null
                            )
                        } else {
                            GregorianDatePickerDialog(
                                context,
                                StringRes.dialogTheme,
                                Date(date), maxDate, minDate, null
                            )
                        }
                        // The title gets the formatted date and userValue gets the selection as
                        // returned.
                        pickerDialog.setOnDateSelectedListener { selected ->
                            field.userValueTitle = formatDate(selected)
                            field.userValue = selected
                            refreshToolbar()
                        }
                        // The dialog is shown only after the listener is attached, so no selection
                        // can be missed.
                        pickerDialog.show()
                    }
                }.lparams(matchParent, wrapContent)
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    isSingleLine = true
                    horizontalPadding = dip(16)
                    textColorResource = ColorRes.errorText
                    textResource = ResourceIds.fieldError
                    this.visibility = View.GONE
                    field.userValueErrorProperty.addListener { _, value ->
                        text = value
                        this.visibility = if (value?.isNotEmpty() == true) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    }
                }.lparams(matchParent, wrapContent)
                // Recomputes the save button on every value change, including the one made by the
                // date listener above.
                field.userValueProperty.addListener { _, _ ->
                    refreshToolbar()
                }
            }.lparams(matchParent, wrapContent) {
                margin = dip(8)
            }
        }
    }

    val isEditable: Boolean
        get() = !readOnly

    override fun onScrolled(offset: Int) {
    }

    override fun onTopReached() {
    }

    /**
     * Looks the string up with AgeGroup.getAgeGroupIdOrNull. An unknown value gives null, which
     * clears txtAgeGroup instead of showing the raw string.
     */
    private fun bindAgeGroup(ageGroup: String) {
        val title = AgeGroup.getAgeGroupIdOrNull(ageGroup)
            ?.let { AppPrefs.getAgeGroupTitle(context, it) }
        txtAgeGroup.text = title
    }

    /**
     * Logout is offered only when the account is non-null and its parentId is null or 0. A
     * parentId of 42, or a null account, hides it.
     */
    fun setAccount(value: Account?) {
        this.account = value
        toolbarUI.setLogoutShown(value != null && (value.parentId == null || value.parentId == 0L))
    }

    /**
     * Refills every view from the given data. This is the only caller of the add*Field methods.
     */
    private fun populateFields(userData: UserData?) {
        // Turned off before any view changes so that programmatic text and selection changes are
        // not taken as edits.
        listening = false
        // Extra rows are removed first, so assigning userData again never stacks duplicate rows.
        lytExtraFields.removeAllViews()
        // For null, the text views and the avatar are cleared, the rows are disabled and the
        // parent button is hidden. listening stays off, so the name and gender listeners stay
        // inert until data is assigned again.
        if (userData == null) {
            imgAvatar.setImageDrawable(null)
            edtFirstName.setText(null)
            edtLastName.setText(null)
            txtBirthDate.text = null
            txtCountry.text = null
            txtGenderWarning.visibility = View.GONE
            lytFields.setEnabledRecursively(false)
            loadingState.set(false)
            return
        }
        // This re-enables the rows even if setReadOnly(true) ran earlier. Read-only state must be
        // applied after userData is assigned if it is to stick.
        lytFields.setEnabledRecursively(true)
        // The same label resource serves as both the placeholder and the error image, so a missing
        // or failed avatar shows that label.
        imgAvatar.load(userData.avatar) {
            placeholder(userData.getUserLabelRes())
            error(userData.getUserLabelRes())
        }
        edtFirstName.setText(userData.firstName?.toEditable())
        edtLastName.setText(userData.lastName?.toEditable())
        // The country name arrives through the callback passed to resolveCountry.
        userData.resolveCountry {
            txtCountry.text = it
        }
        // birthDate is held in seconds, while formatDate receives milliseconds here just as in
        // onDatePicked. For example, 1,000,000,000 s becomes 1,000,000,000,000 ms. A missing
        // birthDate is formatted as 0.
        setBirthDateText(formatDate((userData.birthDate ?: 0L) * 1000L))
        // Uses gender directly as the spinner index. The false argument applies it without
        // animation.
        genderSpinner.setSelection(userData.gender, false)
        bindAgeGroup(userData.ageGroup)
        // Re-enable change tracking only after the initial spinner selection has settled
        genderSpinner.postDelayed({ listening = true }, 100L)
        // The parent action button shows only when userData.isParent is true and the constant
        // "Sunfield" differs from each of the four flavor values compared here.
        loadingState.set("Sunfield" != NetworkMonitor.AppFlavor.NABA.value && "Sunfield" != NetworkMonitor.AppFlavor.SANJABAK.value && "Sunfield" != NetworkMonitor.AppFlavor.MAHAK.value && "Sunfield" != NetworkMonitor.AppFlavor.YARESTAN.value && userData.isParent)
        // Rows are appended below the fixed rows in the order of userData.fields, and each field's
        // type picks its builder. A null list adds nothing.
        userData.fields?.forEach { field ->
            when (field.type) {
                UserData.Field.Type.TEXT, UserData.Field.Type.TEXT_MULTI_LINE, UserData.Field.Type.EMAIL -> addEditTextField(
                    field
                )
                UserData.Field.Type.NUMBER, UserData.Field.Type.MOBILE -> addTextField(field)
                UserData.Field.Type.PICTURE -> addPictureField(field)
                UserData.Field.Type.CITY -> addCityField(field)
                UserData.Field.Type.AREA -> addAreaField(field)
                UserData.Field.Type.SPINNER -> addChoiceField(field)
                UserData.Field.Type.BARCODE -> addBarcodeField(field)
                UserData.Field.Type.DATE -> addDateField(field)
            }
        }
    }

    /**
     * When userData is null this only logs and recomputes the save button.
     */
    fun onAgeGroupChanged(ageGroup: String) {
        AppLog.info("on changed age group:$ageGroup")
        userData?.let {
            it.ageGroup = ageGroup
            bindAgeGroup(ageGroup)
        }
        refreshToolbar()
    }

    /**
     * The country code goes into userData while the row shows the name. Both updates are skipped
     * when userData is null.
     */
    fun onCountryChanged(name: String, code: String) {
        userData?.let {
            it.country = code
            txtCountry.text = name
        }
        refreshToolbar()
    }

    private fun setBirthDateText(date: String?) {
        txtBirthDate.text = date
    }

    /**
     * Receives milliseconds and stores whole seconds, truncating: 1,500 ms becomes 1 s. The text
     * is formatted from the untruncated value.
     */
    override fun onDatePicked(date: Long) {
        setBirthDateText(formatDate(date))
        userData?.birthDate = date / 1000L
        refreshToolbar()
    }

    /**
     * Unlike the name watchers, this itself does not check listening. The spinner listener checks
     * it before calling.
     */
    private fun setGender(gender: Int) {
        txtGenderWarning.visibility = View.GONE
        userData?.gender = gender
        refreshToolbar()
    }

    /**
     * False whenever either the live data or the baseline is missing. Otherwise it is true when
     * hasEqualsValue reports a difference or when an avatar file is set.
     */
    private val hasChanges: Boolean
        get() {
            val data = userData
            val original = originalUserData
            return data != null && original != null && (!data.hasEqualsValue(original) || avatarFile != null)
        }

    /**
     * Public because the extra row watchers and ChoiceItemSelectedListener call it after each
     * accepted value.
     */
    fun refreshToolbar() {
        toolbarUI.setSaveEnabled(hasChanges)
    }

    /**
     * Returns the isCompleting value given to the constructor.
     */
    val completingState: Boolean
        get() = completing

    /**
     * Passes the stored birthDate, or 0 when it or userData is null, to setPickerDate before the
     * dialog opens.
     */
    private fun applyBirthDate() {
        setPickerDate(userData?.birthDate ?: 0L)
    }

    override fun onScrollDirectionChanged(scrollY: Int, state: ScrollDirection) {}
    override fun onBottomReached() {}

    /**
     * Disables or re-enables the avatar and both row containers. While read-only it also puts the
     * toolbar into its loading state.
     */
    fun setReadOnly(value: Boolean) {
        readOnly = value
        imgAvatar.isEnabled = !value
        lytFields.setEnabledRecursively(!value)
        lytExtraFields.setEnabledRecursively(!value)
        toolbarUI.setLoading(value)
    }
}
