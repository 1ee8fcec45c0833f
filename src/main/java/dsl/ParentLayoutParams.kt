package dsl

import android.view.View
import android.view.ViewGroup
import layout.lparams

/**
 * Layout params for a view already added to a parent that is no DSL layout (a custom FrameLayout
 * such as ShadowLayout): params of the parent's own kind, [width] by [height].
 */
fun <T : View> T.lparams(width: Int, height: Int): T = (parent as ViewGroup).lparams(this, width, height)
