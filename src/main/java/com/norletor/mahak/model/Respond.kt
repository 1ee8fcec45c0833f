/*
 * Wraps a typed payload with a status and errors; status 0 means success, and errors join one per
 * line.
 */
package com.norletor.mahak.model

data class Respond<T>(
    val status: Int = 0,
    val message: String? = null,
    val errors: List<String>? = null,
    val data: T? = null,
    val totalCount: Int = 0
) {
    val errorsAsString: String?
        get() = errors?.joinToString("\n")

    val isSuccess: Boolean
        get() = status == 0
}
