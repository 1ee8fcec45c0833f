/*
 * This FlexboxLayoutManager always returns Flexbox layout params. Params that are already of that
 * type are reused as they are, and any other params are copied through a Flexbox constructor.
 */
package com.norletor.mahak.view.general

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager

class SafeFlexboxLayoutManager constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FlexboxLayoutManager(context, attrs, defStyleAttr, 0) {
    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams {
        return when (lp) {
            is FlexboxLayoutManager.LayoutParams -> {
                lp
            }

            is ViewGroup.MarginLayoutParams -> {
                // The smart cast to MarginLayoutParams gives this call a different static argument
                // type from the else branch, and Kotlin picks the constructor overload by that
                // type.
                FlexboxLayoutManager.LayoutParams(lp)
            }

            else -> FlexboxLayoutManager.LayoutParams(lp)
        }
    }
}
