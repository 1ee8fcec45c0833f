package model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Where a PDF was left: a row of PdfDatabase's PdfReadState table, keyed by the document's uri
 * string. The progress column holds the zoom the viewer restores.
 */
@Entity
data class PdfReadState(
    @PrimaryKey val uri: String,
    val page: Int,
    val progress: Float,
) {
    val zoom: Float get() = progress
}
