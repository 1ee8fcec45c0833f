/*
 * Builds the add-child form in code and keeps the values picked so far for the final submit. The
 * view tree is built once in init and returned by createView, with a toolbar laid over the
 * scrolling column. Avatar, age group, country and city are picked through the listener, and the
 * form shows them once setAvatar, setAgeGroup, setCountry or setCity is called. The birth date
 * comes from the base class's date picker through onDatePicked. The toolbar action runs submit,
 * which checks the first name and the age group before passing every value to
 * listener.submitChild.
 */
package com.norletor.mahak.view.auth

import android.content.Context
import android.net.Uri
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.core.widget.doAfterTextChanged
import app.data.AppPrefs
import app.listener.AddChildListener
import app.location.LocationInfo
import app.ui.base.setEnabledRecursively
import com.norletor.mahak.model.AgeGroup
import com.norletor.mahak.view.user.ProfileEditBaseUI
import extensions.getStatusBarHeight
import extensions.setOnClickHandler
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import uikit.R
import java.io.File
import config.R as AppR

/**
 * Form for registering a child member: avatar, names, gender, birth date, age group, country and
 * city. The pickers are opened through the listener, whose results come back through the setters.
 */
class ActivityAuthAddChildUI(
    context: Context,
    private val listener: AddChildListener,
) : ProfileEditBaseUI(context) {

    private lateinit var imgAvatar: AppCompatImageView
    private lateinit var edtFirstName: EditText
    private lateinit var txtFirstNameWarning: TextView
    private lateinit var edtLastName: EditText
    private lateinit var genderSpinner: Spinner
    private lateinit var txtBirthDate: TextView
    private lateinit var txtAgeGroup: TextView
    private lateinit var txtCountry: TextView
    private lateinit var txtCity: TextView
    private lateinit var toolbarUI: ToolbarAuthAddChildUI

    private var avatarFile: File? = null
    /**
     * "0" means no age group has been chosen yet. While it holds, submit opens the age group
     * picker instead of sending.
     */
    private var ageGroup = "0"
    /**
     * In seconds once picked. It stays 0 until then, and is sent as 0 if no date is picked.
     */
    private var birthDate = 0L
    private var country: String? = null
    /**
     * Only county, state and city are read from it, and all three are sent as null until a
     * location is set.
     */
    private var location: LocationInfo? = null

    private val rootView: View

    init {
        val dp8 = context.dip(8)
        val dp16 = context.dip(16)
        val dp52 = context.dip(52)
        val dp110 = context.dip(110)
        val fieldWidth = context.dimen(R.dimen.field_width)

        /** A tappable field showing a picked value, or its hint. */
        fun ViewGroup.pickerField(hint: Int, onClick: () -> Unit) = ankoView({ AppCompatTextView(it) }, 0) {
            textSize = 20f
            hintResource = hint
            minimumHeight = dp52
            gravity = Gravity.CENTER
            setSingleLine(true)
            padding = dp16
            setOnClickHandler { onClick() }
        }.also { it.layoutParams = LinearLayout.LayoutParams(fieldWidth, wrapContent).apply { margin = dp8 } }

        // A single-line plain text input laid out like the picker fields, with the same width and
        // an 8 dp margin.
        fun ViewGroup.textField(hint: Int) = ankoView({ AppCompatEditText(it) }, 0) {
            minimumHeight = dp52
            textSize = 20f
            gravity = Gravity.CENTER
            setSingleLine(true)
            padding = dp16
            hintResource = hint
            inputType = InputType.TYPE_CLASS_TEXT
        }.also { it.layoutParams = LinearLayout.LayoutParams(fieldWidth, wrapContent).apply { margin = dp8 } }

        rootView = context.frameLayout {
            backgroundColorResource = R.color.window_background

            ankoView({ NestedScrollView(it) }, 0) {
                isFillViewport = true

                verticalLayout {
                    gravity = Gravity.CENTER_HORIZONTAL
                    // The content starts below the toolbar, which is drawn over it.
                    setPadding(dp8, context.dip(56) + getStatusBarHeight(context), dp8, dp8)

                    // Tapping anywhere in this frame asks the listener for an avatar. The frame is
                    // 16 dp wider and taller than the 110 dp image.
                    frameLayout {
                        setOnClickHandler { listener.onPickAvatar() }
                        // A placeholder icon under the avatar. imgAvatar is added after it, so the
                        // FrameLayout draws the picked picture on top.
                        ankoView({ AppCompatImageView(it, null, R.style.ChoosePhotoIcon) }, R.style.ChoosePhotoIcon) {
                            imageResource = R.drawable.ic_choose_photo
                        }.layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent, Gravity.CENTER)
                        imgAvatar = ankoView({ AppCompatImageView(it) }, 0) {
                            scaleType = android.widget.ImageView.ScaleType.CENTER_CROP
                        }
                        imgAvatar.layoutParams = FrameLayout.LayoutParams(dp110, dp110, Gravity.CENTER)
                    }.layoutParams = LinearLayout.LayoutParams(dp110 + dp16, dp110 + dp16).apply { topMargin = dp16 }

                    edtFirstName = textField(AppR.string.hint_first_name)
                    // The warning view is created on the next line. This lambda runs only on later
                    // edits, when the view exists, and clears the warning as soon as the name is
                    // edited.
                    edtFirstName.doAfterTextChanged { txtFirstNameWarning.text = null }
                    txtFirstNameWarning = ankoView({ AppCompatTextView(it) }, 0) {
                        textSize = 13f
                        textColorResource = R.color.warning_text
                    }
                    edtLastName = textField(AppR.string.hint_last_name)

                    // Submit sends the selected position as the gender, not the shown text, so the
                    // order of the genders array matters.
                    genderSpinner = ankoView({ Spinner(it) }, R.style.AppTheme_Spinner) {
                        gravity = Gravity.CENTER
                        adapter = ArrayAdapter(context, R.layout.spinner_item, context.resources.getStringArray(AppR.array.genders))
                    }
                    genderSpinner.layoutParams = LinearLayout.LayoutParams(fieldWidth, wrapContent).apply { margin = dp8 }

                    // Presets the base class's date picker with the stored date before showing it;
                    // the pick comes back through onDatePicked.
                    txtBirthDate = pickerField(AppR.string.hint_birth_date) {
                        setPickerDate(birthDate)
                        datePicker.show()
                    }
                    // These fields only call the listener; a value appears only when the matching
                    // setter is called.
                    txtAgeGroup = pickerField(AppR.string.hint_age_group) { listener.onPickAgeGroup() }
                    txtCountry = pickerField(AppR.string.hint_country) { listener.onPickCountry() }
                    txtCity = pickerField(AppR.string.city_picker_title) { listener.openAddChildOptions() }
                }.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
            }

            toolbarUI = ToolbarAuthAddChildUI(context) { submit() }
            // Placed below the status bar and over the scroll view, which is why the column is
            // padded at the top.
            addView(toolbarUI.createView(), FrameLayout.LayoutParams(matchParent, wrapContent).apply {
                topMargin = getStatusBarHeight(context)
            })
        }.apply { layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent) }

        // The form starts idle, with the toolbar showing no progress.
        toolbarUI.setLoading(false)
    }

    override fun createView(): View = rootView

    /** The first name is required (two letters at least); the rest is sent as filled in. */
    private fun submit() {
        // The name is trimmed before it is checked. " A " becomes "A" with length 1, so the
        // too-short warning shows; an empty or blank name gets the missing-name warning.
        val firstName = edtFirstName.text?.trim()?.toString().orEmpty()
        if (firstName.length < 2) {
            txtFirstNameWarning.setText(if (firstName.isEmpty()) AppR.string.warning_first_name else AppR.string.warning_first_name_too_short)
            return
        }
        if (ageGroup == "0") {
            listener.onPickAgeGroup()
            return
        }
        // A blank last name is sent as null. The country and the location parts stay null when
        // nothing was picked, and the gender is the spinner position.
        listener.submitChild(
            avatarFile, firstName, edtLastName.text?.trim()?.toString()?.takeIf { it.isNotEmpty() },
            genderSpinner.selectedItemPosition, ageGroup, birthDate, country,
            location?.county, location?.state, location?.city
        )
    }

    fun setLoading(loading: Boolean) {
        toolbarUI.setLoading(loading)
        // Disables the whole form tree, so nothing can be edited or tapped while a request runs.
        createView().setEnabledRecursively(!loading)
    }

    fun setAvatar(file: File) {
        avatarFile = file
        imgAvatar.setImageURI(Uri.fromFile(file))
    }

    fun setAgeGroup(ageGroup: String) {
        this.ageGroup = ageGroup
        // An age group id that AgeGroup does not know leaves the text null, so the field shows its
        // hint again.
        txtAgeGroup.text = AgeGroup.getAgeGroupIdOrNull(ageGroup)?.let { AppPrefs.INSTANCE.getAgeGroupTitle(context, it) }
    }

    /** The code is sent, the name is shown. */
    fun setCountry(name: String, code: String) {
        country = code
        txtCountry.text = name
    }

    fun setCity(location: LocationInfo) {
        this.location = location
        txtCity.text = location.city
    }

    /** The picker gives milliseconds; the birth date is sent in seconds. */
    override fun onDatePicked(date: Long) {
        // Integer division drops the remainder: 1,700,000,000,123 ms is stored as 1,700,000,000 s,
        // while the shown text is formatted from the milliseconds.
        birthDate = date / 1000
        txtBirthDate.text = formatDate(date)
    }
}
