package base

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import app.ui.base.ViewExtensions

// The view helpers of app.ui.base and its activity base, for the callers that import them from here.

typealias BaseActivity = app.ui.BaseActivity

/** The app's fragment base (enter and exit animations). */
typealias BaseFragment = app.ui.TransitionFragment

fun TextView.setTextColorRes(colorRes: Int) = ViewExtensions.setTextColorRes(this, colorRes)

fun TextView.textColorRes(colorRes: Int) = ViewExtensions.setTextColorRes(this, colorRes)

fun EditText.showKeyboard() = ViewExtensions.showKeyboard(this)

fun View.hideKeyboard() = ViewExtensions.hideKeyboard(this)

fun View.setEnabledRecursively(enabled: Boolean) = ViewExtensions.setEnabledRecursively(this, enabled)

@JvmName("setEnabledRecursivelyOf")
fun setEnabledRecursively(view: View, enabled: Boolean) = ViewExtensions.setEnabledRecursively(view, enabled)

fun View.runWhenLaidOut(command: () -> Unit) = ViewExtensions.runWhenLaidOut(this, command)

/** Runs [action] once a grown-up confirms on the adult-check sheet. */
@JvmName("doWithAdultCheckOf")
fun doWithAdultCheck(host: FragmentActivity, action: () -> Unit) = app.media.doWithAdultCheck(host, action)
fun FragmentActivity.doWithAdultCheck(action: () -> Unit) = app.media.doWithAdultCheck(this, action)

/** Tints the button's background with the colour resource [colorRes]. */
fun TextView.applyButtonColor(colorRes: Int) =
    ViewCompat.setBackgroundTintList(this, ContextCompat.getColorStateList(context, colorRes))

/** The text colour from the colour resource [colorRes]. */
var TextView.textColorId: Int
    get() = error("textColorId can only be set")
    set(value) = setTextColor(ContextCompat.getColor(context, value))
