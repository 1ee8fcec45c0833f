/*
 * Builds the profile form in code: avatar, first and last name, gender, and hidden birth date, age
 * group and country rows, with a toolbar laid over the top. Setting userData keeps a copy in
 * originalUserData and runs bindUserData, which fills the views while the listeners are muted and
 * then unmutes them. After that, edits write straight into the same UserData object and refresh
 * the toolbar's store button. The toolbar action runs validateAndSubmit, which passes both the
 * copy and the edited object to ProfileCallback.onSubmit; picker results come back through
 * setCountry, setAgeGroup and onDatePicked.
 */
package com.norletor.mahak.view.auth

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
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import callbacks.ProfileCallback
import coil3.load
import coil3.request.crossfade
import coil3.request.placeholder
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.AgeGroup
import com.norletor.mahak.view.user.ProfileEditBaseUI
import app.data.AppPrefsObject as AppPrefs
import drawables.circleDrawable
import extensions.getStatusBarHeight
import extensions.setOnClickHandler
import app.ui.widget.RoundedImageView
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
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
import profile.getUserLabelRes
import uikit.R
import uikit.roundStrokeDrawable
import viewutils.setEnabledRecursively
import app.recycler.ObservableNestedScrollView
import java.io.File
import config.R as AppR

class ActivityAuthProfileUI(
    context: Context,
    private val callback: ProfileCallback,
) : ProfileEditBaseUI(context) {

    // <editor-fold defaultstate="collapsed" desc="Views">

    private lateinit var imgAvatar: AppCompatImageView
    /**
     * Starts GONE and sits inside the avatar frame; nothing in this class makes it visible.
     */
    private lateinit var progressBar: MaterialProgressBar
    private lateinit var edtFirstName: EditText
    private lateinit var txtFirstNameWarning: TextView
    private lateinit var edtLastName: EditText
    /**
     * The selected position is stored as UserData.gender, so genders must be ordered to match the
     * stored values; validateAndSubmit treats position 0 as "no gender chosen".
     */
    private lateinit var genderSpinner: Spinner
    private lateinit var txtGenderWarning: TextView
    /**
     * The birth date, age group and country rows are created GONE, and nothing in this class shows
     * them, but their text is still kept up to date.
     */
    private lateinit var txtBirthDate: TextView
    private lateinit var txtAgeGroup: TextView
    private lateinit var txtCountry: TextView

    private lateinit var toolbarUI: ToolbarAuthProfileUI

    /**
     * Assigned once in init and returned by createView. The enable calls in loading and
     * bindUserData act on this whole tree, toolbar included.
     */
    private val rootView: View

    init {
        // Loaded before the tree is built because the spinner adapter needs it during
        // construction.
        val genderArr = context.resources.getStringArray(AppR.array.genders)
        val dp4 = context.dip(4)
        val dp8 = context.dip(8)
        val dp16 = context.dip(16)
        val dp52 = context.dip(52)
        val dp110 = context.dip(110)
        // All input rows share this width, so the form stays one column wide on wide screens.
        val fieldWidth = context.dimen(R.dimen.field_width)

        rootView = context.frameLayout {

            backgroundColorResource = R.color.window_background

            // Content
            ankoView({ ObservableNestedScrollView(it) }, 0) {
                // Lets the content fill the screen height when it is shorter than the viewport.
                isFillViewport = true

                verticalLayout {
                    backgroundColorResource = R.color.window_background
                    gravity = Gravity.CENTER_HORIZONTAL
                    padding = dp8

                    ankoView({ AppCompatTextView(it) }, 0) {
                        textResource = AppR.string.auth_profile_title

                        setPadding(
                            dp16,
                            dp16,
                            dp16,
                            dp16
                        )

                    }.lparams(wrapContent, wrapContent)

                    // The whole avatar frame acts as one tap target that reports to
                    // callback.onDone().
                    frameLayout {
                        setOnClickHandler { callback.onDone() }

                        // Choose photo icon
                        ankoView(
                            { AppCompatImageView(it, null, R.style.ChoosePhotoIcon) },
                            R.style.ChoosePhotoIcon
                        ) {
                            imageResource = R.drawable.ic_choose_photo
                        }.lparams {
                            gravity = Gravity.CENTER
                        }

                        // image view
                        imgAvatar = ankoView({ RoundedImageView(it) }, 0) {
                            setCircle(true)

                            background = circleDrawable { fillColor = Color.WHITE }

                            // A small elevation lifts the white circle off the background; the
                            // progress bar's much larger translationZ keeps it drawn above this
                            // view.
                            elevation = dip(1f).toFloat()
                            translationZ = dip(2f).toFloat()

                            setPadding(dp8, dp8, dp8, dp8)

                        }.lparams(dp110, dp110) {
                            gravity = Gravity.CENTER
                        }

                        // The factory first installs a 2f drawable; the block below then replaces
                        // it with a 1.5f reversed one, so the block's settings are the ones shown.
                        progressBar = ankoView(ProgressBarFactory(2f, true, 0f, false), 0) {
                            indeterminateDrawable = IndeterminateProgressDrawable(
                                context,
                                1.5f,
                                true,
                                0f,
                                true
                            )
                            setUseIntrinsicPadding(false)

                            visibility = View.GONE
                            // Lifts the ring above the avatar, whose elevation and translationZ
                            // would otherwise draw over it.
                            translationZ = dip(100f).toFloat()
                        }.lparams(dp110 - dp4, dp110 - dp4) {
                            gravity = Gravity.CENTER
                        }


                    }.lparams(dp110 + dp16, dp110 + dp16) {
                        topMargin = dip(24)
                    }

                    edtFirstName = ankoView({ AppCompatEditText(it) }, 0) {
                        background = context.roundStrokeDrawable {
                            cornerRadius = dip(8f).toFloat()
                            strokeColorResource = R.color.field_stroke
                        }
                        minimumHeight = dp52
                        textSize = 20f
                        gravity = Gravity.CENTER
                        setSingleLine(true)
                        padding = dp16
                        hintResource = AppR.string.hint_first_name

                        inputType = InputType.TYPE_CLASS_TEXT
                        // Stops the keyboard from opening a full-screen extract editor in
                        // landscape, so the field stays in place.
                        imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI

                        addTextChangedListener(object : TextWatcher {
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

                            override fun afterTextChanged(s: Editable?) {
                                // This flag is true only after bindUserData has finished filling
                                // the views, so its own text assignments are not written back into
                                // userData.
                                if (bindingInProgress) {
                                    // Trimmed before storing, so "  Ali " is saved as "Ali" and
                                    // the length check in validateAndSubmit counts trimmed
                                    // characters.
                                    userData?.firstName = s?.trim()?.toString()
                                    // Any real edit hides the first-name warning until the next
                                    // failed validation fills it again.
                                    txtFirstNameWarning.text = null
                                    updateToolbarState()
                                }
                            }
                        })

                    }.lparams(fieldWidth, wrapContent) {
                        margin = dp8
                    }

                    txtFirstNameWarning = ankoView({ AppCompatTextView(it) }, 0) {
                        textSize = 13f
                        textColorResource = R.color.warning_text
                        textResource = AppR.string.warning_first_name
                    }.lparams(wrapContent, wrapContent)

                    edtLastName = ankoView({ AppCompatEditText(it) }, 0) {
                        background = context.roundStrokeDrawable {
                            cornerRadius = dip(8f).toFloat()
                            strokeColorResource = R.color.field_stroke
                        }
                        minimumHeight = dp52
                        textSize = 20f
                        gravity = Gravity.CENTER
                        setSingleLine(true)
                        padding = dp16
                        hintResource = AppR.string.hint_last_name

                        inputType = InputType.TYPE_CLASS_TEXT
                        imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI

                        addTextChangedListener(object : TextWatcher {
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

                            override fun afterTextChanged(s: Editable?) {
                                if (bindingInProgress) {
                                    // Unlike the first-name watcher, this one has no warning to
                                    // clear, because last name is never validated.
                                    userData?.lastName = s?.trim()?.toString()
                                    updateToolbarState()
                                }
                            }
                        })

                    }.lparams(fieldWidth, wrapContent) {
                        margin = dp8
                    }

                    genderSpinner = ankoView({ Spinner(it) }, R.style.AppTheme_Spinner) {
                        gravity = Gravity.CENTER
                        adapter = ArrayAdapter(
                            context,
                            R.layout.spinner_item,
                            genderArr
                        )

                        onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(
                                parent: AdapterView<*>?,
                                view: View?,
                                position: Int,
                                id: Long
                            ) {
                                // Cleared on every selection callback, even while the binding flag
                                // is false, because only submission sets it again.
                                txtGenderWarning.text = null

                                if (bindingInProgress) {
                                    userData?.gender = position
                                    updateToolbarState()
                                }
                            }

                            override fun onNothingSelected(parent: AdapterView<*>?) {
                            }
                        }

                    }.lparams(fieldWidth, wrapContent) {
                        margin = dp8
                    }

                    txtGenderWarning = ankoView({ AppCompatTextView(it) }, 0) {
                        textSize = 13f
                        textColorResource = R.color.warning_text
                        textResource = AppR.string.warning_gender
                    }.lparams(wrapContent, wrapContent)

                    txtBirthDate = ankoView({ AppCompatTextView(it) }, 0) {
                        background = context.roundStrokeDrawable {
                            cornerRadius = dip(8f).toFloat()
                            strokeColorResource = R.color.field_stroke
                        }
                        textSize = 20f
                        hintResource = AppR.string.hint_birth_date
                        minimumHeight = dp52
                        gravity = Gravity.CENTER
                        setSingleLine(true)
                        padding = dp16
                        visibility = View.GONE

                        setOnClickHandler {
                            // The picker is given the stored date before show() is called, so it
                            // opens on the current value.
                            openBirthDatePicker()
                            datePicker.show()
                        }

                    }.lparams(fieldWidth, wrapContent) {
                        margin = dp8
                    }

                    txtAgeGroup = ankoView({ AppCompatTextView(it) }, 0) {
                        background = context.roundStrokeDrawable {
                            cornerRadius = dip(8f).toFloat()
                            strokeColorResource = R.color.field_stroke
                        }
                        textSize = 20f
                        hintResource = AppR.string.hint_age_group
                        minimumHeight = dp52
                        gravity = Gravity.CENTER
                        setSingleLine(true)
                        padding = dp16
                        visibility = View.GONE

                        // Taps on the age-group row are passed on unchanged; the chosen value
                        // comes back through setAgeGroup.
                        setOnClickListener { callback.onNext() }

                    }.lparams(fieldWidth, wrapContent) {
                        margin = dp8
                    }

                    txtCountry = ankoView({ AppCompatTextView(it) }, 0) {
                        background = context.roundStrokeDrawable {
                            cornerRadius = dip(8f).toFloat()
                            strokeColorResource = R.color.field_stroke
                        }
                        visibility = View.GONE

                        minimumHeight = dp52
                        textSize = 20f
                        gravity = Gravity.CENTER
                        setSingleLine(true)
                        padding = dp16
                        hintResource = AppR.string.hint_country

                        inputType = InputType.TYPE_CLASS_TEXT
                        imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI


                        // Taps on the country row go to callback.onSkip(); a chosen country comes
                        // back through setCountry.
                        setOnClickListener { callback.onSkip() }

                    }.lparams(fieldWidth, wrapContent) {
                        margin = dp8
                    }

                }.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)

            }

            // Submission is driven only from the toolbar; the form itself has no submit control.
            toolbarUI =
                ToolbarAuthProfileUI(context) { validateAndSubmit() }

            addView(
                toolbarUI.createView(), FrameLayout.LayoutParams(
                    matchParent,
                    wrapContent
                ).apply {
                    // Moves the toolbar below the status bar. It is added after the scroll view,
                    // so it is drawn on top of the content.
                    topMargin = getStatusBarHeight(context)
                }
            )
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    // </editor-fold>

    private var originalUserData: UserData? = null
    /**
     * False while views are being filled or when there is no user, and true once bindUserData
     * completes; the text watchers and the spinner listener check it before changing userData.
     */
    private var bindingInProgress = false

    var userData: UserData? = null
        set(value) {
            field = value

            // Snapshot taken before binding; validateAndSubmit hands it to onSubmit as the
            // "before" state, while the listeners keep editing the object held in field.
            originalUserData = value?.copy()

            bindUserData(field)
        }

    var avatarFile: File? = null
        set(value) {
            field = value

            // Shows only the chosen local file; userData.avatar is not changed here.
            imgAvatar.load(value)
            updateToolbarState()
        }

    var loading = false
        set(value) {
            field = value
            toolbarUI.setLoading(value)
            // While loading, every view including the toolbar is disabled; clearing the flag
            // enables them all again.
            createView().setEnabledRecursively(!value)
        }

    override fun createView(): View {
        return rootView
    }


    /**
     * A function object used as the ankoView factory, so the bar is created with its indeterminate
     * drawable already set up.
     */
    class ProgressBarFactory(
        private val size: Float,
        private val animate: Boolean,
        private val offset: Float,
        private val reverse: Boolean
    ) : (Context) -> MaterialProgressBar {
        override fun invoke(context: Context): MaterialProgressBar {
            val bar = MaterialProgressBar(context)
            bar.indeterminateDrawable = IndeterminateProgressDrawable(
                context,
                size,
                animate,
                offset,
                reverse
            )
            // Without intrinsic padding, the ring is drawn to the view's own bounds.
            bar.setUseIntrinsicPadding(false)
            return bar
        }
    }

    private fun showBirthDate(date: String?) {
        txtBirthDate.text = date
    }

    private fun bindUserData(userData: UserData?) {
        // Mutes the listeners first, so the assignments below are not treated as user edits.
        bindingInProgress = false

        // With no user, the text fields are cleared and the form is disabled. The gender spinner
        // and age group keep their old values, and the flag stays false, so no listener writes
        // anything.
        if (userData == null) {
            imgAvatar.setImageDrawable(null)
            edtFirstName.text = null
            edtLastName.text = null
            txtBirthDate.text = null
            txtCountry.text = null

            createView().setEnabledRecursively(false)

            return
        }

        createView().setEnabledRecursively(true)

        // While the avatar URL loads, the placeholder from getUserLabelRes is shown, and the image
        // fades in once ready.
        imgAvatar.load(userData.avatar) {
            placeholder(userData.getUserLabelRes())
            crossfade(true)
        }

        edtFirstName.text = userData.firstName?.let { SpannableStringBuilder(it) }
        edtLastName.text = userData.lastName?.let { SpannableStringBuilder(it) }
        if (userData.country == null)
            txtCountry.text = null
        else
            ContentRepository.fetchByCode(userData.country!!) {
                txtCountry.text = it
            }

        // birthDate is kept in seconds and formatDate takes milliseconds, so 1_000_000 becomes
        // 1_000_000_000. A missing date is formatted as 0.
        showBirthDate(formatDate((userData.birthDate ?: 0L) * 1000L))
        // Passing false skips the selection animation; gender must be a valid index into genders.
        genderSpinner.setSelection(userData.gender, false)

        showAgeGroup(userData.ageGroup)

        // Unmuting comes only after every view is filled, so later edits reach userData.
        bindingInProgress = true

        updateToolbarState()
    }

    private fun validateAndSubmit() {
        // Does nothing while no user is bound.
        val userData = userData ?: return

        // Validate gender value ( if detect gender setting is enabled )
        if (AppPrefs.isDetectUserGender && userData.gender == 0) {
            txtGenderWarning.text = context.getString(AppR.string.warning_gender)
            return
        }

        // Validate first name value ( if detect user name setting is enabled )
        if (AppPrefs.isDetectUserName && (userData.firstName.isNullOrBlank() || (userData.firstName!!.length < 2))) {
            if (userData.firstName.isNullOrBlank())
                txtFirstNameWarning.text = context.getString(AppR.string.warning_first_name)

            else if (userData.firstName!!.length < 2)
                txtFirstNameWarning.text = context.getString(AppR.string.warning_first_name_too_short)

            return
        }

        // The !! holds because the userData setter always sets originalUserData from a non-null
        // value before this point can pass the null check.
        callback.onSubmit(originalUserData!!, userData)
    }

    private fun updateToolbarState() {
        val u = userData
        // The button is enabled whenever a user is bound and ageGroup is anything but "0",
        // including null. The name hasChange does not mean the data is compared with
        // originalUserData.
        val hasChange = u != null && u.ageGroup != "0"

        toolbarUI.setStoreEnabled(hasChange)
    }

    private fun openBirthDatePicker() {
        // Passes the stored value as it is, in the same units as UserData.birthDate, or 0 when
        // there is no user or no date.
        setPickerDate(userData?.birthDate ?: 0L)
    }

    /**
     * The code is stored and the name is only shown; both are ignored when no user is bound.
     */
    fun setCountry(name: String, code: String) {
        userData?.let {
            it.country = code
            txtCountry.text = name
            updateToolbarState()
        }
    }


    /**
     * Stores the raw value, so setting "0" here disables the store button through
     * updateToolbarState.
     */
    fun setAgeGroup(ageGroup: String) {
        userData?.let {
            it.ageGroup = ageGroup
            showAgeGroup(ageGroup)
            updateToolbarState()
        }
    }

    /**
     * The stored string is mapped to an id and then to a localized title. If any step yields null,
     * the row is cleared.
     */
    private fun showAgeGroup(ageGroup: String?) {
        txtAgeGroup.text = ageGroup?.let { AgeGroup.getAgeGroupIdOrNull(it) }?.toInt()?.let {
            AppPrefs.getAgeGroupTitle(
                context, it
            )
        }
    }

    override fun onDatePicked(date: Long) {
        // The picked date is shown even when no user is bound, but it is stored only on a bound
        // user.
        showBirthDate(formatDate(date))
        userData?.let {
            // Picker dates are in milliseconds and are stored in seconds, so 1_500_000_000_000
            // becomes 1_500_000_000; any sub-second part is dropped.
            it.birthDate = date / 1000
            updateToolbarState()
        }
    }

}
