package com.norletor.mahak.view.custom

import android.content.Context
import android.util.AttributeSet
import androidx.media3.ui.DefaultTimeBar

/**
 * The time bar of the story player layouts (id time_bar): media3's bar, whose played colour the
 * story items set from their theme.
 */
class RoundedTimeBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    DefaultTimeBar(context, attrs)
