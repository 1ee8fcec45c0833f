/*
 * Pairs a file with a key and content type; name defaults to the file's own name.
 */
package com.norletor.mahak.core.data.model

import java.io.File

data class FilePart(
    val key: String,
    val file: File,
    val contentType: String,
    val name: String = file.name
)
