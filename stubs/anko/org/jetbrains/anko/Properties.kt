// Stand-in for the Anko library (org.jetbrains.anko), written from the app's calls.
@file:JvmName("PropertiesKt")
package org.jetbrains.anko

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

// Write-only properties: the getter has nothing to give back.
private fun noGetter(): Nothing = throw UnsupportedOperationException("write-only property")

/**
 * Reading any property here whose getter calls noGetter throws UnsupportedOperationException in
 * this stub, where Anko throws its own AnkoException.
 */
var View.padding: Int
    get() = noGetter()
    set(v) = setPadding(v, v, v, v)
var View.horizontalPadding: Int
    get() = noGetter()
    set(v) = setPadding(v, paddingTop, v, paddingBottom)
var View.verticalPadding: Int
    get() = noGetter()
    set(v) = setPadding(paddingLeft, v, paddingRight, v)
var View.leftPadding: Int
    get() = paddingLeft
    set(v) = setPadding(v, paddingTop, paddingRight, paddingBottom)
var View.rightPadding: Int
    get() = paddingRight
    set(v) = setPadding(paddingLeft, paddingTop, v, paddingBottom)
var View.topPadding: Int
    get() = paddingTop
    set(v) = setPadding(paddingLeft, v, paddingRight, paddingBottom)
var View.bottomPadding: Int
    get() = paddingBottom
    set(v) = setPadding(paddingLeft, paddingTop, paddingRight, v)

var View.backgroundColor: Int
    get() = noGetter()
    set(v) = setBackgroundColor(v)
var View.backgroundResource: Int
    get() = noGetter()
    set(v) = setBackgroundResource(v)
var View.backgroundColorResource: Int
    get() = noGetter()
    set(v) = setBackgroundColor(ContextCompat.getColor(context, v))

var TextView.textColor: Int
    get() = noGetter()
    set(v) = setTextColor(v)
var TextView.textColorResource: Int
    get() = noGetter()
    set(v) = setTextColor(ContextCompat.getColor(context, v))
var TextView.textResource: Int
    get() = noGetter()
    set(v) = setText(v)
var TextView.hintResource: Int
    get() = noGetter()
    set(v) = setHint(v)
var TextView.textAppearance: Int
    get() = noGetter()
    set(v) = setTextAppearance(v)
/** Text size from a dimension resource, in px. */
var TextView.textSizeDimen: Int
    get() = noGetter()
    set(v) = setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, resources.getDimension(v))
var TextView.singleLine: Boolean
    get() = noGetter()
    set(v) = setSingleLine(v)

var ImageView.imageResource: Int
    get() = noGetter()
    set(v) = setImageResource(v)

var LinearLayout.horizontalGravity: Int
    get() = noGetter()
    set(v) = setHorizontalGravity(v)
