/*
 * Pairs an image resource id with a hint resource id for display.
 */
package com.norletor.mahak.model

data class ProfileActivityUIModel(val imageResId: Int, val hintResId: Int)
