/*
 * Picture record with no serialization support, where fileName is required and title, desc and
 * path may be null.
 */
package com.norletor.mahak.model

data class PreparedPicture(
    val fileName: String,
    val title: String?,
    val desc: String?,
    val path: String?,
)
