/*
 * Bundles an icon resource, optional label, observable integer value and optional view click
 * handler.
 */
package com.norletor.mahak.model

import android.view.View
import observable.IntObservable

data class ProfileActivityItem(
    val drawableResId: Int,
    val label: String?,
    val valueProperty: IntObservable,
    val action: ((View) -> Unit)? = null,
)
