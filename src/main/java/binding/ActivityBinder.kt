package binding

import androidx.activity.ComponentActivity
import binder.ViewBinder

/** The ViewBinder of an activity (see binder.ViewBinder); ActivityMain keeps one for itself. */
class ActivityBinder(val activity: ComponentActivity) : ViewBinder
