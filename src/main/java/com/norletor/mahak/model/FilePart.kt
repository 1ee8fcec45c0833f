/*
 * Pairs a file with a key and content type; name defaults to the file's name.
 */
package com.norletor.mahak.model

import java.io.File

data class FilePart(
    val key: String,
    val file: File,
    val contentType: String,
    val name: String = file.name
)
