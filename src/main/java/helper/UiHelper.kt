package helper

import androidx.activity.ComponentActivity

/**
 * The main screen's UI helper, made for its activity. Written from ActivityMain, its only caller,
 * which creates one lazily and calls no member of it yet, so it holds just its activity.
 */
class UiHelper(val activity: ComponentActivity)

object UiHelperFactory {
    fun create(activity: ComponentActivity): UiHelper = UiHelper(activity)
}
