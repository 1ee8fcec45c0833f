package com.norletor.mahak.view.custom

import android.content.Context
import app.ui.base.BaseAnkoView

/**
 * Base view holding a rate.
 *
 * @property rate
 */
abstract class RateUI(
    context: Context,
    private val callback: ((Int) -> Unit)
) : BaseAnkoView(context) {
    /**
     * Observers are notified only on a real change.
     */
    var rate: com.norletor.mahak.core.data.model.Rate? = null
        set(value) {
            // Assigning an equal value, including null twice, skips onRateChanged; clearing to
            // null still notifies with null.
            if (field != value) {
                field = value
                onRateChanged(value)
            }
        }

    /**
     * Apply the given rating flag to the view.
     *
     * @param rating
     */
    abstract fun applyRating(rating: Boolean)

    /**
     * Method will be called when rate changed.
     *
     * @param rate instance of new rate data
     */
    protected abstract fun onRateChanged(rate: com.norletor.mahak.core.data.model.Rate?)
}
