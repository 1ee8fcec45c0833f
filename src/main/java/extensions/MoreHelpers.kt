package extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.ui.base.BaseAnkoView
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScopeIo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.reflect.KClass

// Small helpers more screens call: placing a section, drawables, view models, starting screens.

fun <T : BaseAnkoView> LinearLayout.addToView(ui: T, params: LinearLayout.LayoutParams.() -> Unit = {}): T = addToLinearLayout(ui, params)
fun <T : BaseAnkoView> FrameLayout.addToView(ui: T, params: FrameLayout.LayoutParams.() -> Unit = {}): T = addToFrameLayout(ui, params)
fun <T : BaseAnkoView> LinearLayout.includeUi(ui: T, params: LinearLayout.LayoutParams.() -> Unit = {}): T = addToLinearLayout(ui, params)
fun <T : BaseAnkoView> FrameLayout.includeUi(ui: T, params: FrameLayout.LayoutParams.() -> Unit = {}): T = addToFrameLayout(ui, params)

fun Context.drawableCompat(drawableRes: Int): Drawable? = getDrawableCompat(drawableRes)

fun <VM : ViewModel> ViewModelStoreOwner.obtainViewModel(viewModelClass: KClass<VM>, factory: ViewModelProvider.Factory): VM =
    getViewModel(viewModelClass, factory)

/** Runs [block] off the main thread in the view model's scope. */
fun ViewModel.launchInBackground(block: suspend CoroutineScope.() -> Unit): Job = launchInLifecycleScopeIo(block)

/** Starts the screen [activityClass] with the extras [init] puts in its intent. */
fun Context.startActivityWith(activityClass: Class<out Activity>, init: Intent.() -> Unit = {}) =
    startActivity(Intent(this, activityClass).apply(init))

/** Goes back as the system back button does (the screen's back handlers run first). */
fun Context.navigateBack() {
    (this as? androidx.activity.ComponentActivity)?.onBackPressedDispatcher?.onBackPressed() ?: (this as? Activity)?.finish()
}
