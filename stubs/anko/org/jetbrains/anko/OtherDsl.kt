// Stand-in for the Anko library (org.jetbrains.anko), written from the app's calls.
@file:JvmName("OtherDslKt")
package org.jetbrains.anko

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

/**
 * `gravity = ...` in the block of `child.lparams(w, h) { }` for a child of a plain layout (see
 * ContentDsl.kt): the params are made of the parent's kind, so gravity goes to the frame or linear
 * params; other params have no gravity (reads -1).
 */
var ViewGroup.MarginLayoutParams.gravity: Int
    get() = when (this) {
        is FrameLayout.LayoutParams -> (this as FrameLayout.LayoutParams).gravity
        is LinearLayout.LayoutParams -> (this as LinearLayout.LayoutParams).gravity
        else -> -1
    }
    set(value) {
        when (this) {
            is FrameLayout.LayoutParams -> (this as FrameLayout.LayoutParams).gravity = value
            is LinearLayout.LayoutParams -> (this as LinearLayout.LayoutParams).gravity = value
        }
    }
