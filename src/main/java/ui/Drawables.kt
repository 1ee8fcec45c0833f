package ui

import com.norletor.mahak.R

/** Drawable resource ids of the app's view screens, by role. */
object Drawables {
    @JvmField val back = R.drawable.ic_back
    @JvmField val empty = R.drawable.ic_empty
    @JvmField val retry = R.drawable.ic_retry
}
