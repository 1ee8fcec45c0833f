/*
 * Fades and slides a hidden text view into place after its text changes; the other two TextWatcher
 * hooks do nothing.
 */
package com.norletor.mahak.view.content

import android.text.Editable
import android.text.TextWatcher
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.AppCompatTextView
import extensions.isRtl

class FadeInTextWatcher(private val view: AppCompatTextView) : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(editable: Editable?) {
        // Only a fully transparent view animates. It starts half its width to the left, or to the
        // right when isRtl() is true, then moves to 0 and full alpha over 450 ms after a 200 ms
        // delay.
        if (view.alpha == 0f) {
            val move = view.width * 0.5f
            view.translationX = if (!isRtl()) -move else move
            view.animate().translationX(0f).alpha(1f).setStartDelay(200L).setDuration(450).interpolator = DecelerateInterpolator()
        }
    }
}
